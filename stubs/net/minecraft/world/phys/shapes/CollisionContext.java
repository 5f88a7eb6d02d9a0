// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

// Shapes here do not depend on who collides, so a context carries nothing.
public interface CollisionContext {
    static CollisionContext empty() { return new CollisionContext() {}; }
    static CollisionContext of(Entity entity) { return empty(); }
}
