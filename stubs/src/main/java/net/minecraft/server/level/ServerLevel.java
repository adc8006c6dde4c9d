// Stand-in for Minecraft 1.20.1: a level of the server. It stores no blocks: each column is ground up to its
// generator's surface, then water up to sea_level - 1.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource;
    private final ServerLevelData levelData;
    private final WorldBorder border = new WorldBorder();
    private final Climate.Sampler sampler;

    public ServerLevel(ResourceKey<Level> dimension, ChunkGenerator generator, ServerLevelData levelData) {
        super(dimension);
        this.chunkSource = new ServerChunkCache(generator);
        this.levelData = levelData;
        NoiseRouter r = generator.settings().router();
        this.sampler = new Climate.Sampler(r.get("temperature"), r.get("vegetation"), r.get("continents"),
                r.get("erosion"), r.get("depth"), r.get("ridges"));
        generator.m_62218_().possibleBiomes();
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /**
     * Builds a new chunk object on every call and loads or generates nothing, unlike Minecraft,
     * which returns the chunk held by the chunk source.
     */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return new LevelChunk(this, chunkX, chunkZ);
    }

    public FluidState m_6425_(BlockPos pos) {
        return new FluidState(pos.y() > chunkSource.m_8481_().surface(pos.x(), pos.z()) && pos.y() < seaLevel());
    }

    public WorldBorder m_6857_() {
        return border;
    }

    public ServerLevelData levelData() {
        return levelData;
    }

    private int seaLevel() {
        return chunkSource.m_8481_().settings().seaLevel();
    }

    /** The y of the highest block of the column, water included. */
    public int height(int x, int z) {
        return Math.max(chunkSource.m_8481_().surface(x, z), seaLevel() - 1);
    }

    public Holder<Biome> biome(int x, int y, int z) {
        return chunkSource.m_8481_().m_62218_().m_203407_(x >> 2, y >> 2, z >> 2, sampler);
    }
}
