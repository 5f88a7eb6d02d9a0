// Stand-in for Create 6 (not served here): only the members this mod calls.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import java.util.List;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
	protected float speed;

	public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

	public float getSpeed() { return speed; }
	public void setSpeed(float speed) { this.speed = speed; }
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) { return false; }

	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { tag.putFloat("Speed", speed); super.write(tag, registries, clientPacket); }
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { speed = tag.getFloat("Speed"); super.read(tag, registries, clientPacket); }
}
