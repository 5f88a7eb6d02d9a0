package hi.block.entity;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import hi.init.CreateTheAirWarsModBlockEntities;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

// Levels the pitch and roll of the structure it sits on (yaw stays free, no lift). Without a Sable structure the
// gyro only spins up and reports its strength.
public class GyroStabilizerBlockEntity extends KineticBlockEntity {
	private int redstoneLevel;
	private float strength;

	public GyroStabilizerBlockEntity(BlockPos pos, BlockState state) {
		super(CreateTheAirWarsModBlockEntities.GYRO_STABILIZER.get(), pos, state);
	}

	/**
	 * Active needs a signal and at least 4 RPM in either direction.
	 */
	public boolean active() { return redstoneLevel > 0 && Math.abs(getSpeed()) >= 4.0F; }

	public void setRedstoneLevel(int signal) {
		if (signal != redstoneLevel) {
			// The unclamped signal is compared against the stored value, and only a change sends
			// data to clients.
			redstoneLevel = Math.clamp(signal, 0, 15);
			sendData();
		}
	}

	@Override
	public void tick() {
		super.tick();
		// Strength follows RPM (full at 256) and signal (full at 15), easing in as the rotor spins up
		float goal = active() ? Math.min(Math.abs(getSpeed()), 256.0F) / 256.0F * redstoneLevel / 15.0F : 0.0F;
		// Each tick closes 10% of the remaining gap, so strength approaches the goal without ever
		// jumping to it.
		strength += (goal - strength) * 0.1F;
	}

	@Override
	public void lazyTick() {
		super.lazyTick();
		// Re-reading the signal periodically keeps redstoneLevel in step even when no neighbour
		// update arrives.
		if (!level.isClientSide)
			setRedstoneLevel(level.getBestNeighborSignal(worldPosition));
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.putInt("RedstoneLevel", redstoneLevel);
		tag.putFloat("Strength", strength);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		// A loaded level is clamped to 0..15, just like a live signal.
		redstoneLevel = Math.clamp(tag.getInt("RedstoneLevel"), 0, 15);
		strength = tag.getFloat("Strength");
	}

	@Override
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		super.addToGoggleTooltip(tooltip, isPlayerSneaking);
		tooltip.add(Component.literal(String.format(Locale.ROOT, "Gyro %s | %.0f RPM | strength %.0f%% | mode: level pitch/roll",
				active() ? "ACTIVE" : "IDLE", Math.abs(getSpeed()), strength * 100.0F)));
		return true;
	}
}
