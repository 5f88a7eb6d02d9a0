package hi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// MTS emission cycles "START_LENGTH_PERIOD_cycle": active for LENGTH ticks of every PERIOD from START on.
// Without the "_cycle" suffix ("START_LENGTH") the window opens once.
public final class MtsEmissionCycle {
    private static final Map<String, int[]> PARSED = new ConcurrentHashMap<>();

    public static boolean active(String cycle, int age) {
        int[] c = PARSED.computeIfAbsent(cycle, MtsEmissionCycle::parse);
        if (age < c[0]) return false;
        int into = age - c[0];
        // Example: "10_5_20_cycle" is active at ages 10-14, 30-34 and so on. "10_5" is active at
        // 10-14 only.
        return c[2] > 0 ? into % c[2] < c[1] : into < c[1];
    }

    private static int[] parse(String cycle) {
        String[] parts = cycle.split("_");
        boolean repeats = parts[parts.length - 1].equals("cycle");
        int[] c = {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), repeats ? Integer.parseInt(parts[2]) : 0};
        // A third number without the "_cycle" suffix is ignored. A failed parse throws out of
        // computeIfAbsent and is not cached.
        if (c[1] < 0 || repeats && c[2] <= 0) throw new IllegalArgumentException("Bad emission cycle " + cycle);
        return c;
    }

    private MtsEmissionCycle() {}
}
