/*
 * Defines the client config spec with camera_monitor, sound and computer_terminal sections, and
 * static getters that read the current values. The static initializer builds SPEC and all four
 * values together.
 */
package hi.config;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class CameraMonitorClientConfig {
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue DISTANT_HORIZONS;
    private static final ModConfigSpec.BooleanValue DISTANT_ROCKET_SOUND;
    private static final ModConfigSpec.DoubleValue TERMINAL_SCALE;
    private static final ModConfigSpec.IntValue TERMINAL_COLOR;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Each push/pop pair nests the keys defined between them under that section name, so the
        // order of push, define and pop sets each key's path.
        b.push("camera_monitor");
        DISTANT_HORIZONS = b
                .comment("Render Distant Horizons terrain in camera monitors. Only active when Distant Horizons is installed.")
                .define("distant_horizons", true);
        b.pop();
        b.push("sound");
        DISTANT_ROCKET_SOUND = b
                .comment("Blend distant rocket whistles with a muffled atmospheric noise layer.")
                .define("distant_rocket_degradation", true);
        b.pop();
        b.push("computer_terminal");
        TERMINAL_SCALE = b
                .comment("Computer UI scale on the physical monitor: larger values enlarge text and controls.")
                .defineInRange("ui_scale", 1.0D, 0.75D, 1.5D);
        TERMINAL_COLOR = b
                .comment("Console text RGB as a decimal integer. Default white: 16777215 (0xFFFFFF).")
                .defineInRange("text_color", 0xFF_FF_FF, 0x00_00_00, 0xFF_FF_FF);
        b.pop();
        SPEC = b.build();
    }

    public static boolean distantHorizons() {
        // True only when the Distant Horizons mod is loaded and the option is on, so the setting
        // has no effect without the mod.
        return ModList.get().isLoaded("distanthorizons") && DISTANT_HORIZONS.get();
    }
    public static boolean distantRocketSound() { return DISTANT_ROCKET_SOUND.get(); }
    public static double terminalScale() { return TERMINAL_SCALE.get(); }
    public static int terminalColor() {
        int color = TERMINAL_COLOR.get();
        // 0xFFCC73 is mapped to the default white.
        return color == 0x00FFCC73 ? 0x00FF_FFFF : color;
    }

    private CameraMonitorClientConfig() {}
}
