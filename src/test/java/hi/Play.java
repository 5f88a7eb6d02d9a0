package hi;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.system.linux.X11;
import org.lwjgl.system.linux.XEvent;
import standin.Host;

/** Drives the stand-in host the way the game and a player do: boot, blocks, looking, clicks, keys, ticks. */
public final class Play {
    public static Minecraft mc;
    public static ServerLevel level;

    /** Boots once per JVM; later tests of a class share the world. */
    public static void boot() throws Exception {
        if (mc == null) mc = Host.boot(CreateTheAirWarsMod.class);
        level = Host.server.overworld();
    }

    public static void ticks(int n) { for (int i = 0; i < n; i++) Host.tick(); }

    /** Places a block (facing the given way where it has a facing) in the server level and returns its block entity. */
    @SuppressWarnings("unchecked")
    public static <T> T place(Supplier<? extends Block> block, BlockPos pos, Direction facing) {
        BlockState state = block.get().defaultBlockState();
        // A horizontal facing only takes a horizontal direction; otherwise a FACING property gets
        // the direction as given.
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING) && facing.getAxis() != Direction.Axis.Y)
            state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        else if (state.hasProperty(BlockStateProperties.FACING)) state = state.setValue(BlockStateProperties.FACING, facing);
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(pos, state, 3);
        // Unchecked: the caller's type must match the block entity, or the cast fails at the call
        // site; null where the block has none.
        return (T) level.getBlockEntity(pos);
    }

    /** Both sides' player holds the stack in the main hand. */
    public static void hold(ItemStack stack) {
        Host.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // A copy, so the two sides never share one stack.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
    }

    /** Both sides' player stands two blocks out from the face of the block and looks at its centre; a tick picks it. */
    public static void look(BlockPos pos, Direction face) {
        // E.g. pos (0, -60, 0), face UP: target (0.5, -59, 0.5), eye (0.5, -57, 0.5), yaw 0, pitch
        // 90 (straight down).
        Vec3 target = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.5));
        Vec3 eye = target.add(Vec3.atLowerCornerOf(face.getNormal()).scale(2));
        Vec3 d = target.subtract(eye);
        // Minecraft yaw 0 faces +z and yaw 90 faces -x, hence atan2(-dx, dz); pitch is positive
        // looking down.
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance()));
        for (Player p : new Player[] {Host.serverPlayer, mc.player})
            p.moveTo(eye.x, eye.y - (p.getEyeY() - p.getY()), eye.z, yaw, pitch);
        ticks(1);
    }

    public static void mouse(int button, int action) { mc.mouseHandler.onPress(mc.getWindow().getWindow(), button, action, 0); }

    /** A right-click (press and release) on what the player looks at, then a tick for the server to handle it. */
    public static void rightClick() {
        mouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
        mouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);
        ticks(1);
    }

    /** A real X11 event (button 3 right, 4/5 wheel; keycode 50 left Shift): GLFW keeps its state and calls the handlers when the tick polls. */
    public static void x11(int type, int code) {
        // try-with-resources frees the calloc'd event.
        try (XEvent e = XEvent.calloc()) {
            long d = GLFWNativeX11.glfwGetX11Display(), w = GLFWNativeX11.glfwGetX11Window(mc.getWindow().getWindow());
            // XKeyEvent shares XButtonEvent's layout, so for KeyPress and KeyRelease the button
            // field carries the keycode.
            e.xbutton().type(type).display(d).window(w).button(code).same_screen(true);
            // No propagation and an empty event mask: the event goes to the client that owns the
            // window.
            X11.XSendEvent(d, w, false, 0, e);
        }
    }

    /**
     * Scancode and modifiers are 0, so no Shift or Ctrl reaches the handler.
     */
    public static void key(int key, int action) { mc.keyboardHandler.keyPress(mc.getWindow().getWindow(), key, 0, action, 0); }

    public static void type(String text) {
        // By code point, so a character outside the BMP arrives as one call.
        text.codePoints().forEach(c -> mc.keyboardHandler.charTyped(mc.getWindow().getWindow(), c, 0));
    }
}
