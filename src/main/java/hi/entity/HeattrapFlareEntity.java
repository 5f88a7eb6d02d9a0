/*
 * A flare that counts its own burn ticks, is removed on the server at BURN_TICKS, and fades over
 * the last FADE_TICKS. It stops attracting missiles halfway through the fade, and saves the
 * counter under "Burn" so a reloaded flare resumes its burn.
 */
package hi.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Heat-trap flare: burns BURN_TICKS, fading over the last FADE_TICKS, then is gone.
public class HeattrapFlareEntity extends AbstractArrow {
    public static final int BURN_TICKS = 120, FADE_TICKS = 20;
    private int burn;

    public HeattrapFlareEntity(EntityType<? extends HeattrapFlareEntity> type, Level level) { super(type, level); setNoGravity(true); }

    protected ItemStack getDefaultPickupItem() { return ItemStack.EMPTY; }

    /**
     * With 120 and 20, this is true only while burn is below 110.
     */
    public boolean canAttractAim9x() { return burn < BURN_TICKS - FADE_TICKS / 2 && !isRemoved(); }
    /**
     * Fully opaque up to burn 100, then falls linearly to 0 at 120; for example, burn 110 at
     * partial 0 gives 0.5.
     */
    public float getRenderAlpha(float partial) { return Math.clamp((BURN_TICKS - burn - partial) / FADE_TICKS, 0.0F, 1.0F); }

    @Override public void tick() {
        burn++;
        // The server discards the flare; the client only counts ticks and waits for the removal.
        if (!level().isClientSide && burn >= BURN_TICKS) { discard(); return; }
        super.tick();
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("Burn", burn); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); burn = tag.getInt("Burn"); }
}
