// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.renderer;
import com.google.gson.*;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.*;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.*;
import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import org.joml.Matrix4f;
import static org.lwjgl.opengl.GL20.*;
// A real GL program built from assets/<ns>/shaders/core/<name>.json and the .vsh/.fsh it names.
public class ShaderInstance implements AutoCloseable {
  private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
  private final int programId = glCreateProgram();
  private final Map<String, Object> samplerMap = new HashMap<>();
  private final Map<String, Integer> samplerLocations = new LinkedHashMap<>();
  private final Map<String, Uniform> uniformMap = new HashMap<>();
  public final Uniform MODEL_VIEW_MATRIX, PROJECTION_MATRIX, COLOR_MODULATOR, SCREEN_SIZE;
  public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
    JsonObject json = JsonParser.parseString(read(provider, location.getNamespace() + ":" + location.getPath() + ".json")).getAsJsonObject();
    int[] shaders = {compile(provider, location.toString(), GL_VERTEX_SHADER, json.get("vertex").getAsString() + ".vsh"), compile(provider, location.toString(), GL_FRAGMENT_SHADER, json.get("fragment").getAsString() + ".fsh")};
    for (int s : shaders) glAttachShader(programId, s);
    List<String> attributes = format.getElementAttributeNames();
    for (int i = 0; i < attributes.size(); i++) glBindAttribLocation(programId, i, attributes.get(i));
    glLinkProgram(programId);
    for (int s : shaders) glDeleteShader(s);
    if (glGetProgrami(programId, GL_LINK_STATUS) == 0) throw new IOException("Error encountered when linking program " + location + ". Log output: " + glGetProgramInfoLog(programId));
    for (JsonElement e : array(json, "samplers")) {
      String sampler = e.getAsJsonObject().get("name").getAsString();
      int at = glGetUniformLocation(programId, sampler);
      if (at != -1) samplerLocations.put(sampler, at);
    }
    for (JsonElement e : array(json, "uniforms")) {
      JsonObject u = e.getAsJsonObject();
      String n = u.get("name").getAsString();
      int count = u.get("count").getAsInt(), type = Uniform.getTypeFromString(u.get("type").getAsString()), at = glGetUniformLocation(programId, n);
      Uniform uniform = new Uniform(n, type < Uniform.UT_MAT2 ? type + count - 1 : type, count);
      JsonArray values = u.getAsJsonArray("values");
      float[] v = new float[count];
      for (int i = 0; i < count; i++) v[i] = values.get(values.size() == 1 ? 0 : i).getAsFloat();
      uniform.set(v);
      uniform.setLocation(at);
      if (at != -1) uniformMap.put(n, uniform);
    }
    MODEL_VIEW_MATRIX = getUniform("ModelViewMat"); PROJECTION_MATRIX = getUniform("ProjMat"); COLOR_MODULATOR = getUniform("ColorModulator"); SCREEN_SIZE = getUniform("ScreenSize");
  }
  private static JsonArray array(JsonObject json, String key) { return json.has(key) ? json.getAsJsonArray(key) : new JsonArray(); }
  private static String read(ResourceProvider provider, String file) throws IOException {
    ResourceLocation location = ResourceLocation.parse(file);
    try (BufferedReader reader = provider.openAsReader(location.withPath("shaders/core/" + location.getPath()))) { return reader.lines().collect(Collectors.joining("\n")); }
  }
  private static int compile(ResourceProvider provider, String name, int type, String file) throws IOException {
    int shader = glCreateShader(type);
    glShaderSource(shader, foundry.veil.api.client.render.VeilRenderSystem.processShader(name, type, read(provider, file))); // Veil pre-processes each stage (a Veil mixin in the game)
    glCompileShader(shader);
    if (glGetShaderi(shader, GL_COMPILE_STATUS) == 0) throw new IOException("Couldn't compile " + file + ": " + glGetShaderInfoLog(shader));
    return shader;
  }
  public int getId() { return programId; }
  public void setSampler(String name, Object texture) { samplerMap.put(name, texture); }
  public Uniform getUniform(String name) { return uniformMap.get(name); }
  public AbstractUniform safeGetUniform(String name) { Uniform u = getUniform(name); return u == null ? DUMMY_UNIFORM : u; }
  /**
   * Only these four standard uniforms are set, unlike the game, which also fills fog, game time,
   * line width, texture matrix and light directions.
   */
  public void setDefaultUniforms(VertexFormat.Mode mode, Matrix4f modelView, Matrix4f projection, Window window) {
    for (int i = 0; i < 12; i++) setSampler("Sampler" + i, RenderSystem.getShaderTexture(i));
    if (MODEL_VIEW_MATRIX != null) MODEL_VIEW_MATRIX.set(modelView);
    if (PROJECTION_MATRIX != null) PROJECTION_MATRIX.set(projection);
    // Fixed to opaque white, unlike the game, which uploads RenderSystem's current shader color.
    if (COLOR_MODULATOR != null) COLOR_MODULATOR.set(1f, 1f, 1f, 1f);
    if (SCREEN_SIZE != null) SCREEN_SIZE.set((float) window.getWidth(), (float) window.getHeight());
  }
  public void apply() {
    glUseProgram(programId);
    int unit = 0;
    for (var sampler : samplerLocations.entrySet()) {
      Object o = samplerMap.get(sampler.getKey());
      int id = o instanceof RenderTarget t ? t.getColorTextureId() : o instanceof AbstractTexture t ? t.getId() : o instanceof Integer n ? n : -1;
      if (id != -1) { RenderSystem.activeTexture(GL_TEXTURE0 + unit); RenderSystem.bindTexture(id); Uniform.uploadInteger(sampler.getValue(), unit); }
      unit++;
    }
    RenderSystem.activeTexture(GL_TEXTURE0);
    uniformMap.values().forEach(Uniform::upload);
  }
  public void clear() {
    glUseProgram(0);
    for (int i = 0; i < samplerLocations.size(); i++) { RenderSystem.activeTexture(GL_TEXTURE0 + i); RenderSystem.bindTexture(0); }
    RenderSystem.activeTexture(GL_TEXTURE0);
  }
  public void close() { glDeleteProgram(programId); }
}
