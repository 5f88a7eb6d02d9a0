// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.vertex;
import static com.mojang.blaze3d.vertex.VertexFormatElement.*;
public class DefaultVertexFormat {
  private static VertexFormat.Builder p() { return VertexFormat.builder().add("Position", VertexFormatElement.POSITION); }
  public static final VertexFormat POSITION_COLOR = p().add("Color", COLOR).build(), POSITION_TEX = p().add("UV0", UV0).build(),
    PARTICLE = p().add("UV0", UV0).add("Color", COLOR).add("UV2", UV2).build(),
    BLOCK = p().add("Color", COLOR).add("UV0", UV0).add("UV2", UV2).add("Normal", NORMAL).padding(1).build(),
    NEW_ENTITY = p().add("Color", COLOR).add("UV0", UV0).add("UV1", UV1).add("UV2", UV2).add("Normal", NORMAL).padding(1).build();
}
