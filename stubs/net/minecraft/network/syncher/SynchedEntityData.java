// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.network.syncher;

import java.util.*;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();
    private final SyncedDataHolder entity; private final Map<Integer, DataItem<?>> items; private boolean isDirty;
    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, DataItem<?>> items) { this.entity = entity; this.items = items; }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) if (ID_POOL.containsKey(c)) { id = ID_POOL.get(c) + 1; break; }
        // No cap on the id here; Minecraft throws IllegalArgumentException once an id passes 254.
        ID_POOL.put(clazz, id);
        return serializer.createAccessor(id);
    }
    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> a) { return (DataItem<T>) Objects.requireNonNull(items.get(a.id()), () -> "Unknown data accessor " + a.id() + " for " + entity); }
    public <T> T get(EntityDataAccessor<T> a) { return item(a).value; }
    public <T> void set(EntityDataAccessor<T> a, T value) { set(a, value, false); }
    public <T> void set(EntityDataAccessor<T> a, T value, boolean force) {
        DataItem<T> i = item(a);
        if (force || !Objects.equals(value, i.value)) { i.value = value; entity.onSyncedDataUpdated(a); i.dirty = true; isDirty = true; }
    }
    public List<DataValue<?>> packDirty() {
        if (!isDirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> i : items.values()) if (i.dirty) { i.dirty = false; out.add(i.value()); }
        isDirty = false;
        return out;
    }
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = null;
        for (DataItem<?> i : items.values()) if (!Objects.equals(i.value, i.initialValue)) (out == null ? out = new ArrayList<>() : out).add(i.value());
        return out;
    }
    @SuppressWarnings("unchecked")
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> v : values) {
            DataItem<Object> i = (DataItem<Object>) items.get(v.id());
            // The incoming serializer is not compared with the item's, unlike Minecraft, which
            // throws on a mismatch; Minecraft also sends the holder a callback with the whole list
            // afterwards, which this stub never does.
            if (i != null) { i.value = v.value(); entity.onSyncedDataUpdated(i.accessor); }
        }
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor; final T initialValue; T value; boolean dirty;
        public DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; initialValue = value; this.value = value; }
        public DataValue<T> value() { return new DataValue<>(accessor.id(), accessor.serializer(), value); }
    }
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {}

    public static class Builder {
        private final SyncedDataHolder entity; private final Map<Integer, DataItem<?>> items = new TreeMap<>();
        public Builder(SyncedDataHolder entity) { this.entity = entity; }
        public <T> Builder define(EntityDataAccessor<T> a, T value) {
            if (items.containsKey(a.id())) throw new IllegalArgumentException("Duplicate id value for " + a.id() + "!");
            items.put(a.id(), new DataItem<>(a, value));
            return this;
        }
        public SynchedEntityData build() { return new SynchedEntityData(entity, items); }
    }
}
