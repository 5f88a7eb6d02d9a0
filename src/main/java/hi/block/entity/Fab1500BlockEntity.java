/*
 * Represents a block that holds a single guided bomb and launches it when a monitor camera has a
 * locked target. The payload counts as present only while this exact block entity is still
 * registered at its position. A launch on the server does several things: it spawns the projectile
 * just below the block, pointing along the block's facing, and hands it the camera's target. It
 * then replaces the block with air, so the count drops from 1 to 0 and no second launch can
 * happen.
 */
package hi.block.entity;

import hi.block.X25mlBlock;
import hi.entity.Fab1500Entity;
import hi.init.CreateTheAirWarsModBlockEntities;
import hi.init.CreateTheAirWarsModEntities;
import hi.util.ProjectileChunkLoader;
import hi.util.ProjectileLaunchHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Fab1500BlockEntity extends BlockEntity implements MonitorLaunchableBlockEntity {
	/**
	 * Stays null until the first successful launch and is set only after the projectile has
	 * entered the world.
	 */
	private Entity lastProjectile;

	@Override
	public Entity lastProjectile() {
		return lastProjectile;
	}

	public Fab1500BlockEntity(BlockPos position, BlockState state) {
		super(CreateTheAirWarsModBlockEntities.FAB_1500.get(), position, state);
	}

	@Override
	public boolean hasLaunchPayload() {
		// Compares identity, so this turns false once the block is removed or replaced and the
		// level returns a different entity or none.
		return this.level != null && this.level.getBlockEntity(this.worldPosition) == this;
	}

	@Override
	public int getLaunchPayloadCount() {
		return this.hasLaunchPayload() ? 1 : 0;
	}

	@Override
	public int getMaxLaunchPayloadCount() {
		return 1;
	}

	@Override
	public boolean launch(CameraBlockEntity camera) {
		if (this.level instanceof ServerLevel serverLevel && camera != null && camera.isLocked()
				&& camera.getLockedTarget() != null && this.hasLaunchPayload()) {
			// Unit vector of the block's facing; for example, NORTH gives (0, 0, -1).
			Vec3 direction = Vec3.atLowerCornerOf(this.getBlockState().getValue(X25mlBlock.FACING).getNormal());
			// Spawns at the horizontal centre, 0.8 below the block's lower face, and the helper
			// also supplies any velocity to inherit.
			ProjectileLaunchHelper.LaunchTransform launch = ProjectileLaunchHelper.resolveBlockLaunch(
					serverLevel, this.worldPosition, this.worldPosition.getX() + 0.5, this.worldPosition.getY() - 0.8,
					this.worldPosition.getZ() + 0.5, direction.x, direction.y, direction.z);
			Fab1500Entity projectile = new Fab1500Entity(CreateTheAirWarsModEntities.FAB_1500.get(), serverLevel);
			projectile.setPos(launch.position());
			projectile.setDeltaMovement(launch.inheritedVelocity());
			// Yaw comes from atan2(-x, z): a direction of (1, 0, 0) gives -90 degrees. Copying it
			// to yRotO stops the first rendered frame from interpolating out of a zero yaw.
			projectile.setYRot((float) Math.toDegrees(Math.atan2(-launch.direction().x, launch.direction().z)));
			projectile.yRotO = projectile.getYRot();
			projectile.setTarget(camera.getLockedTarget());
			// Priming happens before the entity is added, and release undoes it if the level
			// rejects the entity.
			ProjectileChunkLoader.prime(projectile);
			if (!serverLevel.addFreshEntity(projectile)) {
				ProjectileChunkLoader.release(projectile);
				return false;
			}
			this.lastProjectile = projectile;
			// Turning the block into air is what makes hasLaunchPayload false afterwards.
			serverLevel.setBlock(this.worldPosition, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			return true;
		}
		return false;
	}
}
