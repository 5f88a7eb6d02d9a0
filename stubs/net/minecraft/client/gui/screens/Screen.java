// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.screens;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;
public abstract class Screen {
  public boolean isPauseScreen() { return true; }
  protected final Component title;
  protected Minecraft minecraft;
  protected Font font;
  public int width, height;
  private final List<GuiEventListener> children = new ArrayList<>();
  private GuiEventListener focused;
  protected Screen(Component title) { this.title = title; }
  public final void init(Minecraft minecraft, int width, int height) {
    this.minecraft = minecraft; font = minecraft.font; this.width = width; this.height = height;
    children.clear(); setFocused(null);
    init();
  }
  protected void init() {}
  public void tick() {}
  public void removed() {}
  public void onClose() { minecraft.setScreen(null); }
  public boolean shouldCloseOnEsc() { return true; }
  /**
   * Only the background is drawn here, whereas the game's screen also draws its renderable
   * widgets.
   */
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    renderBackground(graphics, mouseX, mouseY, partialTick);
  }
  /**
   * This draws nothing, whereas the game draws the menu or blurred in-world background.
   */
  public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
  protected <T extends GuiEventListener> T addWidget(T widget) { children.add(widget); return widget; }
  protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }
  public void setFocused(GuiEventListener listener) {
    if (focused != null) focused.setFocused(false);
    focused = listener;
    if (listener != null) listener.setFocused(true);
  }
  public boolean keyPressed(int key, int scan, int modifiers) {
    // Only Escape is handled specially here, whereas the game's screen also moves focus with Tab
    // and the arrow keys.
    if (key == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) { onClose(); return true; }
    return focused != null && focused.keyPressed(key, scan, modifiers);
  }
  public boolean keyReleased(int key, int scan, int modifiers) { return focused != null && focused.keyReleased(key, scan, modifiers); }
  public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }
  public void mouseMoved(double x, double y) {}
  public boolean mouseClicked(double x, double y, int button) {
    for (GuiEventListener child : children) if (child.mouseClicked(x, y, button)) { setFocused(child); return true; }
    return false;
  }
  public boolean mouseReleased(double x, double y, int button) { return focused != null && focused.mouseReleased(x, y, button); }
  public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { return false; }
  private static boolean down(int a, int b) { var k = Minecraft.getInstance().keyboardHandler; return k.isDown(a) || k.isDown(b); }
  public static boolean hasShiftDown() { return down(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT); }
}
