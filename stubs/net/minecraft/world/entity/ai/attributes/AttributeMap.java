// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    /**
     * Creates any missing instance; Minecraft returns null instead.
     */
    public AttributeInstance getInstance(Holder<Attribute> a) { return attributes.computeIfAbsent(a, AttributeInstance::new); }
    public double getValue(Holder<Attribute> a) { return getInstance(a).getValue(); }
}
