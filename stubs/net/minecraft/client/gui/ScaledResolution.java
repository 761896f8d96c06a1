// Stand-in for Minecraft's ScaledResolution: the display size divided by the GUI scale.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int width, height, scale;

    public ScaledResolution(Minecraft mc) {
        // Used as set, unlike Minecraft, which fits it to the display.
        scale = mc.field_71474_y.field_74335_Z;
        width = mc.field_71443_c / scale;
        height = mc.field_71440_d / scale;
    }

    public int func_78326_a() { return width; }
    public int func_78328_b() { return height; }
}
