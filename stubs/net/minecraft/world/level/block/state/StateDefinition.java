// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.state.properties.Property;

// Every combination of the property values is one state object.
public class StateDefinition<O, S> {
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>(); private S first;
    StateDefinition(O owner, Collection<Property<?>> properties, Factory<O, S> factory) {
        List<Map<Property<?>, Comparable<?>>> combos = List.of(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (var c : combos) for (Comparable<?> v : p.getPossibleValues()) { var m = new LinkedHashMap<>(c); m.put(p, v); next.add(m); }
            combos = next;
        }
        for (var c : combos) { S s = factory.create(owner, Collections.unmodifiableMap(c)); states.put(c, s); if (first == null) first = s; }
    }
    public S any() { return first; }
    S lookup(Map<Property<?>, Comparable<?>> values) { return states.get(values); }
    public interface Factory<O, S> { S create(O owner, Map<Property<?>, Comparable<?>> values); }
    public static class Builder<O, S> {
        private final O owner; private final Set<Property<?>> properties = new LinkedHashSet<>();
        public Builder(O owner) { this.owner = owner; }
        /**
         * Only a repeated name is rejected here, while the real builder also checks the name
         * format and refuses a property with fewer than two possible values.
         */
        public Builder<O, S> add(Property<?>... ps) {
            for (Property<?> p : ps)
                if (properties.stream().anyMatch(q -> q.getName().equals(p.getName()))) throw new IllegalArgumentException(owner + " has two properties named " + p.getName());
                else properties.add(p);
            return this;
        }
        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
