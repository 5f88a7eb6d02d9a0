/*
 * Hooks four Entity methods at their head and overrides the outcome only when a condition checked
 * through this mod's helpers holds; in every other case the vanilla logic runs unchanged. Crashing
 * ordnance gets a wider render range, DamagedOrdnance.hurt can claim a damage event, and rocket
 * carriers become pickable. Removal is either blocked for embedded ordnance or used to release the
 * chunk tickets of the mod's own projectiles.
 */
package hi.mixin.projectile;

import hi.entity.RocketExplosionCarrier;
import hi.util.DamagedOrdnance;
import hi.util.EmbeddedOrdnance;
import hi.util.ProjectileChunkLoader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Entity hooks for damaged, embedded and chunk-loading ordnance.
 */
@Mixin(Entity.class)
public abstract class EntityProjectileChunkCleanupMixin {

    @Inject(method = "shouldRenderAtSqrDistance", at = @At("HEAD"), cancellable = true)
    private void ctaw$damagedRenderDistance(double distance, CallbackInfoReturnable<Boolean> cir) {
        if (DamagedOrdnance.crashing((Entity) (Object) this)) {
            // The argument is a squared distance, so this keeps crashing ordnance visible out to
            // 1024 blocks.
            cir.setReturnValue(distance < 1024.0D * 1024.0D);
        }
    }

    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void ctaw$damage(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // When the helper reports the hit as handled, hurt returns true and the vanilla damage
        // code is skipped.
        if (DamagedOrdnance.hurt((Entity) (Object) this, source, amount)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Makes rocket carriers pickable.
     */
    @Inject(method = "isPickable", at = @At("HEAD"), cancellable = true)
    private void ctaw$pickable(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof RocketExplosionCarrier) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Keeps embedded ordnance from being discarded, and releases the chunk tickets of this mod's
     * projectiles when they are removed.
     */
    @Inject(method = "remove", at = @At("HEAD"), cancellable = true)
    private void ctaw$releaseProjectileChunks(Entity.RemovalReason reason, CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;

        // Only DISCARDED removals are blocked for embedded ordnance, so other removal reasons
        // still go through. Returning here also skips the chunk release below, so the tickets stay
        // held while the entity remains.
        if (reason == Entity.RemovalReason.DISCARDED && EmbeddedOrdnance.isEmbedded(entity)) {
            ci.cancel();
            return;
        }

        // The match uses the entity type's registry namespace, so arrows from vanilla or from
        // other mods never reach the chunk loader.
        if (entity instanceof AbstractArrow projectile
                && "create_the_air_wars".equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getNamespace())) {
            ProjectileChunkLoader.release(projectile);
        }
    }
}
