// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.shapes.*;
import net.neoforged.neoforge.common.Tags;

public class BlockState {
    private final Block owner; private final Map<Property<?>, Comparable<?>> values;
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }
    public Block getBlock() { return owner; }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
    @SuppressWarnings("unchecked") public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) v;
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        if (!values.containsKey(p) || !p.getPossibleValues().contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + owner);
        var m = new LinkedHashMap<>(values); m.put(p, v); return owner.getStateDefinition().lookup(m);
    }
    private static Map<TagKey<Block>, Set<Block>> tags; // the vanilla/NeoForge tag contents of the blocks defined here
    /**
     * Tag membership comes only from the fixed table below, not from loaded tag data, so any tag
     * not listed and any block missing from its set give false.
     */
    public boolean is(TagKey<Block> tag) {
        if (tags == null) tags = Map.of(BlockTags.DIRT, Set.of(Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.COARSE_DIRT), BlockTags.BASE_STONE_OVERWORLD, Set.of(Blocks.STONE),
                BlockTags.IMPERMEABLE, Set.of(Blocks.GLASS), Tags.Blocks.GLASS_BLOCKS, Set.of(Blocks.GLASS), Tags.Blocks.GLASS_PANES, Set.of(Blocks.GLASS_PANE));
        return tags.getOrDefault(tag, Set.of()).contains(owner);
    }
    public boolean is(Block b) { return owner == b; }
    public boolean isAir() { return owner.properties().isAir; }
    /**
     * Solid here just means the block has collision and is not air, whereas the real state derives
     * it from the size of its collision shape.
     */
    public boolean isSolid() { return owner.properties().hasCollision && !isAir(); }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(this, level, pos, ctx); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getCollisionShape(this, level, pos, ctx); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public MapColor getMapColor(BlockGetter level, BlockPos pos) { return owner.properties().mapColor; }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) { owner.onPlace(this, level, pos, old, moving); }
    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) { owner.onRemove(this, level, pos, newState, moving); }
    public void handleNeighborChanged(Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moving) { owner.neighborChanged(this, level, pos, neighbor, from, moving); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction dir) { return owner.getSignal(this, level, pos, dir); }
    @Override public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}
