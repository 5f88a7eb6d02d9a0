/*
 * Mixin interface targeting Minecraft; it declares no accessors or invokers.
 */
package hi.mixin.camera;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Minecraft.class)
public interface MinecraftAccessor {
}
