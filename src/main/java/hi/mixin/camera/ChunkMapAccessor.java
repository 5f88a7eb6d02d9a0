/*
 * Mixin invokers exposing ChunkMap's instance markChunkPendingToSend and static dropChunk, each
 * taking a player and a chunk position.
 */
package hi.mixin.camera;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChunkMap.class)
public interface ChunkMapAccessor {
    @Invoker("markChunkPendingToSend")
    void ctaw$markChunkPendingToSend(ServerPlayer player, ChunkPos chunk);

    @Invoker("dropChunk")
    static void ctaw$dropChunk(ServerPlayer player, ChunkPos chunk) {
        // Mixin swaps this body for the real dropChunk call.
        throw new UnsupportedOperationException();
    }
}
