// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.texture;
import com.mojang.blaze3d.platform.*;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
// A real (white, 1x1) atlas texture; nothing is stitched, so every sprite asked for spans the whole atlas.
public class TextureAtlas extends AbstractTexture {
  public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"), LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
  private final ResourceLocation location;
  private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();
  public TextureAtlas(ResourceLocation location) { this.location = location; }
  public void load(ResourceManager resourceManager) {
    NativeImage white = new NativeImage(1, 1, false);
    white.setPixelRGBA(0, 0, -1);
    TextureUtil.prepareImage(getId(), 1, 1);
    white.upload(0, 0, 0, false);
  }
  public ResourceLocation location() { return location; }
  public TextureAtlasSprite getSprite(ResourceLocation name) { return texturesByName.computeIfAbsent(name, n -> new TextureAtlasSprite(0, 1, 0, 1)); }
}
