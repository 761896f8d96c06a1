// Stand-in for Minecraft's AxisAlignedBB: an entity's bounding box.
package net.minecraft.util;

public class AxisAlignedBB {
    public final double field_72338_b;
    /**
     * Keeps only minY; Minecraft keeps all six bounds.
     */
    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) { field_72338_b = y1; }
}
