/*
 * Turns one explosion-effect packet into client particles, in the live world or in a Ponder scene.
 * spawn and spawnTutorial differ only in where particles go; both run emit, which picks a recipe
 * from the packet's profile string. Each recipe builds Puff particles through puff(), with
 * debris() and dust() shared by ground hits and tint() supplying their colour. Puff takes one of
 * two behaviours on each tick: smoke grows, fades and is lit by ExplosionLighting, while the other
 * particles are full-bright and shrink.
 */
package hi.client.particle;

import hi.mixin.camera.ParticleEngineAccessor;
import hi.network.MtsExplosionEffectPacket;

import java.util.function.Consumer;

import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Builds the MTS-style effect particles for one effect event: fireball, smoke, debris, ground dust and the flash.
 * yaw/pitch give the round's flight (yaw = atan2(vx, vz), pitch = atan2(vy, horizontal)); fire, debris and trail smoke go
 * back against it (up for a blast with no round, pitch -90). material tints debris and dust.
 */
public final class MtsExplosionEffectEngine {
    /**
     * Sprite names are appended after "explosion/" to this prefix.
     */
    private static final String SPRITES = "create_the_air_wars:mts_exact/mtsofficialpack/";

    public static void spawn(final MtsExplosionEffectPacket e) {
        final var mc = Minecraft.getInstance();
        // With no player the effect is still emitted; with one, anything beyond 1024 blocks,
        // compared squared, is skipped.
        if (mc.level == null || mc.player != null && mc.player.position().distanceToSqr(e.x(), e.y(), e.z()) > 1024.0 * 1024.0) return;
        emit(mc.level, e, mc.particleEngine::add);
    }

    public static void spawnTutorial(final PonderLevel world, final MtsExplosionEffectPacket e) {
        final ClientLevel level = Minecraft.getInstance().level;
        // The client level supplies the random source and particle constructor, but the particles
        // are added to the Ponder world.
        if (level != null) emit(level, e, world::addParticle);
    }

    private static void emit(final ClientLevel level, final MtsExplosionEffectPacket e, final Consumer<Particle> out) {
        final RandomSource r = level.random;
        // Scale is clamped to 0.1–8, so a packet scale of 20 acts as 8.
        final float s = Math.clamp(e.scale(), 0.1F, 8F);
        // A strength of zero or less falls back to 4 * s, so s = 2 gives 8.
        final float strength = e.strength() > 0 ? e.strength() : 4 * s;
        final Vec3 at = new Vec3(e.x(), e.y(), e.z());
        final double yaw = Math.toRadians(e.yaw()), pitch = Math.toRadians(e.pitch());
        // Unit vector opposite the flight. yaw 0, pitch 0 gives (0, 0, 1) flipped to (0, 0, -1);
        // pitch -90 gives (0, -1, 0) flipped to straight up.
        final Vec3 axis = new Vec3(Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)).scale(-1);
        final float[] tint = tint(e.material());
        // Any profile not listed here, including "heavy_bomb", gets the full explosion in the
        // default branch.
        switch (e.profile()) {
            case "damaged_smoke" -> out.accept(puff(level, at, axis.scale(0.04).add(jitter(r, 0.02)), "smoke", 0.8F + r.nextFloat() * 0.6F,
                    40 + r.nextInt(30), 0.22F, 0.21F, 0.2F, 0.75F, -0.004F, 0.96F, true));
            case "impact_smoke" -> out.accept(puff(level, at.add(jitter(r, 0.8 * s)), new Vec3(0, 0.03 + r.nextDouble() * 0.03, 0).add(jitter(r, 0.01)),
                    "smoke", (2 + r.nextFloat()) * s, 100 + r.nextInt(60), 0.16F, 0.15F, 0.14F, 0.6F, -0.002F, 0.98F, true));
            case "impact_fire" -> {
                // One or two small fire puffs that drift upward.
                for (int i = 0, n = 1 + r.nextInt(2); i < n; i++)
                    out.accept(puff(level, at.add(jitter(r, 0.3 * s)), new Vec3(0, 0.02 + r.nextDouble() * 0.04, 0), "fire",
                            (0.6F + r.nextFloat() * 0.6F) * s, 10 + r.nextInt(10), 1, 0.62F, 0.25F, 0.9F, -0.003F, 0.94F, false));
            }
            case "intercept_flash" -> {
                out.accept(new ExplosionGlowParticle(level, at, strength, s));
                // A glow plus ten short-lived sparks thrown in random directions.
                for (int i = 0; i < 10; i++)
                    out.accept(puff(level, at, jitter(r, 0.8 * s), "spark", 0.15F * s + 0.1F, 6 + r.nextInt(5), 1, 0.85F, 0.5F, 1, 0.02F, 0.9F, false));
            }
            case "impact_dirt" -> {
                // Counts are truncated: s = 0.1 gives 3 debris and 0 dust.
                debris(level, r, at, axis, s, (int) (30 * s), tint, out);
                dust(level, r, at, s, (int) (8 * s), tint, out);
            }
            default -> {
                final boolean heavy = e.profile().equals("heavy_bomb");
                // k doubles counts, spread and size for "heavy_bomb".
                final float k = heavy ? 2 : 1;
                out.accept(new ExplosionGlowParticle(level, at, strength, s));
                // Fire is capped at 48 and smoke at 96: s = 8 with k = 2 asks for 128 and 256. At
                // s = 1 a heavy bomb makes 16 fire and 32 smoke.
                for (int i = 0, n = Math.min((int) (8 * k * s), 48); i < n; i++)
                    out.accept(puff(level, at.add(jitter(r, 0.5 * s)), jitter(r, 0.3 * k * s).add(axis.scale(0.1 * s)).add(0, 0.12 * s, 0), "fire",
                            (1.5F + r.nextFloat()) * k * s, 12 + r.nextInt(12), 1, 0.55F + r.nextFloat() * 0.2F, 0.2F, 1, -0.01F, 0.86F, false));
                for (int i = 0, n = Math.min((int) (16 * k * s), 96); i < n; i++) {
                    // Grey level between 0.12 and 0.24; green and blue are scaled down a little
                    // from it.
                    final float g = 0.12F + r.nextFloat() * 0.12F;
                    out.accept(puff(level, at.add(jitter(r, s)), jitter(r, 0.18 * k * s).add(0, (0.1 + r.nextDouble() * 0.3) * s, 0), "smoke",
                            (2.5F + r.nextFloat() * 2) * k * s, 80 + r.nextInt(80), g, g * 0.95F, g * 0.9F, 0.8F, -0.004F, 0.92F, true));
                }
                // Ground debris and dust appear only when a block was hit and its material is not
                // "air".
                if (e.blockHit() && !e.material().equals("air")) {
                    debris(level, r, at, axis, s, (int) (12 * k * s), tint, out);
                    dust(level, r, at, s, (int) (10 * k * s), tint, out);
                }
            }
        }
    }

    private static void debris(final ClientLevel level, final RandomSource r, final Vec3 at, final Vec3 axis, final float s, final int n,
                               final float[] tint, final Consumer<Particle> out) {
        // At most 120 debris. They are thrown back along the axis and upward, and their gravity of
        // 0.9 pulls them down through vanilla's per-tick velocity update.
        for (int i = 0; i < Math.min(n, 120); i++)
            out.accept(puff(level, at, jitter(r, 0.5 * s).add(axis.scale(0.2 * s)).add(0, (0.4 + r.nextDouble() * 0.6) * s, 0), "debris",
                    0.2F + r.nextFloat() * 0.3F, 30 + r.nextInt(20), tint[0], tint[1], tint[2], 1, 0.9F, 0.98F, false));
    }

    private static void dust(final ClientLevel level, final RandomSource r, final Vec3 at, final float s, final int n, final float[] tint,
                             final Consumer<Particle> out) {
        for (int i = 0; i < Math.min(n, 60); i++) {
            // Random heading on a flat ring, so dust spreads outward at 0.3–0.7 * s with a slight
            // rise.
            final double angle = r.nextDouble() * Math.PI * 2;
            out.accept(puff(level, at, new Vec3(Math.cos(angle), 0.05, Math.sin(angle)).scale((0.3 + r.nextDouble() * 0.4) * s), "smoke",
                    (1.5F + r.nextFloat()) * s, 50 + r.nextInt(40), tint[0], tint[1], tint[2], 0.7F, 0, 0.9F, true));
        }
    }

    /**
     * Materials not listed get the default tint.
     */
    private static float[] tint(final String material) {
        return switch (material) {
            case "snow" -> new float[] {0.95F, 0.95F, 0.97F};
            case "dirt", "grass" -> new float[] {0.42F, 0.31F, 0.2F};
            case "stone" -> new float[] {0.5F, 0.5F, 0.5F};
            case "sand" -> new float[] {0.85F, 0.78F, 0.55F};
            case "water" -> new float[] {0.78F, 0.86F, 0.95F};
            case "wood" -> new float[] {0.5F, 0.38F, 0.22F};
            default -> new float[] {0.36F, 0.34F, 0.31F};
        };
    }

    private static Vec3 jitter(final RandomSource r, final double size) {
        // Each axis is uniform in [-size, size): (u - 0.5) * 2 * size.
        return new Vec3(r.nextDouble() - 0.5, r.nextDouble() - 0.5, r.nextDouble() - 0.5).scale(2 * size);
    }

    private static Puff puff(final ClientLevel level, final Vec3 at, final Vec3 velocity, final String sprite, final float size, final int life,
                             final float red, final float green, final float blue, final float alpha, final float gravity, final float friction,
                             final boolean smoke) {
        // Colour, alpha and size are packed into one array that Puff keeps as its base values for
        // every tick.
        return new Puff(level, at, velocity, sprite, new float[] {red, green, blue, alpha, size}, life, gravity, friction, smoke);
    }

    /** Smoke grows and fades (lit by nearby explosion pulses); fire, sparks and debris are full-bright and shrink. */
    private static final class Puff extends TextureSheetParticle {
        private final boolean smoke;
        private final float[] base;

        Puff(final ClientLevel level, final Vec3 at, final Vec3 velocity, final String sprite, final float[] base, final int life,
             final float gravity, final float friction, final boolean smoke) {
            super(level, at.x, at.y, at.z);
            this.smoke = smoke;
            this.base = base;
            // The sprite is looked up in the particle texture atlas reached through the mixin
            // accessor.
            setSprite(((ParticleEngineAccessor) Minecraft.getInstance().particleEngine).ctaw$getParticleTextureAtlas()
                    .getSprite(ResourceLocation.parse(SPRITES + "explosion/" + sprite)));
            setParticleSpeed(velocity.x, velocity.y, velocity.z);
            setColor(base[0], base[1], base[2]);
            alpha = base[3];
            // Particles start at 0.6 of their size; smoke grows from there in tick.
            quadSize = base[4] * 0.6F;
            lifetime = life;
            // Negative gravity, as on the smoke, makes particles rise, and friction scales
            // velocity each tick.
            this.gravity = gravity;
            this.friction = friction;
            // Physics is off, so particles pass through blocks.
            hasPhysics = false;
        }

        @Override
        public void tick() {
            super.tick();
            // t runs from 0 at spawn to 1 at the end of the lifetime.
            final float t = (float) age / lifetime;
            if (smoke) {
                // Size grows from 0.6 to 1.4 times base with sqrt(t), e.g. t = 0.25 gives 1.0.
                // Alpha falls quadratically, so at t = 0.5 it is a quarter of base.
                quadSize = base[4] * (0.6F + 0.8F * (float) Math.sqrt(t));
                alpha = base[3] * (1 - t) * (1 - t);
                final float light = ExplosionLighting.particleIllumination(x, y, z);
                // Explosion light adds most to red and least to blue, each channel capped at 1.
                setColor(Math.min(1, base[0] + light), Math.min(1, base[1] + light * 0.6F), Math.min(1, base[2] + light * 0.25F));
            } else {
                // Non-smoke shrinks to half size and fades linearly to zero.
                quadSize = base[4] * (1 - 0.5F * t);
                alpha = base[3] * (1 - t);
            }
        }

        @Override
        public ParticleRenderType getRenderType() { return smoke ? MtsSmokeRenderType.INSTANCE : ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }

        @Override
        protected int getLightColor(final float partialTick) { return smoke ? super.getLightColor(partialTick) : LightTexture.FULL_BRIGHT; }
    }

    private MtsExplosionEffectEngine() {}
}
