/*
 * Loads five core shaders whenever the client registers shaders and keeps each in a static field
 * that renderers read through the getters. Each registration builds a ShaderInstance from the
 * event's resource provider under the mod namespace with the given vertex format. It also hands
 * over a callback that stores the instance once the event accepts it. Each getter returns null
 * until its shader has been stored.
 */
package hi.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/** The mod's core shaders (assets/create_the_air_wars/shaders/core/<name>.json), loaded on every resource reload. */
@EventBusSubscriber(modid = "create_the_air_wars", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CtawShaders {
    private static ShaderInstance cameraPost, lightBuffer, dhParticleDepth, worldExplosion, mtsSmoke;

    public static ShaderInstance getCameraPostShader() { return cameraPost; }
    public static ShaderInstance getLightBufferShader() { return lightBuffer; }
    public static ShaderInstance getDhParticleDepthShader() { return dhParticleDepth; }
    public static ShaderInstance getWorldExplosionShader() { return worldExplosion; }
    public static ShaderInstance getMtsSmokeShader() { return mtsSmoke; }

    @SubscribeEvent
    public static void register(final RegisterShadersEvent event) throws IOException {
        // The four screen-space passes use position plus texture only, while mts_smoke uses the
        // particle format, so its vertex data must follow that layout.
        register(event, "camera_post", DefaultVertexFormat.POSITION_TEX, shader -> cameraPost = shader);
        register(event, "light_buffers", DefaultVertexFormat.POSITION_TEX, shader -> lightBuffer = shader);
        register(event, "dh_particle_depth", DefaultVertexFormat.POSITION_TEX, shader -> dhParticleDepth = shader);
        register(event, "world_explosion", DefaultVertexFormat.POSITION_TEX, shader -> worldExplosion = shader);
        register(event, "mts_smoke", DefaultVertexFormat.PARTICLE, shader -> mtsSmoke = shader);
    }

    private static void register(final RegisterShadersEvent event, final String name, final VertexFormat format,
                                 final Consumer<ShaderInstance> sink) throws IOException {
        // A missing or broken shader file surfaces as the declared IOException, and the shaders
        // registered after it in the list are then not registered.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                ResourceLocation.fromNamespaceAndPath("create_the_air_wars", name), format), sink);
    }

    private CtawShaders() {}
}
