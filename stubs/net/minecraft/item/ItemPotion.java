// Stand-in for Minecraft's ItemPotion: effects by metadata; bit 0x4000 marks a splash potion.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public class ItemPotion extends Item {
    public static boolean func_77831_g(int meta) { return (meta & 16384) != 0; }

    /** The effect id is the metadata's low five bits, as the stand-in's potions are made. */
    public List<PotionEffect> func_77832_l(ItemStack stack) {
        List<PotionEffect> effects = new ArrayList<PotionEffect>();
        int id = stack.func_77960_j() & 31;
        if (id > 0 && id < Potion.field_76425_a.length && Potion.field_76425_a[id] != null) effects.add(new PotionEffect(id, 1, 0));
        return effects;
    }
}
