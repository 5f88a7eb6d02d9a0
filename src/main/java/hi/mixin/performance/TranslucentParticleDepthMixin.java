/*
 * Injects after ParticleRenderType$3.begin returns, so the depth mask it set is overridden for
 * every particle drawn in this render type.
 */
package hi.mixin.performance;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Turns off depth writes once this particle render type has begun. */
@Mixin(targets = "net.minecraft.client.particle.ParticleRenderType$3")
public class TranslucentParticleDepthMixin {
    @Inject(method = "begin", at = @At("RETURN"))
    private void ctaw$softDepth(CallbackInfoReturnable<BufferBuilder> callback) {
        // Nothing here restores the mask; it stays off until other code re-enables it.
        RenderSystem.depthMask(false);
    }
}
