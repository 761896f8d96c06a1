// Stand-in for Minecraft's EntityLivingBase: health, body and head yaw, potion effects, held item, swing.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    private float health = 20.0F;
    public float field_70761_aq, field_70760_ar, field_70759_as, field_70758_at;
    public int field_70725_aQ, field_70737_aN;
    public boolean field_82175_bq;
    public int swings;
    public final List<PotionEffect> effects = new ArrayList<PotionEffect>();

    public EntityLivingBase(World world) { super(world); }

    public float func_110143_aJ() { return health; }
    public void func_70606_j(float value) { health = Math.max(0, Math.min(func_110138_aP(), value)); }
    /**
     * The value is fixed at 20, while the game reads the max-health attribute.
     */
    public float func_110138_aP() { return 20.0F; }
    public ItemStack func_70694_bm() { return null; }
    public Collection<PotionEffect> func_70651_bq() { return effects; }
    public boolean func_70644_a(Potion potion) {
        for (PotionEffect effect : effects) if (effect.func_76456_a() == potion.field_76415_H) return true;
        return false;
    }
    public void func_71038_i() { field_82175_bq = true; swings++; }
    public boolean func_70685_l(Entity other) {
        // A null world counts as seen here, while the game always traces blocks through its world.
        return field_70170_p == null || field_70170_p.clearLine(func_174824_e(1),
                new Vec3(other.field_70165_t, other.field_70163_u + other.func_70047_e(), other.field_70161_v));
    }

    @Override public void func_70071_h_() {
        field_70760_ar = field_70761_aq;
        field_70758_at = field_70759_as;
        field_82175_bq = false;
        if (func_110143_aJ() <= 0) field_70725_aQ++;
        super.func_70071_h_();
    }
}
