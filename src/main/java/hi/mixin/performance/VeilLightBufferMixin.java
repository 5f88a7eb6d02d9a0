/*
 * Brackets Veil's LightRenderer.render with VeilLightBuffers.begin and end, skipping the render
 * when begin reports failure.
 */
package hi.mixin.performance;

import foundry.veil.api.client.render.light.renderer.LightRenderer;

import hi.client.particle.VeilLightBuffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LightRenderer.class, remap = false)
public class VeilLightBufferMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void ctaw$prepare(CallbackInfoReturnable<Boolean> callback) {
        // Setting false cancels render at its head, so the RETURN hook below never runs and end is
        // only called after a successful begin.
        if (!VeilLightBuffers.begin()) callback.setReturnValue(false);
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void ctaw$finish(CallbackInfoReturnable<Boolean> callback) {
        VeilLightBuffers.end();
    }
}
