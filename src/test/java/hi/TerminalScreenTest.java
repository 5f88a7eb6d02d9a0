/*
 * Runs the client terminal in one test. It places a monitor, a computer west of it and a camera,
 * sets window 1 to camera 1 and window 2 to -1, and enables tutorial mode. After a right click
 * opens the screen, it checks caret and selection, the colours and camera texture the monitor
 * renders, sending with Enter, history, wheel scroll, closing with Esc, and that the draft
 * survives reopening.
 */
package hi;

import static hi.Play.*;
import static hi.init.CreateTheAirWarsModBlocks.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.mojang.blaze3d.vertex.*;
import hi.block.entity.*;
import hi.client.computer.TerminalScreen;
import java.util.*;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.*;
import org.junit.jupiter.api.Test;

class TerminalScreenTest {
    @Test // RMB opens the terminal; typing, selection, Enter, history, wheel, Esc, draft; the monitor draws it
    void terminalTypesSendsAndDraws() throws Exception {
        boot();
        BlockPos p = BlockPos.ZERO, cam = new BlockPos(3, -60, 3);
        MonitorBlockEntity m = place(MONITOR, p, Direction.NORTH);
        TerminalComputerBlockEntity c = place(COMPUTER, p.west(), Direction.NORTH);
        place(CAMERA, cam, Direction.NORTH);
        c.connect(p);
        c.connectCamera(cam);
        c.windows[0] = 1;
        c.windows[1] = -1;
        c.sync();
        m.tutorialMode(true);
        look(p, Direction.NORTH);
        ticks(120);
        rightClick();
        TerminalScreen s = (TerminalScreen) mc.screen;
        type("hepl");
        // After typing hepl the caret is at 4. LEFT moves it to 3, and LEFT with shift held moves
        // it to 2 while the selection end stays at 3.
        for (int k : new int[] {GLFW_KEY_LEFT, GLFW_KEY_LEFT_SHIFT, GLFW_KEY_LEFT}) key(k, GLFW_PRESS);
        key(GLFW_KEY_LEFT_SHIFT, GLFW_RELEASE);
        assertEquals(List.of(2, 3), List.of(s.caret(), s.selection()));
        Map<RenderType, BufferBuilder> out = new HashMap<>();
        mc.getBlockEntityRenderDispatcher().render(mc.level.getBlockEntity(p), 0, new PoseStack(), t -> out.computeIfAbsent(t, x -> new BufferBuilder(x.mode(), x.format())));
        var b = out.get(RenderType.debugQuads()).build().vertexBuffer();
        Set<Integer> colors = new HashSet<>();
        // Reads byte 12 of each 16-byte vertex, where the colour bytes r, g, b, a follow three
        // position floats. On a little-endian machine the masked int comes out as 0xBBGGRR.
        for (int i = 12; i < b.limit(); i += 16) colors.add(b.getInt(i) & 0xFFFFFF);
        assertTrue(colors.containsAll(List.of(0x0C0A08, 0x615B55, 0x585048)));
        assertTrue(out.toString().contains(Long.toHexString(cam.asLong()) + "_square"));
        key(GLFW_KEY_ENTER, GLFW_PRESS);
        ticks(2);
        assertTrue(((TerminalComputerBlockEntity) mc.level.getBlockEntity(p.west())).lines.contains("> hepl"));
        key(GLFW_KEY_UP, GLFW_PRESS);
        assertEquals("hepl", s.command());
        key(GLFW_KEY_DOWN, GLFW_PRESS);
        mc.mouseHandler.onScroll(mc.getWindow().getWindow(), 0, 1);
        assertEquals(3, s.scroll());
        type("ab");
        // Esc closes the screen, and the right click after it must bring back the unsent ab.
        key(GLFW_KEY_ESCAPE, GLFW_PRESS);
        assertNull(mc.screen);
        rightClick();
        assertEquals("ab", ((TerminalScreen) mc.screen).command());
    }
}
