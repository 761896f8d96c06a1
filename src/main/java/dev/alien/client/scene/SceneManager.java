/*
 * Drives the scene effects from Forge events. Each unpaused client tick advances a clock by .05,
 * records landing points and a Chroma trail into two SceneHistory buffers, and wraps the
 * dropped-item renderer. The render events then pass those histories and the interpolated clock to
 * SceneShaders. In Glass or Skeleton mode, player rendering is cancelled and redrawn by one of the
 * two ScenePlayerRenderer instances that install creates. Settings are reread from AlienClient's
 * config on every call.
 */
package dev.alien.client.scene;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.CosmeticManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/** Installs scene player layers on all skins and owns the shockwave and Chroma
 *  histories, the Glass/Skeleton player replacement and the Glass dropped-item hook.
 */
public final class SceneManager {
    private final SceneHistory waves = new SceneHistory();
    private final SceneHistory path = new SceneHistory();
    /**
     * These hold the identity of the last seen world and config object. A change in either one
     * resets the histories and the clock.
     */
    private Object world, profile;
    private boolean grounded, replacing;
    private double clock; private int rendered;
    private ScenePlayerRenderer classic, slim;
    
    /**
     * landings and droppedGlass only ever grow, while waveCount and pathCount mirror the current
     * history sizes after each tick.
     */
    private static long landings;private static long droppedGlass;private static int waveCount,pathCount;public static long glassBodyDraws(){return ScenePlayerRenderer.glassBodies;}public static long glassHeldDraws(){return ScenePlayerRenderer.glassHeld;}public static long glassDroppedDraws(){return droppedGlass;}public static long landings(){return landings;}public static int waveCount(){return waveCount;}public static int pathCount(){return pathCount;}

    private SceneConfig c() { return AlienClient.get().config().scenes; }
    public void install(CosmeticManager cosmetics) {
        Minecraft m = Minecraft.func_71410_x();
        for (RenderPlayer r : m.func_175598_ae().getSkinMap().values()) r.func_177094_a(new ScenePlayerLayer(r));
        classic = new ScenePlayerRenderer(m.func_175598_ae(), false);
        slim = new ScenePlayerRenderer(m.func_175598_ae(), true);
        cosmetics.attach(classic); cosmetics.attach(slim);
    }

    @SubscribeEvent public void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft m = Minecraft.func_71410_x(); SceneConfig c = c();
        // This is a reference comparison. Setting grounded to true keeps the first tick in a new
        // world from counting as a landing.
        if (world != m.field_71441_e || profile != c) { waves.clear(); path.clear(); grounded=true; clock=0; world=m.field_71441_e; profile=c; }
        if (m.field_71439_g == null || m.field_71441_e == null || !c.enabled) { waves.clear(); path.clear(); pathCount=0; waveCount=0; return; }
        // While func_147113_T is true, the clock and histories freeze. Each other tick adds .05,
        // so a wave with lifetime 1.8 lasts roughly 1.8/.05 = 36 ticks.
        if (m.func_147113_T()) return;clock += .05;waves.expire(clock,c.lifetime);path.expire(clock,c.chromaMemory);
        // A landing is a tick where field_70122_E turns true after being false, ignored until
        // field_70173_aa passes 10. At most 4 waves are kept, and the oldest is dropped first.
        if(c.shockwave&&m.field_71439_g.field_70122_E&&!grounded&&m.field_71439_g.field_70173_aa>10){waves.add(m.field_71439_g.field_70165_t,m.field_71439_g.field_70163_u,m.field_71439_g.field_70161_v,clock,4);landings++;}grounded=m.field_71439_g.field_70122_E;if(!c.shockwave)waves.clear();
        if ("Chroma".equals(c.mode)) {
            // A jump of more than 8 blocks from the last point (distance squared over 64) clears
            // the trail, so the trail is never joined across that jump.
            double x=m.field_71439_g.field_70165_t,y=m.field_71439_g.field_70163_u,z=m.field_71439_g.field_70161_v;if(path.lastDistanceSq(x,y,z)>64)path.clear();
            // A point is added only after moving more than about .77 blocks (the square root of
            // .6), or when the trail is empty.
            if(path.lastDistanceSq(x,y,z)>.6||path.size()==0)path.add(x,y,z,clock,32);
        } else path.clear(); waveCount=waves.size();pathCount=path.size();
        // Idempotent item-class hook: wraps the item renderer only once.
        RenderManager rm=m.func_175598_ae();Render<EntityItem>original=rm.func_78715_a(EntityItem.class);if(!(original instanceof GlassItemRenderer))rm.field_78729_o.put(EntityItem.class,new GlassItemRenderer(rm,original));
    }
    /**
     * Resets the per-frame count of replaced players and the ScenePlayerLayer frame state at the
     * start of each render frame.
     */
    @SubscribeEvent public void frame(TickEvent.RenderTickEvent e){if(e.phase==TickEvent.Phase.START){rendered=0;ScenePlayerLayer.beginFrame();}}
    /**
     * Shaders run only when something needs them: a sky other than Off, Cyberspace or Chroma
     * (indices 1 and 4), mist, bokeh, or shockwave with live waves. The clock is advanced by
     * partialTicks times .05.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void world(RenderWorldLastEvent e) { SceneConfig c = c(); if (c.enabled && Minecraft.func_71410_x().field_71441_e != null && (c.skyIndex() > 0 || c.modeIndex() == 1 || c.modeIndex() == 4 || c.mist || c.bokeh || c.shockwave && waves.size() > 0)) SceneShaders.render(c, waves, path, clock + e.partialTicks * .05, e.partialTicks); }
    /**
     * Radiance is drawn once per overlay pass, on the ALL element, through the overload that takes
     * a trailing true.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST)public void afterHand(RenderGameOverlayEvent.Pre e){if(e.type==RenderGameOverlayEvent.ElementType.ALL&&c().enabled&&c().radiance&&Minecraft.func_71410_x().field_71441_e!=null)SceneShaders.render(c(),waves,path,clock+e.partialTicks*.05,e.partialTicks,true);}

    @SubscribeEvent(priority = EventPriority.LOW) public void player(RenderPlayerEvent.Pre e) {
        if (replacing || !c().enabled || !(e.entityPlayer instanceof AbstractClientPlayer) || !("Glass".equals(c().mode) || "Skeleton".equals(c().mode))) return;
        // Players that are spectating, match func_98034_c, are beyond distance, or exceed the
        // frame budget fall back to normal rendering. The budget is the smaller of 16 and
        // cosmeticBudget, and rendered is only incremented once the earlier tests pass.
        Minecraft m = Minecraft.func_71410_x(); if (e.entityPlayer.func_175149_v() || e.entityPlayer.func_98034_c(m.field_71439_g) || e.entityPlayer.func_70068_e(m.field_71439_g) > c().distance*c().distance||rendered++>=Math.min(16,AlienClient.get().performance().cosmeticBudget())) return;
        // replacing is raised before the redraw, so any RenderPlayerEvent.Pre fired during that
        // draw passes the guard above instead of being replaced again.
        AbstractClientPlayer p = (AbstractClientPlayer)e.entityPlayer; e.setCanceled(true); replacing = true;
        // Uses the slim renderer when func_175154_l returns "slim", and interpolates yaw between
        // field_70126_B and field_70177_z by the partial tick.
        try { (("slim").equals(p.func_175154_l()) ? slim : classic).func_76986_a(p, e.x, e.y, e.z, p.field_70126_B + (p.field_70177_z - p.field_70126_B) * e.partialRenderTick, e.partialRenderTick); }
        finally { replacing = false; }
    }
    /** Wraps the original dropped-item renderer and draws nearby items through the glass shader in Glass mode. */
    private static final class GlassItemRenderer extends Render<EntityItem>{
        private final Render<EntityItem>original;GlassItemRenderer(RenderManager rm,Render<EntityItem>o){super(rm);this.original=o;}
        @Override public void func_76986_a(EntityItem e,double x,double y,double z,float yaw,float pt){SceneConfig c=AlienClient.get().config().scenes;
            // Items within distance are drawn by the original renderer inside SceneShaders.glass,
            // and only those draws bump droppedGlass.
            if(c.enabled&&"Glass".equals(c.mode)&&e.func_70068_e(Minecraft.func_71410_x().field_71439_g)<c.distance*c.distance)SceneShaders.glass(()->{original.func_76986_a(e,x,y,z,yaw,pt);droppedGlass++;});
            else original.func_76986_a(e,x,y,z,yaw,pt);}
        /**
         * Forwarded to the wrapped renderer so its own handling of this call is kept.
         */
        @Override public void func_76979_b(Entity e,double x,double y,double z,float yaw,float pt){original.func_76979_b(e,x,y,z,yaw,pt);}
        @Override protected ResourceLocation func_110775_a(EntityItem e){return TextureMap.field_110575_b;}
    }
}
