/*
 * Mixin accessor returning the TextureAtlas held in ParticleEngine's textureAtlas field, the atlas
 * its particle sprites come from.
 */
package hi.mixin.camera;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ParticleEngine.class)
public interface ParticleEngineAccessor {
    @Accessor("textureAtlas")
    TextureAtlas ctaw$getParticleTextureAtlas();
}
