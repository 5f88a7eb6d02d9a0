// Stand-in for Create 6 (not served here).
package com.simibubi.create;

import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.tterrag.registrate.util.entry.BlockEntry;
import net.minecraft.core.*;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class AllBlocks {
	/**
	 * There is no block entity here, whereas Create's creative motor keeps its adjustable speed in
	 * one.
	 */
	public static final BlockEntry<KineticBlock> CREATIVE_MOTOR = new BlockEntry<>("create:creative_motor", new KineticBlock(Properties.of()) {
		protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(BlockStateProperties.FACING); }
		public boolean hasShaftTowards(LevelReader w, BlockPos p, BlockState s, Direction face) { return face == s.getValue(BlockStateProperties.FACING); }
		public Direction.Axis getRotationAxis(BlockState s) { return s.getValue(BlockStateProperties.FACING).getAxis(); }
	});
	public static final BlockEntry<KineticBlock> SHAFT = new BlockEntry<>("create:shaft", new KineticBlock(Properties.of()) {
		protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(BlockStateProperties.AXIS); }
		public boolean hasShaftTowards(LevelReader w, BlockPos p, BlockState s, Direction face) { return face.getAxis() == s.getValue(BlockStateProperties.AXIS); }
		public Direction.Axis getRotationAxis(BlockState s) { return s.getValue(BlockStateProperties.AXIS); }
	});
}
