// Stand-in for Forge's EntityViewRenderEvent: camera angles, fog colour and fog density.
package net.minecraftforge.client.event;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    public final Entity entity;
    public final double renderPartialTicks;
    public EntityViewRenderEvent(Entity entity, double renderPartialTicks) { this.entity = entity; this.renderPartialTicks = renderPartialTicks; }

    public static class CameraSetup extends EntityViewRenderEvent {
        public float yaw, roll;
        /**
         * The pitch is ignored and there is no pitch field, while Forge's CameraSetup keeps a
         * settable pitch.
         */
        public CameraSetup(Entity entity, double partialTicks, float yaw, float pitch, float roll) {
            super(entity, partialTicks); this.yaw = yaw; this.roll = roll;
        }
    }

    public static class FogColors extends EntityViewRenderEvent {
        public float red, green, blue;
        public FogColors(Entity entity, double partialTicks, float red, float green, float blue) {
            super(entity, partialTicks); this.red = red; this.green = green; this.blue = blue;
        }
    }

    public static class FogDensity extends EntityViewRenderEvent {
        public float density;
        public FogDensity(Entity entity, double partialTicks, float density) { super(entity, partialTicks); this.density = density; }
        @Override public boolean isCancelable() { return true; }
    }
}
