// Stand-in for Minecraft 1.20.1: a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /**
     * Only sets level, rotation and position, unlike Minecraft's teleport.
     */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        setRot(yRot, xRot);
        m_6021_(x, y, z);
    }
}
