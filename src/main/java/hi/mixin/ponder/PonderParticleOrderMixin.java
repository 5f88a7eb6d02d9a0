/*
 * Injects at the head of the ponder particle renderer and, when the buffer source it receives is a
 * SuperRenderTypeBuffer, draws that buffer's pending scene geometry first, so the scene is already
 * drawn before any particle is submitted.
 */
package hi.mixin.ponder;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Flushes the buffered ponder scene before the ponder particles are rendered.
 */
@Mixin(targets = "net.createmod.ponder.foundation.PonderWorldParticles", remap = false)
public class PonderParticleOrderMixin {

    @Inject(method = "renderParticles", at = @At("HEAD"))
    private void ctaw$flushScene(PoseStack ps, MultiBufferSource buffers, Camera camera, float pt, CallbackInfo ci) {
        // Other buffer source types are left untouched, because only SuperRenderTypeBuffer offers
        // the draw call used here.
        if (buffers instanceof SuperRenderTypeBuffer sceneBuffers) {
            sceneBuffers.draw();
        }
    }
}
