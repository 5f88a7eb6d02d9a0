// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.components;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;
// A text field: value, caret, selection anchor (highlightPos) and the editing keys as in the game; draws nothing.
public class EditBox implements GuiEventListener {
  private String value = "";
  private int maxLength = 32, cursorPos, highlightPos;
  private boolean isEditable = true, focused;
  /**
   * The font, bounds and message are ignored here, whereas the game keeps them for drawing and hit
   * tests.
   */
  public EditBox(Font font, int x, int y, int width, int height, Component message) {}
  /**
   * No filter predicate or change responder is consulted or notified here, unlike the game.
   */
  public void setValue(String text) {
    value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    moveCursorToEnd(false);
  }
  public String getValue() { return value; }
  public void insertText(String text) {
    int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos), room = maxLength - value.length() + end - start;
    String insert = text.chars().filter(c -> allowed((char) c)).limit(Math.max(0, room)).collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
    value = value.substring(0, start) + insert + value.substring(end);
    moveCursorTo(start + insert.length(), false);
  }
  private static boolean allowed(char c) { return c != 167 && c >= ' ' && c != 127; }
  public void deleteChars(int count) {
    if (highlightPos != cursorPos) { insertText(""); return; }
    int pos = Math.clamp(cursorPos + count, 0, value.length()), start = Math.min(pos, cursorPos);
    value = value.substring(0, start) + value.substring(Math.max(pos, cursorPos));
    moveCursorTo(start, false);
  }
  public void moveCursor(int delta, boolean select) { moveCursorTo(cursorPos + delta, select); }
  public void moveCursorTo(int pos, boolean select) { setCursorPosition(pos); if (!select) setHighlightPos(cursorPos); }
  public void setCursorPosition(int pos) { cursorPos = Math.clamp(pos, 0, value.length()); }
  public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }
  public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }
  public int getCursorPosition() { return cursorPos; }
  public void setHighlightPos(int pos) { highlightPos = Math.clamp(pos, 0, value.length()); }
  public void setMaxLength(int length) { maxLength = length; if (value.length() > length) setValue(value); }
  public void setEditable(boolean editable) { isEditable = editable; }
  public void setFocused(boolean focused) { this.focused = focused; }
  public boolean canConsumeInput() { return focused && isEditable; }
  /**
   * There are no Ctrl shortcuts here, whereas the game also handles select-all, clipboard keys and
   * word-wise moves.
   */
  public boolean keyPressed(int key, int scan, int modifiers) {
    if (!canConsumeInput()) return false;
    boolean shift = Screen.hasShiftDown();
    switch (key) {
      case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
      case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
      case GLFW.GLFW_KEY_RIGHT -> moveCursor(1, shift);
      case GLFW.GLFW_KEY_LEFT -> moveCursor(-1, shift);
      case GLFW.GLFW_KEY_HOME -> moveCursorToStart(shift);
      case GLFW.GLFW_KEY_END -> moveCursorToEnd(shift);
      default -> { return false; }
    }
    return true;
  }
  public boolean charTyped(char c, int modifiers) {
    if (!canConsumeInput() || !allowed(c)) return false;
    insertText(Character.toString(c));
    return true;
  }
}
