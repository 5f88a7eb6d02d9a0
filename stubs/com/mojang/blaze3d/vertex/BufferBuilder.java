// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.vertex;
import java.nio.*;
import static com.mojang.blaze3d.vertex.VertexFormatElement.*;
public class BufferBuilder implements VertexConsumer {
  private ByteBuffer buffer = ByteBuffer.allocateDirect(1024).order(ByteOrder.nativeOrder());
  private final VertexFormat.Mode mode;
  private final VertexFormat format;
  private int vertices, vertex = -1;
  public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; }
  private int at(VertexFormatElement element) { int offset = format.getOffset(element); return vertex < 0 || offset < 0 ? -1 : vertex + offset; }
  /**
   * Never checks that the previous vertex got every element of the format, while the game throws
   * IllegalStateException for missing elements.
   */
  public VertexConsumer addVertex(float x, float y, float z) {
    int size = format.getVertexSize();
    vertex = vertices++ * size;
    if (vertex + size > buffer.capacity()) buffer = ByteBuffer.allocateDirect(buffer.capacity() * 2 + size).order(ByteOrder.nativeOrder()).put(buffer.clear()).clear();
    int i = at(POSITION);
    if (i >= 0) buffer.putFloat(i, x).putFloat(i + 4, y).putFloat(i + 8, z);
    return this;
  }
  public VertexConsumer setColor(int r, int g, int b, int a) { int i = at(COLOR); if (i >= 0) buffer.put(i, (byte) r).put(i + 1, (byte) g).put(i + 2, (byte) b).put(i + 3, (byte) a); return this; }
  public VertexConsumer setUv(float u, float v) { int i = at(UV0); if (i >= 0) buffer.putFloat(i, u).putFloat(i + 4, v); return this; }
  private VertexConsumer shorts(VertexFormatElement element, int u, int v) { int i = at(element); if (i >= 0) buffer.putShort(i, (short) u).putShort(i + 2, (short) v); return this; }
  public VertexConsumer setUv1(int u, int v) { return shorts(UV1, u, v); }
  public VertexConsumer setUv2(int u, int v) { return shorts(UV2, u, v); }
  /**
   * No clamp to -1..1 before scaling, unlike the game.
   */
  public VertexConsumer setNormal(float x, float y, float z) { int i = at(NORMAL); if (i >= 0) buffer.put(i, (byte) (x * 127)).put(i + 1, (byte) (y * 127)).put(i + 2, (byte) (z * 127)); return this; }
  public MeshData build() { return vertices == 0 ? null : new MeshData(buffer.clear().limit(vertices * format.getVertexSize()), new MeshData.DrawState(format, vertices, mode.indexCount(vertices), mode)); }
  public MeshData buildOrThrow() { MeshData mesh = build(); if (mesh == null) throw new IllegalStateException("BufferBuilder was empty"); return mesh; }
}
