// Stand-in for Minecraft's FoodStats: the food level, 0 to 20.
package net.minecraft.util;

public class FoodStats {
    private int level = 20;
    public int func_75116_a() { return level; }
    public void func_75114_a(int value) { level = value; }
}
