// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.platform;
import static org.lwjgl.glfw.GLFW.*;
// A real, hidden GLFW window with an OpenGL 3.2 core forward-compatible context.
public final class Window {
  private final long window;
  private final int width, height, guiScale;
  public Window(int width, int height, String title) {
    if (!glfwInit()) throw new IllegalStateException("Failed to initialize GLFW (no display?)");
    glfwDefaultWindowHints();
    glfwWindowHint(GLFW_VISIBLE, GLFW_FALSE);
    glfwWindowHint(GLFW_CONTEXT_VERSION_MAJOR, 3);
    glfwWindowHint(GLFW_CONTEXT_VERSION_MINOR, 2);
    glfwWindowHint(GLFW_OPENGL_PROFILE, GLFW_OPENGL_CORE_PROFILE);
    glfwWindowHint(GLFW_OPENGL_FORWARD_COMPAT, GLFW_TRUE);
    window = glfwCreateWindow(width, height, title, 0, 0);
    if (window == 0) throw new IllegalStateException("GLFW window creation failed");
    glfwMakeContextCurrent(window);
    org.lwjgl.opengl.GL.createCapabilities();
    this.width = width; this.height = height;
    int scale = 1;
    while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
    guiScale = scale;
  }
  public long getWindow() { return window; }
  public int getWidth() { return width; }
  public int getHeight() { return height; }
  public double getGuiScale() { return guiScale; }
  /**
   * Rounds down, while the game rounds up when the scale does not divide the size, and its scale
   * follows the GUI scale option.
   */
  public int getGuiScaledWidth() { return width / guiScale; }
  public int getGuiScaledHeight() { return height / guiScale; }
  public void updateDisplay() { glfwSwapBuffers(window); glfwPollEvents(); }
}
