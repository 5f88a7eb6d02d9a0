// Stand-in for Veil (not served here).
package foundry.veil.api.client.render.light.renderer;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.dynamicbuffer.DynamicBufferType;
import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import foundry.veil.api.client.render.shader.texture.FramebufferSource;
import foundry.veil.impl.client.render.dynamicbuffer.DynamicBufferManager;
import net.minecraft.resources.ResourceLocation;

// No Veil light is registered by this mod: rendering binds the inputs the light shaders sample
public class LightRenderer {
	private static final FramebufferSource MAIN_DEPTH = new FramebufferSource(ResourceLocation.withDefaultNamespace("main"), 0, true);
	public int albedoTexture, normalTexture, depthTexture;

	public boolean render() {
		DynamicBufferManager buffers = VeilRenderSystem.renderer().getDynamicBufferManager();
		albedoTexture = buffers.getBufferTexture(DynamicBufferType.ALBEDO);
		normalTexture = buffers.getBufferTexture(DynamicBufferType.NORMAL);
		depthTexture = MAIN_DEPTH.getId(name -> name.equals(MAIN_DEPTH.name()) ? AdvancedFbo.getMainFramebuffer() : null);
		return albedoTexture != 0 && normalTexture != 0 && depthTexture != 0;
	}
}
