// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.Heightmap;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server; public final Set<Long> sentChunks = new HashSet<>();
    // Spawns on the ground at the origin and joins the server's player list.
    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level); this.server = server;
        moveTo(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5, 0, 0);
        // Minecraft's constructor does not join the player list.
        server.getPlayerList().placeNewPlayer(this);
    }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
}
