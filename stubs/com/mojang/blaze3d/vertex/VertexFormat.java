// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.vertex;
import java.util.*;
import static org.lwjgl.opengl.GL11.*;
public class VertexFormat {
  private final List<VertexFormatElement> elements;
  private final List<String> names;
  private final int[] offsets = {-1, -1, -1, -1, -1, -1};
  private final int vertexSize;
  VertexFormat(List<VertexFormatElement> elements, List<String> names, int padding) {
    this.elements = elements; this.names = names;
    int size = 0;
    for (VertexFormatElement e : elements) { offsets[e.id()] = size; size += e.byteSize(); }
    vertexSize = size + padding;
  }
  public static Builder builder() { return new Builder(); }
  public List<String> getElementAttributeNames() { return names; }
  public int getVertexSize() { return vertexSize; }
  public int getOffset(VertexFormatElement element) { return offsets[element.id()]; }
  public void setupBufferState() { for (int i = 0; i < elements.size(); i++) elements.get(i).setupBufferState(i, offsets[elements.get(i).id()], vertexSize); }
  public void clearBufferState() { for (int i = 0; i < elements.size(); i++) org.lwjgl.opengl.GL20.glDisableVertexAttribArray(i); }
  public static class Builder {
    private final List<VertexFormatElement> elements = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private int padding;
    public Builder add(String name, VertexFormatElement element) { names.add(name); elements.add(element); return this; }
    public Builder padding(int bytes) { padding += bytes; return this; }
    public VertexFormat build() { return new VertexFormat(List.copyOf(elements), List.copyOf(names), padding); }
  }
  public enum Mode {
    /**
     * Only these two modes exist here, whereas Minecraft's Mode also has lines, strips and fans.
     */
    TRIANGLES(GL_TRIANGLES, false), QUADS(GL_TRIANGLES, true);
    public final int asGLMode;
    final boolean quads;
    Mode(int asGLMode, boolean quads) { this.asGLMode = asGLMode; this.quads = quads; }
    public int indexCount(int vertices) { return quads ? vertices / 4 * 6 : vertices; }
  }
}
