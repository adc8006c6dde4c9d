// Stand-in for Mojang's DataFixerUpper: a codec of some fields of a map (a JSON object).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * The decode and encode here take a plain Map of field names, while the library's MapCodec decodes
 * from a MapLike and encodes through a RecordBuilder.
 */
public abstract class MapCodec<A> {
    /** Reads its fields from the map; fields it does not know are ignored. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Writes its fields into the map. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> into);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return self.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(m -> self.decode(ops, m));
            }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec, Optional<A> defaultValue) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return defaultValue.map(DataResult::success).orElseGet(() -> DataResult.error("No key " + name));
                }
                return codec.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> into) {
                return codec.encodeStart(ops, input).map(t -> {
                    into.put(name, t);
                    return into;
                });
            }
        };
    }
}
