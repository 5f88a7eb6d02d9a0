package hi.mixin.projectile;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the main-thread chunk request of ServerChunkCache.
 */
@Mixin(ServerChunkCache.class)
public interface ServerChunkCacheRouteAccessor {

    /**
     * Requests a chunk future through the main thread.
     */
    @Invoker("getChunkFutureMainThread")
    CompletableFuture<ChunkResult<ChunkAccess>> ctaw$requestRouteChunk(int x, int z, ChunkStatus status, boolean load);
}
