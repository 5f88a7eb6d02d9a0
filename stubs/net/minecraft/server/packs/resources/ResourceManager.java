// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {}
