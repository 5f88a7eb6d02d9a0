// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// The server level; what the network would carry to the client is copied straight onto clientMirror.
public class ServerLevel extends Level {
    private final MinecraftServer server; private final ServerChunkCache chunkSource; private final List<ServerPlayer> players = new ArrayList<>();
    public Level clientMirror; private final Set<Integer> mirrored = new HashSet<>(); private final Map<Integer, Entity.RemovalReason> removedMirrored = new LinkedHashMap<>();
    public ServerLevel(MinecraftServer server) { super(false); this.server = server; chunkSource = new ServerChunkCache(this); }
    @Override public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    @Override public List<ServerPlayer> players() { return players; }
    @Override public boolean hasChunk(int x, int z) { return chunkSource.hasChunk(x, z); }
    public void addNewPlayer(ServerPlayer player) { if (addFreshEntity(player)) players.add(player); }
    @Override public void entityRemoved(Entity entity) {
        super.entityRemoved(entity);
        if (entity instanceof ServerPlayer p) players.remove(p);
        if (mirrored.remove(entity.getId())) removedMirrored.put(entity.getId(), entity.getRemovalReason());
    }
    public void tick(BooleanSupplier hasTime) {
        tickTime(); chunkSource.tick(hasTime, true); tickEntities(); tickBlockEntities(); syncMirror();
    }
    // Entity tracking: a client copy of each entity with its position, rotation, motion and synched data.
    private void syncMirror() {
        if (clientMirror == null) return;
        for (var e : removedMirrored.entrySet()) { Entity c = clientMirror.getEntity(e.getKey()); if (c != null) { c.setRemoved(e.getValue()); c.onClientRemoval(); } }
        removedMirrored.clear();
        for (Entity e : entitiesForRendering()) {
            if (e instanceof Player) continue;
            Entity c = clientMirror.getEntity(e.getId());
            if (c == null) {
                c = e.getType().create(clientMirror);
                if (c == null) continue;
                c.setId(e.getId()); c.setUUID(e.getUUID()); c.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                var values = e.getEntityData().getNonDefaultValues(); e.getEntityData().packDirty();
                if (values != null) c.getEntityData().assignValues(values);
                if (!clientMirror.addFreshEntity(c)) continue;
                mirrored.add(e.getId());
            } else {
                c.setPos(e.getX(), e.getY(), e.getZ()); c.setYRot(e.getYRot()); c.setXRot(e.getXRot());
                var dirty = e.getEntityData().packDirty();
                if (dirty != null) c.getEntityData().assignValues(dirty);
            }
            c.setDeltaMovement(e.getDeltaMovement()); c.setOnGround(e.onGround()); c.noPhysics = e.noPhysics;
        }
    }
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!super.setBlock(pos, state, flags, recursionLeft)) return false;
        if (clientMirror != null) { clientMirror.setBlock(pos, state, flags, recursionLeft); syncBlockEntity(pos); }
        return true;
    }
    /**
     * Only resyncs the block entity; Minecraft also queues the block change for nearby players and
     * updates mob navigation.
     */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) { syncBlockEntity(pos); }
    private void syncBlockEntity(BlockPos pos) {
        if (clientMirror == null) return;
        BlockEntity s = getBlockEntity(pos), c = clientMirror.getBlockEntity(pos);
        if (s != null && c != null) c.handleUpdateTag(s.getUpdateTag(registryAccess()), registryAccess());
    }
    @Override public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Plays once on the mirror for everyone, or not at all when except is a ServerPlayer;
        // Minecraft leaves out only that one player and limits by range.
        if (clientMirror != null && !(except instanceof ServerPlayer)) clientMirror.playLocalSound(x, y, z, sound, source, volume, pitch, false);
    }
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (clientMirror == null) return 0;
        if (count == 0) clientMirror.addParticle(options, x, y, z, dx * speed, dy * speed, dz * speed);
        for (int i = 0; i < count; i++) clientMirror.addParticle(options, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz, random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        // Counts every player regardless of distance; Minecraft counts only the players the packet
        // reached within range.
        return players.size();
    }
}
