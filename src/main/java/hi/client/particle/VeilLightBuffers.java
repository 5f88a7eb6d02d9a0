/*
 * Keeps per-framebuffer GPU copies of the main framebuffer's geometry depth and colour, plus an
 * albedo and normal texture pair that the lighting passes sample. Each frame, captureGeometry
 * clears the framebuffer's captured flag at AFTER_SKY. At AFTER_TRIPWIRE_BLOCKS it copies depth
 * and colour, but only when explosion lights or distant-terrain depth exist. begin() then blits
 * the current colour into the albedo texture and runs the light-buffer shader to fill the normal
 * texture. It marks those inputs active until end(). All textures are cached in static maps keyed
 * by GL framebuffer id, reallocated on resize, and freed only by close().
 */
package hi.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.dynamicbuffer.DynamicBufferType;
import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import hi.client.CtawShaders;
import hi.client.camera.DistantTerrainBridge;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class VeilLightBuffers {
    /**
     * Width and height record the size the textures were allocated at, so a size mismatch triggers
     * reallocation.
     */
    private record DepthSnapshot(int texture, int color, int width, int height) {
    }

    /**
     * Each texture has its own framebuffer so it can be a blit or draw target on its own.
     */
    private record Inputs(int color, int normal, int colorFbo, int normalFbo, int width, int height) {
    }

    /**
     * Entries persist across frames. CAPTURED separately marks which framebuffers hold a copy
     * taken this frame.
     */
    private static final Map<Integer, DepthSnapshot> GEOMETRY_DEPTH = new HashMap<>();
    private static final Map<Integer, Inputs> INPUTS = new HashMap<>();
    private static final Set<Integer> CAPTURED = new HashSet<>();

    /**
     * Set only at the end of a successful begin(). It is cleared at the start of begin(), by end()
     * and by close().
     */
    private static Inputs active;
    private static int lightingDepth;

    public static int geometryDepthTexture(int framebuffer) {
        DepthSnapshot snapshot = GEOMETRY_DEPTH.get(framebuffer);
        // Returns 0 when no copy was taken this frame, even if textures exist from an earlier
        // frame, because AFTER_SKY removes the id from CAPTURED.
        return CAPTURED.contains(framebuffer) && snapshot != null ? snapshot.texture : 0;
    }

    public static int geometryColorTexture(int framebuffer) {
        DepthSnapshot snapshot = GEOMETRY_DEPTH.get(framebuffer);
        return CAPTURED.contains(framebuffer) && snapshot != null ? snapshot.color : 0;
    }

    public static int depthTexture() {
        // Non-zero only between a successful begin() and end(). The value is either this frame's
        // depth copy or the live depth attachment.
        return active == null ? 0 : lightingDepth;
    }

    /**
     * Does not check active, so it still returns the last blitted albedo after end() has been
     * called.
     */
    public static int albedoTexture(int framebuffer) {
        Inputs input = INPUTS.get(framebuffer);
        return input == null ? 0 : input.color;
    }

    public static int texture(DynamicBufferType type) {
        if (active == null) {
            return 0;
        }
        if (type == DynamicBufferType.ALBEDO) return active.color;
        if (type == DynamicBufferType.NORMAL) return active.normal;
        return 0;
    }

    public static void end() {
        active = null;
    }

    /**
     * Passing a null buffer only allocates storage. Nearest filtering and edge clamping keep
     * per-pixel reads exact.
     */
    private static int texture(int internalFormat, int format, int width, int height) {
        int id = GL11.glGenTextures();
        RenderSystem.bindTexture(id);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, GL11.GL_FLOAT, (ByteBuffer) null);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return id;
    }

    /**
     * Leaves the new framebuffer bound as the draw target, so callers must rebind afterwards. An
     * incomplete attachment throws instead of returning a broken framebuffer.
     */
    private static int fbo(int texture) {
        int fbo = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fbo);
        GL30.glFramebufferTexture2D(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, texture, 0);
        GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
        if (GL30.glCheckFramebufferStatus(GL30.GL_DRAW_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("Incomplete light input framebuffer");
        }
        return fbo;
    }

    @SubscribeEvent
    public static void captureGeometry(RenderLevelStageEvent event) {
        RenderLevelStageEvent.Stage stage = event.getStage();
        if (stage != RenderLevelStageEvent.Stage.AFTER_SKY
                && stage != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) {
            return;
        }

        AdvancedFbo source = AdvancedFbo.getMainFramebuffer();
        // The sky stage runs earlier in the frame, so dropping the flag here makes last frame's
        // copy unavailable until the copy below succeeds.
        if (stage == RenderLevelStageEvent.Stage.AFTER_SKY) {
            CAPTURED.remove(source.getId());
            return;
        }
        // Skips the copy entirely when nothing this frame would read it.
        if (!ExplosionLighting.hasLights() && DistantTerrainBridge.depth() == 0) {
            return;
        }
        if (!source.isDepthTextureAttachment()) {
            return;
        }

        try (LightingRenderState ignored = new LightingRenderState()) {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);
            DepthSnapshot snapshot = GEOMETRY_DEPTH.get(source.getId());
            // A new framebuffer or a resized one (for example 1920x1080 becoming 1280x720) deletes
            // both old textures before allocating new ones at the new size.
            if (snapshot == null || snapshot.width != source.getWidth() || snapshot.height != source.getHeight()) {
                if (snapshot != null) {
                    RenderSystem.deleteTexture(snapshot.texture);
                    RenderSystem.deleteTexture(snapshot.color);
                }
                snapshot = new DepthSnapshot(
                        texture(GL30.GL_DEPTH_COMPONENT32F, GL11.GL_DEPTH_COMPONENT, source.getWidth(), source.getHeight()),
                        texture(GL30.GL_RGBA16F, GL11.GL_RGBA, source.getWidth(), source.getHeight()),
                        source.getWidth(),
                        source.getHeight());
                GEOMETRY_DEPTH.put(source.getId(), snapshot);
            }
            RenderSystem.bindTexture(snapshot.texture);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, source.getId());
            // With a depth-format texture bound, the copy reads from the read framebuffer's depth
            // buffer.
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, source.getWidth(), source.getHeight());
            // Queried after binding the source because the read buffer is per-framebuffer state.
            // Restoring it in finally leaves the source as it was, even if the colour copy fails.
            int read = GL11.glGetInteger(GL11.GL_READ_BUFFER);
            try {
                GL11.glReadBuffer(GL30.GL_COLOR_ATTACHMENT0);
                RenderSystem.bindTexture(snapshot.color);
                GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, source.getWidth(), source.getHeight());
            } finally {
                GL11.glReadBuffer(read);
            }
            // Only reached after both copies, so a failure part-way leaves the framebuffer
            // uncaptured.
            CAPTURED.add(source.getId());
        }
    }

    public static boolean begin() {
        active = null;

        final float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        ExplosionLighting.prepareLights(partialTick);
        // With no lights there is nothing to build, so this counts as success while active stays
        // null.
        if (!ExplosionLighting.hasLights()) {
            return true;
        }

        ShaderInstance shader = CtawShaders.getLightBufferShader();
        if (shader == null) {
            return false;
        }

        AdvancedFbo source = AdvancedFbo.getMainFramebuffer();
        if (!source.isDepthTextureAttachment()) {
            return false;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        // Prefers this frame's geometry copy and falls back to the live depth attachment.
        lightingDepth = geometryDepthTexture(source.getId());
        if (lightingDepth == 0) {
            lightingDepth = source.getDepthTextureAttachment().getId();
        }

        try (LightingRenderState ignored = new LightingRenderState()) {
            RenderSystem.activeTexture(GL13.GL_TEXTURE0);

            Inputs input = INPUTS.get(source.getId());
            // Same resize rule as the geometry snapshot. destroy frees both textures and both
            // framebuffers.
            if (input == null || input.width != width || input.height != height) {
                if (input != null) {
                    destroy(input);
                }
                int color = texture(GL30.GL_RGBA16F, GL11.GL_RGBA, width, height);
                int normal = texture(GL30.GL_RGBA16F, GL11.GL_RGBA, width, height);
                input = new Inputs(color, normal, fbo(color), fbo(normal), width, height);
                INPUTS.put(source.getId(), input);
            }

            // Scissoring would clip both the blit and the alpha clear below.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);

            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, source.getId());
            int read = GL11.glGetInteger(GL11.GL_READ_BUFFER);
            try {
                GL11.glReadBuffer(GL30.GL_COLOR_ATTACHMENT0);
                GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, input.colorFbo);
                GL30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);

                // Force the copied albedo's alpha channel to 1 without touching its colour
                ByteBuffer colorMask = BufferUtils.createByteBuffer(4);
                GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, colorMask);
                try {
                    // The colour blit leaves input.colorFbo bound for drawing, so this clear
                    // writes only its alpha channel.
                    RenderSystem.colorMask(false, false, false, true);
                    RenderSystem.clearColor(0f, 0f, 0f, 1f);
                    GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
                } finally {
                    RenderSystem.colorMask(colorMask.get(0) != 0, colorMask.get(1) != 0, colorMask.get(2) != 0, colorMask.get(3) != 0);
                }
            } finally {
                GL11.glReadBuffer(read);
            }

            // Second pass: a full-screen quad runs the light-buffer shader into the normal
            // texture, reading depth only.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, input.normalFbo);
            RenderSystem.viewport(0, 0, width, height);
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableBlend();
            RenderSystem.disableCull();
            shader.setSampler("DepthSampler", lightingDepth);
            shader.safeGetUniform("InverseProjection").set(VeilRenderSystem.renderer().getCameraMatrices().getInverseProjectionMatrix());
            // One texel step in UV space, for example (1/1920, 1/1080) at 1920x1080.
            shader.safeGetUniform("PixelSize").set(1f / width, 1f / height);
            RenderSystem.setShader(() -> shader);

            BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            builder.addVertex(-1f, -1f, 0f).setUv(0f, 0f);
            builder.addVertex(1f, -1f, 0f).setUv(1f, 0f);
            builder.addVertex(1f, 1f, 0f).setUv(1f, 1f);
            builder.addVertex(-1f, 1f, 0f).setUv(0f, 1f);
            BufferUploader.drawWithShader(builder.buildOrThrow());
            // Marks the inputs active only after the draw is issued, so an exception above leaves
            // texture(type) returning 0.
            active = input;
            return true;
        }
    }

    private static void destroy(Inputs input) {
        RenderSystem.deleteTexture(input.color);
        RenderSystem.deleteTexture(input.normal);
        GL30.glDeleteFramebuffers(input.colorFbo);
        GL30.glDeleteFramebuffers(input.normalFbo);
    }

    public static void close() {
        active = null;
        // Avoids the lighting state setup when nothing was ever allocated. The captured flags and
        // the active inputs are still reset either way.
        if (GEOMETRY_DEPTH.isEmpty() && INPUTS.isEmpty()) {
            return;
        }
        try (LightingRenderState ignored = new LightingRenderState()) {
            GEOMETRY_DEPTH.values().forEach(snapshot -> {
                RenderSystem.deleteTexture(snapshot.texture);
                RenderSystem.deleteTexture(snapshot.color);
            });
            GEOMETRY_DEPTH.clear();
            CAPTURED.clear();
            INPUTS.values().forEach(VeilLightBuffers::destroy);
            INPUTS.clear();
        }
    }

    private VeilLightBuffers() {
    }
}
