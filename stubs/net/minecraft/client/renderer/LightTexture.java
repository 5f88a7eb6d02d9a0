// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.texture.DynamicTexture;
// The lightmap, a real 16x16 texture bound as shader texture 2 (all full bright: the stand-in has no light engine).
public class LightTexture {
  public static final int FULL_BRIGHT = 15728880;
  private final DynamicTexture lightTexture = new DynamicTexture(16, 16, false);
  public LightTexture() { lightTexture.getPixels().fillRect(0, 0, 16, 16, -1); lightTexture.upload(); }
  public void turnOnLightLayer() { RenderSystem.setShaderTexture(2, lightTexture.getId()); }
  public void turnOffLightLayer() { RenderSystem.setShaderTexture(2, 0); }
}
