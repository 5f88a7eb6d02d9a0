// Stand-in for Create 6 (not served here).
package com.simibubi.create;

import com.tterrag.registrate.util.entry.ItemEntry;
import net.minecraft.world.item.Item;

public class AllItems {
	public static final ItemEntry<Item> WRENCH = new ItemEntry<>("create:wrench", new Item(new Item.Properties().stacksTo(1)));
}
