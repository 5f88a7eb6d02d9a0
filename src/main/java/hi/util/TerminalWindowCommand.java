/*
 * parse switches on the first word, checks the argument count for that form and returns the window
 * slot and its content. slot turns a word into a window number, and camera checks a camera id
 * against cameraCount. Every rejection is an IllegalArgumentException carrying usage text meant
 * for the terminal.
 */
package hi.util;

// Terminal window commands: "camera ID [W]", "missiles [W]", "window 1/2 camera ID|missiles|empty|off".
// content: camera number (>0), -1 missile list, 0 empty. Cameras open in window 1, the missile list in window 2.
public final class TerminalWindowCommand {
    public record Change(int slot, int content) {}

    public static Change parse(String[] args, int cameraCount) {
        return switch (args[0]) {
            case "camera" -> {
                if (args.length < 2 || args.length > 3) throw new IllegalArgumentException("USE camera ID [WINDOW]");
                // Without a window word, a camera goes to window 1.
                yield new Change(args.length == 3 ? slot(args[2]) : 1, camera(args[1], cameraCount));
            }
            case "missiles" -> {
                if (args.length > 2) throw new IllegalArgumentException("USE missiles [WINDOW]");
                // Without a window word, the missile list goes to window 2 with content -1.
                yield new Change(args.length == 2 ? slot(args[1]) : 2, -1);
            }
            case "window" -> {
                if (args.length < 3) throw new IllegalArgumentException("USE window 1/2 camera ID|missiles|empty|off");
                // The window number is parsed before the subcommand, so a non-numeric window fails
                // first. Numbers outside 1 or 2, such as 3, still pass here.
                int slot = slot(args[1]);
                yield switch (args[2]) {
                    case "camera" -> {
                        // Only the camera form checks the exact length; the missiles, empty and
                        // off forms ignore any words after the third.
                        if (args.length != 4) throw new IllegalArgumentException("USE window " + slot + " camera ID");
                        yield new Change(slot, camera(args[3], cameraCount));
                    }
                    case "missiles" -> new Change(slot, -1);
                    // Both words clear the window to content 0.
                    case "empty", "off" -> new Change(slot, 0);
                    default -> throw new IllegalArgumentException("USE window 1/2 camera ID|missiles|empty|off");
                };
            }
            default -> throw new IllegalArgumentException("UNKNOWN WINDOW COMMAND");
        };
    }

    // The window range check stays with the terminal, which knows its windows.
    private static int slot(String word) {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("WINDOW MUST BE 1 OR 2");
        }
    }

    private static int camera(String word, int cameraCount) {
        int id;
        try {
            id = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            // A non-numeric id becomes 0, so "abc" fails the range check below with the same
            // unknown-camera message.
            id = 0;
        }
        // Valid ids run from 1 to cameraCount, so a cameraCount of 0 rejects every id.
        if (id < 1 || id > cameraCount) throw new IllegalArgumentException("UNKNOWN CAMERA ID. TYPE cameras");
        return id;
    }

    private TerminalWindowCommand() {}
}
