// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.world.level.ChunkPos;

// Tracks the chunks each player has been sent: those within the view distance, plus any marked for it.
public class ChunkMap {
    /**
     * Fixed at 10 here; in Minecraft the view distance follows the server setting.
     */
    private final ServerLevel level; private final Map<ServerPlayer, ChunkPos> lastView = new WeakHashMap<>(); private final int viewDistance = 10;
    ChunkMap(ServerLevel level) { this.level = level; }
    boolean isNearPlayer(int x, int z) { for (ServerPlayer p : level.players()) if (p.chunkPosition().getChessboardDistance(new ChunkPos(x, z)) <= viewDistance) return true; return false; }
    void tick() { for (ServerPlayer p : level.players()) move(p); }
    // On a change of chunk: drops what left the view, sends what entered it.
    public void move(ServerPlayer player) {
        ChunkPos c = player.chunkPosition(), old = lastView.put(player, c); int d = viewDistance;
        if (c.equals(old)) return;
        for (int x = -d; x <= d; x++) for (int z = -d; z <= d; z++) {
            if (old != null && new ChunkPos(old.x + x, old.z + z).getChessboardDistance(c) > d) dropChunk(player, new ChunkPos(old.x + x, old.z + z));
            if (old == null || new ChunkPos(c.x + x, c.z + z).getChessboardDistance(old) > d) markChunkPendingToSend(player, new ChunkPos(c.x + x, c.z + z));
        }
    }
    private void markChunkPendingToSend(ServerPlayer player, ChunkPos chunk) { player.sentChunks.add(chunk.toLong()); }
    private static void dropChunk(ServerPlayer player, ChunkPos chunk) { player.sentChunks.remove(chunk.toLong()); }
}
