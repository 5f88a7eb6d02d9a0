// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.packs.resources;

import java.io.*;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> getResource(ResourceLocation id);
    default Resource getResourceOrThrow(ResourceLocation id) throws FileNotFoundException { return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString())); }
    default BufferedReader openAsReader(ResourceLocation id) throws IOException { return getResourceOrThrow(id).openAsReader(); }
}
