package hi.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

// Heat-trap flare: burns while it sinks under heavy drag, decoying AIM-9X seekers, then fades out.
public class HeattrapFlareEntity extends AbstractArrow {
    public static final int BURN_TICKS = 120, FADE_TICKS = 20;
    private int burn;

    public HeattrapFlareEntity(EntityType<? extends HeattrapFlareEntity> type, Level level) { super(type, level); setNoGravity(true); }

    protected ItemStack getDefaultPickupItem() { return ItemStack.EMPTY; }

    public boolean canAttractAim9x() { return burn < BURN_TICKS - FADE_TICKS / 2 && !isRemoved(); }
    public float getRenderAlpha(float partial) { return Math.clamp((BURN_TICKS - burn - partial) / FADE_TICKS, 0.0F, 1.0F); }

    @Override public void tick() {
        burn++;
        if (!level().isClientSide && burn >= BURN_TICKS) { discard(); return; }
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * 0.94, v.y * 0.94 - 0.02, v.z * 0.94);
        super.tick();
    }

    @Override protected void onHitBlock(BlockHitResult hit) { setPos(hit.getLocation()); setDeltaMovement(Vec3.ZERO); }
    // A flare glances off what it strikes.
    @Override protected void onHitEntity(EntityHitResult hit) { setDeltaMovement(getDeltaMovement().scale(-0.2)); }

    // A burning flare keeps only its burn time: its empty pickup cannot be encoded by the arrow data.
    @Override public void addAdditionalSaveData(CompoundTag tag) { tag.putInt("Burn", burn); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { burn = tag.getInt("Burn"); }
}
