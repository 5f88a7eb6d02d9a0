// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.core.component;

public interface DataComponentType<T> {}
