// Stand-in for Forge's FOVUpdateEvent: listeners may change the field of view factor.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class FOVUpdateEvent extends Event {
    public final float fov;
    public float newfov;
    public FOVUpdateEvent(float fov) { this.fov = fov; this.newfov = fov; }
}
