/*
 * Registers three simple particle types under the mod's namespace. None of them carries extra
 * data, so code spawns them by passing the holder's value directly to particle calls.
 */
package hi.init;

import hi.CreateTheAirWarsMod;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateTheAirWarsModParticleTypes {
	public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(Registries.PARTICLE_TYPE, CreateTheAirWarsMod.MODID);
	/**
	 * The false argument leaves the client's usual distance and particle-setting limits in force
	 * for these particles.
	 */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EXLOSION = REGISTRY.register("exlosion", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> C75_THRUSTER_SMOKE = REGISTRY.register("c75_thruster_smoke", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SDF = REGISTRY.register("sdf", () -> new SimpleParticleType(false));
}
