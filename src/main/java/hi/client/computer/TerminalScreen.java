/*
 * Client screen that captures keyboard and mouse while a player types into a monitor's terminal.
 * It draws nothing itself: `TerminalDisplay` finds it through `active` and reads its command,
 * caret, selection, scroll and cursor to draw them on the block. Each tick it swaps in the current
 * block entity at the monitor's position, and it closes after about two seconds of the monitor
 * being out of range, removed or not in computer mode. Unsent input is kept per level and position
 * as a draft, so reopening the terminal restores it. Entered commands are sent to the server as
 * `TerminalCommandPacket`s and kept in a short history.
 */
package hi.client.computer;

import hi.block.entity.MonitorBlockEntity;
import hi.mixin.camera.TerminalEditBoxAccessor;
import hi.network.TerminalCommandPacket;
import hi.util.SableCoordinateHelper;
import hi.util.TerminalTextTiming;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class TerminalScreen extends Screen {
    private record Draft(String text, int caret, int selection) {}

    /**
     * Keyed weakly by level so that drafts for levels no longer referenced can be collected. The
     * inner map keeps insertion order so eviction can drop the oldest entry.
     */
    private static final Map<Level, Map<BlockPos, Draft>> DRAFTS = new WeakHashMap<>();

    private void saveDraft() {
        if (input == null || monitor.getLevel() == null) return;
        Map<BlockPos, Draft> drafts = DRAFTS.computeIfAbsent(monitor.getLevel(), ignored -> new LinkedHashMap<>());
        // At most 64 drafts per level; when a new position arrives the oldest entry is removed,
        // while updating an existing position evicts nothing.
        if (drafts.size() >= 64 && !drafts.containsKey(monitor.getBlockPos())) drafts.remove(drafts.keySet().iterator().next());
        drafts.put(monitor.getBlockPos(), new Draft(command(), caret(), selection()));
    }

    /**
     * Compares by level and position rather than by instance, because the block entity object may
     * be replaced while the screen is open.
     */
    private boolean matches(MonitorBlockEntity candidate) {return monitor.getLevel() == candidate.getLevel() && monitor.getBlockPos().equals(candidate.getBlockPos());}

    private MonitorBlockEntity monitor;
    private EditBox input;
    private final List<String> history = new ArrayList<>();
    private int historyIndex;
    private int scroll;
    private int invalidTicks;
    /**
     * Starting cursor position in the 0–256 space; 225 matches the input row at resolution 256.
     */
    private float cursorX = 128;
    private float cursorY = 225;

    private TerminalScreen(MonitorBlockEntity monitor) {
        super(Component.literal("CTAW Terminal"));
        this.monitor = monitor;
    }

    public static void open(MonitorBlockEntity monitor) {
        // Reopening for the same monitor keeps the existing screen and its state and only
        // refreshes the block entity reference.
        if (Minecraft.getInstance().screen instanceof TerminalScreen active && active.matches(monitor)) {
            active.monitor = monitor;
            return;
        }
        Minecraft.getInstance().setScreen(new TerminalScreen(monitor));
    }

    public static TerminalScreen active(MonitorBlockEntity monitor) {return Minecraft.getInstance().screen instanceof TerminalScreen terminal && terminal.matches(monitor) ? terminal : null;}

    public String command() {return input == null ? "" : input.getValue();}

    public int caret() {return input == null ? 0 : input.getCursorPosition();}

    /**
     * Anchor of the selection, read through the mixin accessor; it equals the caret when nothing
     * is selected.
     */
    public int selection() {return input == null ? 0 : ((TerminalEditBoxAccessor) input).ctaw$highlightPos();}

    public int scroll() {return scroll;}

    public float cursorX() {return cursorX;}

    public float cursorY() {return cursorY;}

    private boolean ready() {return monitor.computer() != null && monitor.bootAge() >= 120;}

    @Override
    public void removed() {
        saveDraft();
        // Restores the system cursor that `init` hides.
        GLFW.glfwSetInputMode(minecraft.getWindow().getWindow(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
        super.removed();
    }

    @Override
    protected void init() {
        // When `init` runs again on a screen that already has an input, such as after a resize,
        // the live state is kept; otherwise the stored draft for this monitor is loaded.
        Draft draft = input != null ? new Draft(command(), caret(), selection()) : DRAFTS.getOrDefault(monitor.getLevel(), Map.of()).get(monitor.getBlockPos());
        String retained = draft == null ? "" : draft.text();
        GLFW.glfwSetInputMode(minecraft.getWindow().getWindow(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
        input = new EditBox(font, 0, 0, 230, 12, Component.literal("Command"));
        input.setMaxLength(160);
        input.setValue(retained);
        input.setEditable(ready());
        if (draft != null) {
            // Moving to the anchor first and then to the caret with selection on rebuilds the same
            // selection range, and both positions are clamped to the restored text.
            input.moveCursorTo(Math.min(retained.length(), draft.selection()), false);
            input.moveCursorTo(Math.min(retained.length(), draft.caret()), true);
        }
        addWidget(input);
        setInitialFocus(input);
    }

    @Override
    public boolean isPauseScreen() {return false;}

    @Override
    public void tick() {
        // Closes as soon as there is no player or no level.
        if (minecraft.player == null || minecraft.level == null) onClose();
        else {
            // Picks up a replacement block entity at the same position so that later checks use
            // the current one.
            if (monitor.getLevel() != null && monitor.getLevel().getBlockEntity(monitor.getBlockPos()) instanceof MonitorBlockEntity replacement) monitor = replacement;
            // The player's eyes must be within 8 blocks of the monitor centre, since 8 squared is
            // 64.
            boolean valid = !monitor.isRemoved() && monitor.computerMode() && minecraft.player.getEyePosition().distanceToSqr(SableCoordinateHelper.projectOut(monitor.getLevel(), Vec3.atCenterOf(monitor.getBlockPos()))) <= 64;
            invalidTicks = valid ? 0 : invalidTicks + 1;
            // Closes on the 41st consecutive invalid tick, so brief glitches do not end the
            // session.
            if (invalidTicks > 40) {onClose(); return;}
            saveDraft();
            input.setEditable(ready());
            // Focus is forced every tick so that keystrokes keep reaching the edit box.
            input.setFocused(true);
        }
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Escape closes the screen instead of being passed to the edit box.
        if (key == GLFW.GLFW_KEY_ESCAPE) onClose();
        else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            if (ready() && !command().isBlank()) {
                String command = command();
                PacketDistributor.sendToServer(new TerminalCommandPacket(monitor.getBlockPos(), command));
                history.add(command);
                // History holds at most 64 commands, and the oldest is dropped first.
                if (history.size() > 64) history.removeFirst();
                // An index equal to the history size means the current blank line past the newest
                // entry; sending also resets the output view to the newest lines.
                historyIndex = history.size();
                input.setValue("");
                scroll = 0;
            }
        } else if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN) {
            // Up steps back and Down steps forward; index 0 is the oldest command and reaching the
            // size shows an empty line.
            historyIndex = Math.clamp(historyIndex + (key == GLFW.GLFW_KEY_UP ? -1 : 1), 0, history.size());
            input.setValue(historyIndex == history.size() ? "" : history.get(historyIndex));
        } else input.keyPressed(key, scan, mods);
        // Every key is reported as handled, so no other key handling sees it while the terminal is
        // open.
        return true;
    }

    @Override
    public boolean charTyped(char code, int mods) {return input.charTyped(code, mods);}

    @Override
    public void mouseMoved(double x, double y) {
        // Maps window coordinates to the 0–256 space and clamps them so the cursor icon stays on
        // the face.
        cursorX = (float) Math.clamp(x * 256 / Math.max(1, width), 0, 244);
        cursorY = (float) Math.clamp(y * 256 / Math.max(1, height), 0, 241);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Only left clicks inside the input bar's vertical band move the caret, where the band is
        // 36 to 16 pixels above the bottom of the grid.
        if (button == 0 && cursorY * TerminalDisplay.resolution() / 256 >= TerminalDisplay.resolution() - 36 && cursorY * TerminalDisplay.resolution() / 256 < TerminalDisplay.resolution() - 16) {
            int start = visibleStart(font, command(), caret());
            String clipped = command().substring(start);
            // Subtracts the 16-pixel text margin and counts how many characters of the visible
            // slice fit in that width, which gives the caret index.
            int index = font.plainSubstrByWidth(clipped, Math.max(0, (int) (cursorX * TerminalDisplay.resolution() / 256) - 16)).length();
            input.moveCursorTo(start + index, Screen.hasShiftDown());
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // Each wheel notch moves three lines, and scrolling up moves toward older output. The cap
        // here is loose because `TerminalDisplay` clamps to the actual line count.
        scroll = Math.clamp(scroll + (int) Math.signum(vertical) * 3, 0, 1000);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Returns the first command index to show so that the text from there to the caret is at most
     * `resolution - 38` pixels wide, advancing one character at a time. When the caret is at 0 the
     * start is always 0.
     */
    public static int visibleStart(Font font, String command, int caret) {
        int start = 0;
        while (start < caret && font.width(command.substring(start, caret)) > TerminalDisplay.resolution() - 38) start++;
        return start;
    }

    public static List<String> displayLines(MonitorBlockEntity monitor) {
        if (monitor.computer() == null) return List.of("NO COMPUTER CONNECTED", "Use the linking tool: computer -> monitor.");
        String[] boot = {"CTAW BIOS 1.01 / POWER ON", "CPU 8086 ........ OK", "MEMORY 640K ..... OK", "VIDEO ADAPTER .. OK", "MISSILE BUS ..... OK", "CAMERA BUS ...... OK", "BOOT CTAW/OS", "READY. TYPE help"};
        // For the first 120 ticks the boot text types out: line i starts at tick `starts[i]` and
        // shows as many characters as `TerminalTextTiming` allows for the ticks since then.
        if (monitor.bootAge() < 120) {
            int[] starts = {0, 4, 21, 38, 42, 63, 82, 107};
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < boot.length; i++) if (monitor.bootAge() >= starts[i]) lines.add(boot[i].substring(0, TerminalTextTiming.visibleCharacters(boot[i], monitor.bootAge() - starts[i])));
            return lines;
        }
        List<String> lines = new ArrayList<>();
        lines.add("CTAW/OS READY. TYPE help");
        // After boot, a fixed ready line is followed by the computer's lines for the current game
        // time.
        lines.addAll(monitor.computer().visibleLines(monitor.getLevel().getGameTime()));
        return lines;
    }
}
