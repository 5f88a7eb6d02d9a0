/*
 * Detonates projectiles on the server from a profile record. explodeProjectileImpact finds the
 * struck block and makes one dud roll per round. If the round does not lodge, it plays the sound,
 * sends particles, runs a vanilla explosion, scars the ground and sends shake and effect packets
 * to nearby players. The helpers pick the struck block, name its material for the client effect
 * and resolve the sound id.
 */
package hi.util;

import hi.entity.Fab3000trueEntity;
import hi.network.MtsExplosionEffectPacket;
import hi.network.ScreenshakePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ExplosionUtils {
    // power: explosion power; breakBlocks: TNT-like block damage; shakeAmplitude: view shake in degrees;
    // sound played at the blast; particle burst as in ServerLevel.sendParticles; shakeTicks: shake duration; fire: sets fires.
    public record ProjectileExplosionProfile(float power, boolean breakBlocks, double shakeAmplitude, String soundId,
            SoundSource soundSource, float soundVolume, float soundPitch, ParticleOptions particle, int particleCount,
            double spreadX, double spreadY, double spreadZ, double particleSpeed, int shakeTicks, boolean fire) {
        /**
         * The derived sizes grow linearly with power: power 4 gives a 48-block shake radius,
         * effect scale 0.96 and effect strength 3.84.
         */
        public double shakeRadius() { return power * 12.0D; }
        public float effectScale() { return power * 0.24F; }
        public float effectStrength() { return power * 0.96F; }
    }

    /**
     * A round that hits with a supporting block becomes a dud with a 2% chance, unless it was
     * spawned as a dud.
     */
    public static final float DUD_CHANCE = 0.02F;
    /**
     * Effect packets reach every player within 1024 blocks of the blast.
     */
    public static final double EFFECT_RANGE = 1024.0D;

    // Detonates a projectile at a point. The entity may already be discarded; it only supplies identity and pose.
    public static void explodeProjectileImpact(Level level, double x, double y, double z, Entity entity, ProjectileExplosionProfile p) {
        if (!(level instanceof ServerLevel server)) return;
        Vec3 at = new Vec3(x, y, z);
        // A null entity gives zero motion, so only the downward probe can find support.
        BlockPos support = support(server, at, entity == null ? Vec3.ZERO : entity.getDeltaMovement());
        if (entity != null && !entity.getPersistentData().getBoolean("CtawOrdnanceChecked")) {
            // One dud roll per round (certain for ordnance spawned Unexploded): a dud that meets the ground lodges in it.
            entity.getPersistentData().putBoolean("CtawOrdnanceChecked", true);
            // A null support means an air burst. No dud is possible then, but the flag above
            // already marks the roll as done.
            if (support != null && !entity.isRemoved()
                    && (entity.getPersistentData().getBoolean("CtawSpawnDud") || server.random.nextFloat() < DUD_CHANCE)) {
                EmbeddedOrdnance.embed(entity, support, at, true);
                // A dud skips every effect below; embed ends the flight acoustics itself.
                return;
            }
        }
        // The material is read before explode can remove the block, so the client effect names
        // what was struck rather than the crater.
        String material = material(server, support);
        server.playSound(null, x, y, z, sound(p.soundId()), p.soundSource(), p.soundVolume(), p.soundPitch());
        server.sendParticles(p.particle(), x, y, z, p.particleCount(), p.spreadX(), p.spreadY(), p.spreadZ(), p.particleSpeed());
        // When breakBlocks is false, the explosion uses the NONE interaction, so it leaves blocks
        // whole.
        server.explode(entity, x, y, z, p.power(), p.fire(), p.breakBlocks() ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        if (entity != null && support != null && p.breakBlocks()) {
            // Looks power + 6 blocks straight down from the blast for the floor under the crater,
            // e.g. 10 blocks for power 4.
            BlockHitResult floor = server.clip(new ClipContext(at, at.subtract(0, p.power() + 6, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            if (floor.getType() == HitResult.Type.BLOCK) OrdnanceImpactTerrain.scar(entity, floor.getBlockPos());
        }
        // Shake is sent only when both the amplitude and the duration are positive.
        if (p.shakeAmplitude() > 0 && p.shakeTicks() > 0)
            PacketDistributor.sendToPlayersNear(server, null, x, y, z, p.shakeRadius(),
                    new ScreenshakePacket(p.shakeTicks(), p.shakeRadius(), p.shakeAmplitude(), x, y, z));
        // Only blasts of power 1 or more send the visual effect. The FAB-3000 uses the heavy_bomb
        // profile and every other entity bulletrocket; a null entity gives yaw 0 and pitch -90.
        if (p.power() >= 1.0F) PacketDistributor.sendToPlayersNear(server, null, x, y, z, EFFECT_RANGE, new MtsExplosionEffectPacket(
                entity instanceof Fab3000trueEntity ? "heavy_bomb" : "bulletrocket", x, y, z,
                entity == null ? 0 : entity.getYRot(), entity == null ? -90 : entity.getXRot(),
                support != null, material, p.effectScale(), p.effectStrength()));
        if (entity != null) FlightAcoustics.ended(server, entity);
    }

    // The block the round struck: ahead along its motion, else at most two blocks under the point.
    static BlockPos support(ServerLevel level, Vec3 at, Vec3 motion) {
        // A probe half a block along the motion catches walls hit side-on. Near-zero motion skips
        // it, because it has no usable direction.
        if (motion.lengthSqr() > 1.0E-6) {
            BlockPos ahead = BlockPos.containing(at.add(motion.normalize().scale(0.5)));
            if (!level.getBlockState(ahead).isAir()) return ahead;
        }
        for (int dy = 0; dy <= 2; dy++) {
            // Checks 0.05, 1.05 and 2.05 below the point; the first non-air block found is
            // returned.
            BlockPos below = BlockPos.containing(at.x, at.y - 0.05 - dy, at.z);
            if (!level.getBlockState(below).isAir()) return below;
        }
        return null;
    }

    static String material(ServerLevel level, BlockPos pos) {
        if (pos == null) return "air";
        BlockState s = level.getBlockState(pos);
        // The checks run in order, so water and lava are matched before the tags, and any other
        // block is "solid". Water can be the support, because only air is skipped when the support
        // is found.
        return s.is(Blocks.WATER) ? "water" : s.is(Blocks.LAVA) ? "lava"
                : s.is(Blocks.SNOW) || s.is(Blocks.SNOW_BLOCK) ? "snow"
                : s.is(BlockTags.DIRT) || s.is(Blocks.GRASS_BLOCK) ? "dirt"
                : s.is(BlockTags.BASE_STONE_OVERWORLD) ? "stone" : "solid";
    }

    static SoundEvent sound(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        // A malformed id makes parse throw. A well-formed but unregistered id gets a new
        // variable-range event built for that key.
        return BuiltInRegistries.SOUND_EVENT.getOptional(key).orElseGet(() -> SoundEvent.createVariableRangeEvent(key));
    }

    private ExplosionUtils() {}
}
