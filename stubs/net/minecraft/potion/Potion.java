// Stand-in for Minecraft's Potion: ids and names of the potions the mod reads.
package net.minecraft.potion;

public class Potion {
    public static final Potion[] field_76425_a = new Potion[32];
    public static final Potion field_76432_h = new Potion(6, "potion.heal");
    public static final Potion field_76428_l = new Potion(10, "potion.regeneration");
    public static final Potion field_76440_q = new Potion(15, "potion.blindness");

    public final int field_76415_H;
    private final String name;

    Potion(int id, String name) { field_76415_H = id; this.name = name; field_76425_a[id] = this; }
    public String func_76393_a() { return name; }
    /**
     * This lacks the game's "**:**" text for effects at maximum duration.
     */
    public static String func_76389_a(PotionEffect effect) {
        int seconds = effect.func_76459_b() / 20;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
