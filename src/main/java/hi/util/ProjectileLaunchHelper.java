package hi.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

// Turns a launcher block's launch point and direction into world space, with the velocity of what carries the block.
public final class ProjectileLaunchHelper {
    public record LaunchTransform(Vec3 position, Vec3 direction, Vec3 inheritedVelocity) {}

    public static LaunchTransform resolveBlockLaunch(ServerLevel level, BlockPos block, double x, double y, double z, double dx, double dy, double dz) {
        Vec3 local = new Vec3(x, y, z);
        // Without Sable sub-levels every launcher stands in the world, and a world block carries no velocity.
        return new LaunchTransform(SableCoordinateHelper.projectOut(level, local),
                SableCoordinateHelper.projectDirectionOut(level, local, new Vec3(dx, dy, dz)).normalize(), Vec3.ZERO);
    }

    private ProjectileLaunchHelper() {}
}
