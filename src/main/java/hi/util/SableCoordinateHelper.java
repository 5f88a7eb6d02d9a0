package hi.util;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Maps points and directions out of a Sable sub-level into the world. Sable is not installed, so every level is the world itself.
public final class SableCoordinateHelper {
    /**
     * Both methods return their input unchanged.
     */
    public static Vec3 projectOut(Level level, Vec3 point) { return point; }
    public static Vec3 projectDirectionOut(Level level, Vec3 point, Vec3 direction) { return direction; }

    private SableCoordinateHelper() {}
}
