// Stand-in for Minecraft 1.20.1: DynamicOps that also carry the registries, for codecs that look entries up.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryAccess access;

    private RegistryOps(DynamicOps<T> delegate, RegistryAccess access) {
        this.delegate = delegate;
        this.access = access;
    }

    public static <T> RegistryOps<T> m_255058_(DynamicOps<T> ops, RegistryAccess access) {
        return new RegistryOps<>(ops, access);
    }

    /** A field that reads nothing: on decode it gives the getter of that registry from the RegistryOps in use. */
    public static <E, O> RecordCodecBuilder<O, HolderGetter<E>> m_255175_(ResourceKey<? extends Registry<? extends E>> key) {
        return RecordCodecBuilder.of(o -> null, new MapCodec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<HolderGetter<E>> decode(DynamicOps<T> ops, Map<String, T> input) {
                // Minecraft gives an error result naming the unknown registry when the key has
                // none; this stub asks the access directly, which throws in that case.
                return ops instanceof RegistryOps<T> r ? DataResult.success((HolderGetter<E>) r.access.<E>m_175515_(key))
                        : DataResult.error("Not a registry ops");
            }

            public <T> DataResult<Map<String, T>> encode(HolderGetter<E> input, DynamicOps<T> ops, Map<String, T> into) {
                return DataResult.success(into);
            }
        });
    }

    public T createNumeric(Number value) {
        return delegate.createNumeric(value);
    }

    public T createString(String value) {
        return delegate.createString(value);
    }

    public T createBoolean(boolean value) {
        return delegate.createBoolean(value);
    }


    public T createMap(Map<String, T> map) {
        return delegate.createMap(map);
    }

    public DataResult<Number> getNumberValue(T input) {
        return delegate.getNumberValue(input);
    }

    public DataResult<String> getStringValue(T input) {
        return delegate.getStringValue(input);
    }

    public DataResult<Boolean> getBooleanValue(T input) {
        return delegate.getBooleanValue(input);
    }


    public DataResult<Map<String, T>> getMap(T input) {
        return delegate.getMap(input);
    }
}
