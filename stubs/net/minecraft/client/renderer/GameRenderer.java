// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;
import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
public class GameRenderer {
  private static ShaderInstance particleShader;
  private final Minecraft minecraft;
  private final Camera mainCamera = new Camera();
  private final LightTexture lightTexture = new LightTexture();
  public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
  public static ShaderInstance getParticleShader() { return particleShader; }
  public Camera getMainCamera() { return mainCamera; }
  public LightTexture lightTexture() { return lightTexture; }
  /**
   * Fixed far plane of 768, unlike the game, which derives it from the render distance.
   */
  public float getDepthFar() { return 768; }
  public Matrix4f getProjectionMatrix(double fov) { return new Matrix4f().perspective((float) Math.toRadians(fov), (float) minecraft.getWindow().getWidth() / minecraft.getWindow().getHeight(), 0.05f, getDepthFar()); }
  public void render(DeltaTracker deltaTracker, boolean renderLevel) {
    NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(deltaTracker));
    var target = minecraft.getMainRenderTarget();
    target.clear(false);
    target.bindWrite(true);
    if (renderLevel && minecraft.level != null && minecraft.getCameraEntity() != null) renderLevel(deltaTracker);
    GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
    if (minecraft.level != null) {
      NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, deltaTracker));
      NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
    }
    double scale = minecraft.getWindow().getGuiScale();
    if (minecraft.screen != null) minecraft.screen.render(graphics, (int) (minecraft.mouseHandler.xpos() / scale), (int) (minecraft.mouseHandler.ypos() / scale), deltaTracker.getGameTimeDeltaPartialTick(false));
    graphics.flush();
    target.unbindWrite();
    NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(deltaTracker));
  }
  // What the player looks at within reach (4.5 blocks); entities are not picked.
  public void pick(float partialTick) {
    var e = minecraft.getCameraEntity();
    Vec3 eye = e.getEyePosition(partialTick);
    minecraft.hitResult = minecraft.level.clip(new ClipContext(eye, eye.add(Vec3.directionFromRotation(e.getViewXRot(partialTick), e.getViewYRot(partialTick)).scale(4.5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, e));
  }
  public void renderLevel(DeltaTracker deltaTracker) {
    float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
    pick(partialTick);
    mainCamera.setup(minecraft.level, minecraft.getCameraEntity(), false, false, partialTick);
    var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick, mainCamera.getYRot(), mainCamera.getXRot(), 0));
    mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
    // Fixed 70-degree field of view, unlike the game, which reads the FOV option and posts the FOV
    // event.
    Matrix4f projection = getProjectionMatrix(70).rotateZ((float) Math.toRadians(angles.getRoll()));
    RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
    Matrix4f view = new Matrix4f().rotation(mainCamera.rotation().conjugate(new Quaternionf()));
    minecraft.levelRenderer.prepareCullFrustum(mainCamera.getPosition(), view, projection);
    minecraft.levelRenderer.renderLevel(deltaTracker, false, mainCamera, this, lightTexture, view, projection);
  }
}
