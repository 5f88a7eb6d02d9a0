/*
 * Three words starting at offset become an absolute X Y Z. A leading "~" is resolved against
 * origin. The method rejects a wrong word count, unparsable numbers, values that are not finite or
 * exceed 30,000,000 in magnitude, and a Y below the minimum build height, each with an uppercase
 * message.
 */
package hi.util;

// Parses "X Y Z" terminal coordinates; "~" and "~N" are relative to the origin (the computer).
public final class TerminalCoordinates {
    public static double[] parse(String[] words, int offset, double[] origin, int minBuildHeight) {
        if (words.length != offset + 3) throw new IllegalArgumentException("USE X Y Z (~ = COMPUTER)");
        double[] xyz = new double[3];
        for (int i = 0; i < 3; i++) {
            String word = words[offset + i];
            try {
                // With origin x = 100, "~-5" gives 95 and "~" alone gives 100.
                xyz[i] = word.startsWith("~") ? origin[i] + (word.length() == 1 ? 0 : Double.parseDouble(word.substring(1)))
                        : Double.parseDouble(word);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("BAD COORDINATE " + word.toUpperCase(java.util.Locale.ROOT));
            }
            if (!Double.isFinite(xyz[i]) || Math.abs(xyz[i]) > 30_000_000) throw new IllegalArgumentException("COORDINATE OUT OF WORLD");
        }
        // Only Y has a lower bound; there is no upper height check.
        if (xyz[1] < minBuildHeight) throw new IllegalArgumentException("Y BELOW WORLD (MIN " + minBuildHeight + ")");
        return xyz;
    }

    private TerminalCoordinates() {}
}
