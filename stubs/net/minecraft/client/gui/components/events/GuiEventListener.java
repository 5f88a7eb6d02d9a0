// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.components.events;
public interface GuiEventListener {
  default boolean mouseClicked(double x, double y, int button) { return false; }
  default boolean mouseReleased(double x, double y, int button) { return false; }
  default boolean keyPressed(int key, int scan, int modifiers) { return false; }
  default boolean keyReleased(int key, int scan, int modifiers) { return false; }
  default boolean charTyped(char c, int modifiers) { return false; }
  void setFocused(boolean focused);
}
