// Stand-in for Minecraft's Item: a plain item kind.
package net.minecraft.item;

public class Item {
    private final int maxDamage;
    public Item() { this(0); }
    public Item(int maxDamage) { this.maxDamage = maxDamage; }
    public int getMaxDamage() { return maxDamage; }
}
