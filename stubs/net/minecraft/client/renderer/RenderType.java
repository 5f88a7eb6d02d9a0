// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer;
import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
// A named buffer kind (format, mode, texture); batches of the game's own render types are accepted and draw nothing.
public class RenderType {
  private static final Map<String, RenderType> TYPES = new HashMap<>();
  private final String name;
  private final VertexFormat format;
  protected RenderType(String name, VertexFormat format) { this.name = name; this.format = format; }
  private static RenderType of(String name, VertexFormat format, ResourceLocation texture) { return TYPES.computeIfAbsent(texture == null ? name : name + ":" + texture, n -> new RenderType(n, format)); }
  public static RenderType solid() { return of("solid", DefaultVertexFormat.BLOCK, null); }
  public static RenderType debugQuads() { return of("debug_quads", DefaultVertexFormat.POSITION_COLOR, null); }
  public static RenderType entityCutoutNoCull(ResourceLocation texture) { return of("entity_cutout_no_cull", DefaultVertexFormat.NEW_ENTITY, texture); }
  public static RenderType entityTranslucent(ResourceLocation texture) { return of("entity_translucent", DefaultVertexFormat.NEW_ENTITY, texture); }
  public VertexFormat format() { return format; }
  public VertexFormat.Mode mode() { return VertexFormat.Mode.QUADS; }
  public void draw(MeshData mesh) { mesh.close(); }
  public String toString() { return "RenderType[" + name + "]"; }
}
