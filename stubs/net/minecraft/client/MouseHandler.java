// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.world.phys.BlockHitResult;
import org.lwjgl.glfw.GLFW;
public class MouseHandler {
  private final Minecraft minecraft;
  private double xpos, ypos;
  public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }
  private boolean other(long window) { return window != minecraft.getWindow().getWindow(); }
  public void onPress(long window, int button, int action, int modifiers) {
    if (other(window) || NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers)).isCanceled()) return;
    var s = minecraft.screen;
    double x = xpos / minecraft.getWindow().getGuiScale(), y = ypos / minecraft.getWindow().getGuiScale();
    if (s != null && action == GLFW.GLFW_PRESS) s.mouseClicked(x, y, button); else if (s != null) s.mouseReleased(x, y, button);
    else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && action == GLFW.GLFW_PRESS && minecraft.hitResult instanceof BlockHitResult hit) standin.Loopback.useItemOn(hit);
    NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, modifiers));
  }
  public void onScroll(long window, double xOffset, double yOffset) {
    if (other(window) || NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(xOffset, yOffset, xpos, ypos)).isCanceled()) return;
    // Without a screen the game switches hotbar slots, but here scrolling does nothing.
    if (minecraft.screen != null) minecraft.screen.mouseScrolled(xpos / minecraft.getWindow().getGuiScale(), ypos / minecraft.getWindow().getGuiScale(), xOffset, yOffset);
  }
  public void onMove(long window, double x, double y) {
    if (other(window)) return;
    xpos = x; ypos = y;
    // Without a screen the game turns the player, but here the position is only stored.
    if (minecraft.screen != null) minecraft.screen.mouseMoved(x / minecraft.getWindow().getGuiScale(), y / minecraft.getWindow().getGuiScale());
  }
  public double xpos() { return xpos; }
  public double ypos() { return ypos; }
}
