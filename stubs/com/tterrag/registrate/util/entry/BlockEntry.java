// Stand-in for Registrate as bundled in Create 6 (not served here).
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntry<T extends Block> implements Supplier<T> {
	private final T block;

	/**
	 * This registers at construction, whereas Registrate entries are filled in during the registry
	 * event.
	 */
	public BlockEntry(String id, T block) { this.block = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse(id), block); }
	public T get() { return block; }
	public BlockState getDefaultState() { return block.defaultBlockState(); }
}
