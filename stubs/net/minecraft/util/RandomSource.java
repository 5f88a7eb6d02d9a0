// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new JavaRandom(new Random().nextLong()); }
    static RandomSource create(long seed) { return new JavaRandom(seed); }
    int nextInt(int bound);
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
}

final class JavaRandom implements RandomSource {
    private final Random r;
    JavaRandom(long seed) { r = new Random(seed); }
    public int nextInt(int bound) { return r.nextInt(bound); }
    public boolean nextBoolean() { return r.nextBoolean(); }
    public float nextFloat() { return r.nextFloat(); }
    public double nextDouble() { return r.nextDouble(); }
    public double nextGaussian() { return r.nextGaussian(); }
}
