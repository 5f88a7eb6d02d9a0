// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;
import java.util.*;
import org.lwjgl.glfw.GLFW;
// The GLFW key and char callbacks land here; the host and tests may call them the same way.
public class KeyboardHandler {
  private final Minecraft minecraft;
  private final Set<Integer> down = new HashSet<>();
  public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }
  /**
   * Unlike the game, no key mappings, debug keys or screenshots are handled here; keys only reach
   * the screen.
   */
  public void keyPress(long window, int key, int scan, int action, int modifiers) {
    if (window != minecraft.getWindow().getWindow()) return;
    if (action == GLFW.GLFW_RELEASE) down.remove(key); else down.add(key);
    var screen = minecraft.screen;
    if (screen != null && action != GLFW.GLFW_RELEASE) screen.keyPressed(key, scan, modifiers); else if (screen != null) screen.keyReleased(key, scan, modifiers);
  }
  public void charTyped(long window, int codePoint, int modifiers) {
    var screen = minecraft.screen;
    if (window != minecraft.getWindow().getWindow() || screen == null) return;
    for (char c : Character.toChars(codePoint)) screen.charTyped(c, modifiers);
  }
  public boolean isDown(int key) { return down.contains(key) || GLFW.glfwGetKey(minecraft.getWindow().getWindow(), key) == GLFW.GLFW_PRESS; }
}
