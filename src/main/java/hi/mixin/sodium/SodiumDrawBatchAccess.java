package hi.mixin.sodium;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Accessor for Sodium's multi-draw batch.
 */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gl.device.MultiDrawBatch", remap = false)
public interface SodiumDrawBatchAccess {

    /**
     * Clears the batch's draw commands.
     */
    @Invoker("clear")
    void ctaw$clearDrawCommands();
}
