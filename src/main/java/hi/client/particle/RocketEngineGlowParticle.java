/*
 * Draws a full-bright, translucent glow sprite that follows a rocket entity while
 * ExplosionLighting reports its engine active, and removes itself on the first tick after the
 * engine stops. tick only moves the particle with the rocket. render works out the interpolated
 * position, size and alpha from OrdnanceGlow on every frame.
 */
package hi.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import hi.mixin.camera.ParticleEngineAccessor;
import hi.util.ExplosionLightCurve;
import hi.util.OrdnanceGlow;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class RocketEngineGlowParticle extends TextureSheetParticle {
	private final Entity rocket;

	public RocketEngineGlowParticle(ClientLevel level, Entity rocket) {
		super(level, rocket.getX(), rocket.getY(), rocket.getZ());
		this.rocket = rocket;
		// Physics is off, so the glow never collides with blocks.
		this.hasPhysics = false;
		// The sprite is looked up directly in the particle atlas through an accessor rather than
		// coming from a sprite set.
		TextureAtlas atlas = ((ParticleEngineAccessor)Minecraft.getInstance().particleEngine).ctaw$getParticleTextureAtlas();
		setSprite(atlas.getSprite(ResourceLocation.parse("create_the_air_wars:mts_exact/mtsofficialpack/bullets/flash64_translucent")));
		setColor(1.0F, 0.86F, 0.42F);
	}

	@Override
	public void tick() {
		if (!ExplosionLighting.engineActive(rocket)) {
			remove();
			return;
		}
		setPos(rocket.getX(), rocket.getY(), rocket.getZ());
	}

	@Override
	public void render(VertexConsumer buffer, Camera camera, float partialTick) {
		// Covers frames between the engine stopping and the next tick removing the particle.
		if (!ExplosionLighting.engineActive(rocket)) return;
		Vec3 position = OrdnanceGlow.position(rocket, partialTick);
		// Setting previous and current coordinates to the same point makes the base renderer's own
		// interpolation land exactly on it.
		this.xo = this.x = position.x;
		this.yo = this.y = position.y;
		this.zo = this.z = position.z;
		// Size is the base size for the rocket's kind times a pulse sampled at its fractional age.
		this.quadSize = OrdnanceGlow.size(OrdnanceGlow.kind(rocket)) * ExplosionLightCurve.enginePulse(OrdnanceGlow.age(rocket) + partialTick);
		this.alpha = 0.85F * OrdnanceGlow.gain(rocket);
		super.render(buffer, camera, partialTick);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	@Override
	protected int getLightColor(float partialTick) {
		// Full brightness means the glow ignores block and sky light.
		return LightTexture.FULL_BRIGHT;
	}
}
