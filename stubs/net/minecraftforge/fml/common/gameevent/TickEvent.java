// Stand-in for FML's TickEvent: client ticks and render frames, each in a START and END phase.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class TickEvent extends Event {
    public enum Phase { START, END }
    public final Phase phase;
    public TickEvent(Phase phase) { this.phase = phase; }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }

    public static class RenderTickEvent extends TickEvent {
        public final float renderTickTime;
        public RenderTickEvent(Phase phase, float renderTickTime) { super(phase); this.renderTickTime = renderTickTime; }
    }
}
