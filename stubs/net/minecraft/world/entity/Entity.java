// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.*;
import net.minecraft.util.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private final EntityType<?> type; private int id = ENTITY_COUNTER.incrementAndGet(); protected UUID uuid = UUID.randomUUID();
    private final Level level; private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO; private AABB bb; private float yRot, xRot;
    public double xo, yo, zo, xOld, yOld, zOld; public float yRotO, xRotO; public int tickCount; public boolean noPhysics, hasImpulse, hurtMarked;
    protected boolean onGround; protected final RandomSource random = RandomSource.create(); protected final SynchedEntityData entityData;
    private RemovalReason removalReason; private CompoundTag persistentData;
    public Entity(EntityType<?> type, Level level) {
        this.type = type; this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        // Defines only two entries, so subclass data ids begin at 2 here; Minecraft's Entity
        // defines more, and subclass ids start after them.
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0); builder.define(DATA_NO_GRAVITY, false);
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0, 0, 0);
    }
    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);
    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}
    public SynchedEntityData getEntityData() { return entityData; }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return level.damageSources(); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setPos(double x, double y, double z) { setPosRaw(x, y, z); float r = type.getWidth() / 2; bb = new AABB(x - r, y, z - r, x + r, y + type.getHeight(), z + r); }
    public void setPosRaw(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); setOldPosAndRot(); }
    public void setOldPosAndRot() { xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ(); yRotO = yRot; xRotO = xRot; }
    public Vec3 getPosition(float partial) { return new Vec3(Mth.lerp(partial, xo, getX()), Mth.lerp(partial, yo, getY()), Mth.lerp(partial, zo, getZ())); }
    public double getEyeY() { return getY() + type.getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float partial) { return getPosition(partial).add(0, type.getEyeHeight(), 0); }
    public AABB getBoundingBox() { return bb; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public float getYRot() { return yRot; }
    public void setYRot(float r) { if (Float.isFinite(r)) yRot = r; }
    public float getXRot() { return xRot; }
    public void setXRot(float r) { if (Float.isFinite(r)) xRot = r; }
    public float getViewYRot(float partial) { return partial == 1 ? yRot : Mth.lerp(partial, yRotO, yRot); }
    public float getViewXRot(float partial) { return partial == 1 ? xRot : Mth.lerp(partial, xRotO, xRot); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean g) { onGround = g; }
    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean b) { entityData.set(DATA_NO_GRAVITY, b); }
    protected double getDefaultGravity() { return 0; }
    protected void applyGravity() { if (!isNoGravity()) setDeltaMovement(deltaMovement.add(0, -getDefaultGravity(), 0)); }
    public boolean isShiftKeyDown() { return (entityData.get(DATA_SHARED_FLAGS_ID) & 2) != 0; }
    public boolean isSpectator() { return false; }
    /**
     * Any fluid at the block position counts, lava included; Minecraft checks a water flag updated
     * each tick.
     */
    public boolean isInWater() { return !level.getFluidState(blockPosition()).isEmpty(); }

    public void tick() { baseTick(); }
    /**
     * Only the below-world check; Minecraft's base tick also handles fire, air and portals.
     */
    public void baseTick() { if (getY() < level.getMinBuildHeight() - 64) discard(); }
    public boolean hurt(DamageSource source, float amount) { if (!isRemoved()) hurtMarked = true; return false; }
    public boolean isPickable() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean isAlive() { return !isRemoved(); }
    /**
     * No view scale factor here; Minecraft also multiplies the distance by the render distance
     * scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { double d = bb.getSize(); if (Double.isNaN(d)) d = 1; d *= 64; return distance < d * d; }
    public boolean shouldRender(double x, double y, double z) { return shouldRenderAtSqrDistance(distanceToSqr(x, y, z)); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public final void discard() { remove(RemovalReason.DISCARDED); }
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; level.entityRemoved(this); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void onClientRemoval() {}
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    public boolean save(CompoundTag tag) {
        // Does not refuse passengers or types that cannot be serialized, as Minecraft does.
        if (removalReason != null && !removalReason.shouldSave()) return false;
        tag.putString("id", EntityType.getKey(type).toString()); saveWithoutId(tag); return true;
    }
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Separate PosX, MotionX and Yaw style keys; Minecraft stores Pos, Motion and Rotation as
        // lists, so saved tags do not carry between the two.
        tag.putDouble("PosX", getX()); tag.putDouble("PosY", getY()); tag.putDouble("PosZ", getZ());
        tag.putDouble("MotionX", deltaMovement.x); tag.putDouble("MotionY", deltaMovement.y); tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot); tag.putFloat("Pitch", xRot); tag.putBoolean("OnGround", onGround); tag.putUUID("UUID", uuid); tag.putBoolean("NoGravity", isNoGravity());
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }
    public void load(CompoundTag tag) {
        // Motion and position are taken as stored; Minecraft zeroes motion components above 10 in
        // size and rejects non-finite positions.
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        onGround = tag.getBoolean("OnGround"); setNoGravity(tag.getBoolean("NoGravity"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }
    @Override public String toString() { return getClass().getSimpleName() + "[" + id + ", " + position + "]"; }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
