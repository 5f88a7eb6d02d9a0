/*
 * At the after-tripwire stage, and at lowest priority, draws a full-screen quad into the main
 * framebuffer with colour writes off. Depth test is LESS with depth writes on, so the shader can
 * only make stored depths nearer. The shader receives Distant Horizons depth, main geometry depth
 * and the matrices between the two views. It returns before changing GL state when DH depth, the
 * shader or the main depth texture is unavailable. The previous depth function is put back even if
 * drawing throws.
 */
package hi.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import hi.client.CtawShaders;
import hi.client.camera.DistantTerrainBridge;

import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.lwjgl.opengl.GL11;

/**
 * Updates only the main depth using Distant Horizons' depth. Main colour is untouched, and the pass is skipped
 * entirely while no DH depth exists.
 */
@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class DhParticleDepthPass {
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(final RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return;
        final var dh = DistantTerrainBridge.depth();
        final var shader = CtawShaders.getDhParticleDepthShader();
        if (dh == 0 || shader == null) return;
        final var source = AdvancedFbo.getMainFramebuffer();
        final var main = VeilLightBuffers.geometryDepthTexture(source.getId());
        if (main == 0) return;
        // Read before any change so the finally block can restore it.
        final var oldDepthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        try (final var ignored = new LightingRenderState()) {
            source.bind(false);
            RenderSystem.viewport(0, 0, source.getWidth(), source.getHeight());
            RenderSystem.colorMask(false, false, false, false);
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LESS);
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
            RenderSystem.disableCull();
            // Scissor is disabled so the quad reaches every pixel of the viewport.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            shader.setSampler("DhDepth", dh);
            shader.setSampler("MainDepth", main);
            // safeGetUniform tolerates uniform names the shader does not declare.
            shader.safeGetUniform("DhInverseProjection").set(DistantTerrainBridge.inverseProjection());
            shader.safeGetUniform("DhToMainView").set(DistantTerrainBridge.toMainView(
                    event.getCamera().getPosition(), event.getModelViewMatrix()));
            shader.safeGetUniform("Projection").set(event.getProjectionMatrix());
            RenderSystem.setShader(() -> shader);
            // Corners span clip space -1..1 with UVs 0..1, so the quad covers the screen and maps
            // the depth textures across it.
            final var buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            buffer.addVertex(-1, -1, 0).setUv(0, 0);
            buffer.addVertex(1, -1, 0).setUv(1, 0);
            buffer.addVertex(1, 1, 0).setUv(1, 1);
            buffer.addVertex(-1, 1, 0).setUv(0, 1);
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        } finally {
            RenderSystem.depthFunc(oldDepthFunc);
        }
    }

    private DhParticleDepthPass() {
    }
}
