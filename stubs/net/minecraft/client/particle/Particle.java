// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.particle;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
public abstract class Particle {
  protected final ClientLevel level;
  protected double xo, yo, zo, x, y, z, xd, yd, zd;
  private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
  protected boolean onGround, hasPhysics = true, removed;
  protected float bbWidth = 0.6f, bbHeight = 1.8f;
  protected final RandomSource random = RandomSource.create();
  protected int age, lifetime;
  protected float gravity, rCol = 1, gCol = 1, bCol = 1, alpha = 1, roll, oRoll, friction = 0.98f;
  protected Particle(ClientLevel level, double x, double y, double z) {
    this.level = level;
    setSize(0.2f, 0.2f);
    setPos(x, y, z);
    xo = x; yo = y; zo = z;
    lifetime = (int) (4 / (random.nextFloat() * 0.9f + 0.1f));
  }
  public void setParticleSpeed(double x, double y, double z) { xd = x; yd = y; zd = z; }
  public Particle scale(float scale) { setSize(0.2f * scale, 0.2f * scale); return this; }
  public void setColor(float r, float g, float b) { rCol = r; gCol = g; bCol = b; }
  public void tick() {
    xo = x; yo = y; zo = z;
    if (age++ >= lifetime) { remove(); return; }
    yd -= 0.04 * gravity;
    move(xd, yd, zd);
    xd *= friction; yd *= friction; zd *= friction;
    if (onGround) { xd *= 0.7f; zd *= 0.7f; }
  }
  public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);
  public abstract ParticleRenderType getRenderType();
  public void remove() { removed = true; }
  public boolean isAlive() { return !removed; }
  protected void setSize(float width, float height) {
    bbWidth = width; bbHeight = height;
    double cx = (bb.minX + bb.maxX - width) / 2, cz = (bb.minZ + bb.maxZ - width) / 2;
    bb = new AABB(cx, bb.minY, cz, cx + width, bb.minY + height, cz + width);
  }
  public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; bb = new AABB(x - bbWidth / 2, y, z - bbWidth / 2, x + bbWidth / 2, y + bbHeight, z + bbWidth / 2); }
  public void move(double dx, double dy, double dz) {
    double ox = dx, oy = dy, oz = dz;
    if (hasPhysics) {
      // A blocked axis loses its whole step, so the particle stops short of the surface, whereas
      // the game clips the step to the point of contact.
      if (blocked(bb.move(0, dy, 0))) dy = 0;
      if (blocked(bb.move(dx, dy, 0))) dx = 0;
      if (blocked(bb.move(dx, dy, dz))) dz = 0;
    }
    bb = bb.move(dx, dy, dz);
    x = (bb.minX + bb.maxX) / 2; y = bb.minY; z = (bb.minZ + bb.maxZ) / 2;
    onGround = oy != dy && oy < 0;
    if (ox != dx) xd = 0;
    if (oz != dz) zd = 0;
  }
  private boolean blocked(AABB box) {
    for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
      for (AABB s : level.getBlockState(p).getCollisionShape(level, p).toAabbs()) if (s.move(p).intersects(box) && !s.move(p).intersects(bb)) return true;
    return false;
  }
  protected int getLightColor(float partialTick) { BlockPos pos = BlockPos.containing(x, y, z); return level.hasChunkAt(pos) ? LevelRenderer.getLightColor(level, pos) : 0; }
}
