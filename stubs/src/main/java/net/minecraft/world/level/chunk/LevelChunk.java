// Stand-in for Minecraft 1.20.1: a 16x16 column of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final ServerLevel level;
    private final int x, z;

    public LevelChunk(ServerLevel level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    /** The y of the highest block of the column (water counts; this world has no leaves). */
    public int m_5885_(Heightmap.Types type, int localX, int localZ) {
        return level.height((x << 4) + localX, (z << 4) + localZ);
    }
}
