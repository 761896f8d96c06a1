// Stand-in for Minecraft's MathHelper.
package net.minecraft.util;

public class MathHelper {
    public static float func_76142_g(float degrees) {
        degrees %= 360.0F;
        if (degrees >= 180.0F) degrees -= 360.0F;
        if (degrees < -180.0F) degrees += 360.0F;
        return degrees;
    }
    public static int func_76128_c(double value) { return (int) Math.floor(value); }
}
