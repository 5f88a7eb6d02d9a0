// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.*;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private R value;
    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }
    void bind(R value) { this.value = value; }
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) value;
    }
    @Override public R value() { return get(); }
    public ResourceLocation getId() { return key.location(); }
    @Override public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key.equals(key); }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
