// Stand-in for Minecraft 1.20.1: looks entries of one registry up by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    /** The entry of that key; throws when there is none. */
    Holder<T> m_255043_(ResourceKey<T> key);
}
