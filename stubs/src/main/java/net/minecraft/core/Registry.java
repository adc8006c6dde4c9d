// Stand-in for Minecraft 1.20.1: a registry of entries by id, with its tags.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> {
    Set<ResourceLocation> m_6566_();

    T m_7745_(ResourceLocation id);

    T m_6246_(ResourceKey<T> key);

    Stream<Pair<TagKey<T>, HolderSet.Named<T>>> m_203612_();
}
