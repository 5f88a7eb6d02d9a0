// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
public class GuiGraphics {
  private final PoseStack pose = new PoseStack();
  private final MultiBufferSource.BufferSource bufferSource;
  /**
   * The minecraft argument is ignored here, although the game's GuiGraphics keeps it.
   */
  public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) { this.bufferSource = bufferSource; }
  public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
  public void flush() { bufferSource.endBatch(); }
}
