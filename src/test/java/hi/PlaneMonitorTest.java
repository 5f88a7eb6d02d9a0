/*
 * Adjusts a plane monitor with the Create wrench through real X11 events while a second, camera
 * monitor is under the player's control. Each of two passes holds the right button, scrolls twice,
 * checks the hover tip and the preview, then releases to apply. The first pass scrolls to move Y,
 * and the second holds Shift to turn yaw. Afterwards, an out-of-range transform sent directly must
 * be refused.
 */
package hi;

import static hi.Play.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.system.linux.X11.*;

import com.simibubi.create.*;
import hi.block.entity.MonitorBlockEntity;
import hi.client.PlaneMonitorAdjustment;
import hi.client.camera.CameraMonitorClientHandler;
import hi.init.CreateTheAirWarsModBlocks;
import hi.network.PlaneMonitorTransformPacket;
import hi.util.PlaneMonitorTransform;
import net.minecraft.core.*;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class PlaneMonitorTest {
    @Test // wrench on the top face: wheel steps Y (2nd step refused), with Shift yaw; release applies; misfit refused;
    // a camera monitor under control pauses only while the wrench holds the plane monitor
    void wrenchAdjustsPlaneMonitor() throws Exception {
        boot();
        BlockPos p = new BlockPos(0, -60, 0), q = p.offset(3, 0, 0);
        MonitorBlockEntity m = place(CreateTheAirWarsModBlocks.PLANE_MONITOR, p, Direction.NORTH);
        place(CreateTheAirWarsModBlocks.MONITOR, q, Direction.NORTH);
        hold(ItemStack.EMPTY);
        look(q, Direction.NORTH);
        rightClick();
        assertEquals(q, CameraMonitorClientHandler.getActiveMonitorPos());
        hold(AllItems.WRENCH.asStack());
        // Targets the top face of the block below p from two blocks above, so the downward view
        // ray meets p's top face first.
        look(p.below(), Direction.UP);
        var cm = (MonitorBlockEntity) mc.level.getBlockEntity(p);
        String lang = new String(getClass().getResourceAsStream("/assets/create_the_air_wars/lang/en_us.json").readAllBytes());
        for (int shift = 0; shift < 2; shift++) {
            if (shift > 0) x11(KeyPress, 50);
            x11(ButtonPress, 3);
            ticks(6);
            // Two wheel clicks: button 5 without Shift, button 4 with it.
            x11(ButtonPress, 5 - shift);
            x11(ButtonPress, 5 - shift);
            ticks(2);
            var tip = CreateClient.VALUE_SETTINGS_HANDLER.lastHoverTip;
            assertEquals("ctaw.plane_monitor." + (shift > 0 ? "apply" : "limit"), tip.get(2).getString());
            assertTrue(lang.contains(tip.get(0).getString()) && lang.contains(tip.get(2).getString()));
            Thread.sleep(110);
            // Only one Y step of -1/16 is kept across both passes, and the Shift pass adds a yaw
            // of 10.
            var t = new PlaneMonitorTransform(0, -1 / 16.0, 0, shift * 10, 0);
            assertEquals(t, PlaneMonitorAdjustment.preview(cm));
            x11(ButtonRelease, 3);
            x11(KeyRelease, 50);
            ticks(2);
            assertEquals(t, cm.planeTransform());
            // After the release, the camera monitor captures keys again, so its control paused
            // only while the wrench held the plane monitor.
            assertTrue(CameraMonitorClientHandler.captureKey(0, GLFW_KEY_W, 0, GLFW_RELEASE));
        }
        hold(ItemStack.EMPTY);
        rightClick();
        assertFalse(CameraMonitorClientHandler.hasActiveMonitor());
        PacketDistributor.sendToServer(new PlaneMonitorTransformPacket(p, new PlaneMonitorTransform(1, 0, 0, 0, 0)));
        ticks(2);
        // The transform sent with x = 1 is refused, which leaves the yaw of 10 set by the wrench.
        assertEquals(10, m.planeTransform().yaw());
    }
}
