// Stand-in for Minecraft 1.21.1.
package com.mojang.blaze3d.vertex;
import java.util.ArrayDeque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
public class PoseStack {
  private final ArrayDeque<Pose> poseStack = new ArrayDeque<>();
  public PoseStack() { poseStack.add(new Pose(new Matrix4f(), new Matrix3f())); }
  public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
  public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
  public void scale(float x, float y, float z) {
    Pose p = last();
    p.pose.scale(x, y, z);
    if (Math.abs(x) != Math.abs(y) || Math.abs(y) != Math.abs(z)) p.normal.scale(1 / x, 1 / y, 1 / z);
    else if (x < 0 || y < 0 || z < 0) p.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
  }
  public void mulPose(Quaternionf rotation) { last().pose.rotate(rotation); last().normal.rotate(rotation); }
  public void pushPose() { poseStack.addLast(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }
  public void popPose() { poseStack.removeLast(); }
  public Pose last() { return poseStack.getLast(); }
  public boolean clear() { return poseStack.size() == 1; }
  public record Pose(Matrix4f pose, Matrix3f normal) {
    public Vector3f transformNormal(float x, float y, float z, Vector3f dest) { return normal.transform(x, y, z, dest).normalize(); }
  }
}
