/*
 * Base class for the mod's exploding projectiles, built on the vanilla arrow. Any block or entity
 * hit on the server moves the round to the hit point and detonates it through ExplosionUtils with
 * the subclass's profile, then discards it; entities posed by ponder scenes ignore hits. An
 * optional guiding camera position is kept, saved as a packed long, and turned by cameraAim into
 * the point guided subclasses steer toward. face and refreshOrientation line yaw and pitch up with
 * the motion.
 */
package hi.entity;

import hi.block.entity.CameraBlockEntity;
import hi.util.CameraViewRaycast;
import hi.util.ExplosionUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Shared ground of the mod's exploding rounds: empty pickup, impact detonation, orientation and camera guidance.
public abstract class OrdnanceEntity extends AbstractArrow implements RocketExplosionCarrier {
    /**
     * Length of the camera's view ray when it has no lock.
     */
    public static final double CAMERA_RANGE = 1024.0D;
    /**
     * Stored immutable; null means the round is unguided.
     */
    private BlockPos guidingCamera;

    protected OrdnanceEntity(EntityType<? extends OrdnanceEntity> type, Level level) { super(type, level); }

    protected ItemStack getDefaultPickupItem() { return ItemStack.EMPTY; }

    // Ponder scenes move posed entities themselves: no flight, collision or explosion.
    protected boolean ponderPose() { return getPersistentData().getBoolean("CtawPonderPose"); }

    /**
     * A null position clears the guidance; otherwise an immutable copy is kept.
     */
    public void setGuidingCamera(BlockPos camera) { guidingCamera = camera == null ? null : camera.immutable(); }

    // The point the guiding camera designates: its lock, else where its view ray meets a block (or the ray's end).
    protected Vec3 cameraAim() {
        // Returns null when there is no camera, its chunk is not loaded (so it is never loaded for
        // this), or the block there is no longer a camera.
        if (guidingCamera == null || !level().hasChunkAt(guidingCamera)
                || !(level().getBlockEntity(guidingCamera) instanceof CameraBlockEntity camera)) return null;
        if (camera.isLocked() && camera.getLockedTarget() != null) return camera.getLockedTarget();
        // The view ray runs 1024 blocks from the camera's eye along its normalized look direction.
        Vec3 eye = camera.getWorldEyePosition(), end = eye.add(camera.getWorldLookDirection().normalize().scale(CAMERA_RANGE));
        BlockHitResult hit = CameraViewRaycast.clip(level(), eye, end, guidingCamera);
        return hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : end;
    }

    /**
     * Yaw from atan2(x, z): motion (0, 0, 1) gives 0 and (1, 0, 0) gives 90 degrees.
     */
    public static float yawOf(Vec3 motion) { return (float) Math.toDegrees(Math.atan2(motion.x, motion.z)); }
    /**
     * Pitch is positive upward: motion (1, 1, 0) gives 45 degrees.
     */
    public static float pitchOf(Vec3 motion) { return (float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())); }

    protected void face(Vec3 motion) {
        // Near-zero motion keeps the last rotation instead of snapping to the angles atan2 gives
        // for zeros.
        if (motion.lengthSqr() < 1.0E-8) return;
        setYRot(yawOf(motion)); setXRot(pitchOf(motion));
    }

    public void refreshOrientation() { face(getDeltaMovement()); }

    protected void detonateOrdnance() {
        // The isRemoved check makes repeat calls do nothing once the round has been discarded.
        if (level().isClientSide || isRemoved()) return;
        ExplosionUtils.explodeProjectileImpact(level(), getX(), getY(), getZ(), this, getExplosionProfile());
        discard();
    }

    @Override protected void onHitBlock(BlockHitResult hit) {
        // Moving to the hit location first centres the blast on the point of contact.
        if (!level().isClientSide && !ponderPose()) { setPos(hit.getLocation()); detonateOrdnance(); }
    }

    @Override protected void onHitEntity(EntityHitResult hit) {
        if (!level().isClientSide && !ponderPose()) { setPos(hit.getLocation()); detonateOrdnance(); }
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (guidingCamera != null) tag.putLong("GuidingCamera", guidingCamera.asLong());
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing tag leaves the round unguided.
        guidingCamera = tag.contains("GuidingCamera") ? BlockPos.of(tag.getLong("GuidingCamera")) : null;
    }
}
