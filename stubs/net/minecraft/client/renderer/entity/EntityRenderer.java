// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.entity;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
public abstract class EntityRenderer<T extends Entity> {
  protected final EntityRenderDispatcher entityRenderDispatcher;
  protected EntityRenderer(EntityRendererProvider.Context context) { entityRenderDispatcher = context.getEntityRenderDispatcher(); }
  public abstract ResourceLocation getTextureLocation(T entity);
  /**
   * Empty here, unlike the game's default, which draws the name tag when shown.
   */
  public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {}
  public Vec3 getRenderOffset(T entity, float partialTick) { return Vec3.ZERO; }
}
