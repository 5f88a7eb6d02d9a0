// Stand-in for Create 6 (not served here).
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

/**
 * This holds no behaviours, whereas Create's SmartBlockEntity also ticks, saves and loads its
 * attached behaviours.
 */
public abstract class SmartBlockEntity extends BlockEntity {
	private boolean initialized;
	private int lazyTickCounter;

	public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

	public void initialize() { lazyTick(); }
	public void tick() {
		if (!initialized && hasLevel()) { initialized = true; initialize(); }
		if (lazyTickCounter-- <= 0) { lazyTickCounter = 10; lazyTick(); }
	}
	public void lazyTick() {}

	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { super.saveAdditional(tag, registries); }
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { super.loadAdditional(tag, registries); }

	protected final void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { write(tag, registries, false); }
	protected final void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { read(tag, registries, false); }
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) { CompoundTag t = new CompoundTag(); write(t, registries, true); return t; }
	public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) { read(tag, registries, true); }

	public void sendData() { if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3); }
}
