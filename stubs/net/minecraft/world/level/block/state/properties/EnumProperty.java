// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.block.state.properties;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;
    /**
     * An empty filter result is kept here, where the real property throws
     * IllegalArgumentException.
     */
    protected EnumProperty(String name, Class<T> clazz, Predicate<T> filter) { super(name); values = Arrays.stream(clazz.getEnumConstants()).filter(filter).toList(); }
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) { return new EnumProperty<>(name, clazz, v -> true); }
    @Override public Collection<T> getPossibleValues() { return values; }
}
