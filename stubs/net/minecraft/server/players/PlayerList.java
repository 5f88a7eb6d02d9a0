// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.players;

import java.util.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server; private final List<ServerPlayer> players = new ArrayList<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public MinecraftServer getServer() { return server; }
    /**
     * Minecraft's version also takes the connection and sends join packets.
     */
    public void placeNewPlayer(ServerPlayer player) { if (!players.contains(player)) { players.add(player); player.serverLevel().addNewPlayer(player); } }
    public List<ServerPlayer> getPlayers() { return players; }
}
