// Stand-in for Minecraft 1.20.1: the registries of a server.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** The registry of that key; throws when there is none. */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);
}
