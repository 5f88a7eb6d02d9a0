/*
 * Captures a snapshot of OpenGL and RenderSystem state at construction and puts it all back in
 * close, so it suits try-with-resources around drawing that changes that state. The saved state
 * covers framebuffer bindings, viewport, color mask, clear color, the depth, blend, cull and
 * scissor switches, the depth write mask, blend factors, the active unit, the program and shader,
 * and the texture and sampler bindings on units 0 to 3. While the snapshot is open, the sampler
 * bindings on those four units are cleared. Every call here touches GL, so it needs the render
 * thread with a current context.
 */
package hi.client.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

final class LightingRenderState implements AutoCloseable {
	private final int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
	private final int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
	private final int active = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
	private final int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
	private final int[] viewport = new int[4];
	private final int[] textures = new int[4];
	private final int[] samplers = new int[4];
	private final float[] clear = new float[4];
	/**
	 * glGetBooleanv writes one byte per channel, so four bytes hold the red, green, blue and alpha
	 * write flags.
	 */
	private final ByteBuffer colors = BufferUtils.createByteBuffer(4);
	private final boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
	private final boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
	private final boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
	private final boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
	private final boolean mask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
	private final int srcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
	private final int dstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
	private final int srcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
	private final int dstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
	private final ShaderInstance shader = RenderSystem.getShader();

	LightingRenderState() {
		GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, colors);
		GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
		GL11.glGetFloatv(GL11.GL_COLOR_CLEAR_VALUE, clear);
		for (int index = 0; index < textures.length; index++) {
			RenderSystem.activeTexture(GL13.GL_TEXTURE0 + index);
			textures[index] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
			samplers[index] = GL11.glGetInteger(GL33.GL_SAMPLER_BINDING);
			// With no sampler object bound, each unit falls back to its texture's own sampling
			// parameters during the wrapped work; close rebinds the saved samplers.
			GL33.glBindSampler(index, 0);
		}
		// The loop switched units to query them, so the unit that was active is selected again.
		RenderSystem.activeTexture(active);
	}

	@Override
	public void close() {
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
		RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
		RenderSystem.colorMask(colors.get(0) != 0, colors.get(1) != 0, colors.get(2) != 0, colors.get(3) != 0);
		RenderSystem.clearColor(clear[0], clear[1], clear[2], clear[3]);
		RenderSystem.depthMask(mask);
		if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
		if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
		if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
		if (scissor) GL11.glEnable(GL11.GL_SCISSOR_TEST); else GL11.glDisable(GL11.GL_SCISSOR_TEST);
		RenderSystem.blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
		for (int index = 0; index < textures.length; index++) {
			RenderSystem.activeTexture(GL13.GL_TEXTURE0 + index);
			// If a saved texture was deleted while the snapshot was open, 0 is bound instead of a
			// dead name.
			RenderSystem.bindTexture(GL11.glIsTexture(textures[index]) ? textures[index] : 0);
			GL33.glBindSampler(index, samplers[index]);
		}
		RenderSystem.activeTexture(active);
		RenderSystem.setShader(() -> shader);
		// The raw program id is restored after setShader, so GL ends up using exactly the program
		// that was active before.
		GlStateManager._glUseProgram(program);
	}
}
