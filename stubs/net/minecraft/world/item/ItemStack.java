// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    /**
     * Starts with no components; Minecraft's stacks also carry their item's default components,
     * such as max stack size.
     */
    private final Item item; private int count; private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item.asItem(); this.count = count; }
    private ItemStack(Void unused) { item = null; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int n) { if (this != EMPTY) count -= n; }
    @SuppressWarnings("unchecked") public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    @SuppressWarnings("unchecked") public <T> T set(DataComponentType<? super T> type, T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }
    @SuppressWarnings("unchecked") public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }
    public ItemStack copy() { if (isEmpty()) return EMPTY; ItemStack s = new ItemStack(item, count); s.components.putAll(components); return s; }
    public InteractionResult useOn(UseOnContext ctx) { return getItem().useOn(ctx); }
    // {id, count, components: {minecraft:custom_data}}; an empty stack cannot be encoded.
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag(); tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString()); tag.putInt("count", count);
        // Only custom data is written; Minecraft encodes every component that differs from the
        // item's defaults.
        if (get(DataComponents.CUSTOM_DATA) instanceof CustomData d) { CompoundTag c = new CompoundTag(); c.put("minecraft:custom_data", d.copyTag()); tag.put("components", c); }
        return tag;
    }
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        Item item = tag instanceof CompoundTag c && c.contains("id") ? BuiltInRegistries.ITEM.get(ResourceLocation.parse(c.getString("id"))) : null;
        if (item == null) return Optional.empty();
        CompoundTag c = (CompoundTag) tag, data = c.getCompound("components").getCompound("minecraft:custom_data");
        ItemStack s = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        if (!data.isEmpty()) s.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return Optional.of(s);
    }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
