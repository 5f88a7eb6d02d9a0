// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui;
import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;
// Measures with the default font's glyph advances; drawing places no glyph pixels.
public class Font {
  public final int lineHeight = 9;
  public int width(char c) {
    return c == ' ' ? 4 : "!',.:;i|".indexOf(c) >= 0 ? 2 : "`l".indexOf(c) >= 0 ? 3 : "\"()*I[]t{}".indexOf(c) >= 0 ? 4 : "<>fk".indexOf(c) >= 0 ? 5 : "@~".indexOf(c) >= 0 ? 7 : 6;
  }
  /**
   * Section-sign formatting codes are measured like any other character here, whereas the game
   * gives them no width.
   */
  public int width(String text) { int w = 0; for (int i = 0; i < text.length(); i++) w += width(text.charAt(i)); return w; }
  public String plainSubstrByWidth(String text, int maxWidth) {
    int w = 0, i = 0;
    while (i < text.length() && (w += width(text.charAt(i))) <= maxWidth) i++;
    return text.substring(0, i);
  }
  public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
    return (int) x + width(text) + (dropShadow ? 1 : 0);
  }
  public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
