/*
 * Create kinetic block that turns about the vertical axis and connects to a shaft only on its
 * bottom face. A POWERED state follows nearby redstone. The full signal strength, 0 to 15, is
 * passed on to its GyroStabilizerBlockEntity, which IBE binds to this block through the two
 * getters at the end.
 */
package hi.block;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import hi.block.entity.GyroStabilizerBlockEntity;
import hi.init.CreateTheAirWarsModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

// Driven by a shaft from below; a redstone signal enables it and sets its strength.
public class GyroStabilizerBlock extends KineticBlock implements IBE<GyroStabilizerBlockEntity> {
	/**
	 * A yes/no view of the signal; the block entity gets the strength separately.
	 */
	public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

	public GyroStabilizerBlock(Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState().setValue(POWERED, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(POWERED);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Placed already powered if a signal is present, so the state is correct before any
		// neighbor changes.
		return super.getStateForPlacement(context).setValue(POWERED, context.getLevel().hasNeighborSignal(context.getClickedPos()));
	}

	@Override public Direction.Axis getRotationAxis(BlockState state) { return Direction.Axis.Y; }

	@Override
	public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
		// The single shaft face; any other side does not join the kinetic network.
		return face == Direction.DOWN;
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {
		// getBestNeighborSignal returns the strongest incoming signal, from 0 to 15.
		int signal = level.getBestNeighborSignal(pos);
		// The state is written only when on/off flips, and UPDATE_CLIENTS resends it without
		// notifying neighbors.
		if (state.getValue(POWERED) != signal > 0)
			level.setBlock(pos, state.setValue(POWERED, signal > 0), Block.UPDATE_CLIENTS);
		// Passed on at every neighbor change, so a signal going from 7 to 12 reaches the gyro even
		// though POWERED stays true.
		if (level.getBlockEntity(pos) instanceof GyroStabilizerBlockEntity gyro)
			gyro.setRedstoneLevel(signal);
	}

	@Override public Class<GyroStabilizerBlockEntity> getBlockEntityClass() { return GyroStabilizerBlockEntity.class; }

	@Override
	public BlockEntityType<? extends GyroStabilizerBlockEntity> getBlockEntityType() {
		// Uses the same registered type as the one GyroStabilizerBlockEntity is built with.
		return CreateTheAirWarsModBlockEntities.GYRO_STABILIZER.get();
	}
}
