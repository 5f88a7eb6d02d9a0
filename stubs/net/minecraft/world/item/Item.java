// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public Item(Properties properties) {}
    @Override public Item asItem() { return this; }
    public InteractionResult useOn(UseOnContext ctx) { return InteractionResult.PASS; }
    /**
     * Gives the full namespaced key; Minecraft gives only the path.
     */
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
    /**
     * The size is ignored.
     */
    public static class Properties { public Properties stacksTo(int n) { return this; } }
}
