/*
 * Adds two synced values to every AbstractArrow, an embedded flag and an integer crash mode,
 * exposes them through EmbeddedOrdnanceAccess, and carries them through entity save and load. The
 * define hook gives each new arrow the defaults false and 0. On save, the crash mode is always
 * written, and the embedded ordnance compound is copied out of persistent data only while the flag
 * is set. On load the compound is copied back, which sets the flag again, and an Unexploded tag
 * becomes a CtawSpawnDud marker in persistent data.
 */
package hi.mixin.projectile;

import hi.entity.RocketExplosionCarrier;
import hi.util.EmbeddedOrdnanceAccess;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds synchronized embedded state key and persistent data keys.
 */
@Mixin(AbstractArrow.class)
public abstract class EmbeddedOrdnanceMixin implements EmbeddedOrdnanceAccess {

    /**
     * Registered against AbstractArrow itself, so the ids cover every subclass; an entity holds
     * the values only once ctaw$define has added them to its builder.
     */
    @Unique private static final EntityDataAccessor<Boolean> CTAW_EMBEDDED = SynchedEntityData.
            defineId(AbstractArrow.class, EntityDataSerializers.BOOLEAN);
    @Unique private static final EntityDataAccessor<Integer> CTAW_CRASH = SynchedEntityData.
            defineId(AbstractArrow.class, EntityDataSerializers.INT);

    /**
     * Runs at TAIL so the vanilla entries are defined before these two are appended.
     */
    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void ctaw$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(CTAW_EMBEDDED, false);
        builder.define(CTAW_CRASH, 0);
    }

    @Override
    public boolean ctaw$isEmbedded() {
        return ((AbstractArrow) (Object) this).getEntityData().get(CTAW_EMBEDDED);
    }

    @Override
    public void ctaw$setEmbedded(boolean state) {
        ((AbstractArrow) (Object) this).getEntityData().set(CTAW_EMBEDDED, state);
    }

    @Override
    public int ctaw$crashMode() {
        return ((AbstractArrow) (Object) this).getEntityData().get(CTAW_CRASH);
    }

    @Override
    public void ctaw$setCrashMode(int crashMode) {
        ((AbstractArrow) (Object) this).getEntityData().set(CTAW_CRASH, crashMode);
    }

    /**
     * Saves an empty compound instead of encoding an empty pickup stack of a rocket carrier.
     */
    @Redirect(method = "addAdditionalSaveData", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;save(Lnet/minecraft/core/HolderLookup$Provider;)Lnet/minecraft/nbt/Tag;"))
    private Tag ctaw$saveEmptyPickup(ItemStack stack, HolderLookup.Provider levelRegistry) {
        // The empty compound returned here is not a real stack encoding; ctaw$save, at the tail of
        // the same method, finds it under "item" and removes it.
        if ((Object) this instanceof RocketExplosionCarrier && stack.isEmpty()) {
            return new CompoundTag();
        }
        return stack.save(levelRegistry);
    }

    /**
     * Drops the empty item tag of rocket carriers and stores the crash mode and the embedded ordnance data.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void ctaw$save(CompoundTag tag, CallbackInfo ci) {
        // Pairs with ctaw$saveEmptyPickup, so a rocket carrier with an empty pickup stack is saved
        // with no "item" entry at all.
        if ((Object) this instanceof RocketExplosionCarrier && tag.getCompound("item").isEmpty()) {
            tag.remove("item");
        }

        // Written every time; a tag without this key reads back as 0 through getInt, which equals
        // the defined default.
        tag.putInt("CtawCrashMode", ctaw$crashMode());

        // The copy detaches the saved tag from the live persistent data, so later edits to one do
        // not show up in the other.
        if (ctaw$isEmbedded()) {
            tag.put("CtawEmbeddedOrdnance", ((AbstractArrow) (Object) this).getPersistentData().
                    getCompound("CtawEmbeddedOrdnance").copy());
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void ctaw$load(CompoundTag tag, CallbackInfo ci) {
        ctaw$setCrashMode(tag.getInt("CtawCrashMode"));

        // The dud marker is only ever set here, never cleared.
        if (tag.getBoolean("Unexploded")) {
            ((AbstractArrow) (Object) this).getPersistentData().putBoolean("CtawSpawnDud", true);
        }
        // The presence of the key alone decides the flag: a tag saved while not embedded has no
        // such key, so the flag keeps its false default.
        if (tag.contains("CtawEmbeddedOrdnance")) {
            ((AbstractArrow) (Object) this).getPersistentData().put("CtawEmbeddedOrdnance",
                    tag.getCompound("CtawEmbeddedOrdnance").copy());
            ctaw$setEmbedded(true);
        }
    }
}
