// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.fml.config;

public record ModConfig(ModConfig.Type getType, IConfigSpec getSpec) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
