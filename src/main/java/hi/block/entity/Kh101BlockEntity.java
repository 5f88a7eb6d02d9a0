/*
 * Launches a cruise missile from the centre of the block along its facing, toward an aim point
 * shifted by a random horizontal error. The block is removed only after the missile has been added
 * to the world.
 */
package hi.block.entity;

import hi.block.MonitorBlock;
import hi.entity.Kh101Entity;
import hi.init.CreateTheAirWarsModBlockEntities;
import hi.init.CreateTheAirWarsModEntities;
import hi.util.Kh101FlightMath;
import hi.util.ProjectileLaunchHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Kh101BlockEntity extends BlockEntity {
	/**
	 * Null until a launch succeeds, and left unchanged when a spawn fails.
	 */
	private Kh101Entity lastLaunch;

	public Kh101BlockEntity(BlockPos position, BlockState state) {
		super(CreateTheAirWarsModBlockEntities.KH101.get(), position, state);
	}

	public Kh101Entity lastLaunch() {
		return this.lastLaunch;
	}

	/**
	 * Does nothing and returns false on a client level.
	 */
	public boolean launch(Vec3 aimPoint) {
		if (!(this.level instanceof ServerLevel serverLevel))
			return false;
		Direction facing = this.getBlockState().getValue(MonitorBlock.FACING);
		Vec3 center = Vec3.atCenterOf(this.worldPosition);
		Vec3 direction = Vec3.atLowerCornerOf(facing.getNormal());
		ProjectileLaunchHelper.LaunchTransform launch = ProjectileLaunchHelper.resolveBlockLaunch(serverLevel,
				this.worldPosition, center.x, center.y, center.z, direction.x, direction.y, direction.z);
		Kh101Entity cruiseMissile = new Kh101Entity(CreateTheAirWarsModEntities.KH101.get(), serverLevel);
		// Two uniform random values in [0, 1) become x and z offsets, and the aim height stays as
		// given.
		double[] coordinateError = Kh101FlightMath.coordinateError(serverLevel.random.nextDouble(), serverLevel.random.nextDouble());
		Vec3 target = aimPoint.add(coordinateError[0], 0.0, coordinateError[1]);
		cruiseMissile.setPos(launch.position());
		cruiseMissile.setInitialDirection(launch.direction());
		cruiseMissile.setLaunchStartPos(launch.position());
		cruiseMissile.setRaidTarget(target);
		// Starts at 0.8 blocks per tick along the facing before any carrier velocity is added.
		cruiseMissile.setDeltaMovement(launch.direction().scale(0.8));
		cruiseMissile.inheritCarrierVelocity(launch.inheritedVelocity());
		// A rejected spawn leaves the block in place so the launch can be retried.
		if (!serverLevel.addFreshEntity(cruiseMissile))
			return false;
		this.lastLaunch = cruiseMissile;
		serverLevel.removeBlock(this.worldPosition, false);
		return true;
	}
}
