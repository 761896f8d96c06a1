// Stand-in for Minecraft's EntityPlayer: inventory, food, chat, use-item state.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.FoodStats;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public class EntityPlayer extends net.minecraft.entity.EntityLivingBase {
    public final InventoryPlayer field_71071_by = new InventoryPlayer();
    private final FoodStats food = new FoodStats();
    public final List<String> chat = new ArrayList<String>();
    private ItemStack using;
    private boolean spectator, sleeping;

    public EntityPlayer(World world, String name) { super(world); setName(name); }

    @Override public ItemStack func_70694_bm() { return field_71071_by.func_70448_g(); }
    public FoodStats func_71024_bL() { return food; }
    /**
     * This skips the game's check that damage is not disabled, so creative players count as able
     * to eat.
     */
    public boolean func_71043_e(boolean ignoreHunger) { return ignoreHunger || food.func_75116_a() < 20; }
    public boolean func_175149_v() { return spectator; }
    public boolean func_70608_bn() { return sleeping; }
    public boolean func_71039_bw() { return using != null; }
    public void func_71008_a(ItemStack stack) { using = stack; }
    public void func_145747_a(IChatComponent message) { chat.add(message.func_150260_c()); }
}
