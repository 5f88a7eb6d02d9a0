/*
 * Draws a monitor block's model and its screen surface placed by a plane transform relative to the
 * block. When an adjustment preview exists and differs from the stored transform, it draws a
 * second, faded copy at the preview position. The renderAt method builds one pose: a pivot point,
 * the facing rotation, then the transform's offset, yaw and pitch. It then draws the block model
 * around that pivot and hands the surface to MonitorBlockEntityRenderer.renderSurface. The Opacity
 * wrapper scales vertex alpha so the preview copy draws translucent.
 */
package hi.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import hi.block.MonitorBlock;
import hi.block.entity.MonitorBlockEntity;
import hi.client.PlaneMonitorAdjustment;
import hi.util.PlaneMonitorTransform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.data.ModelData;

final class PlaneMonitorRenderer {
    static void render(MonitorBlockEntity be, PoseStack pose, MultiBufferSource buffers, int light, int overlay, ResourceLocation feed) {
        // The visual transform is always drawn at full opacity before any preview is layered over
        // it.
        renderAt(be, be.visualPlaneTransform(), pose, buffers, light, overlay, feed, 1f);
        var preview = PlaneMonitorAdjustment.preview(be);
        // The check is against planeTransform, so a preview equal to the stored transform draws no
        // ghost copy.
        if (preview != null && !preview.equals(be.planeTransform())) {
            renderAt(be, preview, pose, buffers, light, overlay, feed, 0.38f);
        }
    }

    private static void renderAt(MonitorBlockEntity be, PlaneMonitorTransform t, PoseStack pose, MultiBufferSource buffers,
                                 int light, int overlay, ResourceLocation feed, float alpha) {
        pose.pushPose();
        // This pivot is undone for the model at 38, so yaw and pitch turn the monitor about this
        // point rather than the block corner.
        pose.translate(0.5, 0.21875, 0.5);
        // The 180-degree offset turns the monitor's local frame to match the block's FACING before
        // the plane offset is applied, so t.x/y/z are relative to the facing.
        pose.mulPose(Axis.YP.rotationDegrees(180f - be.getBlockState().getValue(MonitorBlock.FACING).toYRot()));
        pose.translate(t.x(), t.y(), t.z());
        pose.mulPose(Axis.YP.rotationDegrees((float) t.yaw()));
        pose.mulPose(Axis.XP.rotationDegrees((float) t.pitch()));
        pose.pushPose();
        pose.translate(-0.5, -0.21875, -0.5);
        var dispatcher = Minecraft.getInstance().getBlockRenderer();
        // Scaled alpha only blends with a translucent type; at full opacity the cutout, no-cull
        // type is used instead.
        var body = buffers.getBuffer(alpha < 1f ? RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS) : RenderType.entityCutoutNoCull(TextureAtlas.LOCATION_BLOCKS));
        dispatcher.getModelRenderer().renderModel(pose.last(), new Opacity(body, alpha), be.getBlockState(),
                dispatcher.getBlockModel(be.getBlockState()), 1f, 1f, 1f, light, overlay,
                ModelData.EMPTY, RenderType.solid());
        pose.popPose();
        // Shifts the surface along local Z from the pivot before drawing the screen.
        pose.translate(0.0, 0.0, -0.125125);
        // For the faded copy, every requested render type is replaced by a translucent type on the
        // feed texture, wrapped to scale alpha; at full alpha the original buffers pass through.
        MultiBufferSource surface = alpha < 1f ? type -> new Opacity(buffers.getBuffer(RenderType.entityTranslucent(feed)), alpha) : buffers;
        MonitorBlockEntityRenderer.renderSurface(be, pose, surface, feed, 0.28125f, 0.15625f, true, alpha == 1f);
        pose.popPose();
    }

    private PlaneMonitorRenderer() {}

    /**
     * Forwards each vertex call unchanged except alpha, which is multiplied and rounded, e.g.
     * a=255 at alpha 0.38 gives round(96.9)=97. Each method returns the wrapper so chained calls
     * stay wrapped.
     */
    private record Opacity(VertexConsumer delegate, float alpha) implements VertexConsumer {
        @Override public VertexConsumer addVertex(float x, float y, float z) { delegate.addVertex(x, y, z); return this; }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { delegate.setColor(r, g, b, Math.round(a * alpha)); return this; }
        @Override public VertexConsumer setUv(float u, float v) { delegate.setUv(u, v); return this; }
        @Override public VertexConsumer setUv1(int u, int v) { delegate.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { delegate.setUv2(u, v); return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { delegate.setNormal(x, y, z); return this; }
    }
}
