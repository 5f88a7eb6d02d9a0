// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;
public class Camera {
  private boolean initialized, detached;
  private Entity entity;
  private Vec3 position = Vec3.ZERO;
  private final Vector3f forwards = new Vector3f(0, 0, -1);
  private float xRot, yRot;
  private final Quaternionf rotation = new Quaternionf();
  /**
   * Unlike Minecraft, which moves a detached camera back from the entity and flips it for the
   * reverse view, this stub ignores level and thirdPersonReverse.
   */
  public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
    initialized = true; this.entity = entity; this.detached = detached;
    setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
    setPosition(entity.getEyePosition(partialTick));
  }
  protected void setRotation(float yRot, float xRot) {
    this.xRot = xRot; this.yRot = yRot;
    rotation.rotationYXZ((float) Math.PI - yRot * (float) (Math.PI / 180), -xRot * (float) (Math.PI / 180), 0);
    new Vector3f(0, 0, -1).rotate(rotation, forwards);
  }
  public void setAnglesInternal(float yaw, float pitch) { setRotation(yaw, pitch); }
  protected void setPosition(Vec3 position) { this.position = position; }
  public Vec3 getPosition() { return position; }
  public float getXRot() { return xRot; }
  public float getYRot() { return yRot; }
  public Quaternionf rotation() { return rotation; }
  public Vector3f getLookVector() { return forwards; }
  public Entity getEntity() { return entity; }
  public boolean isInitialized() { return initialized; }
  public boolean isDetached() { return detached; }
}
