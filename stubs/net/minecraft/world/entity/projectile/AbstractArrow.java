// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

public abstract class AbstractArrow extends Projectile {
    private static final EntityDataAccessor<Byte> PIERCE_LEVEL = SynchedEntityData.defineId(AbstractArrow.class, EntityDataSerializers.BYTE);
    protected boolean inGround; protected int inGroundTime; private int life; private double baseDamage = 2;
    private ItemStack pickupItemStack;
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); pickupItemStack = getDefaultPickupItem(); }
    protected abstract ItemStack getDefaultPickupItem();
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(PIERCE_LEVEL, (byte) 0); }
    @Override protected double getDefaultGravity() { return 0.05; }
    public byte getPierceLevel() { return entityData.get(PIERCE_LEVEL); }

    // Flies by its motion with drag and gravity; blocks are clipped through their collision shapes, entities on the path are hit.
    @Override public void tick() {
        super.tick();
        Vec3 v = getDeltaMovement();
        if (xRotO == 0 && yRotO == 0) {
            setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z))); setXRot((float) Math.toDegrees(Math.atan2(v.y, v.horizontalDistance())));
            yRotO = getYRot(); xRotO = getXRot();
        }
        BlockPos bp = blockPosition(); BlockState state = level().getBlockState(bp);
        if (!noPhysics) for (AABB box : state.getCollisionShape(level(), bp).toAabbs()) if (box.move(bp).contains(position())) inGround = true;
        // Once set, inGround is never cleared here, whereas Minecraft lets the arrow fall again
        // when its block goes away.
        if (inGround && !noPhysics) {
            if (!level().isClientSide && ++life >= 1200) discard();
            inGroundTime++;
            return;
        }
        inGroundTime = 0;
        Vec3 pos = position(), next = pos.add(v);
        HitResult hit = level().clip(new ClipContext(pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) next = hit.getLocation();
        while (!isRemoved()) {
            EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level(), this, pos, next, getBoundingBox().expandTowards(v).inflate(1), this::canHitEntity);
            if (entityHit != null) hit = entityHit;
            if (hit != null && hit.getType() != HitResult.Type.MISS && !noPhysics) { onHit(hit); hasImpulse = true; }
            // Unlike Minecraft, no set of entities already pierced is kept to leave out of later
            // checks.
            if (entityHit == null || getPierceLevel() <= 0) break;
            hit = null;
        }
        if (isRemoved()) return;
        v = getDeltaMovement();
        double nx = getX() + v.x, ny = getY() + v.y, nz = getZ() + v.z;
        setYRot(lerpRotation(yRotO, (float) Math.toDegrees(noPhysics ? Math.atan2(-v.x, -v.z) : Math.atan2(v.x, v.z))));
        setXRot(lerpRotation(xRotO, (float) Math.toDegrees(Math.atan2(v.y, v.horizontalDistance()))));
        setDeltaMovement(v.scale(isInWater() ? 0.6 : 0.99));
        if (!noPhysics) applyGravity();
        setPos(nx, ny, nz);
    }
    @Override protected void onHitEntity(EntityHitResult hit) {
        Entity owner = getOwner();
        // Speed times base damage, rounded up, is the whole damage: no critical bonus, fire or
        // knockback as in Minecraft.
        if (hit.getEntity().hurt(damageSources().arrow(this, owner != null ? owner : this), (float) Math.ceil(getDeltaMovement().length() * baseDamage))) { if (getPierceLevel() <= 0) discard(); }
        else {
            setDeltaMovement(getDeltaMovement().scale(-0.1)); setYRot(getYRot() + 180); yRotO += 180;
            if (!level().isClientSide && getDeltaMovement().lengthSqr() < 1.0E-7) discard();
        }
    }
    @Override protected void onHitBlock(BlockHitResult hit) {
        Vec3 d = hit.getLocation().subtract(position()); setDeltaMovement(d);
        Vec3 back = d.normalize().scale(0.05); setPosRaw(getX() - back.x, getY() - back.y, getZ() - back.z);
        inGround = true; entityData.set(PIERCE_LEVEL, (byte) 0);
    }
    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Unlike Minecraft, pierce level, pickup rule, critical flag and shake are not saved.
        tag.putShort("life", (short) life); tag.putBoolean("inGround", inGround); tag.putDouble("damage", baseDamage);
        tag.put("item", pickupItemStack.save(registryAccess()));
    }
    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        life = tag.getShort("life"); inGround = tag.getBoolean("inGround");
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        pickupItemStack = (tag.contains("item") ? ItemStack.parse(registryAccess(), tag.getCompound("item")) : Optional.<ItemStack>empty()).orElseGet(this::getDefaultPickupItem);
    }
}
