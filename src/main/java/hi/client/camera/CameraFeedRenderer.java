/*
 * At the start of each frame, redraws the camera feeds that are due by rerunning the level
 * renderer from each camera block's eye, then post-processes the result into the feed's output
 * texture. A feed is due when it has never been drawn or its last draw is at least one feed-fps
 * interval old. Around each pass it saves and restores the projection, viewport, framebuffer
 * bindings, GL toggles and shader. It also flags the pass so other client code can query the feed
 * camera and target.
 */
package hi.client.camera;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import hi.block.entity.CameraBlockEntity;
import hi.client.CtawShaders;
import hi.client.particle.WorldExplosionPass;
import hi.util.CameraViewRaycast;
import hi.util.ExplosionLightCurve;

import java.lang.reflect.Field;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Renders every requested camera feed at the start of a frame (at most the feed fps, a few per frame) into its scene
 * target from the camera's pose, lights it with the explosion pass, then draws the camera_post pass into the feed
 * texture. The state getters are set only inside a feed pass.
 */
@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class CameraFeedRenderer {
    /**
     * Caps feed renders per frame; feeds past the cap wait for a later frame even when due.
     */
    private static final int PER_FRAME = 4;
    /**
     * One camera object is reused for every feed; it holds the current feed's pose, and the
     * getters expose it only while a pass runs.
     */
    private static final FeedCamera CAMERA = new FeedCamera();
    /**
     * Set for the duration of a feed's level render; it blocks nested feed rendering and gates the
     * getters below.
     */
    private static boolean rendering;
    private static TextureTarget distantTarget;

    public static boolean isRenderingFeed() { return rendering; }
    public static Camera particleCamera() { return rendering ? CAMERA : null; }
    /**
     * Distant Horizons gets the feed camera only when its state was captured for this pass, which
     * is also the only case that sets distantTarget.
     */
    public static Camera distantHorizonsCamera() { return rendering && distantTarget != null ? CAMERA : null; }
    public static TextureTarget distantHorizonsTarget() { return rendering ? distantTarget : null; }

    private static final class FeedCamera extends Camera {
        void set(final Vec3 position, final float yaw, final float pitch) {
            setPosition(position);
            setRotation(yaw, pitch);
        }
    }

    @SubscribeEvent
    public static void renderFeeds(final RenderFrameEvent.Pre event) {
        final Minecraft mc = Minecraft.getInstance();
        // Does nothing without a world, and refuses to start while a feed pass is already active.
        if (mc.level == null || rendering) return;
        final float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Interval in nanoseconds per feed frame; at 20 fps it is 50,000,000 ns, so a feed drawn
        // 30 ms ago is skipped.
        final long now = System.nanoTime(), interval = 1_000_000_000L / CameraFeedRuntimeSettings.getFeedFps();
        int budget = PER_FRAME;
        for (final CameraFeedTextureManager.Feed feed : CameraFeedTextureManager.activeFeeds()) {
            // Feeds whose position no longer holds a camera block entity are skipped without
            // spending budget or updating their timestamp; a rendered value of 0 marks a feed that
            // has never been drawn.
            if (budget == 0 || feed.rendered != 0 && now - feed.rendered < interval
                    || !(mc.level.getBlockEntity(BlockPos.of(feed.camera)) instanceof final CameraBlockEntity camera)) continue;
            feed.rendered = now;
            budget--;
            // prepare resizes the targets if the feed resolution changed since they were created.
            feed.prepare();
            render(mc, feed, camera, partialTick);
        }
    }

    /** In the main pass, requeue the Sodium rebuild tasks that feed passes stashed. */
    @SubscribeEvent
    public static void mainPass(final RenderLevelStageEvent event) {
        // The rendering flag excludes stages reached during a feed's own level render, so only the
        // main pass hands the queue back.
        if (rendering || event.getStage() != RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) return;
        final Object manager = sodium();
        if (manager != null) SodiumCameraBuildQueue.transfer(manager, false);
    }

    private static void render(final Minecraft mc, final CameraFeedTextureManager.Feed feed, final CameraBlockEntity camera, final float partialTick) {
        final ClientLevel level = mc.level;
        final Vec3 eye = camera.getWorldEyePosition();
        // The pose comes from the camera block's interpolated yaw and pitch; roll is not part of
        // Camera and is applied to the view matrix instead.
        CAMERA.set(eye, camera.getRenderYaw(partialTick), camera.getRenderPitch(partialTick));
        final int width = feed.scene.width, height = feed.scene.height;
        // The far plane is four times the feed view distance in blocks, with a minimum of 64; 8
        // chunks gives 8*16*4 = 512.
        final float far = Math.max(64, CameraFeedRuntimeSettings.getFeedViewDistance() * 16 * 4);
        // Aspect follows the scene target, so a wide feed at resolution 256 is 288x160, an aspect
        // of 1.8.
        final Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(camera.getFov()), (float) width / height, 0.05F, far);
        // The inverse camera rotation takes world space into view space, and the roll is then
        // applied around the view axis.
        final Matrix4f view = new Matrix4f().rotationZ((float) Math.toRadians(camera.getRoll()))
                .rotate(CAMERA.rotation().conjugate(new Quaternionf()));
        // Everything the feed pass changes is captured first so the main frame continues as if no
        // feed had been drawn.
        final Matrix4f savedProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        final VertexSorting savedSorting = RenderSystem.getVertexSorting();
        final int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        final int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING), read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        final ShaderInstance savedShader = RenderSystem.getShader();
        final boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE), depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST),
                blend = GL11.glIsEnabled(GL11.GL_BLEND), depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        final DistantHorizonsCameraState distant = DistantHorizonsCameraState.capture();
        final SodiumPerspectiveState sodium = SodiumPerspectiveState.capture();
        rendering = true;
        distantTarget = distant != null ? feed.scene : null;
        try {
            feed.scene.setClearColor(0, 0, 0, 1);
            // Clears to opaque black before binding the scene for writing, so areas the level
            // render leaves empty stay black.
            feed.scene.clear(Minecraft.ON_OSX);
            feed.scene.bindWrite(true);
            RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
            mc.levelRenderer.prepareCullFrustum(eye, view, projection);
            mc.levelRenderer.renderLevel(mc.getTimer(), false, CAMERA, mc.gameRenderer, mc.gameRenderer.lightTexture(), view, projection);
            final Object manager = sodium != null ? sodium() : null;
            // Runs only when Sodium's perspective state was captured for this pass; mainPass later
            // calls transfer with false.
            if (manager != null) SodiumCameraBuildQueue.transfer(manager, true);
            // Explosion lighting reads the scene's depth texture, so it must follow the level
            // render that filled that depth.
            WorldExplosionPass.renderCamera(feed.scene.frameBufferId, width, height, feed.scene.getDepthTextureId(), eye, view, projection, partialTick);
        } finally {
            // Clears the pass flags and restores the projection even if level rendering throws, so
            // the main frame never keeps the feed's camera.
            rendering = false;
            distantTarget = null;
            if (sodium != null) sodium.close();
            if (distant != null) distant.close();
            CameraDrawBatchCache.finishCameraPass();
            RenderSystem.setProjectionMatrix(savedProjection, savedSorting);
        }
        try {
            // Post runs after the flags are cleared; its finally restores the framebuffers,
            // viewport, depth mask, GL toggles and shader captured before the pass.
            post(level, feed, camera);
        } finally {
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            RenderSystem.depthMask(depthWrite);
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            // When no shader was bound before, whatever shader post left is kept.
            if (savedShader != null) RenderSystem.setShader(() -> savedShader);
        }
    }

    /** The thermal/HUD pass from the scene colour into the feed texture (a plain copy without the shader). */
    private static void post(final ClientLevel level, final CameraFeedTextureManager.Feed feed, final CameraBlockEntity camera) {
        final TextureTarget out = feed.output;
        final ShaderInstance shader = CtawShaders.getCameraPostShader();
        if (shader == null) {
            // Without the shader, the scene colour is blitted straight into the output; both
            // targets have the feed size, so no scaling occurs.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, feed.scene.frameBufferId);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, out.frameBufferId);
            GL30.glBlitFramebuffer(0, 0, feed.scene.width, feed.scene.height, 0, 0, out.width, out.height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
            return;
        }
        // Night mode needs a sky-lit dimension and a night factor above 0.5, so dimensions without
        // skylight always get the day mode.
        final boolean night = level.dimensionType().hasSkyLight() && ExplosionLightCurve.nightFactor(level.getDayTime()) > 0.5F;
        final float fov = camera.getFov();
        out.bindWrite(true);
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        shader.setSampler("Sampler0", feed.scene.getColorTextureId());
        // Identity matrices are used because the quad below is already given in clip space from -1
        // to 1.
        shader.safeGetUniform("ModelViewMat").set(new Matrix4f());
        shader.safeGetUniform("ProjMat").set(new Matrix4f());
        shader.safeGetUniform("ColorModulator").set(1F, 1F, 1F, 1F);
        shader.safeGetUniform("ScreenSize").set(out.width, out.height);
        shader.safeGetUniform("Mode").set(night ? 2F : 1F);
        shader.safeGetUniform("Time").set((float) level.getGameTime());
        shader.safeGetUniform("IsLocked").set(camera.isLocked() ? 1F : 0F);
        shader.safeGetUniform("HudBrightness").set(night ? 0.85F : 1F);
        final CameraExposureEffects.Exposure flash = CameraExposureEffects.sample(CAMERA, night, fov);
        shader.safeGetUniform("ExplosionFlash").set(flash.x(), flash.y(), flash.intensity(), flash.radius());
        final Vec3 eye = camera.getWorldEyePosition();
        // Range stays -1 when no target is locked and the 512-block ray hits nothing.
        float range = -1;
        if (camera.getLockedTarget() != null) range = (float) eye.distanceTo(camera.getLockedTarget());
        else {
            final var hit = CameraViewRaycast.clip(level, eye, eye.add(camera.getWorldLookDirection().scale(512)), camera.getBlockPos());
            if (hit.getType() != HitResult.Type.MISS) range = (float) eye.distanceTo(hit.getLocation());
        }
        // Wraps yaw plus 180 into [0, 360); yaw -190 gives -10 % 360 = -10, then +360 = 350 and
        // 350 % 360 = 350.
        final float heading = ((camera.getYaw() + 180F) % 360F + 360F) % 360F;
        shader.safeGetUniform("CameraTelemetry").set(heading, -camera.getPitch(), range,
                (float) (Math.tan(Math.toRadians(35.0)) / Math.tan(Math.toRadians(fov / 2F))));
        shader.apply();
        final BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        builder.addVertex(-1, -1, 0).setUv(0, 0);
        builder.addVertex(1, -1, 0).setUv(1, 0);
        builder.addVertex(1, 1, 0).setUv(1, 1);
        builder.addVertex(-1, 1, 0).setUv(0, 1);
        // One full-screen quad with UVs 0 to 1 samples the whole scene texture.
        BufferUploader.draw(builder.buildOrThrow());
        shader.clear();
    }

    /** Sodium's RenderSectionManager, by reflection; null without Sodium. */
    private static Object sodium() {
        // Sodium's classes are looked up only when the mod is loaded; if the expected class,
        // method or field is not found, an IllegalStateException is thrown.
        if (!ModList.get().isLoaded("sodium")) return null;
        try {
            final Class<?> renderer = Class.forName("net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer");
            final Object instance = renderer.getMethod("instanceNullable").invoke(null);
            // A null from instanceNullable is treated the same as Sodium being absent.
            if (instance == null) return null;
            final Field field = renderer.getDeclaredField("renderSectionManager");
            field.setAccessible(true);
            return field.get(instance);
        } catch (final ReflectiveOperationException exception) {
            throw new IllegalStateException("Unsupported Sodium renderer", exception);
        }
    }

    private CameraFeedRenderer() {}
}
