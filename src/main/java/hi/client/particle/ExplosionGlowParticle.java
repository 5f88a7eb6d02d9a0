/*
 * A non-colliding, fully lit, translucent flash sprite. Its size grows with explosion strength and
 * its opacity follows the explosion flash curve over a 12-tick life.
 */
package hi.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import hi.mixin.camera.ParticleEngineAccessor;
import hi.util.ExplosionLightCurve;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Camera-aligned explosion flash sprite. */
public final class ExplosionGlowParticle extends TextureSheetParticle {
    private final long started = System.nanoTime();
    private final float strength;

    public ExplosionGlowParticle(final ClientLevel level, final Vec3 position, final float strength, final double scale) {
        super(level, position.x, position.y, position.z);
        this.strength = strength;
        hasPhysics = false;
        gravity = 0;
        lifetime = 12;
        // Size is sqrt(strength) * 2 * scale clamped to 2..48. Strength 16 at scale 1 gives 8;
        // zero or negative strength gives 2.
        quadSize = (float) Math.clamp(Math.sqrt(Math.max(0, strength)) * 2 * scale, 2, 48);
        setColor(1, 0.86f, 0.42f);
        final TextureAtlas atlas = ((ParticleEngineAccessor) Minecraft.getInstance().particleEngine).ctaw$getParticleTextureAtlas();
        setSprite(atlas.getSprite(ResourceLocation.parse("create_the_air_wars:mts_exact/mtsofficialpack/bullets/flash64_translucent")));
    }

    @Override
    public void render(final VertexConsumer buffer, final Camera camera, final float partialTicks) {
        // Age is converted from ticks, including the partial tick, to seconds before sampling the
        // curve. A zero alpha skips drawing.
        alpha = 0.85f * ExplosionLightCurve.flash(strength, (age + partialTicks) / 20.0);
        if (alpha > 0) super.render(buffer, camera, partialTicks);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(final float partialTicks) {
        // Full brightness, so surrounding block or sky light never darkens the flash.
        return LightTexture.FULL_BRIGHT;
    }
}
