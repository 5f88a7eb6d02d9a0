// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.texture;
import com.mojang.blaze3d.platform.*;
import net.minecraft.server.packs.resources.ResourceManager;
public class DynamicTexture extends AbstractTexture {
  private NativeImage pixels;
  public DynamicTexture(NativeImage pixels) { this.pixels = pixels; TextureUtil.prepareImage(getId(), pixels.getWidth(), pixels.getHeight()); upload(); }
  public DynamicTexture(int width, int height, boolean useCalloc) { this(new NativeImage(width, height, useCalloc)); }
  public void load(ResourceManager resourceManager) {}
  public void upload() { bind(); pixels.upload(0, 0, 0, false); }
  public NativeImage getPixels() { return pixels; }
  /**
   * Frees only the GL id, unlike the game, which also closes the pixel image.
   */
  public void close() { releaseId(); }
}
