/*
 * Builds the three client renderers for the FAB-1500 bomb: the flying entity, the placed block
 * entity and the held or displayed item. All three draw the same static model from its JSON file
 * and texture, each inside a pushPose/popPose pair so the caller's matrix comes back unchanged.
 * The entity renderer orients the model from the entity's interpolated rotation, or from the
 * DamagedOrdnance crash angles while it is crashing, and draws the glide pose for its current
 * deployment. The block and item renderers centre the model in the block or item space before
 * drawing it.
 */
package hi.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import hi.block.entity.Fab1500BlockEntity;
import hi.entity.Fab1500Entity;
import hi.util.DamagedOrdnance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

public final class Fab1500Renderers {
    /**
     * One model instance is shared by the entity, block and item renderers below, so a change to
     * its file paths or flag affects all three.
     */
    static final ExactJsonModelRenderer MODEL =
            new ExactJsonModelRenderer(
                    ResourceLocation.parse("create_the_air_wars:models/entity/fab_1500.json"),
                    ResourceLocation.parse("create_the_air_wars:textures/entity/fab_1500.png"),
                    true);

    public static final class Entity extends EntityRenderer<Fab1500Entity> {
        public Entity(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation getTextureLocation(Fab1500Entity entity) {
            return MODEL.texture();
        }

        @Override
        public void render(Fab1500Entity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight) {
            pose.pushPose();
            // Yaw uses rotLerp, which takes the short way across the ±180 seam: with yRotO 170,
            // yaw -170 and partialTick 0.5 it gives 170 + 0.5 × 20 = 180, where a plain lerp would
            // give 0. The +180 turns the model to face its direction of travel.
            pose.mulPose(Axis.YP.rotationDegrees((DamagedOrdnance.crashing(entity)
                    ? DamagedOrdnance.visualYaw(entity, partialTick)
                    : Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())) + 180F));
            // Pitch needs no wrapping, so a plain lerp between the old and current pitch is
            // enough.
            pose.mulPose(Axis.XP.rotationDegrees(DamagedOrdnance.crashing(entity)
                    ? DamagedOrdnance.visualPitch(entity, partialTick)
                    : Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
            // Roll is applied only while crashing. Because PoseStack multiplies onto the right,
            // vertices get roll first, then pitch, then yaw, so reordering these calls changes the
            // final orientation.
            if (DamagedOrdnance.crashing(entity)) {
                pose.mulPose(Axis.ZP.rotationDegrees(DamagedOrdnance.visualRoll(entity, partialTick)));
            }
            // The deployment value passed to renderGlide is interpolated by the entity for this
            // frame's partial tick.
            MODEL.renderGlide(pose, buffer, packedLight, OverlayTexture.NO_OVERLAY, entity.deployment(partialTick));
            pose.popPose();
        }
    }

    public static final class Block implements BlockEntityRenderer<Fab1500BlockEntity> {
        public Block(BlockEntityRendererProvider.Context context) {
        }

        @Override
        public void render(Fab1500BlockEntity entity, float partialTick, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
            pose.pushPose();
            // Moves the origin to the block's centre so the facing rotation turns the model in
            // place. For example, NORTH (toYRot 180) gives 180 - 180 = 0 and leaves the model
            // unturned, while SOUTH (0) turns it by 180.
            pose.translate(0.5D, 0.5D, 0.5D);
            pose.mulPose(Axis.YP.rotationDegrees(
                    180F - entity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot()));
            MODEL.render(pose, buffer, packedLight, packedOverlay);
            pose.popPose();
        }

        @Override
        public AABB getRenderBoundingBox(Fab1500BlockEntity entity) {
            // Widens the unit block box by 3 on every side to a 7-wide cube, so a model reaching
            // past its block is not culled while part of it is in view.
            return new AABB(entity.getBlockPos()).inflate(3.0D);
        }
    }

    public static final class Item extends BlockEntityWithoutLevelRenderer {
        public Item() {
            // Reads the dispatcher and entity models from the running client, so this can only be
            // constructed once Minecraft.getInstance() is available.
            super(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                    Minecraft.getInstance().getEntityModels());
        }

        @Override
        public void renderByItem(ItemStack stack, ItemDisplayContext displayContext,
                                 PoseStack pose, MultiBufferSource buffer,
                                 int packedLight, int packedOverlay) {
            pose.pushPose();
            pose.translate(0.5D, 0.5D, 0.5D);
            // In inventory slots the model is tilted 25° and turned 135° for a three-quarter view
            // and scaled to 0.36. FIXED contexts keep full size, and every other context is scaled
            // to 0.45.
            if (displayContext == ItemDisplayContext.GUI) {
                pose.mulPose(Axis.XP.rotationDegrees(25F));
                pose.mulPose(Axis.YP.rotationDegrees(135F));
                pose.scale(0.36F, 0.36F, 0.36F);
            } else if (displayContext != ItemDisplayContext.FIXED) {
                pose.scale(0.45F, 0.45F, 0.45F);
            }
            // The model's own per-context transform is applied after the scaling above and adds to
            // it.
            MODEL.applyItemTransform(pose, displayContext);
            MODEL.render(pose, buffer, packedLight, packedOverlay);
            pose.popPose();
        }
    }
}
