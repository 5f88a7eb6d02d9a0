/*
 * Declares one method that returns a projectile's explosion profile.
 */
package hi.entity;

import hi.util.ExplosionUtils;

public interface RocketExplosionCarrier {
    ExplosionUtils.ProjectileExplosionProfile getExplosionProfile();
}
