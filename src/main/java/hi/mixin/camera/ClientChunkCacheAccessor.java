/*
 * Mixin accessor exposing ClientChunkCache's level field, returning the ClientLevel held by that
 * chunk cache.
 */
package hi.mixin.camera;

import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientChunkCache.class)
public interface ClientChunkCacheAccessor {
    @Accessor("level")
    ClientLevel ctaw$getLevel();
}
