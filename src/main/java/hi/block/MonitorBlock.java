/*
 * Horizontal monitor block whose screen faces the player who placed it. Its shape comes from
 * DeviceShapes and follows FACING. It creates a MonitorBlockEntity and ticks it only on the server
 * through serverTick. PlaneMonitorBlock and TerminalComputerBlock extend it and override the
 * shape, and in the computer's case the block entity and ticker.
 */
package hi.block;

import hi.block.entity.MonitorBlockEntity;
import hi.util.DeviceShapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

// The screen faces FACING, toward the player who places it. Right-click control and the back mode selector are
// client input, sent as MonitorControlPacket.
public class MonitorBlock extends Block implements EntityBlock {
	/**
	 * Only the four horizontal directions, so a monitor never faces up or down.
	 */
	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

	public MonitorBlock(Properties properties) { super(properties); }
	@Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The opposite of the player's heading: a player looking north places a screen facing
		// south, back toward them.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The outline turns with FACING, so each of the four facings has its own shape.
		return DeviceShapes.monitor(state.getValue(FACING));
	}

	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new MonitorBlockEntity(pos, state); }

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// The time-to-target tracking in serverTick runs only on the server; clients get its
		// results through block updates.
		return level.isClientSide ? null : (l, p, s, be) -> ((MonitorBlockEntity) be).serverTick();
	}
}
