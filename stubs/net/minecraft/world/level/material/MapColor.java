// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), GRASS = new MapColor(1, 8368696), FIRE = new MapColor(4, 16711680), METAL = new MapColor(6, 10987431), SNOW = new MapColor(8, 16777215),
        DIRT = new MapColor(10, 9923917), STONE = new MapColor(11, 7368816), WATER = new MapColor(12, 4159204), COLOR_GRAY = new MapColor(21, 4673362), COLOR_LIGHT_GRAY = new MapColor(22, 10066329),
        COLOR_GREEN = new MapColor(27, 6717235), COLOR_BLACK = new MapColor(29, 1644825);
    public final int id, col;
    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
