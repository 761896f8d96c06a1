// Stand-in for Forge's RenderGameOverlayEvent: the in-game overlay, by element.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
    /**
     * Only two types exist here, while Forge's enum also names health, hotbar, chat and other
     * overlay parts.
     */
    public enum ElementType { ALL, CROSSHAIRS }
    public final float partialTicks;
    public final ScaledResolution resolution;
    public final ElementType type;

    public RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution, ElementType type) {
        this.partialTicks = partialTicks; this.resolution = resolution; this.type = type;
    }

    public static class Pre extends RenderGameOverlayEvent {
        public Pre(float partialTicks, ScaledResolution resolution, ElementType type) { super(partialTicks, resolution, type); }
        @Override public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(float partialTicks, ScaledResolution resolution, ElementType type) { super(partialTicks, resolution, type); }
    }
}
