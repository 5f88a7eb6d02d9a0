// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.platform;
public class GlStateManager {
  public static void _glUseProgram(int program) { org.lwjgl.opengl.GL20.glUseProgram(program); }
  public enum SourceFactor { ZERO(0), ONE(1), SRC_ALPHA(770); public final int value; SourceFactor(int value) { this.value = value; } }
  public enum DestFactor { ZERO(0), ONE(1), ONE_MINUS_SRC_COLOR(769), ONE_MINUS_SRC_ALPHA(771); public final int value; DestFactor(int value) { this.value = value; } }
}
