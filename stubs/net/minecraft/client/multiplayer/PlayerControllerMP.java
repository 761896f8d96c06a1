// Stand-in for Minecraft's PlayerControllerMP: attacks post AttackEntityEvent, item use and block
// placing are recorded so that what the mod asked for can be seen; placing sets the block.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class PlayerControllerMP {
    public final List<Entity> attacks = new ArrayList<Entity>();
    public final List<ItemStack> uses = new ArrayList<ItemStack>();
    public final List<BlockPos> placements = new ArrayList<BlockPos>();
    private boolean spectator;

    public void func_78764_a(EntityPlayer player, Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) return;
        attacks.add(target);
    }
    public boolean func_78769_a(EntityPlayer player, World world, ItemStack stack) {
        if (stack == null) return false;
        uses.add(stack);
        // A splash potion is thrown at once; anything else is held in use.
        if (stack.func_77973_b() instanceof ItemPotion && ItemPotion.func_77831_g(stack.func_77960_j())) stack.field_77994_a--;
        else player.func_71008_a(stack);
        return true;
    }
    public boolean func_178890_a(net.minecraft.client.entity.EntityPlayerSP player, WorldClient world, ItemStack stack,
                                 BlockPos against, EnumFacing side, Vec3 hit) {
        if (stack == null || !(stack.func_77973_b() instanceof ItemBlock) || stack.field_77994_a <= 0) return false;
        BlockPos target = against.func_177972_a(side);
        if (!world.func_175623_d(target)) return false;
        Block block = ((ItemBlock) stack.func_77973_b()).func_179223_d();
        world.placed.put(target, block);
        placements.add(target);
        stack.field_77994_a--;
        return true;
    }
    public boolean func_78747_a() { return spectator; }
}
