/*
 * Lets the player drive a camera monitor from the client, keeping all control state in static
 * fields shared by the event handlers. A right click on a monitor's front stores its position and
 * the level it was clicked in, then sends "take". A right click on its back asks the server to
 * switch modes. While a monitor is held, captureKey records direction keys and sends one-shot
 * actions, tick turns the held keys into a "turn" packet each client tick, and scroll sends
 * "zoom". Every tick valid() re-checks the monitor, and control is released once the level
 * changes, the block entity disappears, it enters computer mode or the player moves over 8 blocks
 * away.
 */
package hi.client.camera;

import com.simibubi.create.AllItems;

import hi.block.entity.MonitorBlockEntity;
import hi.client.computer.TerminalDisplay;
import hi.client.computer.TerminalScreen;
import hi.init.CreateTheAirWarsModItems;
import hi.network.MonitorControlPacket;
import hi.network.WeaponSelectPacket;
import hi.util.SableCoordinateHelper;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Camera monitor control on the client. RMB on a monitor's front takes control (computer mode: opens the terminal),
 * RMB again releases; RMB on its back switches Normal/Computer. While controlling: WASD/arrows turn the camera, the
 * wheel zooms, L toggles the lock, V cycles weapons, Space fires. Adjustment mode (a wrench grabbing a plane monitor)
 * pauses control without releasing it.
 */
@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
public final class CameraMonitorClientHandler {
    /**
     * TURN is the step per client tick for each held axis; ZOOM is the fixed step per wheel event,
     * whatever the scroll distance.
     */
    private static final float TURN = 2.5F, ZOOM = 5F;
    /**
     * GLFW key codes of the direction keys now down; it is emptied on release and on each
     * adjustment toggle, so no turn carries over.
     */
    private static final Set<Integer> HELD = new HashSet<>();
    private static BlockPos active;
    /**
     * The level instance control was taken in, compared by identity in valid() and release(), so a
     * new level object ends control.
     */
    private static Object world;
    private static boolean adjusting;

    public static boolean hasActiveMonitor() { return active != null; }

    public static BlockPos getActiveMonitorPos() { return active; }

    /**
     * Acts only on the monitor under control; if its block entity has gone, control is dropped
     * instead of toggling.
     */
    public static void toggleAdjustmentMode(final ClientLevel level, final BlockPos pos) {
        if (!pos.equals(active)) return;
        if (!(level.getBlockEntity(pos) instanceof MonitorBlockEntity)) {
            release();
            return;
        }
        adjusting = !adjusting;
        HELD.clear();
    }

    public static boolean captureKey(final long window, final int key, final int scan, final int action) {
        final Minecraft mc = Minecraft.getInstance();
        // Releases are recorded before the guard, so a key let go while a screen is open or while
        // adjusting does not stay in HELD.
        if (action == GLFW.GLFW_RELEASE) HELD.remove(key);
        // Returns whether the key was handled here; false means nothing is under control,
        // adjustment is on, a screen is open or control is no longer valid.
        if (active == null || adjusting || mc.screen != null || !valid(mc)) return false;
        final boolean press = action == GLFW.GLFW_PRESS;
        switch (key) {
            case GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_D,
                 GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT -> {
                if (action == GLFW.GLFW_RELEASE) HELD.remove(key);
                else HELD.add(key);
            }
            case GLFW.GLFW_KEY_L -> { if (press) send("lock", 0, 0); }
            // Weapon cycling uses its own packet type, carrying the monitor position and "next".
            case GLFW.GLFW_KEY_V -> { if (press) PacketDistributor.sendToServer(new WeaponSelectPacket(active, "next")); }
            case GLFW.GLFW_KEY_SPACE -> { if (press) send("fire", 0, 0); }
            default -> { return false; }
        }
        return true;
    }

    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        if (active == null) return;
        if (!valid(mc)) {
            release();
            return;
        }
        if (adjusting || HELD.isEmpty()) return;
        final float yaw = (held(GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_RIGHT) - held(GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_LEFT)) * TURN;
        final float pitch = (held(GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_DOWN) - held(GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_UP)) * TURN;
        if (yaw != 0 || pitch != 0) send("turn", yaw, pitch);
    }

    @SubscribeEvent
    public static void mouse(final InputEvent.MouseButton.Pre event) {
        final Minecraft mc = Minecraft.getInstance();
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT || event.getAction() != GLFW.GLFW_PRESS || mc.screen != null
                || mc.player == null || mc.player.isSpectator()) return;
        // Any right click while controlling releases, even when aimed elsewhere; during adjustment
        // the click falls through to the monitor checks below.
        if (active != null && !adjusting) {
            release();
            event.setCanceled(true);
            return;
        }
        // Ignored with a wrench or camera link in the main hand, so those items keep their own
        // right-click use.
        if (!(mc.hitResult instanceof final BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK
                || !(mc.level.getBlockEntity(hit.getBlockPos()) instanceof final MonitorBlockEntity monitor)
                || AllItems.WRENCH.isIn(mc.player.getMainHandItem())
                || mc.player.getMainHandItem().is(CreateTheAirWarsModItems.CAMERA_LINK.get())) return;
        final BlockPos pos = hit.getBlockPos().immutable();
        // Back face: the requested mode is the opposite of the one the client sees now.
        if (!TerminalDisplay.front(mc.level, pos, monitor.getBlockState())) {
            PacketDistributor.sendToServer(new MonitorControlPacket(pos, monitor.computerMode() ? "normal" : "computer", 0, 0));
        } else if (monitor.computerMode()) {
            TerminalScreen.open(monitor);
        } else {
            // Only reachable with a monitor held during adjustment, which is released before the
            // new one is taken.
            if (active != null) release();
            active = pos;
            world = mc.level;
            adjusting = false;
            send("take", 0, 0);
        }
        // Canceled so the vanilla use action does not also run.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void scroll(final InputEvent.MouseScrollingEvent event) {
        if (active == null || adjusting || Minecraft.getInstance().screen != null || event.getScrollDeltaY() == 0) return;
        // Only the sign of the wheel is used: a delta of 1 sends -5, and a delta of -2.5 sends +5.
        send("zoom", (float) -Math.signum(event.getScrollDeltaY()) * ZOOM, 0);
        event.setCanceled(true);
    }

    private static int held(final int key, final int arrow) { return HELD.contains(key) || HELD.contains(arrow) ? 1 : 0; }

    /**
     * The distance is taken from the monitor's block centre after
     * SableCoordinateHelper.projectOut, so it must be at most 8 blocks.
     */
    private static boolean valid(final Minecraft mc) {
        return mc.level != null && mc.level == world && mc.player != null
                && mc.level.getBlockEntity(active) instanceof final MonitorBlockEntity monitor && !monitor.computerMode()
                && SableCoordinateHelper.projectOut(mc.level, Vec3.atCenterOf(active)).distanceTo(mc.player.position()) <= 8;
    }

    private static void send(final String action, final float x, final float y) {
        PacketDistributor.sendToServer(new MonitorControlPacket(active, action, x, y));
    }

    private static void release() {
        // "release" goes to the server only while still in the same level with a player; otherwise
        // just the local state is reset.
        if (active != null && Minecraft.getInstance().level == world && Minecraft.getInstance().player != null) send("release", 0, 0);
        active = null;
        adjusting = false;
        HELD.clear();
    }

    private CameraMonitorClientHandler() {}
}
