// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.core;

import java.util.function.Predicate;
import net.minecraft.util.*;

public enum Direction implements StringRepresentable {
    DOWN(1, -1, "down", Axis.Y, new Vec3i(0, -1, 0)), UP(0, -1, "up", Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(3, 2, "north", Axis.Z, new Vec3i(0, 0, -1)), SOUTH(2, 0, "south", Axis.Z, new Vec3i(0, 0, 1)),
    WEST(5, 1, "west", Axis.X, new Vec3i(-1, 0, 0)), EAST(4, 3, "east", Axis.X, new Vec3i(1, 0, 0));

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int opposite, data2d; private final String name; private final Axis axis; private final Vec3i normal;
    Direction(int opp, int d2, String name, Axis axis, Vec3i normal) { opposite = opp; data2d = d2; this.name = name; this.axis = axis; this.normal = normal; }

    public static Direction from2DDataValue(int i) { return BY_2D[Math.abs(i % 4)]; }
    public Direction getOpposite() { return values()[opposite]; }
    public Vec3i getNormal() { return normal; }
    public int getStepX() { return normal.getX(); } public int getStepY() { return normal.getY(); } public int getStepZ() { return normal.getZ(); }
    public Axis getAxis() { return axis; }
    @Override public String getSerializedName() { return name; }
    public float toYRot() { return (data2d & 3) * 90; }
    public static Direction fromYRot(double deg) { return from2DDataValue(Mth.floor(deg / 90.0 + 0.5) & 3); }
    public static Direction getNearest(double x, double y, double z) { return getNearest((float) x, (float) y, (float) z); }
    public static Direction getNearest(float x, float y, float z) {
        Direction best = NORTH; float max = Float.MIN_VALUE;
        for (Direction d : values()) { float f = x * d.normal.getX() + y * d.normal.getY() + z * d.normal.getZ(); if (f > max) { max = f; best = d; } }
        return best;
    }

    public enum Axis implements StringRepresentable {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String n) { name = n; }
        @Override public String getSerializedName() { return name; }
        public boolean isVertical() { return this == Y; }
    }

    public enum Plane implements Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final Direction[] faces;
        Plane(Direction... f) { faces = f; }
        @Override public boolean test(Direction d) { return d != null && java.util.Arrays.asList(faces).contains(d); }
    }
}
