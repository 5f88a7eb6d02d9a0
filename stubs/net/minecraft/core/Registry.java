// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.*;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    ResourceLocation getKey(T value);
    T get(ResourceLocation id);
    default Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    Set<ResourceLocation> keySet();
    /**
     * Needs a MappedRegistry here; Minecraft accepts any WritableRegistry.
     */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) { ((MappedRegistry<V>) registry).register(id, value); return value; }
}
