/*
 * Gathers three kinds of dynamic light: explosion pulses timed on the client clock, engine glows
 * of locally tracked rockets, and glows pushed by the server in OrdnanceGlowPacket. The tick
 * handler registers newly active rockets. prepareLights prunes expired pulses, stale remote data
 * and inactive engines. visibleLights then turns all three into VisibleLight entries and keeps the
 * nearest 24. checkWorld runs at each entry point and, whenever the client level changes, wipes
 * all state along with the light buffers and the occlusion grids.
 */
package hi.client.particle;

import hi.network.MtsExplosionEffectPacket;
import hi.network.OrdnanceGlowPacket;
import hi.util.ExplosionLightCurve;
import hi.util.OrdnanceGlow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class ExplosionLighting {
    /**
     * energy and optical are separate intensities, and both are already scaled by daylightGain
     * when built here.
     */
    public record VisibleLight(Vec3 position, float radius, float energy, float red, float green, float blue, float optical, float opticalSize) {}

    private record Pulse(Vec3 position, long start, float strength, double scale) {}
    /**
     * glow may be null, and every removal path checks it first.
     */
    private record Engine(Entity rocket, RocketEngineGlowParticle glow) {}

    private static final List<Pulse> LIGHTS = new ArrayList<>();
    private static final Map<Integer, Engine> ENGINES = new HashMap<>();
    /**
     * Maps entity id to a nanoTime expiry; while the entry is present, engineActive rejects that
     * id.
     */
    private static final Map<Integer, Long> STOPPED = new HashMap<>();
    private static Object world;
    /**
     * Latest server glow set, keyed by entity UUID; each packet replaces it wholesale.
     */
    private static final Map<UUID, OrdnanceGlowPacket.Glow> REMOTE = new HashMap<>();
    private static long remoteTick;

    public static void remote(final OrdnanceGlowPacket packet) {
        checkWorld();
        final var level = Minecraft.getInstance().level;
        // Packets for another dimension are ignored, and the previous set stays.
        if (level == null || !level.dimension().location().equals(packet.dimension())) return;
        REMOTE.clear();
        for (final var glow : packet.lights()) REMOTE.put(glow.id(), glow);
        remoteTick = level.getGameTime();
    }

    public static float daylightGain() {
        final var level = Minecraft.getInstance().level;
        // Returns 0 with no level, 1 in dimensions without sky light, and otherwise the night
        // factor for the current day time.
        return level == null ? 0 : level.dimensionType().hasSkyLight() ? ExplosionLightCurve.nightFactor(level.getDayTime()) : 1;
    }

    public static boolean hasLights() {
        // Engines count even while their current gain is zero; expired pulses are removed by prepareLights().
        return !LIGHTS.isEmpty() || !ENGINES.isEmpty() || !REMOTE.isEmpty();
    }

    private static void checkWorld() {
        final var current = Minecraft.getInstance().level;
        if (world != current) {
            LIGHTS.clear();
            REMOTE.clear();
            ENGINES.values().forEach(engine -> {
                if (engine.glow != null) engine.glow.remove();
            });
            ENGINES.clear();
            STOPPED.clear();
            world = current;
            VeilLightBuffers.close();
            BlockLightOcclusion.close();
        }
    }

    public static void spawn(final MtsExplosionEffectPacket event) {
        checkWorld();
        // Pulses are timed from when the client receives the effect.
        final var pos = new Vec3(event.x(), event.y() + 2, event.z());
        // Caps pulses at 24 by dropping the oldest.
        if (LIGHTS.size() >= 24) LIGHTS.removeFirst();
        LIGHTS.add(new Pulse(pos, System.nanoTime(), event.strength(), event.scale()));
        prepareLights(0);
    }

    public static boolean engineActive(final Entity rocket) {
        final var mc = Minecraft.getInstance();
        // Active only for the client level's current instance of that id, not marked
        // radar-virtual, not stopped, with a valid glow kind and positive gain.
        return mc.level != null && mc.level == rocket.level() && mc.level.getEntity(rocket.getId()) == rocket
                && !rocket.getPersistentData().getBoolean("CTAW_RadarVirtual")
                && !STOPPED.containsKey(rocket.getId()) && OrdnanceGlow.kind(rocket) >= 0 && OrdnanceGlow.gain(rocket) > 0;
    }

    public static void stopEngine(final int id) {
        // Stopped engines are remembered for a minute so they are not registered again.
        if (!ENGINES.containsKey(id) && (Minecraft.getInstance().level == null
                || OrdnanceGlow.kind(Minecraft.getInstance().level.getEntity(id)) < 0)) return;
        // tick() purges this entry once nanoTime passes the stored value.
        STOPPED.put(id, System.nanoTime() + 60_000_000_000L);
        final var engine = ENGINES.remove(id);
        if (engine != null && engine.glow != null) engine.glow.remove();
    }

    @SubscribeEvent
    public static void removed(final EntityLeaveLevelEvent event) {
        // Server-side leave events are ignored. Client removals drop the engine and its glow at
        // once rather than waiting for prepareLights.
        if (!event.getLevel().isClientSide()) return;
        final var engine = ENGINES.remove(event.getEntity().getId());
        if (engine != null && engine.glow != null) engine.glow.remove();
    }

    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
        checkWorld();
        final var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        STOPPED.entrySet().removeIf(entry -> entry.getValue() < System.nanoTime());
        for (final var entity : mc.level.entitiesForRendering()) {
            // Registers each rendered entity with an active engine that is not yet tracked;
            // engines that later become inactive are pruned in prepareLights.
            if (OrdnanceGlow.kind(entity) >= 0 && engineActive(entity) && !ENGINES.containsKey(entity.getId())) {
                final RocketEngineGlowParticle glow = null;
                ENGINES.put(entity.getId(), new Engine(entity, glow));
                if (glow != null) mc.particleEngine.add(glow);
            }
        }
        prepareLights(mc.getTimer().getGameTimeDeltaPartialTick(false));
    }

    public static void prepareLights(final float partialTick) {
        checkWorld();
        final var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // Remote glow expires when no update has arrived within the last 12 ticks.
        if (mc.level.getGameTime() - remoteTick > 12 || mc.level.getGameTime() < remoteTick) REMOTE.clear();
        final long now = System.nanoTime();
        // A pulse expires after ExplosionLightCurve.duration seconds for its strength.
        LIGHTS.removeIf(pulse -> (now - pulse.start) / 1_000_000_000D >= ExplosionLightCurve.duration(pulse.strength));
        // Engines that are no longer active are dropped together with their glow.
        ENGINES.values().removeIf(engine -> {
            if (engineActive(engine.rocket)) return false;
            if (engine.glow != null) engine.glow.remove();
            return true;
        });
    }

    private static Vec3 enginePosition(final Entity rocket, final float partialTick) {
        return OrdnanceGlow.position(rocket, partialTick);
    }

    public static List<VisibleLight> visibleLights(final Vec3 eye, final float partialTick) {
        prepareLights(partialTick);
        final var result = new ArrayList<VisibleLight>();
        for (final var pulse : LIGHTS) {
            final double age = (System.nanoTime() - pulse.start) / 1_000_000_000D;
            // cooling ramps from 0 to 1 over the first 0.65 s and is smoothstepped. This shifts
            // colour from (1, .88, .48) to (1, .45, .12) and grows opticalSize by up to 25%. For
            // example, strength 16 at scale 1 gives size 11, then 13.75 once cooled.
            final float cooling = (float) Math.clamp(age / .65, 0, 1);
            final float t = cooling * cooling * (3 - 2 * cooling);
            result.add(new VisibleLight(pulse.position, ExplosionLightCurve.radius(pulse.strength),
                    ExplosionLightCurve.energy(pulse.strength, age) * daylightGain(),
                    1, .88f - .43f * t, .48f - .36f * t, ExplosionLightCurve.flash(pulse.strength, age) * daylightGain(),
                    (float) Math.clamp((3 + Math.sqrt(pulse.strength) * 2) * Math.max(1, pulse.scale), 3, 64) * (1 + .25f * t)));
        }
        final var local = new HashSet<UUID>();
        for (final var engine : ENGINES.values()) {
            // Local UUIDs are collected so a remote glow for the same rocket is not added twice.
            local.add(engine.rocket.getUUID());
            final int kind = OrdnanceGlow.kind(engine.rocket);
            addEngineLight(result, enginePosition(engine.rocket, partialTick), kind,
                    OrdnanceGlow.age(engine.rocket) + partialTick, OrdnanceGlow.gain(engine.rocket));
        }
        // Ticks since the last remote packet, clamped to 0..6. This value extrapolates remote
        // position along velocity and advances remote age.
        final double elapsed = Math.clamp(Minecraft.getInstance().level.getGameTime() - remoteTick + partialTick, 0, 6);
        for (final var remote : REMOTE.values()) {
            if (local.contains(remote.id())) continue;
            float gain = remote.gain();
            // Kinds 1 and 4 fade linearly over the 10 ticks before age 100, and kind 3 over the 4
            // ticks before age 19. Kind 1 at age 95 with no elapsed time is held to gain 0.5.
            if (remote.kind() == 1) gain = Math.min(gain, Math.clamp((100 - remote.age() - (float) elapsed) / 10, 0, 1));
            if (remote.kind() == 4) gain = Math.min(gain, Math.clamp((100 - remote.age() - (float) elapsed) / 10, 0, 1));
            if (remote.kind() == 3) gain = Math.min(gain, Math.clamp((19 - remote.age() - (float) elapsed) / 4, 0, 1));
            addEngineLight(result, remote.position().add(remote.velocity().scale(elapsed)),
                    remote.kind(), remote.age() + (float) elapsed, gain);
        }
        // Sorted by squared distance to the eye; the 24-entry cap returns a subList view of the
        // sorted list.
        result.sort(Comparator.comparingDouble(light -> light.position.distanceToSqr(eye)));
        return result.size() > 24 ? result.subList(0, 24) : result;
    }

    private static void addEngineLight(final List<VisibleLight> result, final Vec3 position,
                                       final int kind, final float age, final float gain) {
        // Kind 2 flickers between 0.7 and 1.0 of the base engine pulse.
        final float pulse = ExplosionLightCurve.enginePulse(age)
                * (kind == 2 ? .85f + .15f * (float) Math.sin(age * 1.7) : 1);
        result.add(new VisibleLight(position, OrdnanceGlow.radius(kind),
                OrdnanceGlow.energy(kind) * daylightGain() * pulse * gain, 1, .68f, .24f,
                .80f * pulse * gain * daylightGain(), OrdnanceGlow.size(kind)));
    }

    /** Brightest explosion pulse contribution at a point, scaled by the daylight gain. */
    public static float particleIllumination(final double x, final double y, final double z) {
        final var gain = daylightGain();
        // Daylight gain 0 returns early without looping over pulses.
        if (gain == 0) return 0;
        var result = 0F;
        final long now = System.nanoTime();
        for (final var pulse : LIGHTS) {
            // Falloff is Gaussian, with radius clamp((5 + sqrt(s)*5) * max(1, scale), 12, 128).
            // Strength 16 at scale 1 gives 25, so at 25 blocks the energy times 0.08 falls by
            // exp(-1), about 0.37. Engine and remote glows do not contribute.
            final double radius = Math.clamp((5 + Math.sqrt(pulse.strength) * 5) * Math.max(1, pulse.scale), 12, 128);
            final double distance = pulse.position.distanceToSqr(x, y, z);
            result = Math.max(result, (float) (ExplosionLightCurve.energy(pulse.strength, (now - pulse.start) / 1_000_000_000D)
                    * .08 * Math.exp(-distance / (radius * radius))) * gain);
        }
        return Math.clamp(result, 0, 1);
    }

    private ExplosionLighting() {}
}
