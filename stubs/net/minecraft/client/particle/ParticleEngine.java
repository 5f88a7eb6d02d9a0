// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.particle;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;
import java.io.*;
import java.util.*;
import net.minecraft.client.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.core.particles.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
public class ParticleEngine {
  private final Map<ParticleRenderType, Queue<Particle>> particles = new LinkedHashMap<>();
  private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
  private final TextureManager textureManager;
  private final TextureAtlas textureAtlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES);
  private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
  public ParticleEngine(TextureManager textureManager) {
    this.textureManager = textureManager;
    textureManager.register(textureAtlas.location(), textureAtlas);
    for (ParticleRenderType type : List.of(ParticleRenderType.TERRAIN_SHEET, ParticleRenderType.PARTICLE_SHEET_OPAQUE, ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT)) particles.put(type, new ArrayDeque<>());
  }
  public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }
  // The sprite set holds the atlas sprites named by assets/<ns>/particles/<name>.json ("textures").
  public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
    MutableSpriteSet set = new MutableSpriteSet();
    ResourceLocation key = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
    // Sprites are read once, at registration, whereas the game fills sprite sets again on each
    // resource reload.
    try (Reader reader = Minecraft.getInstance().getResourceManager().openAsReader(key.withPath("particles/" + key.getPath() + ".json"))) {
      for (var texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) set.sprites.add(textureAtlas.getSprite(ResourceLocation.parse(texture.getAsString())));
    } catch (IOException e) {}
    providers.put(type, registration.create(set));
  }
  @SuppressWarnings("unchecked")
  public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
    Particle particle = provider == null ? null : provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xSpeed, ySpeed, zSpeed);
    if (particle != null) add(particle);
    return particle;
  }
  public void add(Particle particle) { particlesToAdd.add(particle); }
  public void tick() {
    for (Queue<Particle> queue : particles.values()) queue.removeIf(p -> { p.tick(); return !p.isAlive(); });
    for (Particle p; (p = particlesToAdd.poll()) != null; ) {
      Queue<Particle> queue = particles.computeIfAbsent(p.getRenderType(), t -> new ArrayDeque<>());
      if (queue.size() >= 16384) queue.poll();
      queue.add(p);
    }
  }
  public void render(LightTexture lightTexture, Camera camera, float partialTick) {
    lightTexture.turnOnLightLayer();
    RenderSystem.enableDepthTest();
    particles.forEach((type, queue) -> {
      if (queue.isEmpty()) return;
      RenderSystem.setShader(GameRenderer::getParticleShader);
      BufferBuilder builder = type.begin(Tesselator.getInstance(), textureManager);
      for (Particle p : queue) p.render(builder, camera, partialTick);
      MeshData mesh = builder.build();
      if (mesh != null) BufferUploader.drawWithShader(mesh);
    });
    RenderSystem.depthMask(true);
    RenderSystem.disableBlend();
    lightTexture.turnOffLightLayer();
  }
  public String countParticles() { return String.valueOf(particles.values().stream().mapToInt(Queue::size).sum()); }
  @FunctionalInterface
  public interface SpriteParticleRegistration<T extends ParticleOptions> { ParticleProvider<T> create(SpriteSet sprites); }
  static class MutableSpriteSet implements SpriteSet {
    final List<TextureAtlasSprite> sprites = new ArrayList<>();
    public TextureAtlasSprite get(int age, int lifetime) { return sprites.get(age * (sprites.size() - 1) / lifetime); }
    public TextureAtlasSprite get(RandomSource random) { return sprites.get(random.nextInt(sprites.size())); }
  }
}
