// Stand-in for Minecraft's Entity: position, motion, rotation and the few queries the mod makes.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.block.material.Material;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    public World field_70170_p;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70169_q, field_70167_r, field_70166_s;
    public double field_70142_S, field_70137_T, field_70136_U;
    public double field_70159_w, field_70179_y;
    public float field_70177_z, field_70125_A, field_70126_B, field_70127_C;
    public boolean field_70122_E = true, field_70123_F, field_70128_L;
    public float field_70130_N = 0.6F, field_70131_O = 1.8F;
    public int field_70173_aa;
    private boolean sneaking, sprinting, invisible, riding, inWater;
    private String name = "Entity";

    public Entity(World world) { field_70170_p = world; }

    public int func_145782_y() { return id; }
    public UUID func_110124_au() { return uuid; }
    public String func_70005_c_() { return name; }
    public void setName(String name) { this.name = name; }
    public float func_70047_e() { return field_70131_O * 0.85F; }
    public boolean func_70093_af() { return sneaking; }
    public boolean func_70051_ag() { return sprinting; }
    public void func_70031_b(boolean value) { sprinting = value; }
    public boolean func_82150_aj() { return invisible; }
    public boolean func_98034_c(net.minecraft.entity.player.EntityPlayer viewer) { return invisible; }
    public boolean func_70115_ae() { return riding; }
    public boolean func_70090_H() { return inWater; }
    /**
     * Only water is answered, from a flag set by hand, while the game tests the block at the
     * entity's eye height.
     */
    public boolean func_70055_a(Material material) { return material == Material.field_151586_h && inWater; }
    public void setInWater(boolean value) { inWater = value; }

    /**
     * Previous and last-tick positions are set too, which the game's setPosition leaves alone.
     */
    public void func_70107_b(double x, double y, double z) {
        field_70165_t = field_70169_q = field_70142_S = x;
        field_70163_u = field_70167_r = field_70137_T = y;
        field_70161_v = field_70166_s = field_70136_U = z;
    }

    /** One game tick: previous and last-tick positions follow, the entity moves by its motion, age counts up. */
    public void func_70071_h_() {
        field_70169_q = field_70142_S = field_70165_t;
        field_70167_r = field_70137_T = field_70163_u;
        field_70166_s = field_70136_U = field_70161_v;
        // Movement adds x and z motion directly, with no gravity and no collision, unlike the
        // game's moveEntity path.
        field_70165_t += field_70159_w; field_70161_v += field_70179_y;
        field_70126_B = field_70177_z;
        field_70127_C = field_70125_A;
        field_70173_aa++;
    }

    public float func_70032_d(Entity other) { return (float) Math.sqrt(func_70068_e(other)); }
    public double func_70068_e(Entity other) { return func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v); }
    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x, dy = field_70163_u - y, dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }
    /**
     * The partialTicks argument is ignored, while the game interpolates between the previous and
     * current positions when it is not 1.
     */
    public Vec3 func_174824_e(float partialTicks) {
        return new Vec3(field_70165_t, field_70163_u + func_70047_e(), field_70161_v);
    }
    public Vec3 func_70676_i(float partialTicks) {
        double yaw = Math.toRadians(-field_70177_z) - Math.PI, pitch = Math.toRadians(-field_70125_A);
        double c = -Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * c, Math.sin(pitch), Math.cos(yaw) * c);
    }
    public AxisAlignedBB func_174813_aQ() {
        double half = field_70130_N / 2;
        return new AxisAlignedBB(field_70165_t - half, field_70163_u, field_70161_v - half,
                field_70165_t + half, field_70163_u + field_70131_O, field_70161_v + half);
    }
    public EnumFacing func_174811_aO() {
        return EnumFacing.func_176731_b(MathHelper.func_76128_c(field_70177_z * 4.0F / 360.0F + 0.5D) & 3);
    }
}
