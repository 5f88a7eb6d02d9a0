/*
 * Routes every keyboard event to the camera monitor handler before KeyboardHandler.keyPress does
 * its own work, so a monitor can claim keys.
 */
package hi.mixin.camera;

import hi.client.camera.CameraMonitorClientHandler;

import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = KeyboardHandler.class, priority = 2000)
public abstract class MonitorKeyboardMixin {
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void ctaw$monitorKeys(long window, int key, int scan,
                                 int action, int modifiers, CallbackInfo ci) {
        if (CameraMonitorClientHandler.captureKey(window, key, scan, action)) {
            // Cancelling at HEAD skips all of vanilla's handling for this key event.
            ci.cancel();
        }
    }
}
