// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

// Tag contents come from data packs in the game; here the stand-in BlockState knows them.
public final class BlockTags {
    public static final TagKey<Block> DIRT = create("dirt"), BASE_STONE_OVERWORLD = create("base_stone_overworld"), IMPERMEABLE = create("impermeable");
    private static TagKey<Block> create(String name) { return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name)); }
    private BlockTags() {}
}
