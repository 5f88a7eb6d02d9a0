// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
    /**
     * Only EMPTY and FULL exist; Minecraft has statuses between them.
     */
    public static final ChunkStatus EMPTY = new ChunkStatus("empty"), FULL = new ChunkStatus("full");
    private final String name;
    private ChunkStatus(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
