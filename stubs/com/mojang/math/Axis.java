// Stand-in for Minecraft 1.21.1.
package com.mojang.math;
import org.joml.Quaternionf;
@FunctionalInterface
public interface Axis {
  Axis XN = r -> new Quaternionf().rotationX(-r), XP = r -> new Quaternionf().rotationX(r), YN = r -> new Quaternionf().rotationY(-r),
    YP = r -> new Quaternionf().rotationY(r), ZN = r -> new Quaternionf().rotationZ(-r), ZP = r -> new Quaternionf().rotationZ(r);
  Quaternionf rotation(float radians);
  default Quaternionf rotationDegrees(float degrees) { return rotation(degrees * (float) (Math.PI / 180)); }
}
