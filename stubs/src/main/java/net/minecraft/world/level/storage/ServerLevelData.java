// Stand-in for Minecraft 1.20.1: the stored data of a level: its spawn.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public class ServerLevelData {
    private BlockPos spawn = new BlockPos(0, 64, 0);

    public void m_7250_(BlockPos pos, float angle) {
        spawn = pos;
    }

    public BlockPos spawn() {
        return spawn;
    }
}
