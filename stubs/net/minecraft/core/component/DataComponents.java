// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>() { public String toString() { return "minecraft:custom_data"; } };
    private DataComponents() {}
}
