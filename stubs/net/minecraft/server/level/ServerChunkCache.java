// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.level;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.*;
import net.minecraft.world.level.chunk.status.ChunkStatus;

// A chunk is loaded while a ticket covers it or it is within the view distance of a player.
public class ServerChunkCache {
    public final ServerLevel level; public final ChunkMap chunkMap; private final List<Ticket> tickets = new ArrayList<>();
    private record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object key, long expiry) {}
    public ServerChunkCache(ServerLevel level) { this.level = level; chunkMap = new ChunkMap(level); }
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) { tickets.add(new Ticket(type, pos, radius, value, type.timeout() > 0 ? level.getGameTime() + type.timeout() : Long.MAX_VALUE)); }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        for (Iterator<Ticket> it = tickets.iterator(); it.hasNext(); ) { Ticket t = it.next(); if (t.type == type && t.pos.equals(pos) && t.radius == radius && Objects.equals(t.key, value)) { it.remove(); return; } }
    }
    public boolean hasChunk(int x, int z) {
        for (Ticket t : tickets) if (Math.abs(x - t.pos.x) <= t.radius && Math.abs(z - t.pos.z) <= t.radius) return true;
        return chunkMap.isNearPlayer(x, z);
    }
    public LevelChunk getChunkNow(int x, int z) { return hasChunk(x, z) ? level.getChunk(x, z) : null; }
    // load: a short-lived ticket keeps the chunk for this tick.
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        // The status argument is ignored and the chunk comes back at once; Minecraft generates the
        // chunk up to that status, blocking the main thread.
        if (!hasChunk(x, z)) { if (!load) return null; addRegionTicket(TicketType.UNKNOWN, new ChunkPos(x, z), 0, new ChunkPos(x, z)); }
        return level.getChunk(x, z);
    }
    private CompletableFuture<ChunkResult<ChunkAccess>> getChunkFutureMainThread(int x, int z, ChunkStatus status, boolean load) {
        ChunkAccess chunk = getChunk(x, z, status, load);
        return CompletableFuture.completedFuture(chunk == null ? ChunkResult.error("Chunk not loaded") : ChunkResult.of(chunk));
    }
    /**
     * hasTime and tickChunks are ignored; only ticket expiry and player views are updated.
     */
    public void tick(BooleanSupplier hasTime, boolean tickChunks) { long now = level.getGameTime(); tickets.removeIf(t -> t.expiry <= now); chunkMap.tick(); }
}
