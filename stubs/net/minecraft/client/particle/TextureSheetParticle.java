// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.particle;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import org.joml.*;
public abstract class TextureSheetParticle extends Particle {
  protected float quadSize = 0.1f * (random.nextFloat() * 0.5f + 0.5f) * 2;
  protected TextureAtlasSprite sprite;
  protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }
  protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }
  public void setSpriteFromAge(SpriteSet sprites) { if (!removed) setSprite(sprites.get(age, lifetime)); }
  public void render(VertexConsumer buffer, Camera camera, float partialTick) {
    Quaternionf q = new Quaternionf(camera.rotation());
    if (roll != 0) q.rotateZ(Mth.lerp(partialTick, oRoll, roll));
    var cam = camera.getPosition();
    Vector3f at = new Vector3f((float) (Mth.lerp(partialTick, xo, x) - cam.x), (float) (Mth.lerp(partialTick, yo, y) - cam.y), (float) (Mth.lerp(partialTick, zo, z) - cam.z));
    int light = getLightColor(partialTick);
    for (int i = 0; i < 4; i++) {
      int dx = i < 2 ? 1 : -1, dy = i == 1 || i == 2 ? 1 : -1;
      Vector3f p = new Vector3f(dx, dy, 0).rotate(q).mul(getQuadSize(partialTick)).add(at);
      buffer.addVertex(p.x, p.y, p.z).setUv(dx > 0 ? sprite.getU1() : sprite.getU0(), dy > 0 ? sprite.getV0() : sprite.getV1()).setColor(rCol, gCol, bCol, alpha).setLight(light);
    }
  }
  public float getQuadSize(float partialTick) { return quadSize; }
  public Particle scale(float scale) { quadSize *= scale; return super.scale(scale); }
}
