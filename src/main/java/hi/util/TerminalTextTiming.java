package hi.util;

// Typing rhythm of the terminal: how long a line waits after the previous one, and how much of it is typed so far.
public final class TerminalTextTiming {
    public static final int CHARACTERS_PER_TICK = 3, LINE_PAUSE = 2, ELLIPSIS_PAUSE = 10;

    // A line waits for the previous one to be typed; lines with a "..." progress run take longer.
    public static int pause(String text) {
        // Rounds up the typing time. Example: "LOADING..." (10 characters) waits 2 + 4 + 10 = 16
        // ticks.
        return LINE_PAUSE + (text.length() + CHARACTERS_PER_TICK - 1) / CHARACTERS_PER_TICK + (text.contains("...") ? ELLIPSIS_PAUSE : 0);
    }

    // Echoed input ("> ...") appears at once; other lines are typed from the first tick on.
    public static int visibleCharacters(String text, long elapsed) {
        if (text.startsWith("> ")) return text.length();
        // At elapsed 0 the first three characters already show.
        return Math.clamp((elapsed + 1) * CHARACTERS_PER_TICK, 0, text.length());
    }

    private TerminalTextTiming() {}
}
