// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public abstract class Projectile extends Entity {
    private UUID ownerUUID; private Entity cachedOwner; private boolean leftOwner;
    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    public Entity getOwner() { return cachedOwner != null && !cachedOwner.isRemoved() || ownerUUID == null ? cachedOwner : (cachedOwner = level().getEntity(ownerUUID)); }
    @Override public void tick() {
        Entity o = getOwner();
        // Only the owner's own box is checked; Minecraft also counts entities riding the same
        // vehicle as the owner.
        if (!leftOwner) leftOwner = o == null || !getBoundingBox().expandTowards(getDeltaMovement()).inflate(1).intersects(o.getBoundingBox());
        super.tick();
    }
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double s = 0.0172275 * inaccuracy;
        Vec3 v = new Vec3(x, y, z).normalize().add(random.triangle(0, s), random.triangle(0, s), random.triangle(0, s)).scale(velocity);
        setDeltaMovement(v); hasImpulse = true;
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z))); setXRot((float) Math.toDegrees(Math.atan2(v.y, v.horizontalDistance())));
        yRotO = getYRot(); xRotO = getXRot();
    }
    protected void onHit(HitResult hit) {
        if (hit.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) hit);
        else if (hit.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) hit);
    }
    protected void onHitEntity(EntityHitResult hit) {}
    protected void onHitBlock(BlockHitResult hit) {}
    /**
     * Compares with the owner alone, where Minecraft refuses any entity sharing the owner's
     * vehicle until the projectile has left.
     */
    protected boolean canHitEntity(Entity target) { return target.canBeHitByProjectile() && (leftOwner || target != getOwner()); }
    protected static float lerpRotation(float from, float to) {
        while (to - from < -180) from -= 360;
        while (to - from >= 180) from += 360;
        return from + 0.2F * (to - from);
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (ownerUUID != null) tag.putUUID("Owner", ownerUUID); tag.putBoolean("LeftOwner", leftOwner); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.hasUUID("Owner")) { ownerUUID = tag.getUUID("Owner"); cachedOwner = null; } leftOwner = tag.getBoolean("LeftOwner"); }
}
