// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.entity;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
  EntityRenderer<T> create(Context context);
  /**
   * Lacks the game's item renderer, item-in-hand renderer and bakeLayer.
   */
  record Context(EntityRenderDispatcher getEntityRenderDispatcher, BlockRenderDispatcher getBlockRenderDispatcher, ResourceManager getResourceManager, EntityModelSet getModelSet, Font getFont) {}
}
