// Stand-in for NeoForge 21.1 (not served here): only the members this mod calls.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
