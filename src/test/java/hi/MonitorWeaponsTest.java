/*
 * Fires each monitor-linked weapon in a live world and follows the round to impact. rig builds a
 * monitor, camera and weapon, links them, takes control, pitches the camera down and selects the
 * weapon. It leaves the camera and launcher in static fields for the test that called it. The
 * world is booted once for the class, and the two tests build their rigs at different x.
 */
package hi;

import static hi.Play.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import hi.block.entity.*;
import hi.entity.*;
import hi.init.*;
import hi.util.CameraViewRaycast;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.*;

class MonitorWeaponsTest {
    static CameraBlockEntity cam;
    static MonitorLaunchableBlockEntity gun;

    @BeforeAll static void start() throws Exception { boot(); }

    /**
     * Places the monitor at (x, -60, 0) and the camera at (x, cy, 3). Holding S for pitch ticks
     * sets how far down the camera looks, and V with 15 ticks selects the only linked weapon.
     */
    static void rig(int x, Supplier<? extends Block> block, int cy, BlockPos w, int pitch) {
        BlockPos m = new BlockPos(x, -60, 0), c = new BlockPos(x, cy, 3);
        place(CreateTheAirWarsModBlocks.MONITOR, m, Direction.NORTH);
        cam = place(CreateTheAirWarsModBlocks.CAMERA, c, Direction.NORTH);
        gun = place(block, w, Direction.NORTH);
        hold(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        for (BlockPos p : new BlockPos[] {c, w}) { look(p, Direction.UP); rightClick(); look(m, Direction.NORTH); rightClick(); }
        hold(ItemStack.EMPTY); rightClick();
        key(GLFW_KEY_S, GLFW_PRESS); ticks(pitch); key(GLFW_KEY_S, GLFW_RELEASE);
        key(GLFW_KEY_V, GLFW_PRESS); ticks(15);
    }

    @Test // locked FAB-1500 glides from rest to the scattered aim, survives save/load, detonates there
    void theFabGlidesFromRestToTheLockAndDetonates() {
        BlockPos w = new BlockPos(3, -20, 0);
        rig(0, CreateTheAirWarsModBlocks.FAB_1500, -20, w, 12);
        // Locks and fires in the same tick.
        key(GLFW_KEY_L, GLFW_PRESS); key(GLFW_KEY_SPACE, GLFW_PRESS); ticks(2);
        Fab1500Entity bomb = (Fab1500Entity) gun.lastProjectile();
        // The block is gone and the bomb starts below 0.3 blocks per tick, so it drops from rest.
        assertTrue(level.getBlockState(w).isAir() && bomb.getDeltaMovement().length() < 0.3, "" + bomb.getDeltaMovement());
        double eta = bomb.etaSeconds(); ticks(10);
        assertTrue(bomb.etaSeconds() < eta);
        Fab1500Entity copy = CreateTheAirWarsModEntities.FAB_1500.get().create(level);
        // A copy loaded from the bomb's save must report the same flight time, so the guidance
        // state survives save and load.
        copy.load(bomb.saveWithoutId(new CompoundTag()));
        assertEquals(bomb.etaSeconds(), copy.etaSeconds(), 1e-9);
        bomb.discard(); level.addFreshEntity(copy);
        copy.getPersistentData().putBoolean("CtawOrdnanceChecked", true); // no dud roll
        double top = 0;
        // The loop's update step runs after each tick, so top collects the highest speed seen
        // until the copy is removed or 600 ticks pass.
        for (int i = 0; i < 600 && !copy.isRemoved(); i++, top = Math.max(top, copy.getDeltaMovement().length())) ticks(1);
        Vec3 lock = cam.getLockedTarget(), end = copy.position();
        // The bomb must end within 9 blocks of the lock, which allows for the scattered aim, at a
        // top speed above 2 and at most 4.
        assertTrue(copy.isRemoved() && end.distanceTo(lock) < 9 && top > 2 && top <= 4, end + " " + lock + " " + top);
        assertTrue(level.getBlockState(BlockPos.containing(end.add(0, -0.6, 0))).isAir(), "crater");
        Fab1500BlockEntity grounded = place(CreateTheAirWarsModBlocks.FAB_1500, new BlockPos(6, -60, 0), Direction.NORTH);
        // launch also returns true for a bomb that stands on the ground, and the round it fires is
        // gone within 5 ticks.
        assertTrue(grounded.launch(cam)); // on the ground: the bomb starts inside the block below
        ticks(5);
        assertTrue(grounded.lastProjectile().isRemoved());
    }

    @Test // the X-25 leaves its block and follows the camera's look, turned in flight, to impact
    void theX25FollowsTheCameraLookToImpact() {
        BlockPos w = new BlockPos(43, -55, 0);
        rig(40, CreateTheAirWarsModBlocks.X25ML, -40, w, 8);
        key(GLFW_KEY_SPACE, GLFW_PRESS); ticks(2);
        Entity missile = gun.lastProjectile();
        assertTrue(level.getBlockState(w).isAir() && missile instanceof X25mlEntity);
        missile.getPersistentData().putBoolean("CtawOrdnanceChecked", true);
        // Turning the camera with D after launch moves the aim that the missile must follow.
        key(GLFW_KEY_D, GLFW_PRESS); ticks(6); key(GLFW_KEY_D, GLFW_RELEASE); ticks(8);
        Vec3 eye = cam.getWorldEyePosition();
        // Casts the camera's view 1024 blocks ahead to find the point it looks at now, which the
        // missile must strike within 3 blocks.
        Vec3 aim = CameraViewRaycast.clip(level, eye, eye.add(cam.getWorldLookDirection().scale(1024)), cam.getBlockPos()).getLocation();
        for (int i = 0; i < 300 && !missile.isRemoved(); i++) ticks(1);
        assertTrue(missile.isRemoved() && missile.position().distanceTo(aim) < 3, missile.position() + " " + aim);
        assertTrue(level.getBlockState(BlockPos.containing(aim.add(0, -0.5, 0))).isAir(), "crater");
    }
}
