// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.vertex;
import java.util.stream.IntStream;
import org.joml.Vector3f;
public interface VertexSorting {
  VertexSorting DISTANCE_TO_ORIGIN = byDistance(Vector3f::lengthSquared);
  static VertexSorting byDistance(DistanceFunction f) { return c -> IntStream.range(0, c.length).boxed().sorted((a, b) -> Float.compare(f.apply(c[b]), f.apply(c[a]))).mapToInt(i -> i).toArray(); }
  int[] sort(Vector3f[] centroids);
  interface DistanceFunction { float apply(Vector3f v); }
}
