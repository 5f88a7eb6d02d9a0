// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.entity;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.phys.Vec3;
public class EntityRenderDispatcher {
  private final Minecraft minecraft;
  private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
  private int made = -1;
  public EntityRenderDispatcher(Minecraft minecraft) { this.minecraft = minecraft; }
  @SuppressWarnings("unchecked")
  public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
    if (made != EntityRenderers.PROVIDERS.size()) {
      made = EntityRenderers.PROVIDERS.size();
      renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this, minecraft.getBlockRenderer(), minecraft.getResourceManager(), minecraft.getEntityModels(), minecraft.font));
    }
    return (EntityRenderer<? super T>) renderers.get(entity.getType());
  }
  /**
   * Adds no shadow, flames or debug hitbox, unlike the game's dispatcher, which draws these around
   * the renderer call.
   */
  public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
    EntityRenderer<? super E> renderer = getRenderer(entity);
    Vec3 offset = renderer.getRenderOffset(entity, partialTick);
    pose.pushPose();
    pose.translate(x + offset.x, y + offset.y, z + offset.z);
    renderer.render(entity, yaw, partialTick, pose, buffers, packedLight);
    pose.popPose();
  }
}
