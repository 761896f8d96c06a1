// Stand-in for Minecraft's MovingObjectPosition: what the crosshair points at.
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class MovingObjectPosition {
    /**
     * Only ENTITY here; Minecraft also has MISS and BLOCK.
     */
    public enum MovingObjectType { ENTITY }
    public MovingObjectType field_72313_a;
    public Entity field_72308_g;
    public MovingObjectPosition(Entity entity) { field_72313_a = MovingObjectType.ENTITY; field_72308_g = entity; }
}
