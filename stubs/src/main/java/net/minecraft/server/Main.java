// Stand-in for Minecraft 1.20.1: starts the stand-in dedicated server with key=value arguments (as in
// server.properties), then runs each line of standard input as the player's command, until its end.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = MinecraftServer.start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            server.runCommand(line.trim());
        }
    }
}
