// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.particle;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;
import net.minecraft.client.renderer.texture.*;
// The anonymous classes keep the game's order: PARTICLE_SHEET_TRANSLUCENT is ParticleRenderType$3 (a mixin targets it).
public interface ParticleRenderType {
  /**
   * Only three sheets exist here, whereas the game also defines lit, custom and no-render types.
   */
  ParticleRenderType TERRAIN_SHEET = new ParticleRenderType() {
    public BufferBuilder begin(Tesselator t, TextureManager textures) { RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); return sheet(t, TextureAtlas.LOCATION_BLOCKS); }
    public String toString() { return "TERRAIN_SHEET"; }
  }, PARTICLE_SHEET_OPAQUE = new ParticleRenderType() {
    public BufferBuilder begin(Tesselator t, TextureManager textures) { RenderSystem.disableBlend(); return sheet(t, TextureAtlas.LOCATION_PARTICLES); }
    public String toString() { return "PARTICLE_SHEET_OPAQUE"; }
  }, PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {
    public BufferBuilder begin(Tesselator t, TextureManager textures) { RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); return sheet(t, TextureAtlas.LOCATION_PARTICLES); }
    public String toString() { return "PARTICLE_SHEET_TRANSLUCENT"; }
  };
  private static BufferBuilder sheet(Tesselator t, net.minecraft.resources.ResourceLocation atlas) {
    RenderSystem.depthMask(true);
    RenderSystem.setShaderTexture(0, atlas);
    return t.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
  }
  BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);
}
