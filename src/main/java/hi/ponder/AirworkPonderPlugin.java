/*
 * Registers Create Ponder content for the create_the_air_wars mod: three index tags are built and
 * attached to component ids, and scene registration is handed to AirworkPonderScenes.
 */
package hi.ponder;

import hi.init.CreateTheAirWarsModBlocks;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class AirworkPonderPlugin implements PonderPlugin {
  /**
   * Tag ids shared by the tag registration and the component loops below; all use the mod's
   * namespace.
   */
  public static final ResourceLocation WEAPONS = ResourceLocation.parse("create_the_air_wars:weapons");
  public static final ResourceLocation GUIDANCE = ResourceLocation.parse("create_the_air_wars:guidance");
  public static final ResourceLocation PROPULSION = ResourceLocation.parse("create_the_air_wars:propulsion");

  @Override
  public void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
    // Each chain sets a title, a description and an icon item taken from the block registry, then
    // addToIndex lists the tag in the Ponder index.
    helper.registerTag(WEAPONS)
        .title("Weapons")
        .description("Missiles, bombs and launchers")
        .item(CreateTheAirWarsModBlocks.FAB_1500.get())
        .addToIndex()
        .register();
    helper.registerTag(GUIDANCE)
        .title("Guidance")
        .description("Cameras, monitors and guided weapons")
        .item(CreateTheAirWarsModBlocks.MONITOR.get())
        .addToIndex()
        .register();
    helper.registerTag(PROPULSION)
        .title("Propulsion")
        .description("Lava-powered engines and their controls")
        .item(CreateTheAirWarsModBlocks.ROCKET_ENGINE.get())
        .addToIndex()
        .register();

    // Each id gets the namespace prefix, so "tomahawk" becomes create_the_air_wars:tomahawk;
    // x25ml, vihr and fab_1500 also appear in the guidance loop, so they carry two tags.
    for (String id : new String[] {"fab_1500", "tomahawk", "aim9x", "vihr", "x25ml", "c_25a", "rim_7", "nine_k_119m", "anti_aircraft_launcher"}) {
      helper.addTagToComponent(ResourceLocation.parse("create_the_air_wars:" + id), WEAPONS);
    }
    for (String id : new String[] {"camera", "monitor", "computer", "plane_monitor", "camera_link", "x25ml", "vihr", "fab_1500"}) {
      helper.addTagToComponent(ResourceLocation.parse("create_the_air_wars:" + id), GUIDANCE);
    }
    for (String id : new String[] {"rocket_engine", "rocket_data_link", "gyro_stabilizer"}) {
      helper.addTagToComponent(ResourceLocation.parse("create_the_air_wars:" + id), PROPULSION);
    }
  }

  /**
   * Matches the namespace used in every id above.
   */
  @Override
  public String getModId() { return "create_the_air_wars"; }

  @Override
  public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
    // Scenes are registered by AirworkPonderScenes rather than here.
    AirworkPonderScenes.register(helper);
  }
}
