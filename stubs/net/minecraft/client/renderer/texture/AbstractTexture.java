// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.texture;
import com.mojang.blaze3d.systems.RenderSystem;
import java.io.IOException;
import net.minecraft.server.packs.resources.ResourceManager;
import org.lwjgl.opengl.GL11;
public abstract class AbstractTexture implements AutoCloseable {
  protected int id = -1;
  public int getId() { if (id == -1) id = GL11.glGenTextures(); return id; }
  public void releaseId() { if (id != -1) { GL11.glDeleteTextures(id); id = -1; } }
  public abstract void load(ResourceManager resourceManager) throws IOException;
  public void bind() { RenderSystem.bindTexture(getId()); }
  public void close() {}
}
