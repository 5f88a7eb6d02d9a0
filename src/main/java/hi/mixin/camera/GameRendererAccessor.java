/*
 * Mixin accessor exposing GameRenderer's mainCamera field, so other code can read the renderer's
 * Camera instance.
 */
package hi.mixin.camera;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Accessor("mainCamera")
    Camera ctaw$getMainCamera();
}
