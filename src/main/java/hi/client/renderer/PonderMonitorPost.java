/*
 * Runs the camera post-processing shader over a source texture into one shared offscreen render
 * target exposed as a registered texture, returning that location. When the shader is unavailable
 * it returns the fallback. GL state, made up of framebuffer bindings, viewport, cull, depth test,
 * blend, depth mask and current shader, is read first and put back in a finally block, so the
 * surrounding frame continues as before even on failure. Uniforms carry camera telemetry: heading,
 * pitch, range to the locked target or raycast hit, and a zoom factor.
 */
package hi.client.renderer;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import hi.block.entity.CameraBlockEntity;
import hi.client.CtawShaders;
import hi.util.CameraViewRaycast;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

final class PonderMonitorPost {
    /**
     * Created on first use and then reused, resized whenever the wide flag changes.
     */
    private static TextureTarget target;
    private static ResourceLocation location;

    static ResourceLocation render(int source, CameraBlockEntity camera, float fov, boolean night, ResourceLocation fallback, boolean wide) {
        ShaderInstance shader = CtawShaders.getCameraPostShader();
        if (shader == null) return fallback;

        int frameBuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int readBuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        ShaderInstance previousShader = RenderSystem.getShader();

        try {
            if (target == null) {
                target = new TextureTarget(256, 256, false, Minecraft.ON_OSX);
                location = ResourceLocation.parse("create_the_air_wars:dynamic/ponder_monitor");
                // getId reads the target's current colour texture, so the registered location
                // keeps pointing at the right attachment after a resize. The empty close keeps the
                // texture manager from freeing the target's texture.
                Minecraft.getInstance().getTextureManager().register(location, new AbstractTexture() {
                    public int getId() { return target.getColorTextureId(); }
                    public void load(ResourceManager resourceManager) {}
                    public void close() {}
                });
            }
            // Wide output is 288x160, otherwise 256x256.
            int width = wide ? 288 : 256, height = wide ? 160 : 256;
            if (target.width != width || target.height != height) target.resize(width, height, Minecraft.ON_OSX);
            // Passing true also sets the viewport to the target size, which is why the viewport is
            // saved and restored.
            target.bindWrite(true);
            RenderSystem.disableCull();
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableBlend();
            shader.setSampler("Sampler0", source);
            // Identity matrices make the quad's plus and minus 1 corners clip coordinates covering
            // the whole target.
            shader.safeGetUniform("ModelViewMat").set(new Matrix4f());
            shader.safeGetUniform("ProjMat").set(new Matrix4f());
            shader.safeGetUniform("ColorModulator").set(1f, 1f, 1f, 1f);
            shader.safeGetUniform("ScreenSize").set(target.width, target.height);
            // Mode is 2 for night and 1 otherwise.
            shader.safeGetUniform("Mode").set(night ? 2f : 1f);
            shader.safeGetUniform("Time").set((float) camera.getLevel().getGameTime());
            shader.safeGetUniform("IsLocked").set(camera.isLocked() ? 1f : 0f);
            shader.safeGetUniform("HudBrightness").set(1f);
            shader.safeGetUniform("ExplosionFlash").set(0.5f, 0.5f, 0f, 0.01f);
            // Java's % keeps the sign, so negative results are lifted into 0 to 360; yaw -270
            // gives -90, then 270.
            float heading = (camera.getYaw() + 180f) % 360f;
            if (heading < 0f) heading += 360f;
            Vec3 eye = camera.getWorldEyePosition();
            Vec3 point = camera.getLockedTarget();
            // Range is -1 when there is no locked target and the 48-block look raycast below
            // misses.
            float range = point == null ? -1f : (float) eye.distanceTo(point);
            if (point == null) {
                BlockHitResult hit = CameraViewRaycast.clip(camera.getLevel(), eye, eye.add(camera.getWorldLookDirection().scale(48)), camera.getBlockPos());
                if (hit.getType() != HitResult.Type.MISS) range = (float) eye.distanceTo(hit.getLocation());
            }
            // Zoom is relative to a 70-degree view: fov 70 gives 1, fov 35 gives tan 35 / tan
            // 17.5, about 2.22.
            float zoom = (float) (Math.tan(Math.toRadians(35.0)) / Math.tan(Math.toRadians(fov / 2f)));
            shader.safeGetUniform("CameraTelemetry").set(heading, -camera.getPitch(), range, zoom);
            shader.apply();
            BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            // UVs map the source texture's corners onto the quad's corners.
            builder.addVertex(-1, -1, 0).setUv(0, 0);
            builder.addVertex(1, -1, 0).setUv(1, 0);
            builder.addVertex(1, 1, 0).setUv(1, 1);
            builder.addVertex(-1, 1, 0).setUv(0, 1);
            BufferUploader.draw(builder.buildOrThrow());
            // Unbinds the shader's samplers and program before state is restored below.
            shader.clear();
            return location;
        } finally {
            // Framebuffers are rebound by raw id because the saved bindings were read straight
            // from GL, not from any RenderTarget.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, frameBuffer);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readBuffer);
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            RenderSystem.depthMask(depthWrite);
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            // The prior shader is restored only if one was set; a null one leaves the current
            // shader as is.
            if (previousShader != null) RenderSystem.setShader(() -> previousShader);
        }
    }

    private PonderMonitorPost() {}
}
