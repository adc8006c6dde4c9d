// Stand-in for Minecraft 1.20.1: where each biome of a world goes.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;

public abstract class BiomeSource {
    /** Dispatched on "type" through the BIOME_SOURCE registry. */
    public static final Codec<BiomeSource> CODEC = MappedRegistry.dispatch(BuiltInRegistries.BIOME_SOURCE, BiomeSource::m_5820_);

    private Set<Holder<Biome>> possibleBiomes;

    protected abstract Codec<? extends BiomeSource> m_5820_();

    protected abstract Stream<Holder<Biome>> m_274359_();

    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);

    public Set<Holder<Biome>> possibleBiomes() {
        // Minecraft memoizes an immutable set; this stub caches a LinkedHashSet in first-seen
        // order that callers can change.
        if (possibleBiomes == null) possibleBiomes = m_274359_().collect(Collectors.toCollection(LinkedHashSet::new));
        return possibleBiomes;
    }
}
