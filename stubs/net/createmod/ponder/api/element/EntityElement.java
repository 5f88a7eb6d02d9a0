// Stand-in for Ponder (not served here).
package net.createmod.ponder.api.element;

import net.minecraft.world.entity.Entity;

public record EntityElement(Entity entity) {}
