package hi.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

// Terrain height under a column from already loaded chunks only; never loads a chunk.
public final class FlightTerrain {
    public static double height(ServerLevel level, Heightmap.Types type, int x, int z, int fallbackY) {
        LevelChunk chunk = level.getChunkSource().getChunkNow(x >> 4, z >> 4);
        // An unloaded chunk yields fallbackY. The +1 gives the first y above the top block the
        // heightmap counts.
        return chunk == null ? fallbackY : chunk.getHeight(type, x & 15, z & 15) + 1;
    }

    private FlightTerrain() {}
}
