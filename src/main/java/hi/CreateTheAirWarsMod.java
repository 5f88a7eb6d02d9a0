/*
 * Mod entry point that wires the mod into the NeoForge buses when the loader constructs it. The
 * constructor registers the mod's registries, a client config and a server config built in the
 * static block, and the network payloads. It also adds two game-bus listeners. One runs
 * OrdnanceGlowPacket.broadcast after every server tick. The other sends each joining server player
 * the current camera feed settings. Payloads are registered under one protocol version, five for
 * each direction.
 */
package hi;

import hi.config.CameraMonitorClientConfig;
import hi.init.*;
import hi.network.*;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(CreateTheAirWarsMod.MODID)
public class CreateTheAirWarsMod {
	public static final String MODID = "create_the_air_wars";
	// Camera feed quality the server hands to clients at login
	private static final ModConfigSpec.IntValue FEED_FPS, FEED_RESOLUTION, FEED_VIEW_DISTANCE;
	private static final ModConfigSpec SERVER_SPEC;

	static {
		// Defaults are 20 fps, 256 px and 8 chunks, each limited to the range given after it;
		// values are read with get() only when a player logs in.
		ModConfigSpec.Builder b = new ModConfigSpec.Builder();
		// push/pop put the three keys under a "camera_feed" section of the server config.
		b.push("camera_feed");
		FEED_FPS = b.comment("Camera monitor feed frames per second.").defineInRange("fps", 20, 1, 60);
		FEED_RESOLUTION = b.comment("Camera monitor feed resolution in pixels.").defineInRange("resolution", 256, 64, 1024);
		FEED_VIEW_DISTANCE = b.comment("Camera monitor feed view distance in chunks.").defineInRange("view_distance", 8, 2, 32);
		b.pop();
		SERVER_SPEC = b.build();
	}

	public CreateTheAirWarsMod(IEventBus modBus, ModContainer container) {
		CreateTheAirWarsModBlocks.REGISTRY.register(modBus);
		CreateTheAirWarsModItems.REGISTRY.register(modBus);
		CreateTheAirWarsModBlockEntities.REGISTRY.register(modBus);
		CreateTheAirWarsModEntities.REGISTRY.register(modBus);
		CreateTheAirWarsModParticleTypes.REGISTRY.register(modBus);
		CreateTheAirWarsModSounds.REGISTRY.register(modBus);
		CreateTheAirWarsModMobEffects.REGISTRY.register(modBus);
		// The client config and the server config are separate specs: the first from
		// CameraMonitorClientConfig, the second built above.
		container.registerConfig(ModConfig.Type.CLIENT, CameraMonitorClientConfig.SPEC);
		container.registerConfig(ModConfig.Type.SERVER, SERVER_SPEC);
		modBus.addListener(CreateTheAirWarsMod::registerPayloads);
		NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> OrdnanceGlowPacket.broadcast(event.getServer()));
		// The values are read at each login, so a changed server config reaches only players who
		// join after the change.
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
			if (event.getEntity() instanceof ServerPlayer player)
				PacketDistributor.sendToPlayer(player, new CameraMonitorSettingsPacket(FEED_FPS.get(), FEED_RESOLUTION.get(),
						FEED_VIEW_DISTANCE.get()));
		});
	}

	private static void registerPayloads(RegisterPayloadHandlersEvent event) {
		// "1" is the payload protocol version; both sides must register the same version to
		// connect.
		PayloadRegistrar registrar = event.registrar("1");
		// playToClient payloads are sent by the server and handled on the client; the playToServer
		// ones below go the other way.
		registrar.playToClient(CameraMonitorSettingsPacket.TYPE, CameraMonitorSettingsPacket.STREAM_CODEC, CameraMonitorSettingsPacket::handleData);
		registrar.playToClient(FlightAcousticPacket.TYPE, FlightAcousticPacket.STREAM_CODEC, FlightAcousticPacket::handleData);
		registrar.playToClient(OrdnanceGlowPacket.TYPE, OrdnanceGlowPacket.STREAM_CODEC, OrdnanceGlowPacket::handleData);
		registrar.playToClient(ScreenshakePacket.TYPE, ScreenshakePacket.STREAM_CODEC, ScreenshakePacket::handleData);
		registrar.playToClient(MtsExplosionEffectPacket.TYPE, MtsExplosionEffectPacket.STREAM_CODEC, MtsExplosionEffectPacket::handleData);
		registrar.playToServer(DebugOpenMenuMessage.TYPE, DebugOpenMenuMessage.STREAM_CODEC, DebugOpenMenuMessage::handleData);
		registrar.playToServer(PlaneMonitorTransformPacket.TYPE, PlaneMonitorTransformPacket.STREAM_CODEC, PlaneMonitorTransformPacket::handleData);
		registrar.playToServer(TerminalCommandPacket.TYPE, TerminalCommandPacket.STREAM_CODEC, TerminalCommandPacket::handleData);
		registrar.playToServer(WeaponSelectPacket.TYPE, WeaponSelectPacket.STREAM_CODEC, WeaponSelectPacket::handleData);
		registrar.playToServer(MonitorControlPacket.TYPE, MonitorControlPacket.STREAM_CODEC, MonitorControlPacket::handleData);
	}
}
