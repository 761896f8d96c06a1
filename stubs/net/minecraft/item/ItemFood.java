// Stand-in for Minecraft's ItemFood: food that restores a number of hunger points.
package net.minecraft.item;

public class ItemFood extends Item {
    private final int heal;
    public ItemFood(int heal) { this.heal = heal; }
    public int func_150905_g(ItemStack stack) { return heal; }
}
