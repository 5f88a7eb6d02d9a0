// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.*;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2); maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }
    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }
    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }
    public double getXsize() { return maxX - minX; } public double getYsize() { return maxY - minY; } public double getZsize() { return maxZ - minZ; }
    public double getSize() { return (getXsize() + getYsize() + getZsize()) / 3; }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }
    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ, dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
    }
    public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }
    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }
    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) { return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1; }
    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }
    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {1}; Vec3 d = to.subtract(from);
        return clipFace(this, from, t, null, d) == null ? Optional.empty() : Optional.of(from.add(d.scale(t[0])));
    }
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] t = {1}; Direction dir = null; Vec3 d = to.subtract(from);
        for (AABB b : boxes) dir = clipFace(b.move(pos), from, t, dir, d);
        return dir == null ? null : new BlockHitResult(from.add(d.scale(t[0])), dir, pos, false);
    }
    private static final Direction[][] FACES = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
    private static Direction clipFace(AABB b, Vec3 s, double[] t, Direction dir, Vec3 d) {
        double[] st = {s.x, s.y, s.z}, dl = {d.x, d.y, d.z}, lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
        for (int a = 0; a < 3; a++) {
            if (Math.abs(dl[a]) <= 1.0E-7) continue;
            boolean up = dl[a] > 0; int a1 = (a + 1) % 3, a2 = (a + 2) % 3;
            double k = ((up ? lo[a] : hi[a]) - st[a]) / dl[a], p1 = st[a1] + k * dl[a1], p2 = st[a2] + k * dl[a2];
            if (0 < k && k < t[0] && lo[a1] - 1.0E-7 < p1 && p1 < hi[a1] + 1.0E-7 && lo[a2] - 1.0E-7 < p2 && p2 < hi[a2] + 1.0E-7) { t[0] = k; dir = FACES[a][up ? 0 : 1]; }
        }
        return dir;
    }
}
