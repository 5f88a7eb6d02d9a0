/*
 * Registers the mod's client-side visuals during mod-bus setup events and forwards each client
 * tick to the flight sound manager. The FAB-1500 gets its own entity, block-entity and item
 * renderers, and every other registered entity type gets an empty renderer. Three particle types
 * share one sprite-animated particle class, configured by size, lifetime, gravity and brightness.
 * The ponder plugin is added through enqueueWork, so it runs after the parallel setup dispatch
 * rather than on a worker thread.
 */
package hi.client;

import hi.client.renderer.Fab1500Renderers;
import hi.client.renderer.Kh101BlockRenderer;
import hi.client.renderer.MonitorBlockEntityRenderer;
import hi.client.sound.UnifiedFlightSoundManager;
import hi.init.CreateTheAirWarsModBlockEntities;
import hi.init.CreateTheAirWarsModEntities;
import hi.init.CreateTheAirWarsModItems;
import hi.init.CreateTheAirWarsModParticleTypes;
import hi.ponder.AirworkPonderPlugin;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client wiring on the mod bus: renderers, the FAB-1500 item renderer, particle providers and the ponder plugin. */
@EventBusSubscriber(modid = "create_the_air_wars", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CtawClientSetup {
    @SubscribeEvent
    public static void clientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(() -> PonderIndex.addPlugin(new AirworkPonderPlugin()));
    }

    @SubscribeEvent
    public static void renderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CreateTheAirWarsModEntities.FAB_1500.get(), Fab1500Renderers.Entity::new);
        // Compares registry holders, so FAB_1500 is skipped here and keeps the renderer registered
        // just above; every other entity type gets a renderer that draws nothing.
        for (var type : CreateTheAirWarsModEntities.REGISTRY.getEntries()) // the rest have no renderer of their own
            if (type != CreateTheAirWarsModEntities.FAB_1500) event.registerEntityRenderer(type.get(), NoopRenderer::new);
        event.registerBlockEntityRenderer(CreateTheAirWarsModBlockEntities.FAB_1500.get(), Fab1500Renderers.Block::new);
        event.registerBlockEntityRenderer(CreateTheAirWarsModBlockEntities.KH101.get(), Kh101BlockRenderer::new);
        event.registerBlockEntityRenderer(CreateTheAirWarsModBlockEntities.MONITOR.get(), MonitorBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void extensions(final RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Created on the first getCustomRenderer call and reused for every later call, so one
            // renderer instance serves all FAB-1500 item stacks.
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new Fab1500Renderers.Item();
                return renderer;
            }
        }, CreateTheAirWarsModItems.FAB_1500.get());
    }

    @SubscribeEvent
    public static void particles(final RegisterParticleProvidersEvent event) {
        // The arguments after the sprite set are size multiplier, base lifetime in ticks, gravity
        // and full-bright. Explosions are four times the default size, live 20 to 30 ticks and
        // ignore the surrounding light.
        event.registerSpriteSet(CreateTheAirWarsModParticleTypes.EXLOSION.get(), sprites -> (type, level, x, y, z, dx, dy, dz) ->
                new Puff(level, x, y, z, dx, dy, dz, sprites, 4F, 20, 0F, true));
        // Thruster smoke lives 60 to 90 ticks; its gravity of -0.01 makes vertical speed grow a
        // little each tick, so it drifts upward.
        event.registerSpriteSet(CreateTheAirWarsModParticleTypes.C75_THRUSTER_SMOKE.get(), sprites -> (type, level, x, y, z, dx, dy, dz) ->
                new Puff(level, x, y, z, dx, dy, dz, sprites, 2.5F, 60, -0.01F, false));
        // These puffs keep the default size and live 24 to 36 ticks without gravity.
        event.registerSpriteSet(CreateTheAirWarsModParticleTypes.SDF.get(), sprites -> (type, level, x, y, z, dx, dy, dz) ->
                new Puff(level, x, y, z, dx, dy, dz, sprites, 1F, 24, 0F, false));
    }

    /** Sprite-animated puff for the mod's simple particle types: moves with its speed, fades out over its life. */
    private static final class Puff extends TextureSheetParticle {
        private final SpriteSet sprites;
        private final boolean bright;

        Puff(final ClientLevel level, final double x, final double y, final double z, final double dx, final double dy, final double dz,
             final SpriteSet sprites, final float size, final int life, final float gravity, final boolean bright) {
            super(level, x, y, z);
            this.sprites = sprites;
            this.bright = bright;
            setParticleSpeed(dx, dy, dz);
            // Scales the base quad size chosen by the parent constructor rather than replacing it.
            quadSize *= size;
            // Adds up to half the base life at random; a base of 20 gives nextInt(11), so 20 to 30
            // ticks. The +1 keeps the bound positive even for a base of 0 or 1.
            lifetime = life + random.nextInt(life / 2 + 1);
            this.gravity = gravity;
            // With physics off, the puff moves through blocks instead of colliding with them.
            hasPhysics = false;
            // Picks the first frame now so the particle has a sprite before its first tick.
            setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            setSpriteFromAge(sprites);
            // Fades alpha linearly from 1 at birth toward 0 at the end of life; at age 15 of 30 it
            // is half transparent.
            alpha = 1F - (float) age / lifetime;
        }

        @Override
        public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }

        @Override
        protected int getLightColor(final float partialTick) { return bright ? LightTexture.FULL_BRIGHT : super.getLightColor(partialTick); }
    }

    /** Game-bus client hooks. */
    @EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
    public static final class GameEvents {
        @SubscribeEvent
        public static void tick(final ClientTickEvent.Post event) {
            UnifiedFlightSoundManager.clientTick();
        }

        private GameEvents() {}
    }

    private CtawClientSetup() {}
}
