/*
 * Builds a settings screen that toggles six client modules and edits tool values in the shared
 * combat config. Button ids route each click: 0 saves and returns to the parent, 60 opens
 * CombatStudioScreen, 100–105 toggle the module at that offset in IDS, and 106 and 7 flip flags.
 * Sliders write into the config through their callbacks. Every other click saves and rebuilds the
 * widget list so that the labels show the current state.
 */
package dev.alien.client.gui;

import dev.alien.client.AlienClient;
import dev.alien.client.combat.CombatConfig;
import dev.alien.client.combat.FullToolsConfig;
import dev.alien.client.module.ModuleDescriptor;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public final class FullToolsScreen extends PremiumScreen {
    private final GuiScreen parent;
    public FullToolsScreen(GuiScreen parent) { this.parent = parent; }
    private CombatConfig c() { return AlienClient.get().config().combat; }
    private static final String[] IDS = {"aimbot", "auto_food", "auto_potion", "anti_aim", "bridge", "auto_sprint"};
    @Override public void func_73866_w_() {
        field_146289_q = Ui.font(); field_146292_n.clear();
        // w is capped at 470 with a 14px margin on each side, and half splits it into two columns
        // with an 8px gap; for example, a width of 400 gives w=372, x=14 and half=182.
        int w=Math.min(470, field_146294_l-28), x=(field_146294_l-w)/2, half=(w-8)/2;
        // i%2 picks the column and i/2 the row at a 28px pitch, so six ids fill three rows. A
        // module the registry cannot find gets no button and leaves a gap in the grid.
        for(int i=0;i<IDS.length;i++){ModuleDescriptor m=AlienClient.get().modules().find(IDS[i]); if(m!=null) field_146292_n.add(new Ui.Button(100+i,x+(i%2)*(half+8),54+(i/2)*28,half,22,m.name()+": "+(m.enabled()?"ON":"OFF")));}
        FullToolsConfig s=c().tools; int y=143;
        field_146292_n.add(new Ui.Slider(150,x,y,half,22,"Food threshold",1,19,1,s.foodThreshold,v->s.foodThreshold=Math.round(v))); y+=30;
        // y drops by 30 and then returns, so Potion HP sits under Food threshold in the left
        // column while Spin sits beside Food at 143 and Splash lands at 173 on the right.
        field_146292_n.add(new Ui.Slider(151,x,y,half,22,"Potion HP",1,20,.5f,s.potionHealth,v->s.potionHealth=v)); y-=30;
        field_146292_n.add(new Ui.Slider(152,x+half+8,y,half,22,"Spin deg/sec",15,720,15,s.spinSpeed,v->s.spinSpeed=v)); y+=30;
        field_146292_n.add(new Ui.Button(106,x+half+8,y,half,22,"Splash potions: "+(s.splashPotions?"ON":"OFF")));
        field_146292_n.add(new Ui.Button(7,x,field_146295_m-27,half,21,"Master: "+(c().enabled?"ON":"OFF"))); field_146292_n.add(new Ui.Button(0,x+half+8,field_146295_m-27,half,21,"Done"));
        field_146292_n.add(new Ui.Button(60,field_146294_l-118,12,104,20,"Session / aim"));
    }
    @Override protected void func_146284_a(GuiButton b) throws IOException {
        if(b.field_146127_k==0) {AlienClient.get().save();field_146297_k.func_147108_a(parent);return;}
        if(b.field_146127_k==60){field_146297_k.func_147108_a(new CombatStudioScreen(this));return;}
        // Slider ids return here, before the preset, save and rebuild steps below.
        if(b.field_146127_k>=150&&b.field_146127_k<=152)return;
        // Any other id marks the preset CUSTOM, saves, and rebuilds through func_73866_w_ so that
        // the ON/OFF labels refresh.
        if(b.field_146127_k>=100&&b.field_146127_k<=105)AlienClient.get().modules().toggle(IDS[b.field_146127_k-100]); if(b.field_146127_k==106)c().tools.splashPotions=!c().tools.splashPotions;if(b.field_146127_k==7)c().enabled=!c().enabled; c().preset="CUSTOM"; AlienClient.get().save();func_73866_w_();
    }
    /**
     * The status reads "No world" without a world and "Local world" in single-player; otherwise it
     * asks the combat session whether this world is approved.
     */
    @Override public void drawContents(int mx,int my,float pt){Ui.background(field_146294_l,field_146295_m);Ui.text("UNIFIED / FULL MODULES",15,17,Ui.theme().text);String world=field_146297_k.field_71441_e==null?"No world":field_146297_k.func_71356_B()?"Local world":(AlienClient.get().combatSession().isApproved(field_146297_k.field_71441_e,c())?"Session allowed":"Session blocked");Ui.centered("Master "+(c().enabled?"ON":"OFF")+" / "+world,field_146294_l/2,36,Ui.theme().muted);super.drawContents(mx,my,pt);}
    /**
     * Saving on close keeps slider edits even when Done is not used.
     */
    @Override public void func_146281_b(){AlienClient.get().save();}
    @Override public boolean func_73868_f(){return false;}
}
