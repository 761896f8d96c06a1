// Stand-in for Minecraft's InventoryPlayer: 36 main slots, 4 armour slots and the current hotbar slot.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    public final ItemStack[] field_70462_a = new ItemStack[36];
    public final ItemStack[] field_70460_b = new ItemStack[4];
    public int field_70461_c;

    public ItemStack func_70448_g() { return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null; }
    public ItemStack func_70301_a(int index) {
        return index < field_70462_a.length ? field_70462_a[index] : field_70460_b[index - field_70462_a.length];
    }
}
