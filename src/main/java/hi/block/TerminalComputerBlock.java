/*
 * Monitor variant for the terminal computer. It keeps the monitor's facing rules but uses the
 * computer outline, a TerminalComputerBlockEntity and a server-only ticker that calls its tick.
 */
package hi.block;

import hi.block.entity.TerminalComputerBlockEntity;
import hi.util.DeviceShapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TerminalComputerBlock extends MonitorBlock {
	public TerminalComputerBlock(Properties properties) { super(properties); }

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// DeviceShapes.computer takes the place of the monitor outline for the same FACING.
		return DeviceShapes.computer(state.getValue(FACING));
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Replaces the MonitorBlockEntity the parent would create.
		return new TerminalComputerBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// The cast holds because newBlockEntity above always creates this type for the block.
		return level.isClientSide ? null : (l, p, s, be) -> ((TerminalComputerBlockEntity) be).tick();
	}
}
