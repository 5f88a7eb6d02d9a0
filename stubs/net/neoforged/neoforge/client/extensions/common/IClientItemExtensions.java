// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.*;

public interface IClientItemExtensions {
    BlockEntityWithoutLevelRenderer getCustomRenderer();
    /**
     * Unregistered items give null here; NeoForge returns DEFAULT.
     */
    static IClientItemExtensions of(Item item) { return RegisterClientExtensionsEvent.ITEMS.get(item); }
    static IClientItemExtensions of(ItemStack stack) { return of(stack.getItem()); }
}
