// Stand-in for Ponder (not served here): only the members this mod calls.
package net.createmod.ponder.api.element;

import net.minecraft.world.entity.Entity;

public record EntityElement(Entity entity) {}
