// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = Set.of("create_the_air_wars", "create", "ponder", "veil", "neoforge", "minecraft");
    public static ModList get() { return INSTANCE; }
    /**
     * Fixed set here; any other mod id reports false.
     */
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
