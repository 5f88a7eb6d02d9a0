/*
 * Defines a neutral status effect that adds a flat 200 to the holder's follow range attribute
 * through a single modifier keyed by a fixed resource location, while the effect is active.
 */
package hi.potion;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

// Эффект увеличивает дальность отслеживания (FOLLOW_RANGE) на 200

public class LocationMobEffect extends MobEffect {
	public LocationMobEffect() {
		super(MobEffectCategory.NEUTRAL, -65536);
		this.addAttributeModifier(Attributes.FOLLOW_RANGE, ResourceLocation.parse("create_the_air_wars:location_range"), 200, AttributeModifier.Operation.ADD_VALUE);
	}
}
