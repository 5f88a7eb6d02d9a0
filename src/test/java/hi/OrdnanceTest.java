/*
 * Checks the life of ordnance entities in one shared world, with methods run in name order. It
 * covers damaged rounds that crash and embed, impact explosions and the terrain scars they leave,
 * glow lights synced to the client, and looped flight sounds. Small helpers spawn rounds moving
 * along x without gravity, copy an entity through save and load, count client particles, collect
 * the sounds playing near an entity and look for an explosion light near a point.
 */
package hi;

import static hi.Play.*;
import static hi.init.CreateTheAirWarsModEntities.*;
import static org.junit.jupiter.api.Assertions.*;

import static hi.init.CreateTheAirWarsModBlocks.CAMERA;
import static hi.init.CreateTheAirWarsModSounds.*;
import static net.minecraft.world.level.block.Blocks.*;

import hi.client.ScreenshakeHandler;
import hi.client.particle.ExplosionLighting;
import hi.util.*;
import java.util.*;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.MethodName.class)
class OrdnanceTest {
    @BeforeAll static void start() throws Exception { boot(); }

    /**
     * Sets the position and an x-only velocity, turns gravity off and adds the entity to the
     * server level.
     */
    static <T extends Entity> T spawn(T e, double x, double y, double z, double vx) {
        e.setPos(x, y, z); e.setDeltaMovement(vx, 0, 0); e.setNoGravity(true); level.addFreshEntity(e); return e;
    }

    /**
     * Round-trips the entity through a tag into a fresh instance that is never added to the level.
     */
    static Entity reload(Entity e) {
        CompoundTag tag = new CompoundTag();
        e.save(tag);
        Entity copy = e.getType().create(level);
        copy.load(tag);
        return copy;
    }

    static int particles() { return Integer.parseInt(mc.particleEngine.countParticles()); }

    static List<SoundInstance> sounds(Entity e) {
        // A distance squared below 16 keeps only sounds within 4 blocks of the entity.
        return mc.getSoundManager().getPlaying().stream().filter(s -> e.distanceToSqr(s.getX(), s.getY(), s.getZ()) < 16).toList();
    }

    static boolean lightAt(Vec3 p) { return ExplosionLighting.visibleLights(p, 0).stream().anyMatch(l -> l.position().distanceTo(p) < 3); }

    @Test void damagedOrdnance() {
        mc.player.moveTo(5050, 100, 40, 0, 0);
        ticks(1);
        List<Entity> cr = new ArrayList<>();
        // Spawns forty bombs 100 blocks apart along x from 5000, the first ones near where the
        // player was moved. Each has gravity turned back on and takes explosion damage of 5.
        for (int i = 0; i < 40; i++) {
            var b = spawn(GVRDCRCD.get().create(level), 5000 + i * 100, 100, 0, 1);
            b.setNoGravity(false);
            assertTrue(b.hurt(level.damageSources().explosion(null, null), 5));
            // A hit bomb is either removed at once or starts crashing with gravity and collision
            // off; cr.size() < 40 below requires at least one removal.
            if (b.isRemoved()) continue;
            assertTrue(DamagedOrdnance.crashing(b) && b.isNoGravity() && b.noPhysics);
            cr.add(b);
        }
        assertTrue(cr.size() < 40);
        ticks(1);
        assertTrue(particles() >= 11);
        // Particles must keep rising between the 13th and 19th tick, so crashing rounds go on
        // emitting.
        ticks(12);
        int n = particles();
        ticks(6);
        assertTrue(particles() > n);
        Entity first = cr.get(0);
        Vec3 v = first.getDeltaMovement();
        // The first crasher sinks, loses some of its starting x speed of 1 and turns away from yaw
        // 0.
        assertTrue(v.y < 0 && v.x < 0.99 && first.getYRot() != 0);
        assertEquals(((EmbeddedOrdnanceAccess) first).ctaw$crashMode(), ((EmbeddedOrdnanceAccess) reload(first)).ctaw$crashMode());
        // Waits up to 300 ticks until no bomb is crashing.
        for (int t = 0; t < 300 && cr.stream().anyMatch(DamagedOrdnance::crashing); t++) ticks(1);
        int embedded = 0;
        for (Entity b : cr) {
            if (b.isRemoved()) continue;
            // Each surviving bomb must be embedded below y -58, stay in the world after discard(),
            // and still be embedded after reload. Some crashers, but not all, must end this way.
            b.discard();
            assertTrue(EmbeddedOrdnance.isEmbedded(b) && b.getY() < -58 && !b.isRemoved() && EmbeddedOrdnance.isEmbedded(reload(b)));
            embedded++;
        }
        assertTrue(embedded > 0 && embedded < cr.size());
    }

    @Test void explosionsAndScars() {
        mc.player.moveTo(0.5, -60, 0.5, 0, 0);
        var b = GVRDCRCD.get().create(level);
        b.setPos(20, -60, 0);
        b.getPersistentData().putBoolean("CtawOrdnanceChecked", true);
        int p = particles();
        ExplosionUtils.explodeProjectileImpact(level, 20, -60, 0, b, b.getExplosionProfile());
        assertTrue(mc.getSoundManager().getPlaying().stream().anyMatch(s -> s.getLocation().getPath().equals("shellexp2")));
        ticks(1);
        assertTrue(level.getBlockState(new BlockPos(20, -61, 0)).isAir() && ScreenshakeHandler.shakeTime > 0 && lightAt(new Vec3(20, -58, 0)) && particles() > p);
        Block[] was = {STONE, STONE_BRICKS, DIRT, GRASS_BLOCK, SNOW_BLOCK, BEDROCK, AIR, COBBLESTONE, CAMERA.get()};
        // Fills a 3 by 3 patch at y -50, with i / 3 picking x 39 to 41 and i % 3 picking z -1 to
        // 1. For example, i = 4 is the centre (40, -50, 0) with snow.
        for (int i = 0; i < 9; i++) level.setBlock(new BlockPos(39 + i / 3, -50, -1 + i % 3), was[i].defaultBlockState(), 3);
        b.setPos(40, -49, 0);
        assertEquals(new BlockPos(40, -50, 0), OrdnanceImpactTerrain.scar(b, new BlockPos(40, -50, 0)));
        int changed = 0;
        for (int i = 0; i < 9; i++) {
            Block now = level.getBlockState(new BlockPos(39 + i / 3, -50, -1 + i % 3)).getBlock();
            // Stone and stone bricks may turn to cobblestone, and dirt, grass and snow to coarse
            // dirt; bedrock, air, cobblestone and the camera must stay as they were.
            assertTrue(now == was[i] || now == (i < 2 ? COBBLESTONE : i < 5 ? COARSE_DIRT : was[i]));
            if (now != was[i]) changed++;
        }
        assertTrue(changed > 0);
        int knocked = 0;
        for (int x = 60; x < 70; x++) {
            BlockPos g = new BlockPos(x, -61, 0);
            // Counts ground blocks along x 60 to 69 where scar returns another position and leaves
            // the original block air; some of the ten, but not all, must be knocked out.
            if (!OrdnanceImpactTerrain.scar(b, g).equals(g) && level.getBlockState(g).isAir()) knocked++;
        }
        assertTrue(knocked > 0 && knocked < 10);
    }

    @Test void glowSync() {
        var r = spawn(C75_ROCKET.get().create(level), 0, -40, 60, 1);
        var far = spawn(C75_ROCKET.get().create(level), 9000, -40, 0, 1);
        ticks(1);
        assertTrue(ActiveOrdnance.in(level).containsAll(List.of(r, far)));
        // Marks the client copies, looked up by id, with the radar flag before lights are checked.
        for (Entity e : List.of(r, far)) mc.level.getEntity(e.getId()).getPersistentData().putBoolean("CTAW_RadarVirtual", true);
        ticks(2);
        // After two ticks only the near rocket has a light; the one at x 9000 has none.
        assertTrue(lightAt(r.position()) && !lightAt(far.position()));
        // Thirteen client ticks with no server tick must let the near rocket's light lapse.
        for (int i = 0; i < 13; i++) mc.tick();
        assertFalse(lightAt(r.position()));
        r.discard();
        far.discard();
        ticks(1);
        // Discarded rounds leave the active set after a tick.
        assertFalse(ActiveOrdnance.in(level).contains(r));
        var flare = spawn(HEATTRAP_FLARE.get().create(level), 0, -40, 90, 0.1);
        ticks(hi.entity.HeattrapFlareEntity.BURN_TICKS);
        assertTrue(flare.isRemoved(), "a flare is gone when it burns out");
    }

    @Test void flightSounds() {
        var bomb = spawn(GVRDCRCD.get().create(level), 0, -40, 30, 0.5);
        var rocket = spawn(C75_ROCKET.get().create(level), 3000, -40, 0, 3.5);
        var m24 = spawn(M24BULT.get().create(level), 0, -40, -30, 1);
        // The rocket is 3000 blocks away, so its sounds can't fall within 4 blocks of the bomb.
        ticks(12);
        List<SoundInstance> b = sounds(bomb), r = sounds(rocket);
        // Bomb and rocket must each have two sounds within 4 blocks, the first being its flight
        // loop; the M24 round must have none.
        assertTrue(b.size() == 2 && r.size() == 2 && sounds(m24).isEmpty());
        assertEquals(List.of(SHELL_FLY.get().getLocation(), ROCKET_FLY.get().getLocation()), List.of(b.get(0).getLocation(), r.get(0).getLocation()));
        DamagedOrdnance.detonate(bomb);
        ticks(12);
        // The lists are the ones captured before detonation: the bomb's sounds must stop within 12
        // ticks and the rocket's must keep playing.
        assertTrue(b.stream().allMatch(s -> !mc.getSoundManager().isActive(s)) && r.stream().allMatch(mc.getSoundManager()::isActive));
    }
}
