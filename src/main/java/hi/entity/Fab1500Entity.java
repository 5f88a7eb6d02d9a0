/*
 * A glide bomb that, once given a target, steers itself there on the server and explodes on
 * arrival or on any impact. setTarget scatters the aim point. Each server tick advances a synced
 * age, asks FabGlideFlight for the next velocity and carries the yaw rate, pitch rate and
 * final-approach flag into the next step. Clients extrapolate the synced age between updates to
 * animate deployment, and the glide state and target are saved with the entity.
 */
package hi.entity;

import hi.init.CreateTheAirWarsModParticleTypes;
import hi.util.AvionicsMath;
import hi.util.ExplosionUtils;
import hi.util.FabGlideFlight;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class Fab1500Entity extends Fab3000trueEntity {
    public static final int DEPLOY_TICKS = 0;
    public static final double GLIDE_SPEED = 3.0D;
    private static final EntityDataAccessor<Integer> AGE =
            SynchedEntityData.defineId(Fab1500Entity.class, EntityDataSerializers.INT);

    private Vec3 target;
    /**
     * yawRate, pitchRate and finalApproach are fed back into every FabGlideFlight step;
     * clientAgeSyncTick is the client tick at which AGE last arrived.
     */
    private double yawRate; private double pitchRate; private boolean finalApproach; private int clientAgeSyncTick;
    public Fab1500Entity(EntityType<? extends Fab1500Entity> type, Level level) { super(type, level); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder); builder.define(AGE, 0);
    }
    public void setTarget(Vec3 point) {
        if (point == null) { target = null; return; }
        // Scatter radius grows with distance and is clamped: 1000 blocks gives 12, anything under
        // about 333 gives 4, and anything beyond 1500 gives 18.
        double spread = Math.clamp(position().distanceTo(point) * 0.012D, 4.0D, 18.0D);
        double angle = random.nextDouble() * Math.PI * 2.0D;
        // Taking the square root of a uniform draw spreads points evenly over the disc's area
        // instead of bunching them near the centre; only X and Z are offset.
        double offset = Math.sqrt(random.nextDouble()) * spread;
        target = point.add(Math.cos(angle) * offset, 0.0D, Math.sin(angle) * offset);
    }

    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Recording the arrival tick lets deployment() add the ticks that have passed since this
        // update.
        if (AGE.equals(key)) clientAgeSyncTick = tickCount;
    }

    public float deployment(float partial) {
        // On the client this is AGE plus the ticks since its last sync plus the partial tick: age
        // 10 synced 3 ticks ago at partial 0.5 gives 13.5.
        return AvionicsMath.deployment(entityData.get(AGE)
                + (level().isClientSide ? Math.max(0, tickCount - clientAgeSyncTick) : 0)
                + Math.clamp(partial, 0.0F, 1.0F));
    }
    public double etaSeconds() {
        // Distance over blocks per tick, with speed floored at 0.25, divided by 20 ticks per
        // second: 300 blocks at 3 per tick is 5 seconds; -1 means no target.
        return target == null ? -1.0D : position().distanceTo(target)
                / Math.max(0.25D, getDeltaMovement().length()) / 20.0D;
    }
    @Override public void tick() {
        Vec3 glideMotion = null;
        if (!level().isClientSide) {
            int age = entityData.get(AGE) + 1; entityData.set(AGE, age);
            // Lifetime cap: after 2400 ticks the bomb is removed without exploding.
            if (age > 2400) { discard(); return; }
            if (age >= DEPLOY_TICKS && target != null) {
                setNoGravity(true); Vec3 difference = target.subtract(position());
                // Detonates once the target is closer than one tick's travel (at least 1 block),
                // so the bomb cannot step past it.
                if (difference.length() < Math.max(1.0D, getDeltaMovement().length())) { detonate(); return; }
                FabGlideFlight.Step step = FabGlideFlight.step(position(), getDeltaMovement(), target, getYRot(),
                        yawRate, pitchRate, finalApproach, deployment(0.0F));
                yawRate = step.yawRate(); pitchRate = step.pitchRate(); finalApproach = step.finalApproach();
                glideMotion = step.velocity(); setDeltaMovement(glideMotion);
            }
        }
        // The glide velocity is set again after super.tick(), so any change the parent tick makes
        // does not carry into the next glide step.
        super.tick(); if (glideMotion != null && !isRemoved()) setDeltaMovement(glideMotion);
    }
    private void detonate() {
        // The isRemoved check means several hit callbacks in one tick produce a single explosion.
        if (!level().isClientSide && !isRemoved()) {
            ExplosionUtils.explodeProjectileImpact(level(), getX(), getY(), getZ(), this, getExplosionProfile());
            discard();
        }
    }
    @Override public void onHitBlock(BlockHitResult hit) {
        // Moving to the hit location places the blast at the impact point.
        if (!level().isClientSide) { setPos(hit.getLocation()); detonate(); }
    }
    @Override protected void onHitEntity(EntityHitResult hit) {
        if (!level().isClientSide) { setPos(hit.getLocation()); detonate(); }
    }
    @Override protected void onEmbeddedImpact() { detonate(); }
    @Override public ExplosionUtils.ProjectileExplosionProfile getExplosionProfile() {
        return new ExplosionUtils.ProjectileExplosionProfile(7.0F, true, 5.0D, "create_the_air_wars:shellexp2",
                SoundSource.NEUTRAL, 30.0F, 0.85F, CreateTheAirWarsModParticleTypes.EXLOSION.get(),
                6, 1.5D, 1.5D, 1.5D, 0.4D, 9, false);
    }
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag); tag.putInt("GlideAge", entityData.get(AGE));
        tag.putDouble("GlideYawRate", yawRate); tag.putDouble("GlidePitchRate", pitchRate);
        tag.putBoolean("FinalApproach", finalApproach);
        if (target != null) { tag.putDouble("TargetX", target.x); tag.putDouble("TargetY", target.y); tag.putDouble("TargetZ", target.z); }
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0 or false, and the target is replaced only when TargetX is
        // present.
        super.readAdditionalSaveData(tag); entityData.set(AGE, tag.getInt("GlideAge"));
        yawRate = tag.getDouble("GlideYawRate"); pitchRate = tag.getDouble("GlidePitchRate");
        finalApproach = tag.getBoolean("FinalApproach");
        if (tag.contains("TargetX")) target = new Vec3(
                tag.getDouble("TargetX"), tag.getDouble("TargetY"), tag.getDouble("TargetZ"));
    }
}
