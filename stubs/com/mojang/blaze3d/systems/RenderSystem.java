// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.systems;
import com.mojang.blaze3d.platform.GlStateManager.*;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import static org.lwjgl.opengl.GL11.*;
public final class RenderSystem {
  private static Thread renderThread;
  private static ShaderInstance shader;
  private static final int[] shaderTextures = new int[12];
  private static Matrix4f projectionMatrix = new Matrix4f(), modelViewMatrix = new Matrix4f();
  private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
  private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);
  /**
   * Replaces any earlier thread, while the game throws IllegalStateException if the render thread
   * was already set.
   */
  public static void initRenderThread() { renderThread = Thread.currentThread(); }
  public static boolean isOnRenderThread() { return Thread.currentThread() == renderThread; }
  /**
   * These calls reach OpenGL every time, while the game goes through GlStateManager, which caches
   * such state and skips unchanged calls.
   */
  public static void enableBlend() { glEnable(GL_BLEND); }
  public static void disableBlend() { glDisable(GL_BLEND); }
  public static void enableCull() { glEnable(GL_CULL_FACE); }
  public static void disableCull() { glDisable(GL_CULL_FACE); }
  public static void enableDepthTest() { glEnable(GL_DEPTH_TEST); }
  public static void disableDepthTest() { glDisable(GL_DEPTH_TEST); }
  public static void depthMask(boolean flag) { glDepthMask(flag); }
  public static void depthFunc(int func) { glDepthFunc(func); }
  public static void colorMask(boolean r, boolean g, boolean b, boolean a) { glColorMask(r, g, b, a); }
  public static void clearColor(float r, float g, float b, float a) { glClearColor(r, g, b, a); }
  public static void viewport(int x, int y, int w, int h) { glViewport(x, y, w, h); }
  public static void blendFuncSeparate(SourceFactor src, DestFactor dst, SourceFactor srcA, DestFactor dstA) { blendFuncSeparate(src.value, dst.value, srcA.value, dstA.value); }
  public static void blendFuncSeparate(int src, int dst, int srcA, int dstA) { org.lwjgl.opengl.GL14.glBlendFuncSeparate(src, dst, srcA, dstA); }
  public static void defaultBlendFunc() { blendFuncSeparate(SourceFactor.SRC_ALPHA, DestFactor.ONE_MINUS_SRC_ALPHA, SourceFactor.ONE, DestFactor.ZERO); }
  public static void activeTexture(int texture) { org.lwjgl.opengl.GL13.glActiveTexture(texture); }
  public static void bindTexture(int texture) { glBindTexture(GL_TEXTURE_2D, texture); }
  public static void deleteTexture(int texture) { glDeleteTextures(texture); }
  /**
   * Sets the slot at once from any thread, while the game queues calls made off the render thread.
   */
  public static void setShaderTexture(int unit, ResourceLocation location) { shaderTextures[unit] = Minecraft.getInstance().getTextureManager().getTexture(location).getId(); }
  public static void setShaderTexture(int unit, int texture) { shaderTextures[unit] = texture; }
  public static int getShaderTexture(int unit) { return shaderTextures[unit]; }
  public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
  public static ShaderInstance getShader() { return shader; }
  public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) { projectionMatrix = new Matrix4f(matrix); vertexSorting = sorting; }
  public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
  public static VertexSorting getVertexSorting() { return vertexSorting; }
  public static Matrix4fStack getModelViewStack() { return modelViewStack; }
  public static void applyModelViewMatrix() { modelViewMatrix = new Matrix4f(modelViewStack); }
  public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }
}
