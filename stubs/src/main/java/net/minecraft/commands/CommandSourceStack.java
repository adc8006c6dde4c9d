// Stand-in for Minecraft 1.20.1: who runs a command (here always a player), with its permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;
    private final Consumer<String> output;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission, Consumer<String> output) {
        this.server = server;
        this.player = player;
        this.permission = permission;
        this.output = output;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public void m_81352_(Component message) {
        output.accept("Error: " + message.getString());
    }

    /**
     * broadcastToOps is ignored here; when it is true, the game also sends the message to the
     * other operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        output.accept(message.get().getString());
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerLevel m_81372_() {
        return player != null ? (ServerLevel) player.m_9236_() : server.m_129783_();
    }

    public Vec3 m_81371_() {
        return player != null ? new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_()) : new Vec3(0, 0, 0);
    }
}
