// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterShadersEvent extends Event implements IModBusEvent {
    public ResourceProvider getResourceProvider() { return Minecraft.getInstance().getResourceManager(); }
    // The instance arrives compiled and linked, so it is handed over at once (NeoForge does so after the reload).
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) { onLoaded.accept(shader); }
}
