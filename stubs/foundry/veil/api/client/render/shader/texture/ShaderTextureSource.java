// Stand-in for Veil (not served here).
package foundry.veil.api.client.render.shader.texture;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;
import net.minecraft.resources.ResourceLocation;

public interface ShaderTextureSource {
	int getId(Context context);

	interface Context { AdvancedFbo getFramebuffer(ResourceLocation name); }
}
