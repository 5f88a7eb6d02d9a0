// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.blockentity;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
  BlockEntityRenderer<T> create(Context context);
  /**
   * Lacks the game's item renderer and bakeLayer helper.
   */
  record Context(BlockEntityRenderDispatcher getBlockEntityRenderDispatcher, BlockRenderDispatcher getBlockRenderDispatcher, EntityRenderDispatcher getEntityRenderer, EntityModelSet getModelSet, Font getFont) {}
}
