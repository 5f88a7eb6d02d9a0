/*
 * Holds an immutable offset (block units) and rotation (degrees) for a small box model inside one
 * block cell. point maps model coordinates through pitch and then yaw about a pivot, adds the
 * offset, and then turns the result by the block's facing. bounds applies point to the box
 * corners. fits and constrained test or clamp that box against the cell plus a one-pixel margin.
 * step moves one pixel or 5 degrees only when every intermediate pose still fits.
 */
package hi.util;

public record PlaneMonitorTransform(double x, double y, double z, double yaw, double pitch) {
    /**
     * Fallback returned by constrained when any component is NaN or infinite.
     */
    public static final PlaneMonitorTransform DEFAULT = new PlaneMonitorTransform(0.0, 0.0, 0.0, 0.0, 0.0);
    public static final double EDGE_ALLOWANCE = 1.0 / 16.0;
    public static final double PIVOT_Y = 3.5 / 16.0;
    public boolean finite() {
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
                && Double.isFinite(yaw) && Double.isFinite(pitch);
    }

    /**
     * Rotation is clamped first, and the offset limits come from the rotated box at zero offset.
     * At yaw and pitch 0 the box spans 0.15625 to 0.84375 in x, so x may range from -0.21875 to
     * 0.21875, which is ±3.5 pixels.
     */
    public PlaneMonitorTransform constrained() {
        if (!finite()) return DEFAULT;
        double ry = Math.clamp(yaw, -180.0, 180.0);
        double rx = Math.clamp(pitch, -75.0, 75.0);
        PlaneMonitorTransform rotated = new PlaneMonitorTransform(0.0, 0.0, 0.0, ry, rx);
        double[] b = rotated.bounds(0.0);
        return new PlaneMonitorTransform(
                pixelClamp(this.x, -EDGE_ALLOWANCE - b[0], 1.0 + EDGE_ALLOWANCE - b[3]),
                pixelClamp(this.y, -EDGE_ALLOWANCE - b[1], 1.0 + EDGE_ALLOWANCE - b[4]),
                pixelClamp(this.z, -EDGE_ALLOWANCE - b[2], 1.0 + EDGE_ALLOWANCE - b[5]),
                ry,
                rx);
    }

    /**
     * The tiny epsilon keeps a limit that lies exactly on a pixel from being rounded one pixel
     * inward by floating-point error. Limits are rounded inward, so the snapped value stays inside
     * them.
     */
    private static double pixelClamp(double value, double min, double max) {
        // Snaps the value to the 1/16 pixel grid, kept within the given limits.
        return Math.clamp(Math.rint(value * 16.0),
                Math.ceil(min * 16.0 - 0.00000001),
                Math.floor(max * 16.0 + 0.00000001)) / 16.0;
    }

    public boolean fits() {
        // Uses the same rotation limits as constrained and checks bounds at facing 0.
        if (!finite() || Math.abs(this.yaw) > 180.0 || Math.abs(this.pitch) > 75.0) return false;
        double[] b = bounds(0.0);
        return b[0] >= -EDGE_ALLOWANCE - 0.00000001
                && b[1] >= -EDGE_ALLOWANCE - 0.00000001
                && b[2] >= -EDGE_ALLOWANCE - 0.00000001
                && b[3] <= 1.0 + EDGE_ALLOWANCE + 0.00000001
                && b[4] <= 1.0 + EDGE_ALLOWANCE + 0.00000001
                && b[5] <= 1.0 + EDGE_ALLOWANCE + 0.00000001;
    }

    /**
     * For translation, axis 0, 1 and 2 move x, y and z. For rotation, axis 1 changes yaw and axis
     * 0 changes pitch. Only the sign of direction counts, and 0 yields no change.
     */
    public PlaneMonitorTransform step(int axis, boolean rotation, int direction) {
        double d = Integer.signum(direction) / 16.0;
        PlaneMonitorTransform next = rotation
                ? new PlaneMonitorTransform(
                        this.x,
                        this.y,
                        this.z,
                        this.yaw + (axis == 1 ? Integer.signum(direction) * 5 : 0),
                        this.pitch + (axis == 0 ? Integer.signum(direction) * 5 : 0))
                : new PlaneMonitorTransform(
                        this.x + (axis == 0 ? d : 0.0),
                        this.y + (axis == 1 ? d : 0.0),
                        this.z + (axis == 2 ? d : 0.0),
                        this.yaw,
                        this.pitch);
        // Samples t = 0.1 to 1.0 and rejects the whole step if any sample fails, returning this
        // unchanged. For example, yaw 180 stepping to 185 fails at t = 0.1.
        for (int i = 1; i <= 10; i++) if (!lerp(next, i / 10.0).fits()) return this;
        return next;
    }

    /**
     * Plain linear blend with no angle wraparound and no clamping of t.
     */
    public PlaneMonitorTransform lerp(PlaneMonitorTransform target, double t) {
        return new PlaneMonitorTransform(
                this.x + (target.x - this.x) * t,
                this.y + (target.y - this.y) * t,
                this.z + (target.z - this.z) * t,
                this.yaw + (target.yaw - this.yaw) * t,
                this.pitch + (target.pitch - this.pitch) * t);
    }

    /**
     * Input is in block units within the cell; the result is {x, y, z}.
     */
    public double[] point(double px, double py, double pz, double facingDegrees) {
        px -= 0.5;
        py -= PIVOT_Y;
        pz -= 0.5;
        // Quaternion order of Rotation(yaw)*Rotation(pitch), expanded for points.
        double cp = Math.cos(Math.toRadians(this.pitch)), sp = Math.sin(Math.toRadians(this.pitch));
        double cy = Math.cos(Math.toRadians(this.yaw)), sy = Math.sin(Math.toRadians(this.yaw));
        // Pitch turns (y, z) about the x axis, then yaw turns (x, z) about the vertical axis. The
        // offset is added afterwards, so it is not rotated by yaw or pitch but is turned by
        // facing.
        double yy = py * cp - pz * sp;
        double zz = py * sp + pz * cp;
        double xx = px * cy + zz * sy;
        zz = -px * sy + zz * cy;
        xx += this.x;
        yy += this.y;
        zz += this.z;
        // Rotate by the block's facing around the block centre.
        double cf = Math.cos(Math.toRadians(facingDegrees)), sf = Math.sin(Math.toRadians(facingDegrees));
        // Facing turns about the vertical line through the block centre and leaves y unchanged.
        return new double[]{0.5 + xx * cf + zz * sf, PIVOT_Y + yy, 0.5 - xx * sf + zz * cf};
    }

    public double[] bounds(double facingDegrees) {
        // Result layout is {minX, minY, minZ, maxX, maxY, maxZ}.
        double[] b = {
            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
            Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY
        };
        // These are the eight corners of a box 2.5 to 13.5 pixels wide, 0 to 7 pixels tall and 6
        // to 10 pixels deep. Rotation is rigid, so the corner extremes bound the whole box.
        for (double px : new double[]{2.5 / 16.0, 13.5 / 16.0})
            for (double py : new double[]{0.0, 0.4375})
                for (double pz : new double[]{0.375, 0.625}) {
                    double[] p = point(px, py, pz, facingDegrees);
                    for (int i = 0; i < 3; i++) {
                        b[i] = Math.min(b[i], p[i]);
                        b[i + 3] = Math.max(b[i + 3], p[i]);
                    }
                }
        return b;
    }
}
