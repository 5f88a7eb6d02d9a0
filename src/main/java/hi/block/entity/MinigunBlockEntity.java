/*
 * Block entity behind the minigun that ticks on both sides from the block's POWERED state. Barrel
 * speed ramps from 0 to 1. The client keeps a looping sound alive while the barrels turn. The
 * server spawns shells only when powered and nearly spun up.
 */
package hi.block.entity;

import hi.block.MinigunBlock;
import hi.block.X25mlBlock;
import hi.client.sound.MinigunLoopSound;
import hi.entity.MachinegunShellEntity;
import hi.init.CreateTheAirWarsModBlockEntities;
import hi.init.CreateTheAirWarsModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Redstone spins the barrels up over one second; spun up, it fires a shell every other tick.
public class MinigunBlockEntity extends BlockEntity {
	/**
	 * Not saved or synced; each side computes it on its own from POWERED.
	 */
	private float barrelSpeed;
	/**
	 * Held as Object; the sound type is referenced only inside Client.
	 */
	private Object loop;

	public MinigunBlockEntity(BlockPos position, BlockState state) {
		super(CreateTheAirWarsModBlockEntities.MINIGUN.get(), position, state);
	}

	public float getBarrelSpeed() { return barrelSpeed; }
	public boolean isPowered() { return getBlockState().getValue(MinigunBlock.POWERED); }

	public void tick() {
		// +0.05 per powered tick reaches 1 in 20 ticks; -0.02 per unpowered tick takes 50 ticks to
		// stop.
		barrelSpeed = Math.clamp(barrelSpeed + (isPowered() ? 0.05F : -0.02F), 0.0F, 1.0F);
		if (level.isClientSide) {
			// The sound is kept while powered or while the barrels are still spinning down above
			// 0.02.
			if (isPowered() || barrelSpeed > 0.02F)
				loop = Client.keepLoop(this, loop);
		} else if (isPowered() && barrelSpeed >= 0.9F && level.getGameTime() % 2 == 0) {
			Vec3 direction = Vec3.atLowerCornerOf(getBlockState().getValue(X25mlBlock.FACING).getNormal());
			MachinegunShellEntity shell = new MachinegunShellEntity(CreateTheAirWarsModEntities.MACHINEGUN_SHELL.get(), level);
			// The shell appears 0.9 block from the center along FACING, just outside the block.
			shell.setPos(Vec3.atCenterOf(worldPosition).add(direction.scale(0.9)));
			// Velocity 4 along FACING with inaccuracy 1.5.
			shell.shoot(direction.x, direction.y, direction.z, 4.0F, 1.5F);
			level.addFreshEntity(shell);
		}
	}

	// Client-only: starts the loop sound when none is playing
	private static final class Client {
		static Object keepLoop(MinigunBlockEntity minigun, Object loop) {
			// Reuses the current sound while it is still playing, so each tick does not start a
			// new loop.
			if (loop instanceof MinigunLoopSound sound && !sound.isStopped())
				return loop;
			MinigunLoopSound sound = new MinigunLoopSound(minigun);
			Minecraft.getInstance().getSoundManager().play(sound);
			return sound;
		}
	}
}
