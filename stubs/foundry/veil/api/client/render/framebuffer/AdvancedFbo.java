// Stand-in for Veil (not served here).
package foundry.veil.api.client.render.framebuffer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.Minecraft;

// The main one wraps the game's main render target (colour and depth textures at the window size)
public class AdvancedFbo {
	private static AdvancedFbo main;
	private final RenderTarget target;

	public AdvancedFbo(RenderTarget target) { this.target = target; }

	public static AdvancedFbo getMainFramebuffer() {
		RenderTarget t = Minecraft.getInstance().getMainRenderTarget();
		if (main == null || main.target != t) main = new AdvancedFbo(t);
		return main;
	}

	public int getId() { return target.frameBufferId; }
	public int getWidth() { return target.width; }
	public int getHeight() { return target.height; }
	public void bind(boolean setViewport) { target.bindWrite(setViewport); }
	public boolean isDepthTextureAttachment() { return target.useDepth; }
	/**
	 * The index is ignored here; Veil's returns the attachment at that index.
	 */
	public AdvancedFboTextureAttachment getColorTextureAttachment(int index) { return new AdvancedFboTextureAttachment(target.getColorTextureId()); }
	public AdvancedFboTextureAttachment getDepthTextureAttachment() { return new AdvancedFboTextureAttachment(target.getDepthTextureId()); }
}
