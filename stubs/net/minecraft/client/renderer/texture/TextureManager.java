// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.texture;
import java.io.IOException;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
// Image files are not read: a location nothing was registered under gets the game's missing texture (magenta/black).
public class TextureManager {
  private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
  private final Map<String, Integer> prefixRegister = new HashMap<>();
  private final ResourceManager resourceManager;
  private DynamicTexture missing;
  public TextureManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }
  private AbstractTexture missing() {
    if (missing == null) {
      missing = new DynamicTexture(2, 2, false);
      missing.getPixels().fillRect(0, 0, 2, 2, 0xFF000000);
      missing.getPixels().setPixelRGBA(0, 0, 0xFFF800F8);
      missing.getPixels().setPixelRGBA(1, 1, 0xFFF800F8);
      missing.upload();
    }
    return missing;
  }
  public void register(ResourceLocation path, AbstractTexture texture) {
    // A failed load is not logged, unlike the game, which warns before using the missing texture.
    try { texture.load(resourceManager); } catch (IOException e) { texture = missing(); }
    AbstractTexture old = byPath.put(path, texture);
    if (old != null && old != texture && old != missing) old.close();
  }
  public ResourceLocation register(String name, DynamicTexture texture) {
    ResourceLocation location = ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + prefixRegister.merge(name, 1, Integer::sum));
    register(location, texture);
    return location;
  }
  public AbstractTexture getTexture(ResourceLocation path) { return byPath.computeIfAbsent(path, p -> missing()); }
  public void release(ResourceLocation path) { AbstractTexture texture = byPath.remove(path); if (texture != null && texture != missing) texture.releaseId(); }
}
