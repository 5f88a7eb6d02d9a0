/*
 * Hooks Ponder's scene view transform. After apply has built its pose, RangeCamera.apply receives
 * the enclosing scene, the same pose stack and the partial tick, and moves the view further.
 */
package hi.mixin.ponder;

import com.mojang.blaze3d.vertex.PoseStack;

import hi.ponder.RangeCamera;

import net.createmod.ponder.foundation.PonderScene;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Moves the scene view to the range camera's target after Ponder's own view transform.
 */
@Mixin(value = PonderScene.SceneTransform.class, remap = false)
public abstract class PonderSceneTransformMixin {
    /**
     * This shadows the inner class's outer-instance field, which gives access to the scene that
     * owns this transform.
     */
    @Shadow @Final PonderScene this$0;

    /**
     * Injecting at RETURN runs after Ponder's own transforms, so the range camera's moves are
     * added on top of them instead of being overwritten by them.
     */
    @Inject(method = "apply", at = @At("RETURN"))
    private void ctaw$rangeCamera(PoseStack pose, float partial, CallbackInfoReturnable<PoseStack> cir) {
        RangeCamera.apply(this$0, pose, partial);
    }
}
