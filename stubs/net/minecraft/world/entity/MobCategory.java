// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity;

/**
 * Only four of Minecraft's categories, with none of their spawn limits.
 */
public enum MobCategory { MONSTER, CREATURE, AMBIENT, MISC }
