/*
 * Checks helpers in hi.util against fixed expected values. It covers AvionicsMath and BombRaidMath
 * results and the CountermeasureBurst state stepped tick by tick. It also checks
 * PlaneMonitorTransform stepping and limits, DeviceShapes boxes, and CameraViewRaycast in a bare
 * level with two stone blocks.
 */
package hi;

import static hi.util.AvionicsMath.*;
import static hi.util.BombRaidMath.*;
import static hi.util.CountermeasureBurst.tick;
import static org.junit.jupiter.api.Assertions.*;

import hi.util.*;
import hi.util.CountermeasureBurst.State;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PublicMathTest {
    @Test void avionicsMath() {
        // The arrays pair by index. deployment must give 0 at -5, 0.5 at 10 and 1 at 40, so inputs
        // past either end of that span give 0 or 1.
        assertArrayEquals(new float[] {0, 0.5F, 1, -47.5F, 5, 45}, new float[] {deployment(-5), deployment(10), deployment(40), wingY(-17.5F, 0.5F), wingY(5, 1), wingZ(10, 1)});
        assertArrayEquals(new double[] {0.25, 1.025, 4.92, 0.5, 0}, new double[] {glideSpeed(0), glideSpeed(1), glideSpeed(5), soundEnvelope(50, 100), soundEnvelope(150, 100)}, 1e-9);
        // 1500 must print as 1.5 with the КМ suffix. 999.7 must print as the bare 999, so a value
        // under 1000 is cut to a whole number rather than rounded.
        assertEquals("1.5КМ 999", range(1500) + " " + range(999.7));
    }

    @Test void bombRaidMath() {
        assertArrayEquals(new double[] {140, 300, 420, 600, 1800, 40, 130}, new double[] {dropHeight(100, 50), dropHeight(300, 50),
                glideHeight(300), glideDistance(300), glideDistance(-1000), glideReleaseHeight(50, 10), glideReleaseHeight(500, 10)});
    }

    @Test void countermeasureBurst() {
        State st = new State(0, 0, 0);
        String out = "";
        // With the trigger held and 5 ammo, shots land on ticks 0, 2 and 4, then pause until tick
        // 14, then fire on 14 and 16. That is five shots, which spends all the ammo, so nothing
        // fires after.
        for (int i = 0, ammo = 5; i < 20; i++) {
            var step = tick(st, true, ammo);
            st = step.state();
            if (step.fire()) ammo--;
            out += step.fire() ? 1 : 0;
        }
        assertEquals("10101000000000101000", out);
        assertTrue(tick(new State(2, 0, 0), false, 5).fire() && !tick(new State(0, 0, 0), false, 5).fire()
                && !tick(new State(2, 0, 0), true, 0).fire());
    }

    @Test void planeMonitorTransform() {
        var t = PlaneMonitorTransform.DEFAULT;
        for (int i = 0; i < 5; i++) t = t.step(0, false, 1).step(0, true, 9);
        assertEquals(new PlaneMonitorTransform(3 / 16.0, 0, 0, 0, 25), t);
        assertEquals(2 / 16.0, t.step(0, false, -7).x());
        assertFalse(new PlaneMonitorTransform(0, 0, 0, 0, 80).fits() || new PlaneMonitorTransform(0, 2, 0, 0, 0).fits());
        assertEquals(PlaneMonitorTransform.DEFAULT, new PlaneMonitorTransform(Double.NaN, 0, 0, 0, 0).constrained());
        assertEquals(new PlaneMonitorTransform(3 / 16.0, 10 / 16.0, 0, 180, 0), new PlaneMonitorTransform(5, 5, 0.01, 400, 0).constrained());
    }

    @Test void deviceShapesAndRaycast() {
        String s = "";
        for (int i = 2; i < 6; i++) {
            // Indices 2 to 5 wrap through the game's 2D order (south, west, north, east) to north,
            // east, south, west. Each box prints in sixteenths as minX,minZ,maxX,maxZ.
            AABB a = DeviceShapes.monitor(Direction.from2DDataValue(i)).toAabbs().get(0);
            s += (int) (a.minX * 16) + "," + (int) (a.minZ * 16) + "," + (int) (a.maxX * 16) + "," + (int) (a.maxZ * 16) + " ";
        }
        assertEquals("0,0,16,9 7,0,16,16 0,7,16,16 0,0,9,16 ", s);
        assertEquals(-4, DeviceShapes.kh101(Direction.NORTH).toAabbs().get(0).minZ);
        Level level = new Level(false) {};
        level.setBlock(new BlockPos(0, 0, 3), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, 0, 6), Blocks.STONE.defaultBlockState(), 3);
        Vec3 from = new Vec3(0.5, 0.5, 0.5), to = new Vec3(0.5, 0.5, 10.5);
        // The last argument is a block the ray passes through. Skipping the stone at z=3 puts the
        // hit on the block at z=6, while skipping the origin stops it at the near face, z=3.
        assertEquals(new BlockPos(0, 0, 6), CameraViewRaycast.clip(level, from, to, new BlockPos(0, 0, 3)).getBlockPos());
        assertEquals(3, CameraViewRaycast.clip(level, from, to, BlockPos.ZERO).getLocation().z, 1e-9);
    }
}
