// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /**
         * Comments, sections and names are ignored; NeoForge keys values by them in a config file.
         */
        public Builder comment(String... lines) { return this; }
        public Builder push(String name) { return this; }
        public Builder pop() { return this; }
        private <V extends ConfigValue<?>> V add(V v) { values.add(v); return v; }
        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(def)); }
        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(def, min, max)); }
        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(def, min, max)); }
        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T def;
        private final Comparable<T> min, max;
        private T value;
        ConfigValue(T def, Comparable<T> min, Comparable<T> max) { this.def = def; this.min = min; this.max = max; }
        /**
         * Returns the default until set, unlike NeoForge, which throws before the config is
         * loaded.
         */
        public T get() { return value == null ? def : value; }
        @SuppressWarnings("unchecked")
        public void set(T v) { value = min != null && min.compareTo(v) > 0 ? (T) min : max != null && max.compareTo(v) < 0 ? (T) max : v; }
    }
    public static class BooleanValue extends ConfigValue<Boolean> { BooleanValue(boolean d) { super(d, null, null); } }
    public static class IntValue extends ConfigValue<Integer> { IntValue(int d, int min, int max) { super(d, min, max); } }
    public static class DoubleValue extends ConfigValue<Double> { DoubleValue(double d, double min, double max) { super(d, min, max); } }
}
