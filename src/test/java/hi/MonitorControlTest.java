/*
 * Plays one whole session at a camera monitor through simulated clicks, keys and scrolls: link a
 * camera and two weapons, take control, turn, zoom, lock, pick and fire a weapon, then unlock and
 * let go. Each step depends on the state the steps before it left. Checks read both the server
 * block entities returned by place() and the client's copies from mc.level.
 */
package hi;

import static hi.Play.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import hi.block.entity.*;
import hi.client.camera.CameraMonitorClientHandler;
import hi.init.*;
import hi.network.WeaponSelectPacket;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class MonitorControlTest {
    @Test // link, take control, turn, zoom, lock, cycle/select, HUD, fire, release
    void aPlayerControlsTheCameraAndWeaponsFromTheMonitor() throws Exception {
        boot();
        // Monitor m, camera c four blocks up and three south, and the X-25 launcher x and FAB-1500
        // f on either side of the monitor.
        BlockPos m = new BlockPos(0, -60, 0), c = new BlockPos(0, -56, 3), x = new BlockPos(3, -60, 0), f = new BlockPos(-3, -57, 0);
        MonitorBlockEntity mon = place(CreateTheAirWarsModBlocks.MONITOR, m, Direction.NORTH);
        CameraBlockEntity cam = place(CreateTheAirWarsModBlocks.CAMERA, c, Direction.NORTH);
        place(CreateTheAirWarsModBlocks.X25ML, x, Direction.NORTH);
        place(CreateTheAirWarsModBlocks.FAB_1500, f, Direction.NORTH);
        hold(CreateTheAirWarsModItems.CAMERA_LINK.toStack());
        // For each device, right-clicks it with the link item and then right-clicks the monitor to
        // bind the two.
        for (BlockPos p : new BlockPos[] {c, x, f}) {
            look(p, Direction.UP); rightClick(); look(m, Direction.NORTH); rightClick();
        }
        // With an empty hand and still facing the monitor from the last loop pass, a right-click
        // takes control of it.
        hold(ItemStack.EMPTY);
        rightClick();
        assertEquals(m, CameraMonitorClientHandler.getActiveMonitorPos());
        key(GLFW_KEY_S, GLFW_PRESS); ticks(12); key(GLFW_KEY_S, GLFW_RELEASE); ticks(20);
        assertTrue(cam.getPitch() > 25, "S pitches the camera down: " + cam.getPitch());
        CameraBlockEntity seen = (CameraBlockEntity) mc.level.getBlockEntity(c);
        assertEquals(cam.getPitch(), seen.getPitch(), 1e-4);
        float yaw = cam.getYaw();
        // No tick runs between press and release, and the release arrives while a screen is open;
        // the yaw must end where it was once the screen closes and ticks resume.
        key(GLFW_KEY_D, GLFW_PRESS); mc.setScreen(new Screen(Component.literal("")) {}); key(GLFW_KEY_D, GLFW_RELEASE); mc.setScreen(null); ticks(5);
        assertEquals(yaw, cam.getYaw(), "a key released behind a screen stops turning");
        mc.mouseHandler.onScroll(mc.getWindow().getWindow(), 0, 1); ticks(1);
        assertTrue(cam.getFov() < 70);
        key(GLFW_KEY_L, GLFW_PRESS); key(GLFW_KEY_L, GLFW_RELEASE); ticks(1);
        // The lock sets a world target whose y must be -60, the level the monitor and launcher
        // stand on; the flag must also reach the client copy and the saved tag.
        assertTrue(seen.isLocked() && cam.getLockedTarget().y == -60, "" + cam.getLockedTarget());
        assertTrue(cam.saveWithoutMetadata(null).getBoolean("Locked"));
        key(GLFW_KEY_V, GLFW_PRESS); ticks(2);
        MonitorBlockEntity.Hud hud = ((MonitorBlockEntity) mc.level.getBlockEntity(m)).hud();
        assertEquals(new MonitorBlockEntity.Hud("X-25", 1, true, false, -1, -1), hud);
        key(GLFW_KEY_V, GLFW_PRESS); ticks(2);
        hud = ((MonitorBlockEntity) mc.level.getBlockEntity(m)).hud();
        assertEquals("F-1500", hud.weapon());
        assertTrue(hud.range() > 5 && hud.ready(), "" + hud);
        // Switches back to the X-25 directly with a packet before firing.
        PacketDistributor.sendToServer(new WeaponSelectPacket(m, "X-25")); ticks(1);
        key(GLFW_KEY_SPACE, GLFW_PRESS); ticks(3);
        // Firing launches the round out of its block, so that position turns to air, and the HUD
        // then shows a positive flight time.
        assertEquals(Blocks.AIR, level.getBlockState(x).getBlock());
        assertTrue(((MonitorBlockEntity) mc.level.getBlockEntity(m)).hud().eta() > 0);
        key(GLFW_KEY_L, GLFW_PRESS); ticks(1);
        assertFalse(cam.isLocked());
        // Releases control, after which further S presses must leave the pitch unchanged.
        rightClick();
        assertFalse(CameraMonitorClientHandler.hasActiveMonitor());
        float p = cam.getPitch();
        key(GLFW_KEY_S, GLFW_PRESS); ticks(5);
        assertEquals(p, cam.getPitch());
    }
}
