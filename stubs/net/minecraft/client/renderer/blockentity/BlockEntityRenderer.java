// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.blockentity;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.*;
/**
 * Lacks the game's view-distance and shouldRender defaults.
 */
public interface BlockEntityRenderer<T extends BlockEntity> {
  void render(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay);
  default boolean shouldRenderOffScreen(T blockEntity) { return false; }
  default AABB getRenderBoundingBox(T blockEntity) { return new AABB(blockEntity.getBlockPos()); }
}
