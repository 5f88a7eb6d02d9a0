/*
 * Lets the mod's light buffers stand in for Veil's dynamic buffers: before
 * DynamicBufferManager.getBufferTexture runs, VeilLightBuffers is asked for a texture of the
 * requested type, and its answer wins when present.
 */
package hi.mixin.performance;

import foundry.veil.api.client.render.dynamicbuffer.DynamicBufferType;
import foundry.veil.impl.client.render.dynamicbuffer.DynamicBufferManager;

import hi.client.particle.VeilLightBuffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Returns the mod's own texture for a buffer type when one is available. */
@Mixin(value = DynamicBufferManager.class, remap = false)
public class VeilDynamicBufferMixin {
    @Inject(method = "getBufferTexture", at = @At("HEAD"), cancellable = true)
    private void ctaw$actualBuffer(DynamicBufferType type,
                                   CallbackInfoReturnable<Integer> callback) {
        int texture = VeilLightBuffers.texture(type);
        // Zero is treated as no texture, so Veil's own lookup then runs unchanged.
        if (texture != 0) callback.setReturnValue(texture);
    }
}
