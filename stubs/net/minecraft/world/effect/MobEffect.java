// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.*;

public class MobEffect {
    private final MobEffectCategory category; private final int color; private final Map<Holder<Attribute>, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) { attributeModifiers.put(attribute, new AttributeModifier(id, amount, operation)); return this; }
    // Each modifier scales with the amplifier level.
    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        // No null check: an attribute missing from the map throws here, where Minecraft skips it.
        attributeModifiers.forEach((a, m) -> { var inst = map.getInstance(a); inst.removeModifier(m.id()); inst.addPermanentModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.operation())); });
    }
    public void removeAttributeModifiers(AttributeMap map) { attributeModifiers.forEach((a, m) -> map.getInstance(a).removeModifier(m.id())); }
}
