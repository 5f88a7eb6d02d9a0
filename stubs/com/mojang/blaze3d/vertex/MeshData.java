// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.vertex;
import java.nio.ByteBuffer;
public record MeshData(ByteBuffer vertexBuffer, DrawState drawState) implements AutoCloseable {
  /**
   * Empty here, whereas Minecraft's MeshData frees its buffers on close.
   */
  public void close() {}
  public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode) {}
}
