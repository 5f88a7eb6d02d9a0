/*
 * Server-side state of a turnable camera: its current pose, a target pose, zoom, and an optional
 * locked world point. Each server tick eases the pose toward the target. While locked, the tick
 * first re-aims the target at the locked point. Calibration pauses that easing and lets the pose
 * be set directly. Every change goes through sync, whose update packet carries the whole saved
 * tag. On the client, loadAdditional keeps the previous pose so rendering can interpolate. Eye
 * position and look direction are mapped into world space by SableCoordinateHelper.
 */
package hi.block.entity;

import hi.block.CameraBlock;
import hi.init.CreateTheAirWarsModBlockEntities;
import hi.util.CameraViewRaycast;
import hi.util.SableCoordinateHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CameraBlockEntity extends BlockEntity {
	/**
	 * Length in blocks of the ray cast by toggleLock.
	 */
	public static final double LOCK_RANGE = 1024.0D;
	/**
	 * fov is in degrees, starts at 70 and is kept between 5 and 70; targetYaw and targetPitch are
	 * where the tick is easing toward.
	 */
	private float yaw, pitch, roll, targetYaw, targetPitch, prevYaw, prevPitch, fov = 70.0F;
	private boolean locked, calibrating;
	/**
	 * Non-null only while locked is true, after a load as well as at runtime.
	 */
	private Vec3 lockedTarget;

	public CameraBlockEntity(BlockPos position, BlockState state) {
		super(CreateTheAirWarsModBlockEntities.CAMERA.get(), position, state);
		Direction mount = state.getValue(CameraBlock.FACING);
		// yRot maps south to 0, west to 90, north to 180 and east to 270; a floor or ceiling
		// camera uses HORIZONTAL_FACING instead.
		yaw = targetYaw = prevYaw = (mount.getAxis().isVertical() ? state.getValue(CameraBlock.HORIZONTAL_FACING) : mount).toYRot();
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, CameraBlockEntity camera) {
		// prev values are copied before any early return, so an idle camera's interpolation stops
		// instead of replaying the last move.
		camera.prevYaw = camera.yaw;
		camera.prevPitch = camera.pitch;
		if (camera.calibrating)
			return;
		if (camera.locked && camera.lockedTarget != null)
			camera.face(camera.lockedTarget);
		// wrapDegrees takes the short way: target 170 with yaw -170 gives dy = -20, not 340.
		float dy = Mth.wrapDegrees(camera.targetYaw - camera.yaw), dp = camera.targetPitch - camera.pitch;
		if (Math.abs(dy) + Math.abs(dp) < 0.001F)
			return;
		// Eases toward the target: half the remaining turn per tick, at most 15 degrees
		boolean settle = Math.abs(dy) + Math.abs(dp) < 0.05F;
		// Example: dy = 40 turns 15 (half would be 20), dy = 10 turns 5; below 0.05 total the pose
		// snaps to the target exactly.
		camera.yaw = Mth.wrapDegrees(settle ? camera.targetYaw : camera.yaw + Math.clamp(dy * 0.5F, -15.0F, 15.0F));
		camera.pitch = settle ? camera.targetPitch : camera.pitch + Math.clamp(dp * 0.5F, -15.0F, 15.0F);
		// Syncs on every tick the camera moves, but not once it has reached the target.
		camera.sync();
	}

	private void face(Vec3 point) {
		Vec3 d = point.subtract(getWorldEyePosition());
		// atan2(-dx, dz) gives 0 for a point due south (+z) and -90 for a point due east (+x).
		targetYaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
		// Negative pitch looks up: a point above the eye gives a negative angle.
		targetPitch = (float) Math.toDegrees(-Math.atan2(d.y, d.horizontalDistance()));
	}

	// Turning is ignored while a lock holds the camera on its target
	public void adjustTargetRotation(float dYaw, float dPitch) {
		if (locked)
			return;
		targetYaw = Mth.wrapDegrees(targetYaw + dYaw);
		// No sync here; serverTick syncs once the camera actually turns.
		targetPitch = Math.clamp(targetPitch + dPitch, -89.0F, 89.0F);
	}

	/**
	 * Aiming at a point always drops any lock first.
	 */
	public void aimAt(Vec3 worldPoint) {
		locked = false;
		lockedTarget = null;
		face(worldPoint);
		sync();
	}

	/** Locks the block the camera looks at (within LOCK_RANGE), or releases the lock. */
	public boolean toggleLock() {
		if (locked) {
			locked = false;
			lockedTarget = null;
		} else {
			Vec3 eye = getWorldEyePosition();
			// On a miss the method returns false with nothing changed and no sync.
			BlockHitResult hit = CameraViewRaycast.clip(level, eye, eye.add(getWorldLookDirection().scale(LOCK_RANGE)), worldPosition);
			if (hit.getType() == HitResult.Type.MISS)
				return false;
			locked = true;
			// The hit point becomes the target that serverTick re-faces every tick.
			lockedTarget = hit.getLocation();
		}
		sync();
		return locked;
	}

	public void adjustFov(float delta) {
		// Example: fov 10 with delta -8 gives 5, not 2.
		fov = Math.clamp(fov + delta, 5.0F, 70.0F);
		sync();
	}

	public float getFov() { return fov; }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }
	public float getRoll() { return roll; }
	/**
	 * Interpolates the short way: prev 170 and yaw -170 give 180 at partialTick 0.5.
	 */
	public float getRenderYaw(float partialTick) { return prevYaw + Mth.wrapDegrees(yaw - prevYaw) * partialTick; }
	public float getRenderPitch(float partialTick) { return prevPitch + (pitch - prevPitch) * partialTick; }

	public void beginCalibration() {
		calibrating = true;
		sync();
	}

	public void setCalibrationPose(float yaw, float pitch, float roll) {
		// The target is set too, so when calibration ends the tick does not turn the camera back.
		this.yaw = this.targetYaw = yaw;
		this.pitch = this.targetPitch = pitch;
		this.roll = roll;
		sync();
	}

	public void finishCalibration() {
		calibrating = false;
		// Roll is only set during calibration, and ending calibration always clears it.
		roll = 0.0F;
		sync();
	}

	public Vec3 getWorldEyePosition() {
		Vec3 mount = Vec3.atLowerCornerOf(getBlockState().getValue(CameraBlock.FACING).getNormal());
		// The eye sits a quarter block out from the block center, toward the face the camera was
		// placed on.
		return SableCoordinateHelper.projectOut(level, Vec3.atCenterOf(worldPosition).add(mount.scale(0.25)));
	}

	public Vec3 getWorldLookDirection() {
		return SableCoordinateHelper.projectDirectionOut(level, Vec3.atCenterOf(worldPosition),
				Vec3.directionFromRotation(pitch, yaw));
	}

	public boolean isLocked() { return locked; }
	public Vec3 getLockedTarget() { return lockedTarget; }

	public void sync() {
		// On a client only the dirty mark happens; the server also pushes an update to clients.
		setChanged();
		if (level != null && !level.isClientSide)
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.putFloat("Yaw", yaw);
		tag.putFloat("Pitch", pitch);
		tag.putFloat("Roll", roll);
		tag.putFloat("TargetYaw", targetYaw);
		tag.putFloat("TargetPitch", targetPitch);
		tag.putFloat("Fov", fov);
		tag.putBoolean("Locked", locked);
		// The target is written only when present; loadAdditional treats its absence as unlocked.
		if (lockedTarget != null) {
			tag.putDouble("LockedTargetX", lockedTarget.x);
			tag.putDouble("LockedTargetY", lockedTarget.y);
			tag.putDouble("LockedTargetZ", lockedTarget.z);
		}
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// The previous values let clients interpolate between two synced poses
		prevYaw = yaw;
		prevPitch = pitch;
		// Without a "Yaw" key, the pose set by the constructor is kept.
		if (tag.contains("Yaw")) {
			yaw = tag.getFloat("Yaw");
			pitch = tag.getFloat("Pitch");
			roll = tag.getFloat("Roll");
			targetYaw = tag.getFloat("TargetYaw");
			targetPitch = tag.getFloat("TargetPitch");
			fov = Math.clamp(tag.getFloat("Fov"), 5.0F, 70.0F);
		}
		lockedTarget = tag.contains("LockedTargetX")
				? new Vec3(tag.getDouble("LockedTargetX"), tag.getDouble("LockedTargetY"), tag.getDouble("LockedTargetZ"))
				: null;
		// A saved lock without a target point loads as unlocked.
		locked = tag.getBoolean("Locked") && lockedTarget != null;
	}

	/**
	 * The update tag is the full save data, so every sync sends the complete state.
	 */
	@Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
	@Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
