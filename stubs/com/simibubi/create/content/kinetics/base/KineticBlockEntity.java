// Stand-in for Create 6 (not served here).
package com.simibubi.create.content.kinetics.base;

import java.util.*;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
	protected float speed;
	private boolean driven;

	public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

	public float getSpeed() { return speed; }
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) { return false; }

	public void lazyTick() {
		if (level == null || level.isClientSide) return;
		float s = networkSpeed();
		if (s == 0 && !driven) return;
		driven = s != 0;
		if (s != speed) { speed = s; setChanged(); sendData(); }
	}

	// Create's kinetic network, reduced: rotation passes where the shafts of two blocks meet; a creative motor drives it at its default 16 RPM
	protected float networkSpeed() {
		Set<BlockPos> seen = new HashSet<>(List.of(worldPosition));
		Deque<BlockPos> queue = new ArrayDeque<>(seen);
		while (!queue.isEmpty() && seen.size() < 256) {
			BlockPos p = queue.poll();
			BlockState s = level.getBlockState(p);
			// This gives +16 whichever way the motor faces, whereas Create signs the speed by the
			// motor's facing and scales it through gears.
			if (s.is(AllBlocks.CREATIVE_MOTOR.get())) return 16;
			if (s.getBlock() instanceof IRotate r) for (Direction d : Direction.values()) {
				BlockPos n = p.relative(d);
				BlockState ns = level.getBlockState(n);
				if (r.hasShaftTowards(level, p, s, d) && ns.getBlock() instanceof IRotate nr && nr.hasShaftTowards(level, n, ns, d.getOpposite()) && seen.add(n)) queue.add(n);
			}
		}
		return 0;
	}

	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { tag.putFloat("Speed", speed); super.write(tag, registries, clientPacket); }
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) { speed = tag.getFloat("Speed"); super.read(tag, registries, clientPacket); }
}
