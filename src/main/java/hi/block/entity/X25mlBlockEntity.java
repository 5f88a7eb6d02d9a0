/*
 * Turns the placed block into a guided missile on demand. Launch spawns a missile entity just
 * ahead of the block's facing side and points it along that facing, adjusted by the shared launch
 * helper. It ties the missile to the guiding camera's position and then replaces the block with
 * air. The payload count comes from whether this block entity is still the one the level holds at
 * its position, so it drops to zero once the block is gone.
 */
package hi.block.entity;

import hi.block.X25mlBlock;
import hi.entity.X25mlEntity;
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

// The block is the missile: launching removes it, the missile then follows the guiding camera until impact.
public class X25mlBlockEntity extends BlockEntity implements MonitorLaunchableBlockEntity {
	/**
	 * Holds the most recently spawned missile; it is set only after the level accepts the entity,
	 * and nothing here clears it.
	 */
	private Entity lastProjectile;

	public X25mlBlockEntity(BlockPos position, BlockState state) {
		super(CreateTheAirWarsModBlockEntities.X25ML.get(), position, state);
	}

	@Override public Entity lastProjectile() { return lastProjectile; }

	@Override
	public boolean hasLaunchPayload() {
		// True only while the level still maps this position to this exact instance; after a
		// launch the block is air, so a stale reference reports no payload and launch refuses a
		// second shot.
		return this.level != null && this.level.getBlockEntity(this.worldPosition) == this;
	}

	@Override public int getLaunchPayloadCount() { return this.hasLaunchPayload() ? 1 : 0; }
	@Override public int getMaxLaunchPayloadCount() { return 1; }

	@Override
	public boolean launch(CameraBlockEntity camera) {
		if (!(this.level instanceof ServerLevel serverLevel) || camera == null || !this.hasLaunchPayload())
			return false;
		Vec3 direction = Vec3.atLowerCornerOf(this.getBlockState().getValue(X25mlBlock.FACING).getNormal());
		// Starts 1.15 blocks out from the block centre along the facing normal; facing north
		// (0,0,-1) from a centre at z=10.5 gives z=9.35, which is 0.65 past the block's north
		// face.
		Vec3 start = Vec3.atCenterOf(this.worldPosition).add(direction.scale(1.15));
		ProjectileLaunchHelper.LaunchTransform launch = ProjectileLaunchHelper.resolveBlockLaunch(serverLevel,
				this.worldPosition, start.x, start.y, start.z, direction.x, direction.y, direction.z);
		X25mlEntity missile = new X25mlEntity(CreateTheAirWarsModEntities.X25ML_MISSILE.get(), serverLevel);
		missile.setPos(launch.position());
		missile.setInitialDirection(launch.direction());
		missile.setLaunchStartPos(launch.position());
		missile.setDeltaMovement(launch.direction().scale(X25mlEntity.LAUNCH_SPEED));
		missile.inheritCarrierVelocity(launch.inheritedVelocity());
		missile.setGuidingCamera(camera.getBlockPos());
		// Chunks are primed before the entity is added; if the level rejects it, the priming is
		// undone and the block stays in place.
		ProjectileChunkLoader.prime(missile);
		if (!serverLevel.addFreshEntity(missile)) {
			ProjectileChunkLoader.release(missile);
			return false;
		}
		this.lastProjectile = missile;
		// The block is removed only after a successful spawn, and that removal is what makes
		// hasLaunchPayload false afterwards.
		serverLevel.setBlock(this.worldPosition, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		return true;
	}
}
