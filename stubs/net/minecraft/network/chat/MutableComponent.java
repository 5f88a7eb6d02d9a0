// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.network.chat;

import java.util.Arrays;

public class MutableComponent implements Component {
    private final String text; private final Object[] args;
    MutableComponent(String text, Object[] args) { this.text = text; this.args = args; }
    /**
     * Translatable text gives its key, not a translation.
     */
    @Override public String getString() { return text; }
    @Override public String toString() { return args == null ? "literal{" + text + "}" : "translation{key='" + text + "', args=" + Arrays.toString(args) + "}"; }
}
