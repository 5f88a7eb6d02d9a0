/*
 * Registers the mod's projectile entity types in NeoForge's deferred entity-type register. Every
 * holder is built by the same helper, so every type shares the MISC category, a square hitbox and
 * the same tracking settings. Several ids reuse an existing entity class, so two holders can build
 * the same Java type under different registry names. The holders resolve only once REGISTRY's
 * registration has run.
 */
package hi.init;

import hi.CreateTheAirWarsMod;
import hi.entity.*;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreateTheAirWarsModEntities {
	/**
	 * Entity types are registered under the mod's namespace, so FAB_1500 resolves to the id
	 * MODID:fab_1500.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, CreateTheAirWarsMod.MODID);
	/**
	 * The float is both the width and the height of the hitbox, so 1.0 gives a one-block cube.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<Fab1500Entity>> FAB_1500 = register("fab_1500", Fab1500Entity::new, 1.0F);
	public static final DeferredHolder<EntityType<?>, EntityType<Fab3000trueEntity>> FAB_3000TRUE = register("fab_3000true", Fab3000trueEntity::new, 1.2F);
	public static final DeferredHolder<EntityType<?>, EntityType<Kh101Entity>> KH101 = register("kh101", Kh101Entity::new, 0.8F);
	public static final DeferredHolder<EntityType<?>, EntityType<X25mlEntity>> X25ML_MISSILE = register("x25ml_missile", X25mlEntity::new, 0.5F);
	public static final DeferredHolder<EntityType<?>, EntityType<VihrRocketEntity>> VIHR_ROCKET = register("vihr_rocket", VihrRocketEntity::new, 0.4F);
	public static final DeferredHolder<EntityType<?>, EntityType<Aim9xbultEntity>> AIM9XBULT = register("aim9xbult", Aim9xbultEntity::new, 0.4F);
	public static final DeferredHolder<EntityType<?>, EntityType<C75RocketEntity>> C75_ROCKET = register("c75_rocket", C75RocketEntity::new, 0.6F);
	// Ordnance named only by ponder scenes, on the closest existing classes: cruise missile, rocket, air-to-air, ATGM
	public static final DeferredHolder<EntityType<?>, EntityType<Kh101Entity>> TOMAHAWKBULT = register("tomahawkbult", Kh101Entity::new, 0.8F);
	/**
	 * This uses the same class as C75_ROCKET, but under its own id and with a smaller 0.5 hitbox
	 * instead of 0.6.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<C75RocketEntity>> C_25ACTVBULT = register("c_25actvbult", C75RocketEntity::new, 0.5F);
	public static final DeferredHolder<EntityType<?>, EntityType<Aim9xbultEntity>> RIM_7ACTVBULT = register("rim_7actvbult", Aim9xbultEntity::new, 0.4F);
	public static final DeferredHolder<EntityType<?>, EntityType<VihrRocketEntity>> NINEK_119MACTVBULT = register("ninek_119mactvbult", VihrRocketEntity::new, 0.4F);
	public static final DeferredHolder<EntityType<?>, EntityType<LightBombEntity>> GVRDCRCD = register("gvrdcrcd", LightBombEntity::new, 0.8F);
	public static final DeferredHolder<EntityType<?>, EntityType<HeattrapFlareEntity>> HEATTRAP_FLARE = register("heattrap_flare", HeattrapFlareEntity::new, 0.25F);
	public static final DeferredHolder<EntityType<?>, EntityType<M24bultEntity>> M24BULT = register("m24bult", M24bultEntity::new, 0.25F);
	public static final DeferredHolder<EntityType<?>, EntityType<MachinegunShellEntity>> MACHINEGUN_SHELL = register("machinegun_shell", MachinegunShellEntity::new, 0.2F);

	// Long tracking range (48 chunks): clients treat ordnance within 768 blocks as local
	private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String name, EntityType.EntityFactory<T> factory, float size) {
		// The supplier runs at registration time, not at class load, and build receives the bare
		// id string. updateInterval(1) sends position updates every tick, so fast rounds move
		// smoothly on clients.
		return REGISTRY.register(name, () -> EntityType.Builder.of(factory, MobCategory.MISC).sized(size, size)
				.clientTrackingRange(48).updateInterval(1).build(name));
	}
}
