/*
 * Each update works out the chunks a projectile needs: its own chunk and a line of chunks ahead
 * along its horizontal motion. It compares these with the chunks it already holds tickets for,
 * removes tickets for chunks left behind and adds tickets for new ones, all keyed by the entity
 * id. HELD maps each projectile, by identity, to the level and the chunk set its tickets live in.
 * release removes every ticket for one projectile, and the map is emptied when the server stops.
 */
package hi.util;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

// Keeps the chunks under and ahead of a flying projectile loaded with region tickets (one ticket value per projectile).
@EventBusSubscriber(modid = "create_the_air_wars")
public final class ProjectileChunkLoader {
    /**
     * The ticket value is the projectile's entity id, compared as an integer.
     */
    public static final TicketType<Integer> TICKET = TicketType.create("create_the_air_wars_projectile", Integer::compare);
    /**
     * TICKET_DISTANCE is the radius passed with every region ticket; MAX_AHEAD_CHUNKS caps the
     * lookahead however fast the projectile moves.
     */
    public static final int TICKET_DISTANCE = 2, MAX_AHEAD_CHUNKS = 10;
    public static final double LOOKAHEAD_TICKS = 60.0D;
    private record Held(ServerLevel level, Set<Long> chunks) {}
    private static final Map<AbstractArrow, Held> HELD = new IdentityHashMap<>();

    // Chunks the projectile needs: its own, then one per 16 blocks along its motion for the next few seconds.
    static Set<Long> wanted(Vec3 position, Vec3 motion) {
        Set<Long> chunks = new LinkedHashSet<>();
        // Flooring before the int cast keeps negative coordinates in the right chunk: x = -0.5
        // floors to -1 and shifts to chunk -1, while a plain cast would give 0.
        chunks.add(ChunkPos.asLong(((int) Math.floor(position.x)) >> 4, ((int) Math.floor(position.z)) >> 4));
        double speed = motion.horizontalDistance();
        // Below 0.05 blocks per tick horizontally, only the current chunk is kept, which also
        // avoids normalizing a near-zero vector.
        if (speed < 0.05) return chunks;
        // The vertical component is dropped, so each step is 16 blocks flat along the heading.
        Vec3 step = motion.multiply(1, 0, 1).normalize().scale(16.0D);
        // A speed of 2 blocks per tick gives ceil(2 * 60 / 16) = ceil(7.5) = 8 chunks ahead; a
        // speed of 4 gives 15, which is capped at 10.
        int count = (int) Math.min(MAX_AHEAD_CHUNKS, Math.ceil(speed * LOOKAHEAD_TICKS / 16.0D));
        for (int i = 1; i <= count; i++) {
            Vec3 ahead = position.add(step.scale(i));
            // The set collapses repeated chunks and keeps the insertion order, own chunk first.
            chunks.add(ChunkPos.asLong(((int) Math.floor(ahead.x)) >> 4, ((int) Math.floor(ahead.z)) >> 4));
        }
        return chunks;
    }

    public static void update(AbstractArrow projectile) {
        if (!(projectile.level() instanceof ServerLevel level) || projectile.isRemoved()) return;
        Set<Long> wanted = wanted(projectile.position(), projectile.getDeltaMovement());
        Held held = HELD.get(projectile);
        // After a level change, the tickets in the old level are released before fresh tracking
        // starts in the new one.
        if (held != null && held.level != level) { release(projectile); held = null; }
        if (held == null) HELD.put(projectile, held = new Held(level, new HashSet<>()));
        // An unchanged chunk set returns early, so a projectile that stays in the same chunks does
        // not churn tickets.
        if (held.chunks.equals(wanted)) return;
        int id = projectile.getId();
        // The loop walks a copy because it removes entries from held.chunks while iterating.
        for (Long chunk : Set.copyOf(held.chunks)) if (!wanted.contains(chunk)) {
            level.getChunkSource().removeRegionTicket(TICKET, new ChunkPos(chunk), TICKET_DISTANCE, id);
            held.chunks.remove(chunk);
        }
        // add returns true only for a chunk not yet held, so each chunk gets exactly one ticket
        // from this projectile.
        for (Long chunk : wanted) if (held.chunks.add(chunk))
            level.getChunkSource().addRegionTicket(TICKET, new ChunkPos(chunk), TICKET_DISTANCE, id);
    }

    // Before the projectile is added: load the chunks it will start in.
    public static void prime(AbstractArrow projectile) { update(projectile); }

    public static void release(AbstractArrow projectile) {
        // Removing the entry first makes a second release call do nothing.
        Held held = HELD.remove(projectile);
        if (held == null) return;
        for (Long chunk : held.chunks)
            held.level.getChunkSource().removeRegionTicket(TICKET, new ChunkPos(chunk), TICKET_DISTANCE, projectile.getId());
    }

    /**
     * Only the map is cleared; no tickets are removed here.
     */
    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) { HELD.clear(); }

    private ProjectileChunkLoader() {}
}
