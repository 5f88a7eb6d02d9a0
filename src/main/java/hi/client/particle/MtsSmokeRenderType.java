/*
 * Sets up the particle render type for smoke. It opens a quad batch in the particle vertex format
 * with depth writes off, default alpha blending and the particle atlas on texture unit 0. It draws
 * with the custom smoke shader from CtawShaders when that shader exists.
 */
package hi.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import hi.client.CtawShaders;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;

public final class MtsSmokeRenderType {
	public static final ParticleRenderType INSTANCE = new ParticleRenderType() {
		@Override
		public BufferBuilder begin(Tesselator tessellator, TextureManager textures) {
			// With depth writes off, overlapping smoke quads do not hide one another through the
			// depth buffer.
			RenderSystem.depthMask(false);
			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();
			RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
			ShaderInstance shader = CtawShaders.getMtsSmokeShader();
			// When the custom shader is null, whatever shader is already set stays in use.
			if (shader != null) RenderSystem.setShader(() -> shader);
			return tessellator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
		}

		@Override
		public String toString() { return "CTAW_MTS_SMOKE"; }
	};

	private MtsSmokeRenderType() {}
}
