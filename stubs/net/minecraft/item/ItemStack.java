// Stand-in for Minecraft's ItemStack: an item, a count and damage/metadata.
package net.minecraft.item;

public class ItemStack {
    private final Item item;
    public int field_77994_a;
    private int damage;

    public ItemStack(Item item, int count, int damage) { this.item = item; field_77994_a = count; this.damage = damage; }
    public Item func_77973_b() { return item; }
    public int func_77960_j() { return damage; }
    public int func_77952_i() { return damage; }
    public int func_77958_k() { return item.getMaxDamage(); }
    /**
     * There is no check for an Unbreakable tag, which the game's version makes.
     */
    public boolean func_77984_f() { return item.getMaxDamage() > 0; }
}
