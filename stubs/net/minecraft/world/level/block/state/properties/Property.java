// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Equality is by identity here, while real properties are equal by name and value type.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    protected Property(String name) { this.name = name; }
    public String getName() { return name; }
    public abstract Collection<T> getPossibleValues();
    @Override public String toString() { return name; }
}
