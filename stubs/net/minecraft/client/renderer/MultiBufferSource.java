// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer;
import com.mojang.blaze3d.vertex.*;
import java.util.*;
public interface MultiBufferSource {
  VertexConsumer getBuffer(RenderType type);
  class BufferSource implements MultiBufferSource {
    private final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();
    protected BufferSource() {}
    /**
     * Each type keeps its own open builder until endBatch, unlike the game, which flushes the
     * shared batch when the type changes.
     */
    public VertexConsumer getBuffer(RenderType type) { return startedBuilders.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format())); }
    public void endBatch() { for (RenderType type : List.copyOf(startedBuilders.keySet())) endBatch(type); }
    public void endBatch(RenderType type) {
      BufferBuilder builder = startedBuilders.remove(type);
      MeshData mesh = builder == null ? null : builder.build();
      if (mesh != null) type.draw(mesh);
    }
  }
}
