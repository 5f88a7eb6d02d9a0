// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.blockentity;
import java.util.*;
import net.minecraft.world.level.block.entity.*;
public class BlockEntityRenderers {
  static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();
  public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); }
  public static Map<BlockEntityType<?>, BlockEntityRenderer<?>> createEntityRenderers(BlockEntityRendererProvider.Context context) {
    Map<BlockEntityType<?>, BlockEntityRenderer<?>> map = new HashMap<>();
    // A provider's exception propagates as it is, unlike the game, which rethrows it as
    // IllegalStateException.
    PROVIDERS.forEach((type, provider) -> map.put(type, provider.create(context)));
    return map;
  }
}
