// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.*;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
// Draws the level from a camera, no terrain or sky: entities and block entities in the frustum through their renderers, then particles, posting the stage events.
public class LevelRenderer {
  private final Minecraft minecraft;
  private Frustum cullingFrustum;
  public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
  /**
   * Always full bright, unlike the game, which packs the block and sky light at the position.
   */
  public static int getLightColor(BlockGetter level, BlockPos pos) { return LightTexture.FULL_BRIGHT; }
  public void prepareCullFrustum(Vec3 cameraPosition, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
    cullingFrustum = new Frustum(frustumMatrix, projectionMatrix);
    cullingFrustum.prepare(cameraPosition.x, cameraPosition.y, cameraPosition.z);
  }
  /**
   * renderBlockOutline is ignored, unlike the game, which draws the targeted block's outline when
   * it is true.
   */
  public void renderLevel(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
    float pt = deltaTracker.getGameTimeDeltaPartialTick(false);
    var level = minecraft.level;
    Vec3 cam = camera.getPosition();
    RenderSystem.getModelViewStack().pushMatrix().mul(frustumMatrix);
    RenderSystem.applyModelViewMatrix();
    stage(RenderLevelStageEvent.Stage.AFTER_SKY, frustumMatrix, projectionMatrix, deltaTracker, camera);
    stage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, frustumMatrix, projectionMatrix, deltaTracker, camera);
    PoseStack pose = new PoseStack();
    var buffers = minecraft.renderBuffers().bufferSource();
    for (Entity e : level.entitiesForRendering()) {
      if (e == camera.getEntity() && !camera.isDetached() || !e.shouldRender(cam.x, cam.y, cam.z) || !cullingFrustum.isVisible(e.getBoundingBox().inflate(0.5))) continue;
      minecraft.getEntityRenderDispatcher().render(e, Mth.lerp(pt, e.xOld, e.getX()) - cam.x, Mth.lerp(pt, e.yOld, e.getY()) - cam.y,
        Mth.lerp(pt, e.zOld, e.getZ()) - cam.z, e.getViewYRot(pt), pt, pose, buffers, getLightColor(level, e.blockPosition()));
    }
    var dispatcher = minecraft.getBlockEntityRenderDispatcher();
    for (BlockEntity be : List.copyOf(level.blockEntities())) {
      BlockEntityRenderer<BlockEntity> renderer = dispatcher.getRenderer(be);
      if (renderer == null || !renderer.shouldRenderOffScreen(be) && !cullingFrustum.isVisible(renderer.getRenderBoundingBox(be))) continue;
      BlockPos p = be.getBlockPos();
      pose.pushPose();
      pose.translate(p.getX() - cam.x, p.getY() - cam.y, p.getZ() - cam.z);
      dispatcher.render(be, pt, pose, buffers);
      pose.popPose();
    }
    buffers.endBatch();
    stage(RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS, frustumMatrix, projectionMatrix, deltaTracker, camera);
    minecraft.particleEngine.render(lightTexture, camera, pt);
    stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, frustumMatrix, projectionMatrix, deltaTracker, camera);
    RenderSystem.getModelViewStack().popMatrix();
    RenderSystem.applyModelViewMatrix();
  }
  private static void stage(RenderLevelStageEvent.Stage stage, Matrix4f view, Matrix4f projection, DeltaTracker deltaTracker, Camera camera) {
    NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, view, projection, deltaTracker, camera));
  }
}
