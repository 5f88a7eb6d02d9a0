/*
 * Registers the single mob effect LOCATION under the mod's namespace; its behaviour is in
 * LocationMobEffect, and the holder resolves once the register has run.
 */
package hi.init;

import hi.CreateTheAirWarsMod;
import hi.potion.LocationMobEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateTheAirWarsModMobEffects {
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(Registries.MOB_EFFECT, CreateTheAirWarsMod.MODID);
	public static final DeferredHolder<MobEffect, MobEffect> LOCATION = REGISTRY.register("location", LocationMobEffect::new);
}
