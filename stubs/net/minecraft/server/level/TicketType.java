// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.level;

import java.util.Comparator;
import net.minecraft.world.level.ChunkPos;

public class TicketType<T> {
    public static final TicketType<ChunkPos> UNKNOWN = new TicketType<>("unknown", 1);
    private final String name; private final long timeout;
    protected TicketType(String name, long timeout) { this.name = name; this.timeout = timeout; }
    /**
     * The comparator is dropped; Minecraft uses it to order tickets.
     */
    public static <T> TicketType<T> create(String name, Comparator<T> comparator) { return new TicketType<>(name, 0); }
    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name, lifespan); }
    public long timeout() { return timeout; }
    @Override public String toString() { return name; }
}
