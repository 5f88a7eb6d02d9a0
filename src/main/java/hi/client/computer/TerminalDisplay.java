/*
 * Draws a computer terminal onto the face of a monitor block in world space. It uses a square grid
 * of virtual pixels whose size comes from the client config. `render` lays out several parts: a
 * title bar, word-wrapped output lines that can scroll, two side panels when the computer has
 * finished booting, a command bar with selection and a blinking caret, a hint line, and a mouse
 * cursor. The command text, caret, scroll offset and cursor position come from the
 * `TerminalScreen` open for this monitor, if there is one; otherwise placeholders are shown. All
 * drawing goes through small helpers that emit quads into the caller's buffers under the current
 * pose.
 */
package hi.client.computer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import hi.block.MonitorBlock;
import hi.block.entity.CameraBlockEntity;
import hi.block.entity.MonitorBlockEntity;
import hi.block.entity.TerminalComputerBlockEntity;
import hi.client.camera.CameraFeedTextureManager;
import hi.client.renderer.PonderCameraPreview;
import hi.config.CameraMonitorClientConfig;
import hi.util.SableCoordinateHelper;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.api.level.PonderLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class TerminalDisplay {
    private static final ResourceLocation CURSOR = ResourceLocation.parse("create_the_air_wars:textures/gui/terminal_cursor.png");

    /**
     * Side length of the virtual pixel grid; a terminal scale of 1.0 gives 256 and 2.0 gives 128.
     * `TerminalScreen` works in a fixed 0–256 space and rescales by this value.
     */
    public static int resolution() {return (int) Math.round(256.0 / CameraMonitorClientConfig.terminalScale());}

    /**
     * The viewer counts as in front when the vector from the monitor centre to the camera has a
     * positive dot product with the facing normal. Both are passed through `SableCoordinateHelper`
     * so they are in the same space as the camera position.
     */
    public static boolean front(Level level, BlockPos position, BlockState state) {
        Vec3 center = Vec3.atCenterOf(position);
        Vec3 facing = SableCoordinateHelper.projectDirectionOut(level, center, Vec3.atLowerCornerOf(state.getValue(MonitorBlock.FACING).getNormal()));
        Vec3 eye = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        return eye.subtract(SableCoordinateHelper.projectOut(level, center)).dot(facing) > 0.0;
    }

    public static void render(MonitorBlockEntity monitor, PoseStack pose, MultiBufferSource buffers, float half, float offset) {
        // Ponder scenes draw regardless of where the viewer stands.
        if (!(monitor.getLevel() instanceof PonderLevel) && !front(monitor.getLevel(), monitor.getBlockPos(), monitor.getBlockState())) return;
        int resolution = resolution();
        // Top of the command text row; at resolution 256 this is 225, and the input bar, footer
        // and cursor are placed relative to it.
        int inputY = resolution - 31;
        int color = CameraMonitorClientConfig.terminalColor();
        pose.pushPose();
        pose.translate(half, offset, -0.009);
        // Negative X and Y scales make pixel (0,0) land at (half, offset) and pixel (resolution,
        // resolution) at (-half, -offset). Z is scaled like X, so the depth arguments below keep
        // their order.
        pose.scale(-2F * half / resolution, -2F * offset / resolution, 2F * half / resolution);
        Font font = Minecraft.getInstance().font;
        TerminalScreen screen = TerminalScreen.active(monitor);
        TerminalComputerBlockEntity computer = monitor.computer();
        // Uses the same 120-tick boot threshold as `TerminalScreen.ready` and `displayLines`.
        boolean ready = computer != null && monitor.bootAge() >= 120;
        // Panel side length as a percentage of the grid, kept between 34 and a maximum at which
        // both stacked panels fit above the input bar. At resolution 256 the maximum is (225 - 44)
        // / 2 - 12 = 78.
        int camera = ready ? Math.clamp(resolution * computer.cameraSize / 100, 34, (inputY - 44) / 2 - 12) : 0;
        int maxText = ready ? resolution - 26 - camera : resolution - 16;
        // Depth layers, from back to front: background at 2, bars and borders at 1, panel fills
        // and selection at 0.5, text at 0, caret at -1, images at -2.
        rect(pose, buffers, 0, 0, resolution, resolution, 0xFF080A0C, 2);
        rect(pose, buffers, 4, 4, resolution - 4, 20, 0xFF16191C);
        text(font, pose, buffers, "CTAW TERMINAL", 8, 8, 0xFFFFFF);
        List<String> visible = new ArrayList<>();
        for (String line : TerminalScreen.displayLines(monitor)) {
            if (line.isEmpty()) visible.add("");
            else while (!line.isEmpty()) {
                String part = font.plainSubstrByWidth(line, maxText);
                // Stops when not even one character fits, which would otherwise loop forever.
                if (part.isEmpty()) break;
                visible.add(part);
                line = line.substring(part.length());
            }
        }
        // At resolution 256 this gives (256 - 80) / 10 = 17 rows, with at least 5 at small
        // resolutions.
        int rows = Math.max(5, (resolution - 80) / 10);
        // `scroll` counts lines back from the newest. It is capped so the window cannot move above
        // the first wrapped line, and 0 shows the newest `rows` lines.
        int scroll = screen == null ? 0 : Math.min(screen.scroll(), Math.max(0, visible.size() - rows));
        int end = visible.size() - scroll;
        int start = Math.max(0, end - rows);
        for (int i = start; i < end; i++) text(font, pose, buffers, visible.get(i), 8, 28 + (i - start) * 10, color);
        if (ready) {
            // Panels are right-aligned with an 8-pixel margin, and the second sits `camera + 18`
            // pixels below the first to leave room for its title.
            int x = resolution - 8 - camera;
            for (int index = 0; index < 2; index++) {
                int y = 28 + index * (camera + 18);
                int id = computer.windows[index];
                rect(pose, buffers, x - 2, y - 2, x + camera + 2, y + camera + 2, 0xFF555B61);
                rect(pose, buffers, x, y, x + camera, y + camera, 0xFF101418, 0.5F);
                // A window id above 0 is a camera number, -1 is the missile list, and any other
                // value shows EMPTY.
                String title = (index + 1) + ": " + (id > 0 ? "CAM " + id : id == -1 ? "MISSILES" : "EMPTY");
                text(font, pose, buffers, font.plainSubstrByWidth(title, camera), x, y - 10, 0xFFFFFF);
                if (id > 0) {
                    BlockPos cameraPosition = computer.cameraPos(id);
                    // Non-Ponder feeds are flagged as framebuffer textures so their V coordinate
                    // is flipped; Ponder previews are drawn unflipped.
                    if (cameraPosition != null && computer.getLevel().getBlockEntity(cameraPosition) instanceof CameraBlockEntity cameraBlock) image(pose, buffers, monitor.getLevel() instanceof PonderLevel ? PonderCameraPreview.get(cameraBlock) : CameraFeedTextureManager.requestFeed(cameraPosition.asLong(), false), x, y, camera, camera, !(monitor.getLevel() instanceof PonderLevel));
                    else text(font, pose, buffers, font.plainSubstrByWidth("NO SIGNAL", camera - 4), x + 2, y + camera / 2, 0xAAAAAA);
                } else if (id == -1) {
                    // Shows as many of the newest flights as 10-pixel rows fit inside the panel,
                    // always at least one.
                    int entries = Math.max(1, (camera - 8) / 10);
                    int first = Math.max(0, computer.flights.size() - entries);
                    if (computer.flights.isEmpty()) text(font, pose, buffers, font.plainSubstrByWidth("NO LAUNCHES", camera - 4), x + 2, y + 8, 0xAAAAAA);
                    for (int missile = first; missile < computer.flights.size(); missile++) {
                        TerminalComputerBlockEntity.Flight flight = computer.flights.get(missile);
                        // In-flight entries show the remaining seconds rounded up, for example 3.2
                        // becomes "~4s"; any status other than FLIGHT or ENDED shows as NO SIG.
                        String status = flight.status.equals("FLIGHT") ? "~" + (int) Math.ceil(flight.remaining(computer.getLevel().getGameTime())) + "s" : flight.status.equals("ENDED") ? "ENDED" : "NO SIG";
                        text(font, pose, buffers, font.plainSubstrByWidth("#" + flight.id + " " + status, camera - 4), x + 2, y + 4 + (missile - first) * 10, 0xFFFFFF);
                    }
                }
            }
        }
        rect(pose, buffers, 4, inputY - 6, resolution - 4, inputY + 14, 0xFF16191C);
        String command = screen == null ? "" : screen.command();
        int caret = screen == null ? 0 : screen.caret();
        // The command scrolls horizontally so that the text before the caret stays within the bar,
        // and all x offsets below are measured from this start index.
        int visibleStart = TerminalScreen.visibleStart(font, command, caret);
        String clipped = font.plainSubstrByWidth(command.substring(visibleStart), resolution - 26);
        text(font, pose, buffers, ">", 7, inputY, color);
        if (screen != null) {
            // The selection runs between caret and anchor in either order, clipped to the visible
            // slice of the command.
            int selectionStart = Math.max(visibleStart, Math.min(caret, screen.selection()));
            int selectionEnd = Math.min(visibleStart + clipped.length(), Math.max(caret, screen.selection()));
            if (selectionEnd > selectionStart) rect(pose, buffers, 16 + font.width(command.substring(visibleStart, selectionStart)), inputY - 1, 16 + font.width(command.substring(visibleStart, selectionEnd)), inputY + 9, 0xFF485058, 0.5F);
        }
        text(font, pose, buffers, clipped, 16, inputY, color);
        // The caret toggles every 500 ms and is only drawn while a screen is typing into this
        // monitor.
        if (screen != null && System.currentTimeMillis() / 500 % 2 == 0) {
            int cursor = 16 + font.width(command.substring(visibleStart, caret));
            rect(pose, buffers, cursor, inputY, cursor + 1, inputY + 9, 0xFFFFFFFF, -1);
        }
        text(font, pose, buffers, screen == null ? "RMB: TYPE" : "ENTER: SEND   ESC: RELEASE", 8, resolution - 12, 0xAAAAAA);
        // The screen keeps the cursor in 0–256 space, so it is rescaled to the grid and clamped so
        // that the 12-pixel icon stays on the face.
        image(pose, buffers, CURSOR, screen == null ? resolution - 18 : Math.min(resolution - 12, screen.cursorX() * resolution / 256F), screen == null ? inputY : Math.min(resolution - 12, screen.cursorY() * resolution / 256F), 12, 12);
        pose.popPose();
    }

    /**
     * Draws without a shadow, at full brightness, at depth 0.
     */
    private static void text(Font font, PoseStack pose, MultiBufferSource buffers, String text, int x, int y, int color) {font.drawInBatch(text, x, y, color, false, pose.last().pose(), buffers, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);}

    private static void rect(PoseStack pose, MultiBufferSource buffers, float x, float y, float x2, float y2, int color) {rect(pose, buffers, x, y, x2, y2, color, 1);}

    /**
     * Solid-colour quad from (x, y) to (x2, y2) at the given depth; the four corners are emitted
     * in order around the edge.
     */
    private static void rect(PoseStack pose, MultiBufferSource buffers, float x, float y, float x2, float y2, int color, float depth) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.debugQuads());
        Matrix4f matrix = pose.last().pose();
        consumer.addVertex(matrix, x, y, depth).setColor(color);
        consumer.addVertex(matrix, x, y2, depth).setColor(color);
        consumer.addVertex(matrix, x2, y2, depth).setColor(color);
        consumer.addVertex(matrix, x2, y, depth).setColor(color);
    }

    private static void image(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float x, float y, float width, float height) {image(pose, buffers, texture, x, y, width, height, false);}

    /**
     * Textured quad at depth -2 with full brightness and a normal facing -Z; `framebuffer` flips V
     * so that bottom-up render-target textures appear upright.
     */
    private static void image(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float x, float y, float width, float height, boolean framebuffer) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(texture));
        Matrix4f matrix = pose.last().pose();
        float[][] vertices = {{x, y, 0, 0}, {x, y + height, 0, 1}, {x + width, y + height, 1, 1}, {x + width, y, 1, 0}};
        for (float[] v : vertices) consumer.addVertex(matrix, v[0], v[1], -2).setColor(255, 255, 255, 255).setUv(v[2], framebuffer ? 1 - v[3] : v[3]).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(pose.last(), 0, 0, -1);
    }

    private TerminalDisplay() {}
}
