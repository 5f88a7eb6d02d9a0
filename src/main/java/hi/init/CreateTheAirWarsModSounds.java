/*
 * Registers the mod's sound events through one helper. Each event has a variable range under
 * MODID:name, so how far it can be heard follows from the volume it is played at rather than a
 * fixed range.
 */
package hi.init;

import hi.CreateTheAirWarsMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateTheAirWarsModSounds {
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(Registries.SOUND_EVENT, CreateTheAirWarsMod.MODID);
	public static final DeferredHolder<SoundEvent, SoundEvent> GUN_12_7MM_LOOP = register("gun_12_7mm_loop");
	public static final DeferredHolder<SoundEvent, SoundEvent> SHELL_FLY = register("shell_fly");
	public static final DeferredHolder<SoundEvent, SoundEvent> ROCKET_FLY = register("rocket_fly");
	// Explosion sound, looked up by id through the explosion profiles
	public static final DeferredHolder<SoundEvent, SoundEvent> SHELLEXP2 = register("shellexp2");

	private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
		// The registry name and the sound event id are the same string, so the sounds.json entries
		// must use exactly these names.
		return REGISTRY.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(CreateTheAirWarsMod.MODID, name)));
	}
}
