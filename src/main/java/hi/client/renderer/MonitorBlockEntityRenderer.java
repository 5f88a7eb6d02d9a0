/*
 * Draws the screen of every monitor block entity. render picks a picture with feed(), hands plane
 * monitors to PlaneMonitorRenderer, and for the standard block turns the pose to the block's
 * facing before calling renderSurface. renderSurface either draws the terminal in computer mode or
 * draws the picture as a full-bright quad with a text HUD built from MonitorGlyphRenderer. When no
 * camera picture applies, one static one-pixel texture is registered on first use and shared by
 * all monitors.
 */
package hi.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import hi.block.MonitorBlock;
import hi.block.PlaneMonitorBlock;
import hi.block.entity.CameraBlockEntity;
import hi.block.entity.MonitorBlockEntity;
import hi.client.camera.CameraFeedTextureManager;
import hi.client.computer.TerminalDisplay;
import hi.util.AvionicsMath;

import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** Monitor screens: the linked camera's feed with the weapon HUD, or the terminal in computer mode. */
public class MonitorBlockEntityRenderer implements BlockEntityRenderer<MonitorBlockEntity> {
    /**
     * Half the screen size in blocks: the quad spans 0.875 of the block face.
     */
    private static final float SCREEN = 0.4375F;
    private static ResourceLocation blank;

    public MonitorBlockEntityRenderer(final BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(final MonitorBlockEntity be, final float partialTick, final PoseStack pose, final MultiBufferSource buffers,
                       final int light, final int overlay) {
        final boolean plane = be.getBlockState().getBlock() instanceof PlaneMonitorBlock;
        final ResourceLocation feed = feed(be, plane);
        if (plane) {
            PlaneMonitorRenderer.render(be, pose, buffers, light, overlay, feed);
            return;
        }
        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        // Turns the pose so the screen faces the direction the block faces.
        pose.mulPose(Axis.YP.rotationDegrees(180F - be.getBlockState().getValue(MonitorBlock.FACING).toYRot()));
        // The quad sits 0.002 past the block face so it does not share a plane with the block
        // model.
        pose.translate(0.0, 0.0, -0.502);
        renderSurface(be, pose, buffers, feed, SCREEN, SCREEN, false, true);
        pose.popPose();
    }

    /** The camera picture for this monitor: live feed, ponder preview (when the scene turns it on), else a dark screen. */
    private static ResourceLocation feed(final MonitorBlockEntity be, final boolean wide) {
        final BlockPos position = be.linkedCameraPos();
        final boolean ponder = be.getLevel() instanceof PonderLevel;
        if (position != null && be.getLevel().getBlockEntity(position) instanceof final CameraBlockEntity camera) {
            // Outside Ponder the live feed is requested by the camera's packed position.
            if (!ponder) return CameraFeedTextureManager.requestFeed(position.asLong(), wide);
            // In Ponder a preview is used only when the scene has set the "PonderPreview" flag;
            // otherwise the blank screen is shown.
            if (be.getPersistentData().getBoolean("PonderPreview")) return PonderCameraPreview.get(camera, wide);
        }
        if (blank == null) {
            final NativeImage image = new NativeImage(1, 1, false);
            image.setPixelRGBA(0, 0, 0xFF0C0A08);
            blank = Minecraft.getInstance().getTextureManager().register("ctaw_monitor_blank", new DynamicTexture(image));
        }
        return blank;
    }

    static void renderSurface(final MonitorBlockEntity be, final PoseStack pose, final MultiBufferSource buffers, final ResourceLocation feed,
                              final float halfWidth, final float halfHeight, final boolean wide, final boolean details) {
        // Only detailed surfaces show the terminal; computer mode without details still draws the
        // picture.
        if (details && be.computerMode()) {
            TerminalDisplay.render(be, pose, buffers, halfWidth, halfHeight);
            return;
        }
        // The v coordinate is flipped for world feeds but not for Ponder previews, so v 0 becomes
        // 1.
        final boolean flip = !(be.getLevel() instanceof PonderLevel);
        final VertexConsumer out = buffers.getBuffer(RenderType.entityTranslucent(feed));
        final Matrix4f matrix = pose.last().pose();
        // Each row is x, y, u, v; u runs from 0 at +halfWidth to 1 at -halfWidth, which is left to
        // right when seen from the front along the -Z normal.
        final float[][] corners = {{halfWidth, halfHeight, 0, 0}, {halfWidth, -halfHeight, 0, 1}, {-halfWidth, -halfHeight, 1, 1}, {-halfWidth, halfHeight, 1, 0}};
        for (final float[] c : corners)
            out.addVertex(matrix, c[0], c[1], 0).setColor(255, 255, 255, 255).setUv(c[2], flip ? 1 - c[3] : c[3])
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(pose.last(), 0, 0, -1);
        if (!details) return;
        // HUD in glyph pixels: 128 across, y down from the top-left corner as seen from the front
        final float unit = 2 * halfWidth / 128, bottom = 128 * halfHeight / halfWidth;
        pose.pushPose();
        // Starts at the top-left as seen from the front, 0.003 toward the viewer so the text is
        // drawn over the picture.
        pose.translate(halfWidth, halfHeight, -0.003);
        pose.scale(-unit, -unit, unit);
        if (be.linkedCamera() == null) {
            // Centred: x is 64 minus half the text width, y is just above the middle.
            MonitorGlyphRenderer.draw("NO SIGNAL", 64 - MonitorGlyphRenderer.width("NO SIGNAL") / 2, bottom / 2 - 3, pose, buffers);
        } else {
            final MonitorBlockEntity.Hud hud = be.hud();
            // Weapon and ammo are shown only with a non-empty weapon name and ammo above zero;
            // otherwise the "EMY" label is shown.
            final boolean armed = !hud.weapon().isEmpty() && hud.ammo() > 0;
            MonitorGlyphRenderer.draw(armed ? hud.weapon() + " " + hud.ammo() : "EMY", 4, bottom - 20, pose, buffers);
            // The blocked label takes priority. The ready label blinks, shown while game time / 8
            // is even: 8 ticks on, 8 ticks off.
            final String status = hud.blocked() ? "ПУСК ЗАПР" : hud.ready() && be.getLevel().getGameTime() / 8 % 2 == 0 ? "ПР" : "";
            // Right-aligned so its last glyph ends at x = 124.
            MonitorGlyphRenderer.draw(status, 124 - MonitorGlyphRenderer.width(status), bottom - 20, pose, buffers);
            // Extra lines stack upward: with bottom 128 the weapon line sits at 108, ETA at 98 and
            // range at 88, or at 98 when no ETA is shown.
            float line = bottom - 30;
            if (hud.eta() >= 0) {
                // The ETA is rounded up, so 3.2 shows as 4; a negative ETA hides this line.
                MonitorGlyphRenderer.draw("ТП " + (int) Math.ceil(hud.eta()), 4, line, pose, buffers);
                line -= 10;
            }
            // A negative range hides the range line; otherwise the value is formatted by
            // AvionicsMath.range.
            if (hud.range() >= 0) MonitorGlyphRenderer.draw("НД " + AvionicsMath.range(hud.range()), 4, line, pose, buffers);
        }
        pose.popPose();
    }
}
