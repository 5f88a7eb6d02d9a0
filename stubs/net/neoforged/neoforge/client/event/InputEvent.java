// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.*;

public abstract class InputEvent extends Event {
    public static abstract class MouseButton extends InputEvent {
        private final int button, action;
        /**
         * The modifiers argument is dropped and there is no getModifiers(), unlike NeoForge, which
         * keeps it.
         */
        protected MouseButton(int button, int action, int modifiers) { this.button = button; this.action = action; }
        public int getButton() { return button; }
        public int getAction() { return action; }
        public static class Pre extends MouseButton implements ICancellableEvent { public Pre(int button, int action, int modifiers) { super(button, action, modifiers); } }
        public static class Post extends MouseButton { public Post(int button, int action, int modifiers) { super(button, action, modifiers); } }
    }
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;
        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, double mouseX, double mouseY) { this.scrollDeltaY = scrollDeltaY; }
        public double getScrollDeltaY() { return scrollDeltaY; }
    }
}
