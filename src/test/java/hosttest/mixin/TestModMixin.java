package hosttest.mixin;

import hosttest.TestMod;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TestMod.class)
public class TestModMixin {
    @Inject(method = "answer", at = @At("HEAD"), cancellable = true)
    private static void answer(CallbackInfoReturnable<Integer> cir) { cir.setReturnValue(42); }
}
