/*
 * Draws the Kh101 block entity as a static JSON model, centred in its block and turned to match
 * the block state's MonitorBlock.FACING value.
 */
package hi.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import hi.block.MonitorBlock;
import hi.block.entity.Kh101BlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class Kh101BlockRenderer implements BlockEntityRenderer<Kh101BlockEntity> {
    private static final ExactJsonModelRenderer MODEL = new ExactJsonModelRenderer(
            ResourceLocation.parse("create_the_air_wars:exact_models/kh101_closed.json"),
            ResourceLocation.parse("create_the_air_wars:textures/entity/kh101.png"), true);

    public Kh101BlockRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public boolean shouldRenderOffScreen(Kh101BlockEntity blockEntity) {
        return true;
    }

    @Override
    public void render(Kh101BlockEntity blockEntity, float partialTick, PoseStack pose,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        pose.pushPose();
        pose.translate(0.5D, 0.5D, 0.5D);
        // The block's FACING must hold a horizontal direction. For example, EAST (toYRot 270)
        // gives 180 - 270 = -90.
        pose.mulPose(Axis.YP.rotationDegrees(
                180F - blockEntity.getBlockState().getValue(MonitorBlock.FACING).toYRot()));
        MODEL.render(pose, bufferSource, packedLight, packedOverlay);
        pose.popPose();
    }
}
