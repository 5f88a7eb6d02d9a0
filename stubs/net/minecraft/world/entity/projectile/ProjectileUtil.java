// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public final class ProjectileUtil {
    // The entity whose slightly inflated box the segment from..to enters first.
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE; EntityHitResult result = null;
        for (Entity e : level.getEntities(projectile, area, filter)) {
            // Unlike Minecraft, this adds no pick radius and has no case for a start point already
            // inside the box.
            Optional<Vec3> hit = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < best) { best = from.distanceToSqr(hit.get()); result = new EntityHitResult(e, hit.get()); }
        }
        return result;
    }
    private ProjectileUtil() {}
}
