// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    /**
     * The map starts empty rather than from the type's default attributes as in Minecraft, so any
     * attribute reads its own default.
     */
    private final AttributeMap attributes = new AttributeMap(); private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY; public int deathTime;
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); setHealth(getMaxHealth()); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_HEALTH_ID, 1.0F); }
    public double getAttributeValue(Holder<Attribute> a) { return attributes.getValue(a); }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float h) { entityData.set(DATA_HEALTH_ID, Math.clamp(h, 0, getMaxHealth())); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean hurt(DamageSource source, float amount) {
        // Only the raw amount is subtracted: unlike Minecraft, there are no invulnerability ticks,
        // armor, effects, knockback or death handling.
        if (isRemoved() || level().isClientSide || getHealth() <= 0) return false;
        setHealth(getHealth() - amount); hurtMarked = true;
        return true;
    }
    protected void tickDeath() { if (++deathTime >= 20 && !level().isClientSide) remove(RemovalReason.KILLED); }
    @Override public void tick() {
        super.tick();
        activeEffects.values().removeIf(e -> { boolean on = e.tick(); if (!on) e.getEffect().value().removeAttributeModifiers(attributes); return !on; });
        if (getHealth() <= 0 && !isRemoved()) tickDeath();
    }
    // The effect's attribute modifiers apply while it lasts.
    public boolean addEffect(MobEffectInstance effect) {
        // The new instance replaces an existing one outright; Minecraft merges the two instead and
        // can refuse the effect.
        MobEffectInstance old = activeEffects.put(effect.getEffect(), effect);
        if (old != null) old.getEffect().value().removeAttributeModifiers(attributes);
        effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier());
        return true;
    }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; }
    public ItemStack getMainHandItem() { return mainHand; }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", getHealth()); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.contains("Health")) setHealth(tag.getFloat("Health")); }
}
