// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("player"), Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).clientTrackingRange(32).build("player"));
    private final EntityFactory<T> factory; private final float width, height, eyeHeight;
    private EntityType(Builder<T> b) { factory = b.factory; width = b.width; height = b.height; eyeHeight = b.eyeHeight; }
    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }
    public T create(Level level) { return factory.create(this, level); }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }
    @Override public String toString() { return "EntityType{" + getKey(this) + "}"; }

    @FunctionalInterface public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory; private float width = 0.6F, height = 1.8F, eyeHeight = 1.53F;
        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        /**
         * The category is dropped; Minecraft keeps it on the type for spawning rules.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null); }
        public Builder<T> sized(float w, float h) { width = w; height = h; eyeHeight = h * 0.85F; return this; }
        public Builder<T> eyeHeight(float eye) { eyeHeight = eye; return this; }
        public Builder<T> clientTrackingRange(int r) { return this; } // the host copies every entity to the client
        /**
         * The interval is ignored; Minecraft uses it to space out the updates it sends to clients.
         */
        public Builder<T> updateInterval(int i) { return this; }
        public EntityType<T> build(String id) { return new EntityType<>(this); }
    }
}
