// Stand-in for Mojang's DataFixerUpper: how a codec reads and writes one serialized format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);


    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);


    DataResult<Map<String, T>> getMap(T input);
}
