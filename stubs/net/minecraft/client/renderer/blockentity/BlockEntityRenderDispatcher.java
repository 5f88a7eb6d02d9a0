// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.blockentity;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.*;
// Renderers are made from the registered providers once registration has happened (and again if more are added).
public class BlockEntityRenderDispatcher {
  private final Minecraft minecraft;
  private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();
  private int made = -1;
  public BlockEntityRenderDispatcher(Minecraft minecraft) { this.minecraft = minecraft; }
  @SuppressWarnings("unchecked")
  public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
    if (made != BlockEntityRenderers.PROVIDERS.size()) {
      made = BlockEntityRenderers.PROVIDERS.size();
      renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(this, minecraft.getBlockRenderer(), minecraft.getEntityRenderDispatcher(), minecraft.getEntityModels(), minecraft.font));
    }
    return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
  }
  public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers) {
    BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
    // The game also checks block-state validity and view distance before drawing; this stub checks
    // neither.
    if (renderer != null && blockEntity.hasLevel())
      renderer.render(blockEntity, partialTick, pose, buffers, LevelRenderer.getLightColor(blockEntity.getLevel(), blockEntity.getBlockPos()), OverlayTexture.NO_OVERLAY);
  }
}
