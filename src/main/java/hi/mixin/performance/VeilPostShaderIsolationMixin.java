/*
 * Keeps Veil's dynamic buffer processor from rewriting four of the mod's own shaders by cancelling
 * its modify step at the head for those shader names.
 */
package hi.mixin.performance;

import foundry.veil.api.client.render.shader.processor.ShaderPreProcessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "foundry.veil.impl.client.render.dynamicbuffer.DynamicBufferProcessor", remap = false)
public class VeilPostShaderIsolationMixin {
    @Inject(method = "modify", at = @At("HEAD"), cancellable = true)
    private void ctaw$screenPass(ShaderPreProcessor.Context context, @Coerce Object shaderTree,
                                 CallbackInfo callback) {
        // Only Minecraft shader contexts carry a shader instance name; any other context is
        // processed normally.
        if (!(context instanceof ShaderPreProcessor.MinecraftContext mc)) return;
        String shader = mc.shaderInstance();
        // Matching is exact on the namespaced id, so a renamed shader or a different namespace is
        // processed again.
        if (shader.equals("create_the_air_wars:mts_smoke")
                || shader.equals("create_the_air_wars:world_explosion")
                || shader.equals("create_the_air_wars:light_buffers")
                || shader.equals("create_the_air_wars:camera_post")) {
            // Leave these shaders untouched by the dynamic buffer processor.
            callback.cancel();
        }
    }
}
