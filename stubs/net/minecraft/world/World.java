// Stand-in for Minecraft's World: flat ground (full solid cubes below y = 64, air above, plus the
// blocks placed since), the entity and player lists, world time and spawned particles.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.Vec3;

public class World {
    public static final int GROUND = 64;
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<EntityPlayer>();
    public final WorldProvider field_73011_w;
    public final Map<BlockPos, Block> placed = new HashMap<BlockPos, Block>();
    public int particlesSpawned;
    private long time;

    public World(WorldProvider provider) { field_73011_w = provider; }

    public long func_72820_D() { return time; }
    public void func_72877_b(long value) { time = value; }

    /**
     * The entity is added with no chunk check or Forge join event, and nothing is returned where
     * the game returns a boolean.
     */
    public void func_72838_d(Entity entity) {
        entity.field_70170_p = this;
        field_72996_f.add(entity);
        if (entity instanceof EntityPlayer) field_73010_i.add((EntityPlayer) entity);
    }
    public Entity func_73045_a(int id) {
        for (Entity entity : field_72996_f) if (entity.func_145782_y() == id) return entity;
        return null;
    }

    public IBlockState func_180495_p(BlockPos pos) {
        Block placedBlock = placed.get(pos);
        final Block block = placedBlock != null ? placedBlock : pos.func_177956_o() < GROUND ? Blocks.field_150348_b : Blocks.field_150350_a;
        return new IBlockState() { @Override public Block func_177230_c() { return block; } };
    }
    public boolean func_175623_d(BlockPos pos) { return !func_180495_p(pos).func_177230_c().func_149686_d(); }
    public BlockPos func_175725_q(BlockPos pos) {
        int y = GROUND;
        while (!func_175623_d(new BlockPos(pos.func_177958_n(), y, pos.func_177952_p()))) y++;
        return new BlockPos(pos.func_177958_n(), y, pos.func_177952_p());
    }
    /** True when no solid block stands on the line between the two points. */
    public boolean clearLine(Vec3 from, Vec3 to) {
        int steps = (int) Math.ceil(Math.sqrt(from.func_72436_e(to)) * 8) + 1;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = new BlockPos(from.field_72450_a + (to.field_72450_a - from.field_72450_a) * t,
                    from.field_72448_b + (to.field_72448_b - from.field_72448_b) * t,
                    from.field_72449_c + (to.field_72449_c - from.field_72449_c) * t);
            if (!func_175623_d(pos)) return false;
        }
        return true;
    }
    /**
     * This only counts calls, while the game hands the particle to its world listeners to draw.
     */
    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... data) {
        particlesSpawned++;
    }
}
