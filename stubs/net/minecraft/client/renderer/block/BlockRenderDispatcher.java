// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer.block;
import net.minecraft.client.renderer.block.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
// Block models are not baked here: every state has the same empty model.
public class BlockRenderDispatcher {
  private static final BakedModel EMPTY = new BakedModel() {};
  private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();
  public BakedModel getBlockModel(BlockState state) { return EMPTY; }
  public ModelBlockRenderer getModelRenderer() { return modelRenderer; }
}
