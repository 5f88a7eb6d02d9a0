// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.*;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

// Keeps block states (over a flat generated ground), block entities with their tickers, and entities.
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide; public final RandomSource random;
    private final Map<Long, BlockState> blocks = new HashMap<>(); private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>(); private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime, dayTime; private final DamageSources damageSources = new DamageSources();
    /**
     * The random source is seeded with a fixed value per side, so random outcomes repeat between
     * runs; Minecraft seeds a level's random source unpredictably.
     */
    protected Level(boolean clientSide) { isClientSide = clientSide; random = RandomSource.create(clientSide ? 1 : 0); }
    // Flat ground: bedrock, two dirt, grass; air above.
    protected BlockState getGeneratedState(int x, int y, int z) { return (y == -64 ? Blocks.BEDROCK : y < -61 && y > -64 ? Blocks.DIRT : y == -61 ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState(); }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public MinecraftServer getServer() { return null; }
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    @Override public DimensionType dimensionType() { return DimensionType.OVERWORLD; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public DamageSources damageSources() { return damageSources; }
    @Override public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    protected void tickTime() { gameTime++; dayTime++; }
    /**
     * Every chunk counts as loaded, and getChunk builds a new LevelChunk on each call instead of
     * returning a stored one.
     */
    public boolean hasChunk(int x, int z) { return true; }
    @Override public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public LevelChunk getChunk(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); }
    public boolean mayInteract(Player player, BlockPos pos) { return true; }

    @Override public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : getGeneratedState(pos.getX(), pos.getY(), pos.getZ());
    }
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = Math.max(-61, columnTop.getOrDefault(ChunkPos.asLong(x, z), -61)); y >= getMinBuildHeight(); y--)
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return getMinBuildHeight();
    }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    /**
     * recursionLeft is never read and neighbouring blocks get no shape updates, which Minecraft
     * sends after a change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        pos = pos.immutable(); boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        blocks.put(pos.asLong(), state); columnTop.merge(ChunkPos.asLong(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        if (!isClientSide) old.onRemove(this, pos, state, moving);
        else if (old.hasBlockEntity() && !old.is(state.getBlock())) removeBlockEntity(pos);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || !be.getType().isValid(state)) { be = eb.newBlockEntity(pos, state); if (be != null) setBlockEntity(be); }
            else be.setBlockState(state);
        }
        if (!isClientSide) state.onPlace(this, pos, old, moving);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if (!isClientSide && (flags & Block.UPDATE_NEIGHBORS) != 0) for (Direction d : Direction.values()) neighborChanged(pos.relative(d), old.getBlock(), pos);
        return true;
    }
    @Override public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (moving ? 64 : 0)); }
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}
    public void neighborChanged(BlockPos pos, Block block, BlockPos from) { if (!isClientSide) getBlockState(pos).handleNeighborChanged(this, pos, block, from, false); }
    /**
     * Counts only signals the six neighbours emit; Minecraft also passes strong power through a
     * solid neighbour.
     */
    public int getBestNeighborSignal(BlockPos pos) { int best = 0; for (Direction d : Direction.values()) best = Math.max(best, getBlockState(pos.relative(d)).getSignal(this, pos.relative(d), d)); return best; }
    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(this); be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        be.onLoad();
    }
    public void removeBlockEntity(BlockPos pos) { BlockEntity be = blockEntities.remove(pos); if (be != null) be.setRemoved(); }
    public void blockEntityChanged(BlockPos pos) {}
    public Collection<BlockEntity> blockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            BlockState state = getBlockState(be.getBlockPos());
            if (!be.isRemoved() && state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, state, (BlockEntityType) be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }

    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId()) || NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        return true;
    }
    // Called by Entity.setRemoved: the entity leaves this level.
    public void entityRemoved(Entity entity) { if (entities.remove(entity.getId(), entity)) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this)); }
    public Entity getEntity(int id) { return entities.get(id); }
    public Entity getEntity(UUID id) { for (Entity e : entities.values()) if (e.getUUID().equals(id)) return e; return null; }
    public Iterable<Entity> entitiesForRendering() { return Collections.unmodifiableCollection(entities.values()); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.values().stream().filter(e -> e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }
    public List<? extends Player> players() { return entities.values().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList(); }
    // Ticks each entity (NeoForge's EntityTickEvent.Pre may cancel the tick); the client ticks its block entities here too.
    public void tickEntities() {
        for (Entity e : List.copyOf(entities.values())) {
            if (e.isRemoved()) continue;
            e.setOldPosAndRot(); e.tickCount++;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) { e.tick(); NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e)); }
        }
        if (isClientSide) tickBlockEntities();
    }

    /**
     * Every interaction but NONE breaks blocks here; in Minecraft MOB obeys the mobGriefing rule
     * and TRIGGER only activates blocks.
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction != ExplosionInteraction.NONE);
        explosion.explode(); explosion.finalizeExplosion(isClientSide);
        return explosion;
    }
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {}
    public void addParticle(ParticleOptions options, boolean force, double x, double y, double z, double dx, double dy, double dz) { addParticle(options, x, y, z, dx, dy, dz); }
}
