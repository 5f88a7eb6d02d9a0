// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;
import com.mojang.blaze3d.pipeline.*;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.Optional;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.*;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;
// The client: a hidden GLFW window with a real GL context; tick() runs one client tick, then renders one frame.
public class Minecraft {
  /**
   * This is fixed at false here, whereas the game sets it from the detected operating system.
   */
  public static final boolean ON_OSX = false;
  private static Minecraft instance;
  public ClientLevel level;
  public LocalPlayer player;
  public Screen screen;
  public HitResult hitResult;
  public final Options options = new Options();
  private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
  // Resources come from the classpath (assets/<namespace>/<path>), as packs would serve them.
  private final ResourceManager resourceManager = id -> Optional.ofNullable(Minecraft.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath())).map(url -> new Resource(url::openStream));
  public final Font font = new Font();
  public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
  public final MouseHandler mouseHandler = new MouseHandler(this);
  private final RenderBuffers renderBuffers = new RenderBuffers();
  private final SoundManager soundManager = new SoundManager();
  private final EntityModelSet entityModels = new EntityModelSet();
  private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
  private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(this);
  private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(this);
  private final Window window;
  private final TextureManager textureManager;
  private final RenderTarget mainRenderTarget;
  public final ParticleEngine particleEngine;
  public final GameRenderer gameRenderer;
  public final LevelRenderer levelRenderer = new LevelRenderer(this);
  public Minecraft() {
    instance = this;
    window = new Window(854, 480, "Minecraft* 1.21.1");
    RenderSystem.initRenderThread();
    long w = window.getWindow();
    GLFW.glfwSetKeyCallback(w, keyboardHandler::keyPress);
    GLFW.glfwSetCharModsCallback(w, keyboardHandler::charTyped);
    GLFW.glfwSetMouseButtonCallback(w, mouseHandler::onPress);
    GLFW.glfwSetScrollCallback(w, mouseHandler::onScroll);
    GLFW.glfwSetCursorPosCallback(w, mouseHandler::onMove);
    textureManager = new TextureManager(resourceManager);
    textureManager.register(TextureAtlas.LOCATION_BLOCKS, new TextureAtlas(TextureAtlas.LOCATION_BLOCKS));
    mainRenderTarget = new TextureTarget(window.getWidth(), window.getHeight(), true, ON_OSX);
    mainRenderTarget.setClearColor(0, 0, 0, 1);
    particleEngine = new ParticleEngine(textureManager);
    gameRenderer = new GameRenderer(this);
  }
  public static Minecraft getInstance() { return instance; }
  public void tick() {
    standin.Loopback.runQueued(true);
    NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
    if (screen != null) screen.tick();
    // The level, entities and particles tick even while a pause screen is open, whereas the game
    // skips them when paused.
    if (level != null) { level.tickEntities(); level.tick(() -> true); particleEngine.tick(); }
    // The sound manager is always ticked as unpaused, unlike the game, which passes in its pause
    // state.
    soundManager.tick(false);
    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    gameRenderer.render(timer, true);
    window.updateDisplay();
  }
  public void setScreen(Screen screen) {
    // Unlike the game, a null screen with no level opens no title screen, and no screen events are
    // posted.
    if (this.screen != null) this.screen.removed();
    this.screen = screen;
    if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
  }
  /**
   * This always returns the player, whereas the game returns its own camera entity, which can
   * differ when spectating.
   */
  public net.minecraft.world.entity.Entity getCameraEntity() { return player; }
  public DeltaTracker.Timer getTimer() { return timer; }
  public Window getWindow() { return window; }
  public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
  public RenderBuffers renderBuffers() { return renderBuffers; }
  public ResourceManager getResourceManager() { return resourceManager; }
  public TextureManager getTextureManager() { return textureManager; }
  public SoundManager getSoundManager() { return soundManager; }
  public EntityModelSet getEntityModels() { return entityModels; }
  public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
  public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
  public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
}
