// Stand-in for Registrate as bundled in Create 6 (not served here).
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;

public class ItemEntry<T extends Item> implements Supplier<T> {
	private final T item;

	/**
	 * This registers at once, whereas Registrate registers during the registry event.
	 */
	public ItemEntry(String id, T item) { this.item = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), item); }
	public T get() { return item; }
	public boolean isIn(ItemStack stack) { return stack.is(item); }
	public ItemStack asStack() { return new ItemStack(item); }
}
