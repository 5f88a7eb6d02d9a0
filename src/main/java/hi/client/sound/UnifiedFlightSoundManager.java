/*
 * Keeps one flight sound per projectile id on the client, fed both by projectiles the client sees
 * near the player and by acoustic packets from the server. Each game tick, visible projectiles
 * that are moving emit directly, and stationary ones finish their sound. Server reports are stored
 * and extrapolated along their velocity for up to 15 ticks while the entity is not seen locally.
 * An ended report blocks its id for 1200 ticks so late updates cannot restart the sound. All state
 * is static and is cleared whenever the client level changes or becomes null.
 */
package hi.client.sound;

import hi.client.particle.ExplosionLighting;
import hi.entity.Fab3000trueEntity;
import hi.entity.Kh101Entity;
import hi.entity.LightBombEntity;
import hi.entity.M24bultEntity;
import hi.entity.MachinegunShellEntity;
import hi.entity.RocketExplosionCarrier;
import hi.init.CreateTheAirWarsModSounds;
import hi.network.FlightAcousticPacket;
import hi.util.EmbeddedOrdnance;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class UnifiedFlightSoundManager {
    /**
     * Sounds keyed by entity id; stopped ones are pruned at the end of each clientTick.
     */
    private static final Map<Integer, UnifiedFlightSoundInstance> ACTIVE = new HashMap<>();
    private static final Map<Integer, RemoteSource> REMOTE = new HashMap<>();
    /**
     * Ids that have ended, each mapped to the game tick after which the block expires.
     */
    private static final Map<Integer, Long> ENDED = new HashMap<>();
    /**
     * Compared by identity, so any switch to another level object clears all state.
     */
    private static Object world;
    /**
     * Starts below any real game time, so the first tick after a reset is never skipped.
     */
    private static long lastTick = Long.MIN_VALUE;

    private static void checkWorld() {
        ClientLevel current = Minecraft.getInstance().level;
        if (current != world) {
            clear();
            world = current;
        }
    }

    private UnifiedFlightSoundManager() {
    }

    public static void onAcousticUpdate(FlightAcousticPacket packet) {
        checkWorld();
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        long now = level.getGameTime();
        Vec3 position = new Vec3(packet.x(), packet.y(), packet.z());
        if (packet.ended()) {
            ExplosionLighting.stopEngine(packet.id());
            // The id stays blocked for 1200 ticks, and its remote source is dropped so it is not
            // extrapolated again.
            ENDED.put(packet.id(), now + 1200L);
            REMOTE.remove(packet.id());
            UnifiedFlightSoundInstance sound = ACTIVE.get(packet.id());
            if (sound != null) {
                sound.finish(now, position);
            }
            return;
        }
        // Updates arriving after an ended report are ignored until the block expires.
        if (ENDED.containsKey(packet.id())) {
            return;
        }

        REMOTE.put(packet.id(), new RemoteSource(
                position,
                new Vec3(packet.vx(), packet.vy(), packet.vz()),
                packet.bomb(),
                now,
                packet.loudness()
        ));
        emit(packet.id(), position, new Vec3(packet.vx(), packet.vy(), packet.vz()).length(), packet.bomb(), now, packet.loudness());
    }

    private static void emit(int id, Vec3 position, double speed, boolean bomb, long tick, float loudness) {
        if (ENDED.containsKey(id)) {
            return;
        }
        UnifiedFlightSoundInstance sound = ACTIVE.get(id);
        // A sound that has stopped, for example after finish, is replaced by a new instance rather
        // than reused.
        if (sound == null || sound.isStopped()) {
            sound = new UnifiedFlightSoundInstance(
                    Minecraft.getInstance().level,
                    bomb,
                    bomb ? CreateTheAirWarsModSounds.SHELL_FLY.get() : CreateTheAirWarsModSounds.ROCKET_FLY.get()
            );
            ACTIVE.put(id, sound);
            Minecraft.getInstance().getSoundManager().play(sound);
            sound.playDistanceLayer();
        }
        sound.setLoudness(loudness);
        sound.emit(tick, position, speed);
    }

    public static void clientTick() {
        checkWorld();
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            clear();
            return;
        }

        final long now = level.getGameTime();
        // Calls within the same game tick, or while game time does not advance, do nothing.
        if (now == lastTick) {
            return;
        }
        lastTick = now;

        ENDED.entrySet().removeIf(e -> e.getValue() < now);
        Set<Integer> local = new HashSet<>();
        for (Entity entity : level.entitiesForRendering()) {
            // Compares squared distances, so projectiles more than 768 blocks from the player are
            // skipped.
            if (!isTargetProjectile(entity) || entity.distanceToSqr(mc.player) > 768.0 * 768.0) {
                continue;
            }
            local.add(entity.getId());
            // A squared speed of 0.04 means 0.2 blocks per tick; anything slower finishes its
            // sound instead of emitting.
            boolean moving = entity.getDeltaMovement().lengthSqr() >= 0.04;
            if (moving) {
                // Kh101 projectiles emit at loudness 2, all others at 1.
                emit(entity.getId(), entity.position(), entity.getDeltaMovement().length(), isBomb(entity), now, entity instanceof Kh101Entity ? 2.0f : 1.0f);
            } else {
                UnifiedFlightSoundInstance sound = ACTIVE.get(entity.getId());
                if (sound != null) {
                    sound.finish(now, entity.position());
                }
            }
        }

        // Keep server-reported sources audible for a short while, extrapolating their position
        Iterator<Map.Entry<Integer, RemoteSource>> remote = REMOTE.entrySet().iterator();
        while (remote.hasNext()) {
            Map.Entry<Integer, RemoteSource> entry = remote.next();
            RemoteSource source = entry.getValue();
            // Example: a report at tick 100 with position p and velocity v emits at p plus 10v at
            // tick 110, and it is removed after tick 115.
            if (now - source.tick <= 15L && !ENDED.containsKey(entry.getKey())) {
                // Entities already handled in the local loop are skipped so they do not emit twice
                // in one tick.
                if (!local.contains(entry.getKey())) {
                    emit(entry.getKey(), source.position.add(source.velocity.scale(now - source.tick)), source.velocity.length(), source.bomb, now, source.loudness);
                }
            } else {
                remote.remove();
            }
        }
        ACTIVE.entrySet().removeIf(e -> e.getValue().isStopped());
    }

    private static boolean isBomb(Entity entity) {
        return entity instanceof Fab3000trueEntity || entity instanceof LightBombEntity;
    }

    private static boolean isTargetProjectile(Entity entity) {
        // Entities flagged as radar-virtual in persistent data never get a flight sound.
        if (entity.getPersistentData().getBoolean("CTAW_RadarVirtual")) {
            return false;
        }
        if (!entity.isAlive() || entity.isRemoved() || EmbeddedOrdnance.isEmbedded(entity)) {
            return false;
        }
        // Only rocket explosion carriers qualify, excluding the M24 and machinegun shell types.
        return (entity instanceof RocketExplosionCarrier && !(entity instanceof M24bultEntity) && !(entity instanceof MachinegunShellEntity));
    }

    public static void clear() {
        // Sounds are stopped before the map is emptied, so none keep playing without an owner.
        ACTIVE.values().forEach(UnifiedFlightSoundInstance::stopSound);
        ACTIVE.clear();
        REMOTE.clear();
        ENDED.clear();
        lastTick = Long.MIN_VALUE;
    }

    private record RemoteSource(Vec3 position, Vec3 velocity, boolean bomb, long tick, float loudness) {}
}
