// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.damagesource;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    private final Map<String, Holder<DamageType>> types = new HashMap<>();
    private DamageSource source(String id, Entity direct, Entity causing) { return new DamageSource(types.computeIfAbsent(id, k -> Holder.direct(new DamageType(k, 0.1F))), direct, causing); }
    /**
     * Always explosion here; Minecraft picks player_explosion when both entities are given.
     */
    public DamageSource explosion(Entity direct, Entity causing) { return source("explosion", direct, causing); }
    public DamageSource arrow(AbstractArrow arrow, Entity owner) { return source("arrow", arrow, owner); }
}
