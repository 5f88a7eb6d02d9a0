// Stand-in for Veil (not served here).
package foundry.veil.api.client.render.shader.texture;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import net.minecraft.resources.ResourceLocation;

public record FramebufferSource(ResourceLocation name, int sampler, boolean depth) implements ShaderTextureSource {
	public int getId(Context context) {
		AdvancedFbo fbo = context.getFramebuffer(name);
		if (fbo == null) return 0;
		return depth ? fbo.getDepthTextureAttachment().getId() : fbo.getColorTextureAttachment(sampler).getId();
	}
}
