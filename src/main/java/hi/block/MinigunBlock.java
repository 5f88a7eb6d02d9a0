/*
 * Minigun block built on the X25mlBlock rail, bound to the MINIGUN block entity type. It adds a
 * POWERED state that tracks redstone. It also installs a ticker on both sides that calls
 * MinigunBlockEntity.tick, which spins the barrels, plays sound and fires based on that state.
 */
package hi.block;

import hi.block.entity.MinigunBlockEntity;
import hi.init.CreateTheAirWarsModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class MinigunBlock extends X25mlBlock {
	/**
	 * The block entity reads this state each tick to decide spin-up, sound and firing.
	 */
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

	public MinigunBlock(Properties properties) {
		super(properties, CreateTheAirWarsModBlockEntities.MINIGUN);
		// Placed unpowered by default; getStateForPlacement overrides this when a signal is
		// already present.
		registerDefaultState(defaultBlockState().setValue(POWERED, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(POWERED);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		return super.getStateForPlacement(context).setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {
		// hasNeighborSignal is true for any signal above zero; the strength is not used.
		boolean powered = level.hasNeighborSignal(pos);
		if (powered != state.getValue(POWERED))
			level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Unlike the other blocks here, the ticker also runs on the client; tick itself branches
		// on side.
		return (l, p, s, be) -> ((MinigunBlockEntity) be).tick();
	}
}
