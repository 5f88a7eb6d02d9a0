// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    /**
     * FIRE, SNOW and GLASS_PANE are plain full blocks here, without burning, snow layers or pane
     * connections as in Minecraft.
     */
    public static final Block AIR = register("air", new AirBlock(Properties.of().noCollission().air())), VOID_AIR = register("void_air", new AirBlock(Properties.of().noCollission().air())),
        FIRE = block("fire", p(MapColor.FIRE, 0, 0).noCollission()), STONE = block("stone", p(MapColor.STONE, 1.5F, 6)), BEDROCK = block("bedrock", p(MapColor.STONE, -1, 3600000)),
        DIRT = block("dirt", p(MapColor.DIRT, 0.5F, 0.5F)), COARSE_DIRT = block("coarse_dirt", p(MapColor.DIRT, 0.5F, 0.5F)), GRASS_BLOCK = block("grass_block", p(MapColor.GRASS, 0.6F, 0.6F)),
        COBBLESTONE = block("cobblestone", p(MapColor.STONE, 2, 6)), STONE_BRICKS = block("stone_bricks", p(MapColor.STONE, 1.5F, 6)), POLISHED_ANDESITE = block("polished_andesite", p(MapColor.STONE, 1.5F, 6)),
        SNOW = block("snow", p(MapColor.SNOW, 0.1F, 0.1F)), SNOW_BLOCK = block("snow_block", p(MapColor.SNOW, 0.2F, 0.2F)), GLASS = block("glass", p(MapColor.NONE, 0.3F, 0.3F).noOcclusion()),
        GLASS_PANE = block("glass_pane", p(MapColor.NONE, 0.3F, 0.3F).noOcclusion()), IRON_BLOCK = block("iron_block", p(MapColor.METAL, 5, 6)),
        WATER = register("water", new LiquidBlock(Properties.of().mapColor(MapColor.WATER).noCollission().strength(100))), LAVA = register("lava", new LiquidBlock(Properties.of().mapColor(MapColor.FIRE).noCollission().strength(100))),
        REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().mapColor(MapColor.FIRE).strength(5, 6))),
        WHITE_CONCRETE = block("white_concrete", p(MapColor.SNOW, 1.8F, 1.8F)), LIGHT_GRAY_CONCRETE = block("light_gray_concrete", p(MapColor.COLOR_LIGHT_GRAY, 1.8F, 1.8F)),
        GRAY_CONCRETE = block("gray_concrete", p(MapColor.COLOR_GRAY, 1.8F, 1.8F)), BLACK_CONCRETE = block("black_concrete", p(MapColor.COLOR_BLACK, 1.8F, 1.8F)), GREEN_CONCRETE = block("green_concrete", p(MapColor.COLOR_GREEN, 1.8F, 1.8F));
    private static Properties p(MapColor c, float destroy, float resist) { return Properties.of().mapColor(c).strength(destroy, resist); }
    private static Block block(String name, Properties p) { return register(name, new Block(p)); }
    private static Block register(String name, Block block) { return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block); }
}
