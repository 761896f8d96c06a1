package dev.alien.client.combat;

import dev.alien.client.AlienClient;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class FullToolsManager {
    private Object world, profile;
    private int originalSlot=-1, ownedSlot=-1, useKey, pendingSplash;
    private float previousPitch;
    private boolean using,drinking,ownsPitch;
    private EntityPlayer ownedPlayer;
    private long bridgeAt,potionAt,useAt;
    private static boolean busy;
    private static long placedBlocks,foodsStarted,potionsStarted;
    public static boolean busy(){return busy;}
    public static long placedBlocks(){return placedBlocks;}
    public static long foodsStarted(){return foodsStarted;}
    public static long potionsStarted(){return potionsStarted;}
    // Negative codes are mouse buttons offset by 100.
    private static boolean physical(int code){return code<0?Mouse.isButtonDown(code+100):code>0&&code<256&&Keyboard.isKeyDown(code);}
    private void stop(Minecraft m){
        if(using)KeyBinding.func_74510_a(useKey,physical(useKey));
        if(m.field_71439_g!=null&&m.field_71439_g==ownedPlayer){if(originalSlot>=0&&m.field_71439_g.field_71071_by.field_70461_c==ownedSlot)m.field_71439_g.field_71071_by.field_70461_c=originalSlot;if(ownsPitch&&Math.abs(m.field_71439_g.field_70125_A-90F)<.1F)m.field_71439_g.field_70125_A=previousPitch;}
        busy=false;ownedSlot=originalSlot=-1;ownedPlayer=null;ownsPitch=drinking=using=false;pendingSplash=0;
    }
    @SubscribeEvent public void tick(TickEvent.ClientTickEvent e){
        if(e.phase!=TickEvent.Phase.END)return;Minecraft m=Minecraft.func_71410_x();CombatConfig c=AlienClient.get().config().combat;
        if(world!=m.field_71441_e||profile!=c){stop(m);world=m.field_71441_e;profile=c;}
        if(m.field_71439_g==null||m.field_71441_e==null||m.field_71462_r!=null||m.field_71439_g.field_70128_L||!c.enabled||!AlienClient.get().combatSession().permits(m.field_71441_e,c,m.func_71356_B())){stop(m);return;}
        FullToolsConfig f=c.tools;
        if(using){
            if(System.nanoTime()-useAt>6000000000L){stop(m);return;}
            if(m.field_71439_g.field_71071_by.field_70461_c!=ownedSlot||(!drinking&&!f.autoFood)||(drinking&&!f.autoPotion)){stop(m);return;}
            ItemStack held=m.field_71439_g.func_70694_bm();if(pendingSplash>0){if(--pendingSplash==0){m.field_71442_b.func_78769_a(m.field_71439_g,m.field_71441_e,held);potionAt=System.nanoTime();stop(m);}return;}
            boolean finished=held==null||!drinking&&m.field_71439_g.func_71024_bL().func_75116_a()>=f.foodThreshold||drinking&&(!(held.func_77973_b() instanceof ItemPotion)||m.field_71439_g.func_110143_aJ()>f.potionHealth);
            if(finished){stop(m);potionAt=System.nanoTime();}else KeyBinding.func_74510_a(useKey,true);return;
        }
        if(!m.field_71439_g.func_71039_bw()&&!physical(m.field_71474_y.field_74313_G.func_151463_i())){
            if(f.autoPotion&&m.field_71439_g.func_110143_aJ()<=f.potionHealth&&System.nanoTime()-potionAt>1200000000L){int slot=potionSlot(m,f);if(slot>=0){begin(m,slot,true);return;}}
            if(f.autoFood&&m.field_71439_g.func_71043_e(false)&&m.field_71439_g.func_71024_bL().func_75116_a()<f.foodThreshold){int slot=foodSlot(m);if(slot>=0){begin(m,slot,false);return;}}
        }
        if(f.autoSprint&&m.field_71439_g.field_71158_b.field_78900_b>0&&!m.field_71439_g.func_70093_af()&&!m.field_71439_g.field_70123_F&&m.field_71439_g.func_71024_bL().func_75116_a()>6)m.field_71439_g.func_70031_b(true);
        if(f.antiAim&&!c.aimAssist&&!f.aimbot&&!Mouse.isButtonDown(0))m.field_71439_g.field_70177_z=MathHelper.func_76142_g(m.field_71439_g.field_70177_z+f.spinSpeed/20F);
        if(f.bridge&&!m.field_71439_g.func_175149_v()&&!m.field_71439_g.func_71039_bw())bridge(m);
    }
    private void begin(Minecraft m,int slot,boolean potion){ownedPlayer=m.field_71439_g;originalSlot=m.field_71439_g.field_71071_by.field_70461_c;ownedSlot=slot;m.field_71439_g.field_71071_by.field_70461_c=slot;using=true;busy=true;useAt=System.nanoTime();drinking=potion;useKey=m.field_71474_y.field_74313_G.func_151463_i();if(potion){potionsStarted++;ItemStack held=m.field_71439_g.func_70694_bm();if(ItemPotion.func_77831_g(held.func_77960_j())){previousPitch=m.field_71439_g.field_70125_A;ownsPitch=true;m.field_71439_g.field_70125_A=90F;pendingSplash=2;return;}}else foodsStarted++;KeyBinding.func_74510_a(useKey,true);}
    private static int foodSlot(Minecraft m){int best=-1,heal=0;for(int i=0;i<9;i++){ItemStack s=m.field_71439_g.field_71071_by.func_70301_a(i);if(s==null||!(s.func_77973_b() instanceof ItemFood)||s.func_77973_b()==Items.field_151078_bh||s.func_77973_b()==Items.field_151070_bp||s.func_77973_b()==Items.field_151170_bI||s.func_77973_b()==Items.field_151115_aP&&s.func_77960_j()==3)continue;int value=((ItemFood)s.func_77973_b()).func_150905_g(s);if(value>heal){best=i;heal=value;}}return best;}
    private static int potionSlot(Minecraft m,FullToolsConfig f){for(int i=0;i<9;i++){ItemStack s=m.field_71439_g.field_71071_by.func_70301_a(i);if(s==null||!(s.func_77973_b() instanceof ItemPotion)||!f.splashPotions&&ItemPotion.func_77831_g(s.func_77960_j()))continue;List<PotionEffect>effects=((ItemPotion)s.func_77973_b()).func_77832_l(s);if(effects!=null)for(PotionEffect effect:effects)if(effect.func_76456_a()==Potion.field_76432_h.field_76415_H||effect.func_76456_a()==Potion.field_76428_l.field_76415_H&&!m.field_71439_g.func_70644_a(Potion.field_76428_l))return i;}return -1;}
    private void bridge(Minecraft m){if(System.nanoTime()-bridgeAt<100000000L)return;BlockPos target=new BlockPos(m.field_71439_g.field_70165_t,Math.floor(m.field_71439_g.func_174813_aQ().field_72338_b)-1,m.field_71439_g.field_70161_v);if(!m.field_71441_e.func_175623_d(target))return;int slot=-1;for(int i=0;i<9;i++){ItemStack s=m.field_71439_g.field_71071_by.func_70301_a(i);if(s!=null&&s.field_77994_a>0&&s.func_77973_b() instanceof ItemBlock&&((ItemBlock)s.func_77973_b()).func_179223_d().func_149686_d()){slot=i;break;}}if(slot<0)return;for(EnumFacing side:EnumFacing.values()){BlockPos neighbor=target.func_177972_a(side);if(m.field_71441_e.func_180495_p(neighbor).func_177230_c().func_149686_d()){EnumFacing face=side.func_176734_d();Vec3 hit=new Vec3(neighbor.func_177958_n()+.5+face.func_82601_c()*.5,neighbor.func_177956_o()+.5+face.func_96559_d()*.5,neighbor.func_177952_p()+.5+face.func_82599_e()*.5);if(m.field_71439_g.func_174824_e(1).func_72436_e(hit)>20.25)continue;int old=m.field_71439_g.field_71071_by.field_70461_c;m.field_71439_g.field_71071_by.field_70461_c=slot;try{if(!m.field_71442_b.func_178890_a(m.field_71439_g,m.field_71441_e,m.field_71439_g.func_70694_bm(),neighbor,face,hit))continue;m.field_71439_g.func_71038_i();placedBlocks++;bridgeAt=System.nanoTime();}finally{m.field_71439_g.field_71071_by.field_70461_c=old;}return;}}}
}
