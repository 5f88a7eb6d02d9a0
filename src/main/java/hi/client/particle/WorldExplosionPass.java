/*
 * Draws explosion lighting onto a framebuffer by running the world-explosion shader once per
 * visible light as a full-screen quad, blended over the scene. At AFTER_TRIPWIRE_BLOCKS it draws
 * energy lighting with block-light shadows. At AFTER_PARTICLES, the fabulous case, it draws only
 * screen-space flashes. render picks depth and albedo textures from VeilLightBuffers, preferring
 * this frame's geometry copies. renderCamera lets other code light its own framebuffer with the
 * same routine. renderSurface saves and restores the target's draw buffers around the pass.
 */
package hi.client.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import hi.client.CtawShaders;
import hi.client.camera.DistantTerrainBridge;

import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class WorldExplosionPass {

    /**
     * Lowest priority runs after normal-priority listeners for the same stage, so
     * captureGeometry's copy at AFTER_TRIPWIRE_BLOCKS is already taken.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(RenderLevelStageEvent event) {
        final boolean fabulous = event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES;
        if (!fabulous && event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS
                || !ExplosionLighting.hasLights()) {
            return;
        }
        if (CtawShaders.getWorldExplosionShader() == null) {
            return;
        }
        if (!fabulous) {
            // Rebuilds the albedo and normal inputs, then deactivates them at once. The albedo
            // stays reachable through albedoTexture, and begin's result is ignored.
            VeilLightBuffers.begin();
            VeilLightBuffers.end();
        }

        AdvancedFbo target = AdvancedFbo.getMainFramebuffer();
        if (!target.isDepthTextureAttachment()) {
            return;
        }

        Vec3 camera = event.getCamera().getPosition();
        List<ExplosionLighting.VisibleLight> lights = ExplosionLighting.visibleLights(
                camera, event.getPartialTick().getGameTimeDeltaPartialTick(false));
        if (lights.isEmpty()) {
            return;
        }

        int depth = VeilLightBuffers.geometryDepthTexture(target.getId());
        if (depth == 0) {
            depth = target.getDepthTextureAttachment().getId();
        }
        // Prefers this frame's geometry colour copy, then the albedo blitted by begin(). Both may
        // be 0.
        int albedo = VeilLightBuffers.geometryColorTexture(target.getId());
        if (albedo == 0) {
            albedo = VeilLightBuffers.albedoTexture(target.getId());
        }

        renderSurface(
                target.getId(),
                target.getWidth(),
                target.getHeight(),
                depth,
                albedo,
                camera,
                event.getModelViewMatrix(),
                event.getProjectionMatrix(),
                event.getPartialTick().getGameTimeDeltaPartialTick(false),
                fabulous);
    }

    /**
     * Prepares lights first, because this path does not go through begin(). Albedo comes only from
     * a geometry copy, so it is 0 unless one was captured for this framebuffer this frame.
     */
    public static void renderCamera(int framebuffer, int width, int height, int depth, Vec3 camera,
            Matrix4f viewMatrix, Matrix4f projection, float partialTick) {
        ExplosionLighting.prepareLights(partialTick);
        renderSurface(
                framebuffer,
                width,
                height,
                depth,
                VeilLightBuffers.geometryColorTexture(framebuffer),
                camera,
                viewMatrix,
                projection,
                partialTick,
                false);
    }

    static void renderSurface(int framebuffer, int width, int height, int mainDepth, int albedo, Vec3 camera,
            Matrix4f viewMatrix, Matrix4f projection, float partialTick, boolean fabulous) {
        var shader = CtawShaders.getWorldExplosionShader();
        if (shader == null) {
            return;
        }
        List<ExplosionLighting.VisibleLight> lights = ExplosionLighting.visibleLights(camera, partialTick);
        if (lights.isEmpty()) {
            return;
        }

        int dhDepth = DistantTerrainBridge.depth();
        // The fabulous pass and frames with no positive-energy light skip the occlusion build and
        // use an empty snapshot with texture 0 and size 0.
        BlockLightOcclusion.Snapshot shadows = fabulous || !lights.stream()
                .anyMatch(light -> light.energy() > 0f)
                ? new BlockLightOcclusion.Snapshot(0, Vec3.ZERO, 0)
                : BlockLightOcclusion.prepare(camera);
        int[] colorBuffers = null;

        try (LightingRenderState ignored = new LightingRenderState()) {
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, framebuffer);
            // Records every draw buffer of the target so the single-attachment setup below can be
            // undone exactly.
            colorBuffers = new int[GL11.glGetInteger(GL20.GL_MAX_DRAW_BUFFERS)];
            for (int i = 0; i < colorBuffers.length; i++) {
                colorBuffers[i] = GL11.glGetInteger(GL20.GL_DRAW_BUFFER0 + i);
            }
            GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);

            GL11.glDisable(GL11.GL_SCISSOR_TEST);

            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.viewport(0, 0, width, height);
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.enableBlend();
            // Colour blends as src + dst*(1 - src), so 0.5 over 0.4 gives 0.7 and stays within 1
            // for inputs in [0,1]. Alpha takes zero from the source and keeps the destination
            // alpha.
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR,
                    GlStateManager.SourceFactor.ZERO,
                    GlStateManager.DestFactor.ONE);

            shader.setSampler("MainDepth", mainDepth);
            // Missing textures fall back to the main depth so each sampler still has a bound
            // texture. HasDh and HasAlbedo tell the shader which inputs are real.
            shader.setSampler("DhDepth", dhDepth > 0 ? dhDepth : mainDepth);
            shader.setSampler("AlbedoSampler", albedo > 0 ? albedo : mainDepth);
            shader.setSampler("ShadowGrid", shadows.texture() > 0 ? shadows.texture() : mainDepth);
            shader.safeGetUniform("ShadowSize").set(shadows.size());
            // Sent relative to the camera, matching the camera-relative light positions below.
            shader.safeGetUniform("ShadowOrigin").set(
                    (float) (shadows.origin().x - camera.x),
                    (float) (shadows.origin().y - camera.y),
                    (float) (shadows.origin().z - camera.z));
            shader.safeGetUniform("InverseView").set(new Matrix4f(viewMatrix).invert());
            shader.safeGetUniform("Projection").set(projection);
            shader.safeGetUniform("HasAlbedo").set(albedo > 0 ? 1f : 0f);
            shader.safeGetUniform("HasDh").set(dhDepth > 0 ? 1f : 0f);
            shader.safeGetUniform("InverseProjection").set(new Matrix4f(projection).invert());
            shader.safeGetUniform("DhInverseProjection").set(DistantTerrainBridge.inverseProjection());
            shader.safeGetUniform("DhToMainView").set(DistantTerrainBridge.toMainView(camera, viewMatrix));
            // For example 1920/1080 gives about 1.78.
            shader.safeGetUniform("Aspect").set((float) width / height);
            RenderSystem.setShader(() -> shader);

            for (ExplosionLighting.VisibleLight light : lights) {
                // Fabulous draws only lights with a visible flash. The other pass draws only
                // lights with energy, and each drawn light costs one full-screen quad.
                if (fabulous ? light.optical() <= 0f : light.energy() <= 0f) {
                    continue;
                }
                Vector3f view = new Vector3f(
                        (float) (light.position().x - camera.x),
                        (float) (light.position().y - camera.y),
                        (float) (light.position().z - camera.z));
                // Camera-relative world position becomes a view-space position.
                viewMatrix.transformPosition(view);
                shader.safeGetUniform("Light").set(view.x, view.y, view.z, light.radius());
                shader.safeGetUniform("LightColor").set(light.red(), light.green(), light.blue());
                shader.safeGetUniform("Energy").set(fabulous ? 0f : light.energy());
                Vector4f clip = projection.transform(new Vector4f(view, 1f));
                // Shrinks with distance: opticalSize 4, m11 1.73 and view.z -20 give 4*1.73/40 ≈
                // 0.17. The max(1, ...) divisor keeps lights within half a block from blowing up,
                // and the clamp bounds the result to [0.0005, 0.35].
                float flashSize = (float) Math.clamp(
                        light.opticalSize() * projection.m11() / Math.max(1f, -2f * view.z), 0.0005, 0.35);
                float flashStrength = fabulous && clip.w > 0f ? light.optical() : 0f;
                // Converts clip space to a 0..1 screen position. Lights behind the camera (w <= 0)
                // get the centre and zero strength.
                shader.safeGetUniform("Flash").set(
                        clip.w > 0f ? clip.x / clip.w * 0.5f + 0.5f : 0.5f,
                        clip.w > 0f ? clip.y / clip.w * 0.5f + 0.5f : 0.5f,
                        flashStrength,
                        flashSize);

                BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
                builder.addVertex(-1f, -1f, 0f).setUv(0f, 0f);
                builder.addVertex(1f, -1f, 0f).setUv(1f, 0f);
                builder.addVertex(1f, 1f, 0f).setUv(1f, 1f);
                builder.addVertex(-1f, 1f, 0f).setUv(0f, 1f);
                BufferUploader.drawWithShader(builder.buildOrThrow());
            }
            // Restoring here and nulling the array tells the finally block that cleanup is already
            // done.
            GL20.glDrawBuffers(colorBuffers);
            colorBuffers = null;
        } finally {
            // Still restore the framebuffer's draw buffers if rendering failed part-way
            if (colorBuffers != null) {
                int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
                GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, framebuffer);
                GL20.glDrawBuffers(colorBuffers);
                GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
            }
        }
    }

    private WorldExplosionPass() {}
}
