/*
 * A guided missile that is steered on the server. Each tick it raises the synced ENGINE_AGE, keeps
 * chunks loaded through ProjectileChunkLoader, and sets its velocity from guidedVelocity toward
 * either a raid target or the guiding camera's aim, then faces along that velocity before the
 * arrow physics runs. Without a raid target it detonates once past FLIGHT_LIMIT ticks. The initial
 * direction, launch start and raid target are set by the launcher before flight, and each is saved
 * and restored from NBT.
 */
package hi.entity;

import hi.init.CreateTheAirWarsModBlocks;
import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.ExplosionUtils;
import hi.util.ProjectileChunkLoader;
import hi.util.SuperbWarfareFlightModel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// X-25ML: leaves its block at 0.8, then accelerates and steers toward what the guiding camera designates.
public class X25mlEntity extends OrdnanceEntity {
    /**
     * Synced, so the client can compute the engine glow from the server's count.
     */
    private static final EntityDataAccessor<Integer> ENGINE_AGE = SynchedEntityData.defineId(X25mlEntity.class, EntityDataSerializers.INT);
    public static final double LAUNCH_SPEED = 0.8D, MAX_SPEED = 3.2D, ACCELERATION = 0.09D, MAX_TURN = 9.0D;
    /**
     * BOOST_DELAY is the number of ticks before acceleration and turning begin; ENGINE_TICKS
     * bounds the glow; FLIGHT_LIMIT bounds unguided-by-raid flight.
     */
    public static final int BOOST_DELAY = 3, ENGINE_TICKS = 19, FLIGHT_LIMIT = 600;
    /**
     * Defaults to +Z until setInitialDirection provides a direction.
     */
    private Vec3 initialDirection = new Vec3(0, 0, 1);
    private Vec3 launchStart;
    private Vec3 raidTarget;

    public X25mlEntity(EntityType<? extends X25mlEntity> type, Level level) { super(type, level); setNoGravity(true); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(ENGINE_AGE, 0);
    }

    public int engineAge() { return entityData.get(ENGINE_AGE); }
    /**
     * Full glow up to age 15, then dropping by 0.25 per tick: age 17 gives 0.5, and age 19 onward
     * gives 0.
     */
    public float engineGlowGain() { return Math.clamp((ENGINE_TICKS - engineAge()) / 4.0F, 0.0F, 1.0F); }
    public float getVisualYaw(float partial) { return Mth.rotLerp(partial, yRotO, getYRot()); }
    public float getVisualPitch(float partial) { return Mth.rotLerp(partial, xRotO, getXRot()); }
    /**
     * Returns a new stack of the X25ML block's item on every call.
     */
    public ItemStack getItem() { return new ItemStack(CreateTheAirWarsModBlocks.X25ML.get()); }

    public void setRaidTarget(Vec3 target) { raidTarget = target; }
    public void setInitialDirection(Vec3 direction) {
        // A zero direction is ignored, so the previous direction stays.
        if (direction.lengthSqr() < 1.0E-8) return;
        // Setting the previous rotation too means the first rendered frame does not swing in from
        // the old angles.
        initialDirection = direction.normalize(); face(initialDirection); yRotO = getYRot(); xRotO = getXRot();
    }
    public void setLaunchStartPos(Vec3 start) { launchStart = start; }
    /**
     * Adds the carrier's motion to the missile's current velocity.
     */
    public void inheritCarrierVelocity(Vec3 carrier) { setDeltaMovement(getDeltaMovement().add(carrier)); }

    // Ponder: the scene moves the entity and hands over the motion it would have.
    public void tutorialMotion(Vec3 motion) { face(motion); entityData.set(ENGINE_AGE, engineAge() + 1); }

    // One guidance step: boost straight along the launch direction, then accelerate and turn toward the target.
    public static Vec3 guidedVelocity(int age, Vec3 pos, Vec3 vel, Vec3 launchDir, Vec3 target) {
        boolean boosting = age > BOOST_DELAY;
        // Accelerates toward MAX_SPEED without ever slowing a faster missile. At age 5 with speed
        // 1.0 this gives min(3.2, 1.0 + 0.09) = 1.09. At rest before the boost it gives 0.8. At
        // speed 4 it gives min(4, 4.09) = 4.
        double speed = Math.min(Math.max(MAX_SPEED, vel.length()), Math.max(vel.length(), LAUNCH_SPEED) + (boosting ? ACCELERATION : 0));
        // Falls back to the launch direction when the missile is nearly still.
        Vec3 direction = vel.lengthSqr() > 1.0E-6 ? vel.normalize() : launchDir.normalize();
        if (target != null && boosting && target.distanceToSqr(pos) > 1.0E-6)
            direction = SuperbWarfareFlightModel.turnToward(direction, target.subtract(pos), Math.min(MAX_TURN, 1.5 + age * 0.35));
        return direction.scale(speed);
    }

    protected void updateRaidFlight(Vec3 current, Vec3 fallback) {
        // Passes the initial direction in as the fallback for near-zero velocity.
        setDeltaMovement(guidedVelocity(engineAge(), position(), current, fallback, raidTarget)); refreshOrientation();
    }

    @Override public void tick() {
        if (ponderPose()) return;
        if (!level().isClientSide) {
            entityData.set(ENGINE_AGE, engineAge() + 1);
            ProjectileChunkLoader.update(this);
            // Collisions are off only during the first ticks and only within 2.5 blocks (6.25
            // squared) of the launch start, so the missile can leave its own launcher block.
            noPhysics = engineAge() < BOOST_DELAY && launchStart != null && position().distanceToSqr(launchStart) < 6.25;
            if (raidTarget != null) updateRaidFlight(getDeltaMovement(), initialDirection);
            else {
                setDeltaMovement(guidedVelocity(engineAge(), position(), getDeltaMovement(), initialDirection, cameraAim()));
                refreshOrientation();
            }
            if (isRemoved()) return;
            // Raid flights have no time limit; camera-guided ones detonate after 600 ticks.
            if (engineAge() > FLIGHT_LIMIT && raidTarget == null) { detonateOrdnance(); return; }
        }
        super.tick();
    }

    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(6.0F, true, 4.0D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 22.0F, 1.1F, CreateTheAirWarsModParticleTypes.EXLOSION.get(), 6, 1.2D, 1.2D, 1.2D, 0.3D, 8, false);
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("EngineAge", engineAge());
        tag.putDouble("DirX", initialDirection.x); tag.putDouble("DirY", initialDirection.y); tag.putDouble("DirZ", initialDirection.z);
        // The optional start and raid target are written only when they are set.
        if (launchStart != null) { tag.putDouble("StartX", launchStart.x); tag.putDouble("StartY", launchStart.y); tag.putDouble("StartZ", launchStart.z); }
        if (raidTarget != null) { tag.putDouble("RaidTargetX", raidTarget.x); tag.putDouble("RaidTargetY", raidTarget.y); tag.putDouble("RaidTargetZ", raidTarget.z); }
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        entityData.set(ENGINE_AGE, tag.getInt("EngineAge"));
        // An older save without a direction keeps the default +Z.
        if (tag.contains("DirX")) initialDirection = new Vec3(tag.getDouble("DirX"), tag.getDouble("DirY"), tag.getDouble("DirZ"));
        launchStart = tag.contains("StartX") ? new Vec3(tag.getDouble("StartX"), tag.getDouble("StartY"), tag.getDouble("StartZ")) : null;
        // Absent keys read back as null, so a raid target is never invented on load.
        raidTarget = tag.contains("RaidTargetX") ? new Vec3(tag.getDouble("RaidTargetX"), tag.getDouble("RaidTargetY"), tag.getDouble("RaidTargetZ")) : null;
    }
}
