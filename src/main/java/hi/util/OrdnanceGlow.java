/*
 * Computes glow parameters for in-flight ordnance. kind maps an entity's class to a small integer
 * code, and size, energy and radius look that code up. gain gives a brightness from 0 to 1,
 * position places the glow on the entity's travel line, and age picks the counter each entity type
 * uses for its age.
 */
package hi.util;

import hi.entity.Aim9xbultEntity;
import hi.entity.C75RocketEntity;
import hi.entity.HeattrapFlareEntity;
import hi.entity.Kh101Entity;
import hi.entity.VihrRocketEntity;
import hi.entity.X25mlEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class OrdnanceGlow {
    public static int kind(Entity entity) {
        // C75 and Aim9x share code 0. Any other entity gets -1, which size, energy and radius
        // treat the same as code 2.
        return entity instanceof C75RocketEntity || entity instanceof Aim9xbultEntity ? 0 :
                entity instanceof VihrRocketEntity ? 1 :
                        entity instanceof HeattrapFlareEntity ? 2 :
                                entity instanceof Kh101Entity ? 4 :
                                        entity instanceof X25mlEntity ? 3 : -1;
    }

    public static int age(Entity entity) {
        // Types without their own counter fall back to the generic tickCount.
        return entity instanceof Kh101Entity cruiseMissile ? cruiseMissile.launchAge()
                : entity instanceof VihrRocketEntity rocket ? rocket.flightAge()
                : entity instanceof X25mlEntity missile ? missile.engineAge()
                : entity.tickCount;
    }

    public static float gain(Entity entity) {
        // Dead, removed or crashing entities return 0 before any type check, so flares are covered
        // too.
        if (!entity.isAlive() || entity.isRemoved() || DamagedOrdnance.crashing(entity)) return 0.0f;
        if (entity instanceof HeattrapFlareEntity flare) {
            return flare.canAttractAim9x() ? flare.getRenderAlpha(0.0f) : 0.0f;
        }
        // A squared speed under 0.01 means less than 0.1 blocks per tick.
        if (EmbeddedOrdnance.isEmbedded(entity) || entity.getDeltaMovement().lengthSqr() < 0.01d) return 0.0f;
        if (entity instanceof VihrRocketEntity rocket) {
            // Fades linearly over the last 10 motor ticks. For example, 5 ticks left gives 0.5;
            // once the motor is spent the negative value clamps to 0.
            return Math.clamp((VihrRocketEntity.MOTOR_TICKS - rocket.flightAge()) / 10.0f, 0.0f, 1.0f);
        }
        if (entity instanceof X25mlEntity missile) return missile.engineGlowGain();
        // Only codes 0 and 3 reach a positive gain past this point; unmatched entities stay dark.
        return entity instanceof C75RocketEntity || entity instanceof Aim9xbultEntity ? 1.0f : 0.0f;
    }

    public static Vec3 position(Entity entity, float partial) {
        // The glow is pulled back along the travel line by a per-kind distance; codes 2 and -1 get
        // no offset.
        double tail = kind(entity) == 4 ? 4.5d
                : kind(entity) == 0 ? 1.8d
                : kind(entity) == 1 || kind(entity) == 3 ? 0.9d
                : 0.0d;
        Vec3 direction = entity.getDeltaMovement().normalize();
        if (entity instanceof C75RocketEntity rocket) {
            double yaw = Math.toRadians(rocket.getVisualYaw(partial));
            double pitch = Math.toRadians(rocket.getVisualPitch(partial));
            // C75 points by its rendered yaw and pitch rather than by velocity. Yaw 0 and pitch 0
            // give (0, 0, 1).
            direction = new Vec3(Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        }
        return entity.getPosition(partial).subtract(direction.scale(tail));
    }

    public static float size(int kind) {
        // Codes 3 and 4 share values, and every other code falls to the last value; energy and
        // radius follow the same pattern.
        return kind == 0 ? 5.5f : kind == 1 ? 1.6f : kind == 3 || kind == 4 ? 3.4f : 1.15f;
    }

    public static float energy(int kind) {
        return kind == 0 ? 20.0f : kind == 1 ? 5.0f : kind == 3 || kind == 4 ? 20.0f : 3.5f;
    }

    public static float radius(int kind) {
        return kind == 0 ? 180.0f : kind == 1 ? 70.0f : kind == 3 || kind == 4 ? 140.0f : 42.0f;
    }

    private OrdnanceGlow() {
    }
}
