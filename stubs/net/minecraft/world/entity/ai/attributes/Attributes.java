// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    /**
     * Direct holders, unlike Minecraft's registered references.
     */
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new RangedAttribute("attribute.name.generic.max_health", 20, 1, 1024)),
        FOLLOW_RANGE = Holder.direct(new RangedAttribute("attribute.name.generic.follow_range", 32, 0, 2048));
}
