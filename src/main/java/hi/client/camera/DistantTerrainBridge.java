/*
 * Bridges Distant Horizons' far terrain into camera feeds. capture runs for each opaque DH pass
 * and copies DH's depth texture into a texture owned here, stored with the pass's inverse matrices
 * and eye and keyed by whether a camera feed is rendering. depth, viewPosition, inverseProjection
 * and toMainView read a snapshot only if it belongs to the current frame and level. target finds
 * where a camera block looks, first from the feed snapshot's centre depth and otherwise by a DH
 * terrain raycast. beginFrame advances the frame counter, and a level change frees every texture,
 * the framebuffer and the cached objects.
 */
package hi.client.camera;

import com.mojang.blaze3d.systems.RenderSystem;

import hi.block.entity.CameraBlockEntity;
import hi.config.CameraMonitorClientConfig;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL30;
import org.slf4j.LoggerFactory;

// Copies Distant Horizons' depth texture per pass (via reflection on the
// DH API) so camera feeds can sample it and aim against distant terrain.
@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class DistantTerrainBridge {
    /**
     * texture is owned here and deleted when replaced or in close. frame is the frame counter at
     * capture, and time is System.nanoTime at capture, used for fromMonitorDepth's one-second age
     * limit.
     */
    private record Snapshot(int texture, int width, int height,
                            Matrix4f inverseProjection, Matrix4f inverseView,
                            Vec3 eye, Object wrapper, long time, int frame) { }

    /**
     * Key true holds the latest capture made while a camera feed was rendering and false the
     * latest main-view capture, so the two never overwrite each other.
     */
    private static final Map<Boolean, Snapshot> snapshots = new HashMap<>();
    /**
     * The level the state below belongs to. Comparing it with the current level by reference
     * detects a world change.
     */
    private static Object world;
    /**
     * DH soft cache, made on the first raycast and reused until close.
     */
    private static Object cache;
    /**
     * Level wrapper from the latest capture call, set even when that call stores no snapshot.
     * target uses it when no snapshot exists.
     */
    private static Object fallbackWrapper;
    /**
     * A single framebuffer shared by capture and fromMonitorDepth for reading depth; 0 means it
     * has not been created yet.
     */
    private static int readFbo;
    /**
     * Counts frames, so that a snapshot is tied to the frame it was taken in.
     */
    private static int frame;
    /**
     * Both flags keep their message to once per world, because close resets them.
     */
    private static boolean reportedCapture;
    private static boolean reportedFailure;

    private DistantTerrainBridge() { }

    @SubscribeEvent
    public static void beginFrame(final RenderFrameEvent.Pre event) {
        // Incremented before any capture in this frame, so snapshots from earlier frames stop
        // matching in rendering.
        ++frame;
        if (world != Minecraft.getInstance().level) {
            close();
            world = Minecraft.getInstance().level;
        }
    }

    private static Object field(final Object object,
                                final String name) throws ReflectiveOperationException {
        // Looks up only public fields on the object's runtime class; a missing name throws
        // NoSuchFieldException, which callers catch.
        return object.getClass().getField(name).get(object);
    }

    private static Object delayed(final String name)
            throws ReflectiveOperationException {
        // Reads a static field of DhApi.Delayed. Callers treat a null value as DH not being
        // available.
        return Class.forName("com.seibel.distanthorizons.api.DhApi$Delayed")
                .getField(name).get(null);
    }

    /**
     * Reads the fields m00 to m33, where the first digit is the row, into column-major order for
     * JOML. For example, m01 (row 0, column 1) goes to cells[1*4+0] = cells[4].
     */
    private static Matrix4f matrix(final Object params, final String name)
            throws ReflectiveOperationException {
        final Object value = field(params, name);
        final float[] cells = new float[16];
        for (int r = 0; r < 4; ++r) {
            for (int c = 0; c < 4; ++c) {
                cells[c * 4 + r] = value.getClass().getField("m" + r + c)
                        .getFloat(value);
            }
        }
        return new Matrix4f().set(cells);
    }

    /**
     * Logs only the first failure, so a bridge that fails every frame does not flood the log.
     */
    private static void failure(final Exception exception) {
        if (!reportedFailure) {
            reportedFailure = true;
            LoggerFactory.getLogger("CTAW/DH")
                    .warn("DH bridge unavailable", exception);
        }
    }

    /**
     * Takes DH's render parameters for one pass. Any reflective or runtime failure is logged once
     * and swallowed, so DH keeps rendering and no snapshot is stored.
     */
    public static void capture(final Object params) {
        try {
            // Only capture the opaque pass.
            if ("TRANSPARENT".equals(field(params, "renderPass").toString())) {
                return;
            }
            // Stored before the proxy and texture checks, so target still has a level wrapper when
            // no depth snapshot is taken.
            fallbackWrapper = field(params, "clientLevelWrapper");
            final Object proxy = delayed("renderProxy");
            if (proxy == null) {
                return;
            }
            final Object result = proxy.getClass()
                    .getMethod("getDhDepthTextureId").invoke(proxy);
            // The texture lookup returns a result with a success flag and a payload. Only success
            // with a positive id goes on.
            if (!Boolean.TRUE.equals(field(result, "success"))) {
                return;
            }
            final int source = (Integer) field(result, "payload");
            if (source <= 0) {
                return;
            }
            // Repeats beginFrame's world check, so a level that changed since the last frame event
            // frees the old textures before a new one is stored.
            if (world != Minecraft.getInstance().level) {
                close();
                world = Minecraft.getInstance().level;
            }
            final boolean feed = CameraFeedRenderer.isRenderingFeed();
            // The read framebuffer and 2D texture bindings are saved here and restored in the
            // finally block, so GL state is left as it was found, even after an early return.
            final int read = GL30.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            final int binding = GL30.glGetInteger(
                    GL30.GL_TEXTURE_BINDING_2D);
            try {
                // Bound only so its level-0 size can be queried.
                RenderSystem.bindTexture(source);
                final int width = GL30.glGetTexLevelParameteri(
                        GL30.GL_TEXTURE_2D, 0, GL30.GL_TEXTURE_WIDTH);
                final int height = GL30.glGetTexLevelParameteri(
                        GL30.GL_TEXTURE_2D, 0, GL30.GL_TEXTURE_HEIGHT);
                if (width <= 0 || height <= 0) {
                    return;
                }
                // Read the pass's camera before touching textures, so a failed lookup leaks none.
                final Object position = field(params, "exactCameraPosition");
                final Vec3 eye = new Vec3(
                        ((Number) field(position, "x")).doubleValue(),
                        ((Number) field(position, "y")).doubleValue(),
                        ((Number) field(position, "z")).doubleValue());
                final Matrix4f inverseProjection = matrix(params, "dhProjectionMatrix").invert();
                final Matrix4f inverseView = matrix(params, "dhModelViewMatrix").invert();
                // Reuses the texture for the same key when the size matches. Otherwise it deletes
                // the old one and allocates a new 32-bit float depth texture; for example, a
                // resize from 1920x1080 to 1280x720 reallocates it.
                final Snapshot old = snapshots.get(feed);
                final int texture;
                if (old == null || old.width != width
                        || old.height != height) {
                    if (old != null) {
                        RenderSystem.deleteTexture(old.texture);
                    }
                    texture = GL30.glGenTextures();
                    RenderSystem.bindTexture(texture);
                    // A null buffer allocates storage without uploading data; the copy below fills
                    // it.
                    GL30.glTexImage2D(GL30.GL_TEXTURE_2D, 0,
                            GL30.GL_DEPTH_COMPONENT32F, width, height, 0,
                            GL30.GL_DEPTH_COMPONENT, GL30.GL_FLOAT,
                            (ByteBuffer) null);
                    // Nearest filtering and edge clamping, so samples return stored depths and are
                    // never blended between texels.
                    GL30.glTexParameteri(GL30.GL_TEXTURE_2D,
                            GL30.GL_TEXTURE_MIN_FILTER, GL30.GL_NEAREST);
                    GL30.glTexParameteri(GL30.GL_TEXTURE_2D,
                            GL30.GL_TEXTURE_MAG_FILTER, GL30.GL_NEAREST);
                    GL30.glTexParameteri(GL30.GL_TEXTURE_2D,
                            GL30.GL_TEXTURE_WRAP_S,
                            GL30.GL_CLAMP_TO_EDGE);
                    GL30.glTexParameteri(GL30.GL_TEXTURE_2D,
                            GL30.GL_TEXTURE_WRAP_T,
                            GL30.GL_CLAMP_TO_EDGE);
                } else {
                    texture = old.texture;
                    RenderSystem.bindTexture(texture);
                }
                // Created once and reused until close deletes it.
                if (readFbo == 0) {
                    readFbo = GL30.glGenFramebuffers();
                    // Make the new framebuffer depth-only, then restore the
                    // previous draw framebuffer.
                    final int draw = GL30.glGetInteger(
                            GL30.GL_DRAW_FRAMEBUFFER_BINDING);
                    GL30.glBindFramebuffer(
                            GL30.GL_DRAW_FRAMEBUFFER, readFbo);
                    GL30.glDrawBuffer(GL30.GL_NONE);
                    GL30.glBindFramebuffer(
                            GL30.GL_DRAW_FRAMEBUFFER, draw);
                }
                // DH's depth texture is attached to the read framebuffer and copied into the bound
                // snapshot texture. Because the target has a depth format, the copy reads the
                // depth attachment.
                GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFbo);
                GL30.glFramebufferTexture2D(GL30.GL_READ_FRAMEBUFFER,
                        GL30.GL_DEPTH_ATTACHMENT, GL30.GL_TEXTURE_2D, source, 0);
                GL30.glReadBuffer(GL30.GL_NONE);
                GL30.glCopyTexSubImage2D(GL30.GL_TEXTURE_2D, 0,
                        0, 0, 0, 0, width, height);
                // Stored with the current frame number, so rendering accepts it only during this
                // frame.
                snapshots.put(feed, new Snapshot(texture, width, height,
                        inverseProjection, inverseView,
                        eye, field(params, "clientLevelWrapper"),
                        System.nanoTime(), frame));
                // Detach the source depth texture.
                GL30.glFramebufferTexture2D(GL30.GL_READ_FRAMEBUFFER,
                        GL30.GL_DEPTH_ATTACHMENT, GL30.GL_TEXTURE_2D, 0, 0);
                // Reported once per world, to confirm that captures are happening.
                if (!reportedCapture) {
                    reportedCapture = true;
                    LoggerFactory.getLogger("CTAW/DH")
                            .info("DH depth captured before cleanup: {}x{}",
                                    width, height);
                }
            } finally {
                GL30.glBindFramebuffer(
                        GL30.GL_READ_FRAMEBUFFER, read);
                RenderSystem.bindTexture(binding);
            }
        } catch (final ReflectiveOperationException | RuntimeException exception) {
            failure(exception);
        }
    }

    /**
     * Chooses the snapshot matching whether a feed is rendering now, and returns it only if it was
     * taken in this frame and in the current level. Otherwise it returns null, and callers fall
     * back to 0, a zero vector or an identity matrix.
     */
    private static Snapshot rendering() {
        final Snapshot snapshot = snapshots.get(
                CameraFeedRenderer.isRenderingFeed());
        return snapshot == null || world != Minecraft.getInstance().level
                || snapshot.frame != frame ? null : snapshot;
    }

    /**
     * 0 means that no depth texture is available.
     */
    public static int depth() {
        final Snapshot snapshot = rendering();
        return snapshot == null ? 0 : snapshot.texture;
    }

    /**
     * Maps a world position into the snapshot's view space. It subtracts the eye and then rotates
     * by the view matrix, which is recovered by inverting the stored inverse; transformDirection
     * drops translation, so only rotation applies.
     */
    public static Vector3f viewPosition(final Vec3 position) {
        final Snapshot snapshot = rendering();
        if (snapshot == null) {
            return new Vector3f();
        }
        final Vec3 offset = position.subtract(snapshot.eye);
        return new Matrix4f(snapshot.inverseView).invert()
                .transformDirection(new Vector3f((float) offset.x,
                        (float) offset.y, (float) offset.z));
    }

    /**
     * Returns the snapshot's own matrix instance, so a caller that changes it also changes the
     * stored snapshot.
     */
    public static Matrix4f inverseProjection() {
        final Snapshot snapshot = rendering();
        return snapshot == null ? new Matrix4f() : snapshot.inverseProjection;
    }

    /**
     * Builds mainView × T(snapshotEye − mainEye) × R, where R is the snapshot's inverse view with
     * translation removed. A point in the snapshot's view space is rotated into world axes,
     * shifted to be relative to the main eye, and then put through the main view. The inputs are
     * copied, so neither changes.
     */
    public static Matrix4f toMainView(final Vec3 mainEye,
                                      final Matrix4f mainView) {
        final Snapshot snapshot = rendering();
        if (snapshot == null) {
            return new Matrix4f();
        }
        final Vec3 offset = snapshot.eye.subtract(mainEye);
        return new Matrix4f(mainView)
                .translate((float) offset.x, (float) offset.y, (float) offset.z)
                .mul(new Matrix4f(snapshot.inverseView).setTranslation(0F, 0F, 0F));
    }

    /**
     * Uses only the feed snapshot, and only when it is under one second old, its eye is within 1
     * block of the camera's eye (squared distance 1.0) and it faces within about 2.6 degrees of
     * the camera's look (dot 0.999). Only then does the centre texel match the camera's aim.
     */
    private static Vec3 fromMonitorDepth(final CameraBlockEntity camera) {
        final Snapshot snapshot = snapshots.get(true);
        if (snapshot == null
                || System.nanoTime() - snapshot.time > 1_000_000_000L) {
            return null;
        }
        if (snapshot.eye.distanceToSqr(camera.getWorldEyePosition()) > 1.0) {
            return null;
        }
        // View-space −Z is the viewing direction; the inverse view turns it into world space.
        final Vector3f forward = snapshot.inverseView
                .transformDirection(new Vector3f(0F, 0F, -1F)).normalize();
        if (new Vec3(forward.x, forward.y, forward.z)
                .dot(camera.getWorldLookDirection()) < 0.999) {
            return null;
        }
        // GL calls need the render thread, an existing framebuffer and a texture that has not been
        // deleted.
        if (!RenderSystem.isOnRenderThread() || readFbo == 0
                || !GL30.glIsTexture(snapshot.texture)) {
            return null;
        }
        // Pack buffer, row length and skip settings are saved here and restored in the finally
        // block.
        final int read = GL30.glGetInteger(
                GL30.GL_READ_FRAMEBUFFER_BINDING);
        final int pack = GL30.glGetInteger(
                GL30.GL_PIXEL_PACK_BUFFER_BINDING);
        final int rowLength = GL30.glGetInteger(GL30.GL_PACK_ROW_LENGTH);
        final int skipRows = GL30.glGetInteger(GL30.GL_PACK_SKIP_ROWS);
        final int skipPixels = GL30.glGetInteger(GL30.GL_PACK_SKIP_PIXELS);
        try {
            // Unbinding the pack buffer makes glReadPixels write into the Java array instead of
            // into a buffer object.
            GL30.glBindBuffer(GL30.GL_PIXEL_PACK_BUFFER, 0);
            // The preceding pack state must not affect the read below.
            GL30.glPixelStorei(GL30.GL_PACK_ROW_LENGTH, 0);
            GL30.glPixelStorei(GL30.GL_PACK_SKIP_ROWS, 0);
            GL30.glPixelStorei(GL30.GL_PACK_SKIP_PIXELS, 0);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFbo);
            GL30.glFramebufferTexture2D(GL30.GL_READ_FRAMEBUFFER,
                    GL30.GL_DEPTH_ATTACHMENT, GL30.GL_TEXTURE_2D, snapshot.texture, 0);
            GL30.glReadBuffer(GL30.GL_NONE);
            // Centre texel. For example, 1920x1080 reads (960, 540), which becomes NDC x =
            // 960.5/1920*2−1 ≈ 0.0005 with the half-texel offset below.
            final int x = snapshot.width / 2;
            final int y = snapshot.height / 2;
            final float[] depth = new float[1];
            GL30.glReadPixels(x, y, 1, 1, GL30.GL_DEPTH_COMPONENT,
                    GL30.GL_FLOAT, depth);
            // Non-finite values, and values at or past either end of the 0–1 depth range, count as
            // no hit.
            if (!Float.isFinite(depth[0]) || depth[0] <= 0.0F
                    || depth[0] >= 1.0F) {
                return null;
            }
            // Depth in 0–1 is mapped to NDC z in −1..1, unprojected, and divided by w to give a
            // view-space point.
            final Vector4f view = snapshot.inverseProjection.transform(
                    new Vector4f((x + 0.5F) / snapshot.width * 2.0F - 1.0F,
                            (y + 0.5F) / snapshot.height * 2.0F - 1.0F,
                            depth[0] * 2.0F - 1.0F, 1.0F));
            view.div(view.w);
            // Only the rotation is applied here, because the eye is added separately below.
            final Vector3f offset = snapshot.inverseView.transformDirection(
                    new Vector3f(view.x, view.y, view.z));
            // Reject non-finite or implausibly distant results.
            if (!offset.isFinite() || offset.lengthSquared() > 8192.0F * 8192.0F) {
                return null;
            }
            return snapshot.eye.add(offset.x, offset.y, offset.z);
        } finally {
            // Restores the pack state, detaches the snapshot texture and rebinds the previous read
            // framebuffer, even after an early return.
            GL30.glPixelStorei(GL30.GL_PACK_ROW_LENGTH, rowLength);
            GL30.glPixelStorei(GL30.GL_PACK_SKIP_ROWS, skipRows);
            GL30.glPixelStorei(GL30.GL_PACK_SKIP_PIXELS, skipPixels);
            GL30.glBindBuffer(GL30.GL_PIXEL_PACK_BUFFER, pack);
            GL30.glFramebufferTexture2D(GL30.GL_READ_FRAMEBUFFER,
                    GL30.GL_DEPTH_ATTACHMENT, GL30.GL_TEXTURE_2D, 0, 0);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
        }
    }

    /**
     * Returns the world point a camera block looks at on DH terrain, or null if DH is off, the
     * level changed or nothing was hit. The depth readout is tried first. Otherwise it casts a DH
     * raycast of up to 8192 blocks, using the feed snapshot's wrapper, then the main snapshot's,
     * then fallbackWrapper.
     */
    public static Vec3 target(final CameraBlockEntity camera) {
        if (!CameraMonitorClientConfig.distantHorizons()
                || world != Minecraft.getInstance().level) {
            return null;
        }
        try {
            final Vec3 rendered = fromMonitorDepth(camera);
            if (rendered != null) {
                return rendered;
            }
            final Object repo = delayed("terrainRepo");
            Snapshot snapshot = snapshots.get(true);
            if (snapshot == null) {
                snapshot = snapshots.get(false);
            }
            final Object wrapper = snapshot == null ? fallbackWrapper : snapshot.wrapper;
            if (repo == null || wrapper == null) {
                return null;
            }
            if (cache == null) {
                cache = repo.getClass().getMethod("createSoftCache").invoke(repo);
            }
            final Vec3 eye = camera.getWorldEyePosition();
            final Vec3 look = camera.getWorldLookDirection();
            // Finds the raycast overload by its name and its nine parameters. The first match
            // always returns, and if none matches the method falls through to return null.
            for (final Method method : repo.getClass().getMethods()) {
                if (!method.getName().equals("raycast")
                        || method.getParameterCount() != 9) {
                    continue;
                }
                final Object result = method.invoke(repo, wrapper,
                        eye.x, eye.y, eye.z,
                        (float) look.x, (float) look.y, (float) look.z,
                        8192, cache);
                if (!Boolean.TRUE.equals(field(result, "success"))
                        || field(result, "payload") == null) {
                    return null;
                }
                final Object pos = field(field(result, "payload"), "pos");
                // Adding 0.5 to the block coordinates gives the centre of the hit block; for
                // example, block (10, 64, −3) gives (10.5, 64.5, −2.5).
                return new Vec3(((Number) field(pos, "x")).doubleValue() + 0.5,
                        ((Number) field(pos, "y")).doubleValue() + 0.5,
                        ((Number) field(pos, "z")).doubleValue() + 0.5);
            }
        } catch (final ReflectiveOperationException | RuntimeException exception) {
            failure(exception);
        }
        return null;
    }

    /**
     * Deletes the owned textures and the framebuffer, drops the cached DH objects and re-arms the
     * once-only log messages. The caller then records the new level.
     */
    private static void close() {
        for (final Snapshot snapshot : snapshots.values()) {
            RenderSystem.deleteTexture(snapshot.texture);
        }
        snapshots.clear();
        cache = null;
        fallbackWrapper = null;
        reportedFailure = false;
        reportedCapture = false;
        if (readFbo != 0) {
            GL30.glDeleteFramebuffers(readFbo);
            readFbo = 0;
        }
    }
}
