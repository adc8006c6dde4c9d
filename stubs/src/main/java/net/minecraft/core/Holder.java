// Stand-in for Minecraft 1.20.1: a registry entry, with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        public T m_203334_() {
            return value;
        }

        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }
    }
}
