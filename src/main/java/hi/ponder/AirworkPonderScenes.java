/*
 * Registers every Ponder storyboard of the mod. Each call names the item ids a scene is shown for,
 * the schematic it loads, the scene method and the tags it is listed under. forComponents returns
 * a builder, so chained addStoryBoard calls attach several scenes to the same components.
 */
package hi.ponder;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

import static hi.ponder.AirworkPonderPlugin.GUIDANCE;
import static hi.ponder.AirworkPonderPlugin.PROPULSION;
import static hi.ponder.AirworkPonderPlugin.WEAPONS;

/**
 * Every scene of hi.ponder with its components and tags. Schematics are assets/create_the_air_wars/ponder/<name>.nbt:
 * "plate_7" (7x?x7), "monitor_range" (7x4x31), "impact_range" and "range_fab" (64x64 floor), "range_rocket" (128x32).
 */
public final class AirworkPonderScenes {
    /**
     * Ids use the fixed namespace create_the_air_wars rather than MODID, so each path must equal a
     * registered item name, e.g. id("fab_1500").
     */
    private static ResourceLocation id(final String path) { return ResourceLocation.fromNamespaceAndPath("create_the_air_wars", path); }

    public static void register(final PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // The first argument is the schematic name. The tags after the scene method decide which
        // Ponder tag pages list the scene.
        helper.forComponents(id("gyro_stabilizer")).addStoryBoard("plate_7", GyroScenes::intro, PROPULSION);
        helper.forComponents(id("plane_monitor")).addStoryBoard("plate_7", PlaneMonitorScenes::controls, GUIDANCE);
        helper.forComponents(id("computer"), id("monitor")).addStoryBoard("plate_7", ComputerScenes::controls, GUIDANCE);
        helper.forComponents(id("camera"), id("monitor"), id("camera_link")).addStoryBoard("plate_7", AvionicsScenes::monitor, GUIDANCE);
        helper.forComponents(id("x25ml"), id("monitor")).addStoryBoard("plate_7", AvionicsScenes::targeting, GUIDANCE, WEAPONS);
        helper.forComponents(id("monitor"), id("camera")).addStoryBoard("monitor_range", MonitorScenes::intro, GUIDANCE, WEAPONS);
        // FAB-1500 gets three scenes: a range scene and two impact scenes, the second of which
        // shows the FAB-3000.
        helper.forComponents(id("fab_1500")).addStoryBoard("range_fab", RangeScenes::fab, WEAPONS, GUIDANCE)
                .addStoryBoard("impact_range", ImpactScenes::fab, WEAPONS)
                .addStoryBoard("impact_range", ImpactScenes::fab3000, WEAPONS);
        helper.forComponents(id("x25ml")).addStoryBoard("range_rocket", RangeScenes::x25, WEAPONS, GUIDANCE)
                .addStoryBoard("impact_range", ImpactScenes::x25, WEAPONS);
        helper.forComponents(id("tomahawk")).addStoryBoard("range_rocket", RangeScenes::tomahawk, WEAPONS)
                .addStoryBoard("impact_range", ImpactScenes::tomahawk, WEAPONS);
        helper.forComponents(id("vihr")).addStoryBoard("range_rocket", RangeScenes::vihr, WEAPONS, GUIDANCE)
                .addStoryBoard("impact_range", ImpactScenes::vihr, WEAPONS);
        helper.forComponents(id("aim9x")).addStoryBoard("range_rocket", RangeScenes::aim9, WEAPONS)
                .addStoryBoard("impact_range", ImpactScenes::aim9, WEAPONS);
        // This component and the three below it have impact scenes only, with no range scene.
        helper.forComponents(id("c_25a")).addStoryBoard("impact_range", ImpactScenes::c25, WEAPONS);
        helper.forComponents(id("rim_7")).addStoryBoard("impact_range", ImpactScenes::rim7, WEAPONS);
        helper.forComponents(id("nine_k_119m")).addStoryBoard("impact_range", ImpactScenes::nine, WEAPONS);
        helper.forComponents(id("anti_aircraft_launcher")).addStoryBoard("impact_range", ImpactScenes::c75, WEAPONS);
    }

    private AirworkPonderScenes() {}
}
