/*
 * Lets a client player holding a wrench grab a plane monitor block with right-click, then scroll
 * to move or rotate it one step at a time, sending the final transform to the server on release. A
 * right-click press starts a grab and fills static fields that all handlers share: block position,
 * block entity, level and three transforms. Scrolling changes the target, each tick counts held
 * ticks and ends or drops the grab, and preview gives renderers an eased transform. No step or
 * packet happens until the grab has lasted five ticks, and a GUI hook shows a hover tip with the
 * current values.
 */
package hi.client;

import com.simibubi.create.AllItems;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.CreateClient;

import hi.block.MonitorBlock;
import hi.block.PlaneMonitorBlock;
import hi.block.entity.MonitorBlockEntity;
import hi.client.camera.CameraMonitorClientHandler;
import hi.network.PlaneMonitorTransformPacket;
import hi.util.PlaneMonitorTransform;
import hi.util.SableCoordinateHelper;

import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "create_the_air_wars", value = Dist.CLIENT)
/// Wrench-driven position and orientation editing for a plane monitor.
/// Right-click grabs the monitor; scrolling steps position or rotation along
/// the grabbed axis.
public final class PlaneMonitorAdjustment {

    private static BlockPos editing;
    /**
     * Level the grab belongs to; tick compares it with the current level so a level change drops
     * the grab.
     */
    private static Object world;
    private static MonitorBlockEntity editedEntity;
    /**
     * original is the transform at grab time and is compared on release; target is the latest
     * stepped value; from is where the current animation starts.
     */
    private static PlaneMonitorTransform original, target, from;
    private static long changedAt;
    /**
     * heldTicks counts client ticks since the grab, and stepping and committing need at least 5;
     * axis is the index passed to step.
     */
    private static int heldTicks, axis;
    /**
     * rotate chooses rotation over position for the whole grab; limited is true when the last
     * scroll produced no change.
     */
    private static boolean rotate, limited;

    private static boolean wrench(final Minecraft mc) {
        return mc.player != null && !mc.player.isSpectator() && AllItems.WRENCH.isIn(mc.player.getMainHandItem());
    }

    private static BlockHitResult hit(final Minecraft mc) {
        return mc.level != null && mc.hitResult instanceof final BlockHitResult h
                && h.getType() == HitResult.Type.BLOCK
                && mc.level.getBlockState(h.getBlockPos()).getBlock() instanceof PlaneMonitorBlock ? h : null;
    }

    public static PlaneMonitorTransform preview(final MonitorBlockEntity entity) {
        // Only the grabbed entity gets a preview, and only after the five-tick hold.
        if (entity != editedEntity || editing == null || heldTicks < 5) return null;
        // Maps 0.1 s after the last change onto t in 0..1, then applies smoothstep: at 50 ms t=0.5
        // gives 0.5, and at 25 ms t=0.25 gives 0.15625.
        final double t = Math.clamp((System.nanoTime() - changedAt) / 100_000_000.0, 0, 1);
        return from.lerp(target, t * t * (3 - 2 * t));
    }

    private static void cancel() {
        // Leave the adjustment mode the grab put the active camera monitor in.
        if (editing != null && CameraMonitorClientHandler.hasActiveMonitor() && world instanceof final ClientLevel level)
            CameraMonitorClientHandler.toggleAdjustmentMode(level, CameraMonitorClientHandler.getActiveMonitorPos());
        editing = null;
        editedEntity = null;
        heldTicks = 0;
    }

    private static void finish() {
        // Sends only a held, actually changed transform; cancel runs either way and also leaves
        // the adjustment mode.
        if (editing != null && heldTicks >= 5 && !target.equals(original))
            PacketDistributor.sendToServer(new PlaneMonitorTransformPacket(editing, target));
        cancel();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouse(final InputEvent.MouseButton.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return;
        final Minecraft mc = Minecraft.getInstance();
        // During a grab every right-click event is consumed; a release commits only if the player
        // is in the same level with no screen open and still holds the wrench, otherwise the edit
        // is discarded.
        if (editing != null) {
            if (event.getAction() == GLFW.GLFW_RELEASE) {
                if (mc.level == world && mc.screen == null && wrench(mc)) finish();
                else cancel();
            }
            event.setCanceled(true);
            return;
        }
        final BlockHitResult h = hit(mc);
        if (event.getAction() != GLFW.GLFW_PRESS || mc.screen != null || !wrench(mc) || h == null) return;
        if (!(mc.level.getBlockEntity(h.getBlockPos()) instanceof final MonitorBlockEntity be)) return;

        // Toggle the active camera monitor's adjustment mode before grabbing this monitor.
        if (CameraMonitorClientHandler.hasActiveMonitor())
            CameraMonitorClientHandler.toggleAdjustmentMode(mc.level, CameraMonitorClientHandler.getActiveMonitorPos());

        editing = h.getBlockPos().immutable();
        editedEntity = be;
        world = mc.level;
        // All three start equal, so the preview first shows the current transform.
        original = target = from = be.planeTransform();
        changedAt = System.nanoTime();
        heldTicks = 0;
        limited = false;
        // Shift is read once, at press time, to pick the mode.
        rotate = GLFW.glfwGetKey(mc.getWindow().getWindow(), GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(mc.getWindow().getWindow(), GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        final Vector3f n = new Vector3f(h.getDirection().getStepX(), h.getDirection().getStepY(), h.getDirection().getStepZ());
        // Turns the clicked face normal into the monitor's own frame by undoing the block facing
        // and the current yaw, then the pitch.
        n.rotateY((float) Math.toRadians(-(180 - be.getBlockState().getValue(MonitorBlock.FACING).toYRot()) - original.yaw()));
        n.rotateX((float) Math.toRadians(-original.pitch()));
        // The dominant component picks the face axis; y wins only when strictly largest, and an
        // x/z tie goes to z.
        final int faceAxis = Math.abs(n.y) > Math.abs(n.x) && Math.abs(n.y) > Math.abs(n.z) ? 1
                : Math.abs(n.x) > Math.abs(n.z) ? 0 : 2;
        // In rotation mode a click on the local z face selects axis 0, and any other face selects
        // axis 1.
        axis = rotate ? faceAxis == 2 ? 0 : 1 : faceAxis;
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void scroll(final InputEvent.MouseScrollingEvent event) {
        if (editing == null) return;
        // Scrolling is swallowed even before the hold completes, so the wheel does nothing else
        // during a grab.
        event.setCanceled(true);
        if (heldTicks < 5 || event.getScrollDeltaY() == 0) return;
        final PlaneMonitorTransform next = target.step(axis, rotate, event.getScrollDeltaY() > 0 ? 1 : -1);
        // A step that returns an equal transform counts as a limit: the flag is set for the tip
        // and no sound plays.
        limited = next.equals(target);
        if (limited) return;
        // Both preview conditions hold here, so the new animation starts from the currently shown
        // value.
        from = preview(editedEntity);
        target = next;
        changedAt = System.nanoTime();
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(AllSoundEvents.SCROLL_VALUE.getMainEvent(), 1, 0.25f));
    }

    @SubscribeEvent
    public static void tick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.screen != null || !wrench(mc) || (world != null && world != mc.level)) {
            cancel();
            // world is refreshed, so the next tick compares against the level that is now loaded.
            world = mc.level;
            return;
        }
        world = mc.level;
        if (editing == null) return;
        if (mc.level.getBlockEntity(editing) != editedEntity
                || mc.player.getEyePosition().distanceToSqr(SableCoordinateHelper.projectOut(mc.level, Vec3.atCenterOf(editing))) > 36) {
            cancel();
            return;
        }
        heldTicks++;
        // Polling the button ends the grab even when no release event reaches mouse.
        if (GLFW.glfwGetMouseButton(mc.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) != GLFW.GLFW_PRESS) finish();
    }

    /// Returns true when this class shows its own wrench hover tooltip for the
    /// current state: always while editing, otherwise only when looking at a
    /// plane monitor.
    public static boolean showingNativeTip() {
        final Minecraft mc = Minecraft.getInstance();
        return mc.screen == null && wrench(mc) && mc.player.mayBuild() && (editing != null || hit(mc) != null);
    }

    @SubscribeEvent
    public static void hoverTip(final RenderGuiEvent.Pre event) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.screen != null || !wrench(mc) || editing == null && hit(mc) == null) return;
        // Before a grab, the live shift state shows which mode a press would choose.
        final boolean rotation = editing != null ? rotate : mc.player.isShiftKeyDown();
        final ArrayList<MutableComponent> tip = new ArrayList<>();
        tip.add(Component.translatable("ctaw.plane_monitor." + (rotation ? "rotation" : "position")));
        if (editing != null) {
            // Position is shown in pixels at 16 per block, so x=0.5 reads as 8.
            final String value = rotate
                    ? String.format(Locale.ROOT, "Y %.0f°   X %.0f°", target.yaw(), target.pitch())
                    : String.format(Locale.ROOT, "X %.0f   Y %.0f   Z %.0f px", target.x() * 16, target.y() * 16, target.z() * 16);
            tip.add(Component.literal(value));
            tip.add(Component.translatable("ctaw.plane_monitor." + (limited ? "limit" : "apply")));
        } else {
            tip.add(Component.translatable("ctaw.plane_monitor.hold"));
            tip.add(Component.translatable("ctaw.plane_monitor.shift"));
        }
        CreateClient.VALUE_SETTINGS_HANDLER.showHoverTip(tip);
    }

    private PlaneMonitorAdjustment() {}
}
