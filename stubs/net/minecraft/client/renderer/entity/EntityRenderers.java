// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.entity;
import java.util.*;
import net.minecraft.world.entity.*;
public class EntityRenderers {
  static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
  public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); }
  public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
    Map<EntityType<?>, EntityRenderer<?>> map = new HashMap<>(Map.of(EntityType.PLAYER, new NoopRenderer<>(context))); // the game's player renderer draws nothing here
    // A provider's exception propagates, unlike the game, which rethrows it as
    // IllegalStateException.
    PROVIDERS.forEach((type, provider) -> map.put(type, provider.create(context)));
    return map;
  }
}
