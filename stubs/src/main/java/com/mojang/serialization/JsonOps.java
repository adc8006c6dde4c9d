// Stand-in for Mojang's DataFixerUpper: DynamicOps over gson's JSON tree.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }


    public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::add);
        return o;
    }

    private static JsonPrimitive primitive(JsonElement e) {
        return e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
    }

    public DataResult<Number> getNumberValue(JsonElement input) {
        JsonPrimitive p = primitive(input);
        // DataFixerUpper's JsonOps also reads a JSON boolean as 1 or 0 here; this stub refuses it.
        return p != null && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error("Not a number: " + input);
    }

    public DataResult<String> getStringValue(JsonElement input) {
        JsonPrimitive p = primitive(input);
        return p != null && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error("Not a string: " + input);
    }

    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        JsonPrimitive p = primitive(input);
        // The library also accepts a number here, read as true when non-zero; this stub accepts
        // only a JSON boolean.
        return p != null && p.isBoolean() ? DataResult.success(p.getAsBoolean()) : DataResult.error("Not a boolean: " + input);
    }


    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        if (input == null || !input.isJsonObject()) return DataResult.error("Not a map: " + input);
        Map<String, JsonElement> m = new LinkedHashMap<>();
        input.getAsJsonObject().entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
        return DataResult.success(m);
    }
}
