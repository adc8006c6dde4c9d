// Stand-in for Minecraft 1.20.1: a noise-based generator: its biome source and noise settings. It stores no
// blocks: a column's surface is the highest y where the settings' final_density is above 0.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public class ChunkGenerator {
    private final BiomeSource biomeSource;
    private final NoiseGeneratorSettings settings;

    public ChunkGenerator(BiomeSource biomeSource, NoiseGeneratorSettings settings) {
        this.biomeSource = biomeSource;
        this.settings = settings;
    }

    public BiomeSource m_62218_() {
        return biomeSource;
    }

    public NoiseGeneratorSettings settings() {
        return settings;
    }

    /** The y of the highest solid block of the column, or min_y - 1 when there is none. */
    public int surface(int x, int z) {
        DensityFunction density = settings.router().get("final_density");
        int minY = settings.noise().minY();
        for (int y = minY + settings.noise().height() - 1; y >= minY; y--) {
            if (density.m_207386_(new DensityFunction.SinglePointContext(x, y, z)) > 0.0) return y;
        }
        return minY - 1;
    }
}
