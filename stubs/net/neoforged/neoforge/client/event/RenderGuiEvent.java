// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {
    /**
     * Both arguments are dropped, unlike NeoForge, which exposes them through getters.
     */
    public static class Pre extends RenderGuiEvent { public Pre(GuiGraphics g, DeltaTracker t) {} }
    public static class Post extends RenderGuiEvent { public Post(GuiGraphics g, DeltaTracker t) {} }
}
