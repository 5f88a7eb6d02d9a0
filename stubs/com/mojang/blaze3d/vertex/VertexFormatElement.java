// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.vertex;
import static org.lwjgl.opengl.GL30.*;
public record VertexFormatElement(int id, int index, Type type, Usage usage, int count) {
  public static final VertexFormatElement POSITION = new VertexFormatElement(0, 0, Type.FLOAT, Usage.POSITION, 3),
    COLOR = new VertexFormatElement(1, 0, Type.UBYTE, Usage.COLOR, 4), UV0 = new VertexFormatElement(2, 0, Type.FLOAT, Usage.UV, 2),
    UV1 = new VertexFormatElement(3, 1, Type.SHORT, Usage.UV, 2), UV2 = new VertexFormatElement(4, 2, Type.SHORT, Usage.UV, 2),
    NORMAL = new VertexFormatElement(5, 0, Type.BYTE, Usage.NORMAL, 3);
  public int byteSize() { return type.size * count; }
  void setupBufferState(int attribute, long offset, int stride) {
    glEnableVertexAttribArray(attribute);
    if (usage == Usage.UV && type != Type.FLOAT) glVertexAttribIPointer(attribute, count, type.glType, stride, offset);
    else glVertexAttribPointer(attribute, count, type.glType, usage == Usage.COLOR || usage == Usage.NORMAL, stride, offset);
  }
  /**
   * This stub has fewer types and usages than Minecraft, which adds USHORT, INT, UINT and GENERIC.
   */
  public enum Type {
    FLOAT(4, GL_FLOAT), UBYTE(1, GL_UNSIGNED_BYTE), BYTE(1, GL_BYTE), SHORT(2, GL_SHORT);
    final int size, glType;
    Type(int size, int glType) { this.size = size; this.glType = glType; }
  }
  public enum Usage { POSITION, NORMAL, COLOR, UV }
}
