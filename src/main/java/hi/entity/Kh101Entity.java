/*
 * A cruise missile that, after a 20-tick launch phase, flies on the server toward a raid
 * destination at a terrain-following height and then switches to a dive. Each tick updates
 * projectile chunk loading on the server, runs the parent tick and advances the synced launch age
 * that drives deployment and engine glow on clients. updateRaidFlight scans loaded heightmaps
 * ahead to set the cruise height, steers toward a cruise or dive aim point, and discards the
 * missile once it passes its flight limit. On the client, tick() also spawns exhaust and smooths
 * the render attitude.
 */
package hi.entity;

import hi.init.CreateTheAirWarsModItems;
import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.DamagedOrdnance;
import hi.util.ExplosionUtils;
import hi.util.FlightTerrain;
import hi.util.Kh101FlightMath;
import hi.util.ProjectileChunkLoader;
import hi.util.SuperbWarfareFlightModel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class Kh101Entity extends X25mlEntity {
    /**
     * Synced so clients can compute deployment and engine glow; the server stops raising it at
     * 101.
     */
    private static final EntityDataAccessor<Integer> LAUNCH_AGE = SynchedEntityData.defineId(Kh101Entity.class, EntityDataSerializers.INT);
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) { super.defineSynchedData(b); b.define(LAUNCH_AGE, 0); }

    public int launchAge() { return entityData.get(LAUNCH_AGE); }
    /**
     * Ramps from 0 to 1 over the first 20 ticks: age 10 at partial 0.5 gives 0.525.
     */
    public float deployment(float partial) { return Math.clamp((launchAge() + partial) / 20.0F, 0, 1); }
    @Override
    public float engineGlowGain() { return launchAge() >= 20 && launchAge() < 100 ? Math.min(1, (100 - launchAge()) / 10.0F) : 0; }

    /**
     * Sampled every 8 blocks, giving 97 ground samples per scan.
     */
    public static final int TERRAIN_LOOKAHEAD = 768;
    public static final double CRUISE_SPEED = 5.5;
    /**
     * Cached highest ground ahead; negative infinity forces a fresh scan.
     */
    private double predictedGround = Double.NEGATIVE_INFINITY;
    private Vec3 destination;
    private boolean planned;
    private double cruiseHeight;
    private boolean diving;
    private int flightTicks;
    public Vec3 destination() { return destination; }
    /**
     * Default ceiling in ticks, replaced by setRaidTarget and by saved data.
     */
    private int flightLimit = 2400;
    /**
     * Horizontal range and altitude recorded when the dive starts; they fix the descent path.
     */
    private double diveRange, diveHeight;
    // Smoothed render attitude, updated client-side each tick.
    private float visualYaw, visualPitch, oldVisualYaw, oldVisualPitch;
    private boolean visualReady;
    @Override
    public void tick() {
        if (!level().isClientSide) ProjectileChunkLoader.update(this);
        super.tick();
        // Capping at 101 stops the updates once the glow window has ended.
        if (!level().isClientSide && launchAge() < 101) {
            entityData.set(LAUNCH_AGE, launchAge() + 1);
        }
        if (level().isClientSide) {
            if (engineGlowGain() > 0 && !DamagedOrdnance.crashing(this)) {
                Vec3 back = getDeltaMovement().normalize().scale(-1.0);
                // Exhaust appears 4.5 blocks behind the missile along its velocity and drifts
                // backwards.
                Vec3 exhaust = position().add(back.scale(4.5));
                level().addParticle(CreateTheAirWarsModParticleTypes.C75_THRUSTER_SMOKE.get(),
                        exhaust.x, exhaust.y, exhaust.z,
                        back.x * 0.15, back.y * 0.15, back.z * 0.15);
            }
            float yaw = super.getVisualYaw(1), pitch = super.getVisualPitch(1);
            // The first client tick snaps to the parent attitude so smoothing does not swing in
            // from zero.
            if (!visualReady) {
                visualYaw = yaw; visualPitch = pitch; visualReady = true;
            }
            oldVisualYaw = visualYaw; oldVisualPitch = visualPitch;
            // Closes 35% of the wrapped gap each tick, taking the short way around: visual 170
            // toward -170 wraps to +20 and moves to 177.
            visualYaw += Mth.wrapDegrees(yaw - visualYaw) * 0.35F;
            visualPitch += Mth.wrapDegrees(pitch - visualPitch) * 0.35F;
        }
    }

    @Override
    public float getVisualYaw(float partialTick) {
        // Interpolates between the last two smoothed values; while crashing, the parent's attitude
        // is used unchanged.
        return visualReady && !DamagedOrdnance.crashing(this)
                ? Mth.rotLerp(partialTick, oldVisualYaw, visualYaw)
                : super.getVisualYaw(partialTick);
    }

    @Override
    public float getVisualPitch(float partialTick) {
        return visualReady && !DamagedOrdnance.crashing(this)
                ? Mth.rotLerp(partialTick, oldVisualPitch, visualPitch)
                : super.getVisualPitch(partialTick);
    }

    public Kh101Entity(EntityType<? extends Kh101Entity> type, Level level) { super(type, level); }

    @Override
    public ItemStack getItem() { return new ItemStack(CreateTheAirWarsModItems.KH101.get()); }

    @Override
    public void setRaidTarget(Vec3 target) {
        // Clearing planned makes the next update take the cruise height from the current altitude.
        super.setRaidTarget(target); destination = target; planned = false;
        // Ticks needed at cruise speed plus 1200 spare, clamped to 2400..18000: 11000 blocks gives
        // 2000 + 1200 = 3200.
        if (target != null) flightLimit = Math.clamp((int) Math.ceil(target.distanceTo(position()) / CRUISE_SPEED) + 1200, 2400, 18000);
    }

    @Override
    protected void updateRaidFlight(Vec3 current, Vec3 fallback) {
        // Runs only on the server and only with a destination set.
        if (destination == null || !(level() instanceof ServerLevel server)) return;
        if (!planned) { cruiseHeight = getY(); planned = true; }
        Vec3 horizontalTarget = destination.subtract(position()).multiply(1, 0, 1).normalize();
        double ground = predictedGround;
        // The scan runs every 4 ticks, or at once when no finite ground is cached.
        if (tickCount % 4 == 0 || !Double.isFinite(ground)) {
            ground = Double.NEGATIVE_INFINITY;
            for (int ahead = 0; ahead <= TERRAIN_LOOKAHEAD; ahead += 8) {
                // Scans along the horizontal velocity, or toward the target when horizontal speed
                // is 0.1 or less.
                Vec3 travel = current.horizontalDistance() > 0.1
                        ? current.multiply(1, 0, 1).normalize() : horizontalTarget;
                Vec3 sample = position().add(travel.scale(ahead));
                // getChunkNow skips unloaded chunks; if none is loaded, ground stays negative
                // infinity and the cruise height is left alone.
                var chunk = server.getChunkSource().getChunkNow((int) Math.floor(sample.x) >> 4, (int) Math.floor(sample.z) >> 4);
                if (chunk != null) ground = Math.max(ground, chunk.getHeight(Heightmap.Types.WORLD_SURFACE,
                        (int) Math.floor(sample.x) & 15, (int) Math.floor(sample.z) & 15) + 1);
            }
            predictedGround = ground;
        }
        if (Double.isFinite(ground) && !diving) {
            // Climb at once, descend by at most 0.18 per tick.
            double wanted = ground + 24.0;
            // Ground 80 wants 104: a cruise height of 90 jumps to 104, while 120 drops only to
            // 119.82.
            cruiseHeight = wanted > cruiseHeight ? wanted : cruiseHeight + Math.max(-0.18, wanted - cruiseHeight);
        }
        if (isRemoved()) return;
        // Launch phase: no collision for the first 4 ticks, then a slow coast with slight decay
        // and sink, or a damped fallback when nearly stationary.
        if (launchAge() < 20) {
            noPhysics = launchAge() < 4;
            setDeltaMovement(current.lengthSqr() > 1.0e-6
                    ? current.scale(0.998).add(0, -0.01, 0) : fallback.scale(0.8));
            refreshOrientation();
            return;
        }
        // Fills in the dive geometry when diving is set but no range was recorded, as with a save
        // lacking DiveRange.
        if (diving && diveRange <= 0) {
            diveRange = Math.max(1, destination.subtract(position()).horizontalDistance());
            diveHeight = getY();
        }
        // Counted only after the launch phase, so those 20 ticks do not use up the limit.
        if (++flightTicks > flightLimit) { discard(); return; }
        Vec3 offset = destination.subtract(position());
        double range = offset.horizontalDistance();
        // The dive starts when the heading is within about 32 degrees of the target and the range
        // is under the larger of 320 and four times the height above the target: 200 blocks above
        // gives 800.
        if (!diving && horizontalTarget.dot(current.multiply(1, 0, 1).normalize()) > 0.85
                && range < Math.max(320.0, Math.max(0.0, getY() - destination.y) * 4.0)) {
            diving = true;
            diveRange = Math.max(1, range);
            diveHeight = getY();
        }
        if (!diving) {
            // Approach cruise speed in bounded steps while following the terrain height.
            Vec3 horizontal = new Vec3(destination.x - getX(), 0, destination.z - getZ()).normalize();
            double terrain = FlightTerrain.height(server, Heightmap.Types.WORLD_SURFACE,
                    (int) Math.floor(getX()), (int) Math.floor(getZ()), (int) Math.floor(destination.y));
            // Keeps at least 16 blocks above the terrain directly below, even under the cruise
            // height.
            double desiredHeight = Math.max(cruiseHeight, terrain + 16.0);
            double vy = Kh101FlightMath.terrainVelocity(desiredHeight - getY(), current.y);
            // Speed moves toward 5.5 by at most +0.06 or -0.04 per tick: 3.0 becomes 3.06.
            double flightSpeed = current.length() + Math.clamp(CRUISE_SPEED - current.length(), -0.04, 0.06);
            // The horizontal speed is chosen so the total stays flightSpeed: 5.5 with vy 1.0 gives
            // sqrt(29.25), about 5.41.
            double speed = Math.sqrt(Math.max(0.1, flightSpeed * flightSpeed - vy * vy));
            Vec3 desired = horizontal.scale(speed).add(0, vy, 0);
            Vec3 turn = SuperbWarfareFlightModel.turnToward(current.lengthSqr() > 1e-6 ? current : fallback,
                    desired, 0.4);
            setDeltaMovement(turn.scale(flightSpeed));
        } else {
            // Aims 16 ticks of horizontal travel ahead, at least 18 blocks and never past the
            // target: horizontal speed 5 gives 80.
            double lookAhead = Math.min(range, Math.max(18.0, current.horizontalDistance() * 16.0));
            double nextRange = Math.max(0.0, range - lookAhead);
            // The dive aim point uses the path height at the range left after the look-ahead
            // distance.
            double pathHeight = Kh101FlightMath.approachHeight(destination.y, diveHeight, diveRange, nextRange);
            Vec3 horizontal = destination.subtract(position()).multiply(1, 0, 1).normalize();
            // Within 24 blocks it aims straight at the destination instead of at the path.
            Vec3 aim = range < 24.0 ? destination.subtract(position())
                    : horizontal.scale(lookAhead).add(0, pathHeight - getY(), 0);
            Vec3 direction = SuperbWarfareFlightModel.turnToward(current.lengthSqr() > 1.0e-6 ? current : fallback,
                    aim, 0.7);
            setDeltaMovement(direction.scale(current.length() + Math.clamp(CRUISE_SPEED - current.length(), -0.04, 0.06)));
        }
        refreshOrientation();
    }

    @Override
    public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(10.0F, true, 6.0D,
                "create_the_air_wars:shellexp2", SoundSource.NEUTRAL, 30.0F, 1.0F,
                CreateTheAirWarsModParticleTypes.EXLOSION.get(), 6, 1.5D, 1.5D, 1.5D, 0.4D, 12, false);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag); tag.putInt("LaunchAge", launchAge());
        tag.putBoolean("RouteReady", planned); tag.putBoolean("Diving", diving);
        tag.putDouble("DiveRange", diveRange); tag.putDouble("DiveHeight", diveHeight);
        tag.putDouble("CruiseHeight", cruiseHeight);
        tag.putInt("FlightTicks", flightTicks); tag.putInt("FlightLimit", flightLimit);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Clamped to 0..101; a save without LaunchAge is treated as past launch, with no engine
        // glow.
        entityData.set(LAUNCH_AGE, tag.contains("LaunchAge") ? Math.clamp(tag.getInt("LaunchAge"), 0, 101) : 101);
        // The destination is read from the RaidTargetX/Y/Z keys rather than from keys this class
        // writes.
        if (tag.contains("RaidTargetX")) destination = new Vec3(
                tag.getDouble("RaidTargetX"), tag.getDouble("RaidTargetY"), tag.getDouble("RaidTargetZ"));
        // predictedGround and the visual angles are not saved, so the first update after loading
        // rescans the terrain and the first client tick snaps the attitude.
        diveRange = tag.getDouble("DiveRange"); diveHeight = tag.getDouble("DiveHeight");
        planned = tag.getBoolean("RouteReady"); diving = tag.getBoolean("Diving");
        cruiseHeight = tag.getDouble("CruiseHeight");
        flightTicks = tag.getInt("FlightTicks");
        if (tag.contains("FlightLimit")) flightLimit = tag.getInt("FlightLimit");
    }
}
