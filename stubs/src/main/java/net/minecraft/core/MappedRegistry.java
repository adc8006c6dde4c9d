// Stand-in for Minecraft 1.20.1: the host's registry, backed by a map. A data-driven one reads an entry it lacks
// from the data packs when asked for it by key.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class MappedRegistry<T> implements Registry<T>, HolderGetter<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Function<ResourceLocation, T> loader;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    /** loader: reads a missing entry from the data packs, null when there is none; may itself be null. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> loader) {
        this.key = key;
        this.loader = loader;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (entries.containsKey(id)) throw new IllegalStateException("Duplicate entry " + id + " in " + key);
        Holder.Reference<T> h = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        entries.put(id, h);
        return h;
    }

    public void tag(ResourceLocation tag, List<ResourceLocation> members) {
        List<Holder<T>> list = new ArrayList<>();
        for (ResourceLocation m : members) list.add(entries.get(m));
        tags.put(new TagKey<>(key, tag), list);
    }

    public ResourceLocation getKey(T value) {
        for (Holder.Reference<T> h : entries.values()) if (h.value() == value) return h.key().m_135782_();
        return null;
    }

    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> h = entries.get(id);
        return h == null ? null : h.value();
    }

    public T m_6246_(ResourceKey<T> key) {
        return m_7745_(key.m_135782_());
    }

    public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> m_203612_() {
        return tags.entrySet().stream().map(e -> Pair.of(e.getKey(), new HolderSet.Named<>(e.getKey(), e.getValue())));
    }

    /**
     * A missing entry is loaded and registered on demand here, while the game loads every
     * data-pack entry before the server starts and adds none afterwards.
     */
    public Holder<T> m_255043_(ResourceKey<T> key) {
        ResourceLocation id = key.m_135782_();
        Holder<T> h = entries.get(id);
        if (h == null && loader != null) {
            T value = loader.apply(id);
            if (value != null) h = register(id, value);
        }
        if (h == null) throw new IllegalStateException("Missing element " + key);
        return h;
    }

    /** The codec of a family whose "type" field names, in this registry, the codec of the rest. */
    public static <V> Codec<V> dispatch(MappedRegistry<? extends Codec<? extends V>> types,
                                        Function<V, ? extends Codec<? extends V>> codecOf) {
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, V input) {
                Codec<V> codec = (Codec<V>) codecOf.apply(input);
                ResourceLocation type = ((MappedRegistry<Codec<V>>) types).getKey(codec);
                if (type == null) return DataResult.error("Unregistered type of " + input);
                return codec.encodeStart(ops, input).flatMap(ops::getMap).map(fields -> {
                    Map<String, T> m = new LinkedHashMap<>();
                    m.put("type", ops.createString(type.toString()));
                    m.putAll(fields);
                    return ops.createMap(m);
                });
            }

            public <T> DataResult<V> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(m -> m.containsKey("type") ? ops.getStringValue(m.get("type"))
                        : DataResult.<String>error("No key type in " + input)).flatMap(type -> {
                            Codec<? extends V> codec = types.m_7745_(new ResourceLocation(type));
                            return codec == null ? DataResult.error("Unknown type " + type)
                                    : codec.parse(ops, input).map(v -> (V) v);
                        });
            }
        };
    }
}
