/*
 * Substitutes the mod's depth texture for the main framebuffer's depth whenever a Veil shader
 * binds it through FramebufferSource, so light shaders read geometry depth supplied by
 * VeilLightBuffers.
 */
package hi.mixin.performance;

import foundry.veil.api.client.render.shader.texture.FramebufferSource;
import foundry.veil.api.client.render.shader.texture.ShaderTextureSource;

import hi.client.particle.VeilLightBuffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FramebufferSource.class, remap = false)
public class VeilLightDepthMixin {
    @Inject(method = "getId", at = @At("HEAD"), cancellable = true)
    private void ctaw$geometryDepth(ShaderTextureSource.Context context,
                                    CallbackInfoReturnable<Integer> callback) {
        FramebufferSource source = (FramebufferSource) (Object) this;
        int depth = VeilLightBuffers.depthTexture();
        // All three must hold: a nonzero texture, a depth source, and the name minecraft:main; any
        // other framebuffer or a color attachment keeps Veil's id.
        if (depth != 0 && source.depth()
                && source.name().toString().equals("minecraft:main")) {
            callback.setReturnValue(depth);
        }
    }
}
