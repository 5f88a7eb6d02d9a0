// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.pipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import static org.lwjgl.opengl.GL30.*;
// A real framebuffer with an RGBA8 colour texture and (if useDepth) a depth texture.
public abstract class RenderTarget {
  public int width, height, viewWidth, viewHeight, frameBufferId = -1;
  public final boolean useDepth;
  protected int colorTextureId = -1, depthBufferId = -1;
  private final float[] clearChannels = {1, 1, 1, 0};
  public RenderTarget(boolean useDepth) { this.useDepth = useDepth; }
  public void resize(int width, int height, boolean clearError) { destroyBuffers(); createBuffers(width, height, clearError); }
  public void destroyBuffers() {
    if (depthBufferId > -1) glDeleteTextures(depthBufferId);
    if (colorTextureId > -1) glDeleteTextures(colorTextureId);
    if (frameBufferId > -1) { glBindFramebuffer(GL_FRAMEBUFFER, 0); glDeleteFramebuffers(frameBufferId); }
    depthBufferId = colorTextureId = frameBufferId = -1;
  }
  /**
   * Accepts any size, unlike the game, which throws IllegalArgumentException when width or height
   * is outside 1 to the largest texture size.
   */
  public void createBuffers(int width, int height, boolean clearError) {
    viewWidth = this.width = width; viewHeight = this.height = height;
    frameBufferId = glGenFramebuffers();
    colorTextureId = texture(GL_RGBA8, GL_RGBA, GL_UNSIGNED_BYTE);
    if (useDepth) { depthBufferId = texture(GL_DEPTH_COMPONENT, GL_DEPTH_COMPONENT, GL_FLOAT); glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_COMPARE_MODE, 0); }
    glBindFramebuffer(GL_FRAMEBUFFER, frameBufferId);
    glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, colorTextureId, 0);
    if (useDepth) glFramebufferTexture2D(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_TEXTURE_2D, depthBufferId, 0);
    int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
    if (status != GL_FRAMEBUFFER_COMPLETE) throw new RuntimeException("glCheckFramebufferStatus returned unknown status:" + status);
    clear(clearError);
    unbindRead();
  }
  private int texture(int internal, int format, int type) {
    int id = glGenTextures();
    RenderSystem.bindTexture(id);
    for (int p : new int[] {GL_TEXTURE_MIN_FILTER, GL_TEXTURE_MAG_FILTER}) glTexParameteri(GL_TEXTURE_2D, p, GL_NEAREST);
    for (int p : new int[] {GL_TEXTURE_WRAP_S, GL_TEXTURE_WRAP_T}) glTexParameteri(GL_TEXTURE_2D, p, GL_CLAMP_TO_EDGE);
    glTexImage2D(GL_TEXTURE_2D, 0, internal, width, height, 0, format, type, (java.nio.ByteBuffer) null);
    return id;
  }
  public void setClearColor(float r, float g, float b, float a) { clearChannels[0] = r; clearChannels[1] = g; clearChannels[2] = b; clearChannels[3] = a; }
  /**
   * clearError is ignored here. In the game it makes the clear fetch and discard any pending
   * OpenGL error.
   */
  public void clear(boolean clearError) {
    bindWrite(true);
    glClearColor(clearChannels[0], clearChannels[1], clearChannels[2], clearChannels[3]);
    glClearDepth(1);
    glClear(GL_COLOR_BUFFER_BIT | (useDepth ? GL_DEPTH_BUFFER_BIT : 0));
    unbindWrite();
  }
  public void unbindRead() { RenderSystem.bindTexture(0); }
  public void bindWrite(boolean setViewport) { glBindFramebuffer(GL_FRAMEBUFFER, frameBufferId); if (setViewport) RenderSystem.viewport(0, 0, viewWidth, viewHeight); }
  public void unbindWrite() { glBindFramebuffer(GL_FRAMEBUFFER, 0); }
  public int getColorTextureId() { return colorTextureId; }
  public int getDepthTextureId() { return depthBufferId; }
}
