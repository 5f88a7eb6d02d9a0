// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.platform;
import java.nio.*;
import org.lwjgl.opengl.GL11;
// Pixels are ABGR ints (RGBA bytes in memory), as in the game.
public final class NativeImage implements AutoCloseable {
  private final int width, height;
  private final ByteBuffer pixels;
  /**
   * useCalloc is ignored, so pixels always start zeroed.
   */
  public NativeImage(int width, int height, boolean useCalloc) { this.width = width; this.height = height; pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN); }
  public int getWidth() { return width; }
  public int getHeight() { return height; }
  public void setPixelRGBA(int x, int y, int abgr) { pixels.putInt((x + y * width) * 4, abgr); }
  public void fillRect(int x, int y, int w, int h, int abgr) { for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) setPixelRGBA(i, j, abgr); }
  public void upload(int level, int x, int y, boolean mipmap) { GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, level, x, y, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels); }
  /**
   * Empty, while the game's close frees the native pixel memory.
   */
  public void close() {}
}
