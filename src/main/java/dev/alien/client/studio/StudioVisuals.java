/*
 * Draws client-side scene effects and replaces the first-person hand pass, all driven by Forge
 * events. Client ticks track an unpaused tick clock and collect nearby dying entities into a short
 * queue. Render events read that queue and the tracked target to draw rings, particle bursts and
 * custom player tags. The vanilla tag pass records which players it suppressed, for the later
 * world-render pass to draw. Static frame counters record how often each effect actually drew.
 */
package dev.alien.client.studio;

import dev.alien.client.AlienClient;
import dev.alien.client.hud.UltimateHud;
import dev.alien.client.scene.SceneConfig;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.FOVUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

/**
 * Keeps its effect state in instance fields, while the per-effect frame counters are static and
 * shared by every instance.
 */
public final class StudioVisuals {
    /**
     * Each counter rises only on a frame or event where its effect really drew, not merely when
     * its option is on.
     */
    private static long targetFrames, afterglowFrames, tagFrames, zoomFrames, handFrames;
    private static int glowCount;
    public static long targetFrames() { return targetFrames; }
    public static long afterglowFrames() { return afterglowFrames; }
    public static long tagFrames() { return tagFrames; }
    public static long zoomFrames() { return zoomFrames; }
    public static long handFrames() { return handFrames; }
    public static int glowCount() { return glowCount; }
    /**
     * Holds at most 16 bursts as {x, y, z, tick}; entries are appended in tick order, so the front
     * is always the oldest one to expire.
     */
    private final Deque<double[]> deaths = new ArrayDeque<>();
    /**
     * Compared by identity each tick, so swapping the world object or the scenes config object
     * resets all afterglow state.
     */
    private Object world, profile;
    /**
     * Advances only while m.func_147113_T() is false and restarts at zero on each reset, so ages
     * stop during those ticks.
     */
    private int ticks;
    /**
     * Holds ids of players whose vanilla tag was cancelled this frame; the world-render pass draws
     * custom tags only for these, so no player gets two tags.
     */
    private final Set<Integer> customTags = new HashSet<>();
    /**
     * Maps entity id to the tick it was recorded, so an entity that stays dying over several ticks
     * yields only one burst.
     */
    private final Map<Integer,Integer> dead = new HashMap<>();
    /**
     * Resolved lazily on the first hand event; after a lookup failure all three are nulled, so the
     * next event tries again.
     */
    private Method handFov, hurt, bob;

    /**
     * Runs only in the END phase; on a reset, stale bursts and ids from the old world or config
     * are dropped.
     */
    @SubscribeEvent
    public void tick(TickEvent.ClientTickEvent e){if(e.phase!=TickEvent.Phase.END)return;Minecraft m=Minecraft.func_71410_x();if(world!=m.field_71441_e||profile!=AlienClient.get().config().scenes){world=m.field_71441_e;profile=AlienClient.get().config().scenes;deaths.clear();dead.clear();ticks=0;}
        if(!m.func_147113_T())ticks++;
        SceneConfig c=AlienClient.get().config().scenes;
        // Scans at most 256 list entries per tick, and non-living entries count too; when
        // afterglow is off or there is no world, both stores are cleared.
        if(m.field_71441_e!=null&&c.enabled&&c.afterglow){dead.entrySet().removeIf(p->ticks-p.getValue()>80);int examined=0;for(Object obj:m.field_71441_e.field_72996_f){if(examined++>=256)break;if(obj instanceof EntityLivingBase){EntityLivingBase living=(EntityLivingBase)obj;if(living.field_70725_aQ>0||living.func_110143_aJ()<=0)remember(living,c,m);}}}else{deaths.clear();dead.clear();}
        // Bursts live 60 ticks: one recorded at tick 100 is removed at tick 161, matching the
        // three-second fade in render.
        while(!deaths.isEmpty()&&ticks-deaths.peekFirst()[3]>60)deaths.removeFirst();glowCount=deaths.size();}
    /**
     * Ignores deaths whose entity belongs to a different world object than m.field_71441_e, then
     * shares the same duplicate and range rules through remember.
     */
    @SubscribeEvent
    public void death(LivingDeathEvent e){Minecraft m=Minecraft.func_71410_x();SceneConfig c=AlienClient.get().config().scenes;if(m.field_71441_e!=null&&e.entityLiving.field_70170_p==m.field_71441_e&&c.enabled&&c.afterglow&&m.field_71439_g.func_70068_e(e.entityLiving)<=c.distance*c.distance)remember(e.entityLiving,c,m);}
    /**
     * Distances are compared squared; with distance 32 the limit is 1024. A full queue of 16 drops
     * its oldest burst first.
     */
    private void remember(EntityLivingBase living,SceneConfig c,Minecraft m){if(dead.containsKey(living.func_145782_y())||dead.size()>=128||m.field_71439_g==null||m.field_71439_g.func_70068_e(living)>c.distance*c.distance)return;dead.put(living.func_145782_y(),ticks);if(deaths.size()==16)deaths.removeFirst();deaths.addLast(new double[]{living.field_70165_t,living.field_70163_u,living.field_70161_v,ticks});}
    // Zoom while the C key is held.
    @SubscribeEvent public void fov(FOVUpdateEvent e){Minecraft m=Minecraft.func_71410_x();if(AlienClient.get().config().studio.zoom&&m.field_71462_r==null&&Keyboard.isKeyDown(Keyboard.KEY_C)){e.newfov/=AlienClient.get().config().studio.zoomFactor;zoomFrames++;}}
    // Redraws the first-person hand with a gentle sway in place of the vanilla hand pass.
    @SubscribeEvent public void hand(RenderHandEvent e){Minecraft m=Minecraft.func_71410_x();StudioConfig c=AlienClient.get().config().studio;if(!c.handMovement||m.field_71439_g==null||m.field_71474_y.field_74320_O!=0||m.field_71462_r!=null||m.field_71439_g.func_70608_bn()||m.field_71442_b.func_78747_a())return;if(handFov==null){try{handFov=ReflectionHelper.findMethod(EntityRenderer.class,m.field_71460_t,new String[]{"getFOVModifier","func_78481_a"},float.class,boolean.class);hurt=ReflectionHelper.findMethod(EntityRenderer.class,m.field_71460_t,new String[]{"hurtCameraEffect","func_78482_e"},float.class);bob=ReflectionHelper.findMethod(EntityRenderer.class,m.field_71460_t,new String[]{"setupViewBobbing","func_78475_f"},float.class);}catch(RuntimeException unavailable){bob=hurt=handFov=null;AlienClient.LOG.warn("Hand motion unavailable; preserving vanilla hand",unavailable);return;}}
        // Saves the matrix mode and both stacks, builds its own projection from the reflected FOV,
        // then adds sway. With handStrength 1 and t = π/2, it shifts x by 0.018 and rolls 1.8
        // degrees. The event is cancelled only after every call succeeds, so a reflective failure
        // leaves the vanilla hand to draw; the outer finally always restores both matrices and the
        // mode.
        int matrix=GL11.glGetInteger(GL11.GL_MATRIX_MODE);GL11.glMatrixMode(GL11.GL_PROJECTION);GL11.glPushMatrix();GL11.glMatrixMode(GL11.GL_MODELVIEW);GL11.glPushMatrix();try{float fov=(Float)handFov.invoke(m.field_71460_t,e.partialTicks,false);GL11.glMatrixMode(GL11.GL_PROJECTION);GL11.glLoadIdentity();if(m.field_71474_y.field_74337_g)GL11.glTranslatef(-(e.renderPass*2-1)*.07F,0,0);GLU.gluPerspective(fov,(float)m.field_71443_c/m.field_71440_d,.05F,m.field_71474_y.field_151451_c*32);GL11.glMatrixMode(GL11.GL_MODELVIEW);GL11.glLoadIdentity();if(m.field_71474_y.field_74337_g)GL11.glTranslatef((e.renderPass*2-1)*.1F,0,0);GlStateManager.func_179094_E();try{hurt.invoke(m.field_71460_t,e.partialTicks);if(m.field_71474_y.field_74336_f)bob.invoke(m.field_71460_t,e.partialTicks);double t=(m.field_71439_g.field_70173_aa+e.partialTicks)*.075;GlStateManager.func_179137_b(Math.sin(t)*.018*c.handStrength,Math.sin(t*.7)*.012*c.handStrength,0);GlStateManager.func_179114_b((float)Math.sin(t)*1.8F*c.handStrength,0,0,1);if(!m.field_71474_y.field_74319_N){m.field_71460_t.func_180436_i();try{m.func_175597_ag().func_78440_a(e.partialTicks);}finally{m.field_71460_t.func_175072_h();}}}finally{GlStateManager.func_179121_F();}m.func_175597_ag().func_78447_b(e.partialTicks);e.setCanceled(true);handFrames++;}catch(ReflectiveOperationException failure){AlienClient.LOG.warn("Hand motion failed; preserving vanilla hand",failure);}finally{GL11.glMatrixMode(GL11.GL_MODELVIEW);GL11.glPopMatrix();GL11.glMatrixMode(GL11.GL_PROJECTION);GL11.glPopMatrix();GL11.glMatrixMode(matrix);}}
    /**
     * Clearing at the start of each render tick keeps customTags limited to tags suppressed
     * earlier in the same frame.
     */
    @SubscribeEvent public void frame(TickEvent.RenderTickEvent e){if(e.phase==TickEvent.Phase.START)customTags.clear();}
    /**
     * Calls MenuScene.invalidate() after every atlas stitch.
     */
    @SubscribeEvent public void atlas(TextureStitchEvent.Post e){MenuScene.invalidate();}
    /**
     * Suppresses vanilla tags for up to min(16, cosmeticBudget) visible, in-range players. The
     * render handler runs at lowest priority and returns early unless some effect is enabled. It
     * interpolates the view entity as prev + (cur − prev) × partialTicks and translates by its
     * negative, so world coordinates can be drawn. It draws additively with depth writes off.
     */
    @SubscribeEvent public void nativeTag(RenderLivingEvent.Specials.Pre e){Minecraft m=Minecraft.func_71410_x();if(!AlienClient.get().config().studio.nameTags||!(e.entity instanceof EntityPlayer)||m.field_71439_g==null||e.entity==m.field_71439_g||customTags.size()>=Math.min(16,AlienClient.get().performance().cosmeticBudget()))return;if(e.entity.func_98034_c(m.field_71439_g)||!m.field_71439_g.func_70685_l(e.entity)||m.field_71439_g.func_70068_e(e.entity)>AlienClient.get().config().scenes.distance*AlienClient.get().config().scenes.distance)return;customTags.add(e.entity.func_145782_y());e.setCanceled(true);}    @SubscribeEvent(priority=EventPriority.LOWEST) public void render(RenderWorldLastEvent e){Minecraft m=Minecraft.func_71410_x();if(m.field_71439_g==null||m.field_71441_e==null)return;SceneConfig c=AlienClient.get().config().scenes;StudioConfig s=AlienClient.get().config().studio;if(!(c.enabled&&(c.targetEsp||c.afterglow))&&!s.nameTags)return;Entity view=m.func_175606_aa();double x=view.field_70142_S+(view.field_70165_t-view.field_70142_S)*e.partialTicks,y=view.field_70137_T+(view.field_70163_u-view.field_70137_T)*e.partialTicks,z=view.field_70136_U+(view.field_70161_v-view.field_70136_U)*e.partialTicks;GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);GL11.glPushMatrix();try{GL11.glTranslated(-x,-y,-z);GL11.glDisable(GL11.GL_TEXTURE_2D);GL11.glDisable(GL11.GL_LIGHTING);GL11.glEnable(GL11.GL_BLEND);GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);GL11.glDepthMask(false);GL11.glDisable(GL11.GL_ALPHA_TEST);
            // The ring radius is field_70130_N × 0.8 + 0.2; a width of 0.6 gives 0.68. Note the
            // range test here is strict, unlike the other checks.
            if(c.enabled&&c.targetEsp){Entity target=m.field_71441_e.func_73045_a(UltimateHud.trackedEntity());if(target instanceof EntityLivingBase&&!target.field_70128_L&&m.field_71439_g.func_70685_l(target)&&m.field_71439_g.func_70068_e(target)<c.distance*c.distance){double tx=target.field_70142_S+(target.field_70165_t-target.field_70142_S)*e.partialTicks,ty=target.field_70137_T+(target.field_70163_u-target.field_70137_T)*e.partialTicks+.06,tz=target.field_70136_U+(target.field_70161_v-target.field_70136_U)*e.partialTicks;ring(tx,ty,tz,target.field_70130_N*.8+.2,c.color,(ticks+e.partialTicks)*.05);targetFrames++;}}
            // Each burst emits 48 points on a spiral whose radius grows 0.4 per second, rising 0.5
            // per second in 12 height steps. Alpha is 1 − age/3, so 1.5 s gives 0.5.
            if(c.enabled&&c.afterglow&&!deaths.isEmpty()){GL11.glPointSize(4);GL11.glBegin(GL11.GL_POINTS);for(double[] p:deaths){double age=(ticks+e.partialTicks-p[3])/20,a=Math.max(0,1-age/3);GL11.glColor4f((c.color>>16&255)/255F,(c.color>>8&255)/255F,(c.color&255)/255F,(float)a);for(int i=0;i<48;i++){double ang=i*2.4,r=.2+age*.4;GL11.glVertex3d(p[0]+Math.sin(ang)*r,p[1]+age*.5+i%12*0.08,p[2]+Math.cos(ang)*r);}}GL11.glEnd();afterglowFrames++;}
}finally{GL11.glPopMatrix();GL11.glPopAttrib();}
            // Runs after the matrix pop, because tag() pushes its own state and translates
            // relative to the camera. The counter n grows only for players that pass every earlier
            // check.
            if(s.nameTags){int n=0;for(Object o:m.field_71441_e.field_73010_i){EntityPlayer p=(EntityPlayer)o;if(customTags.contains(p.func_145782_y())&&p!=m.field_71439_g&&!p.func_98034_c(m.field_71439_g)&&!p.field_70128_L&&m.field_71439_g.func_70685_l(p)&&!(m.field_71439_g.func_70068_e(p)>c.distance*c.distance)&&n++<Math.min(16,AlienClient.get().performance().cosmeticBudget()))tag(p,x,y,z,e.partialTicks);}}
        }
    /**
     * Draws three strips of 73 vertices at 5° steps, which closes the circle. Alpha falls 0.65,
     * 0.325, 0.217 as the radius grows by 0.04 each.
     */
    private static void ring(double x,double y,double z,double r,int rgb,double time){GL11.glLineWidth(2);for(int b=0;b<3;b++){GL11.glColor4f((rgb>>16&255)/255F,(rgb>>8&255)/255F,(rgb&255)/255F,.65F/(b+1));GL11.glBegin(GL11.GL_LINE_STRIP);for(int i=0;i<=72;i++){double a=time*2+i*Math.PI/36,rr=r+b*.04;GL11.glVertex3d(x+Math.cos(a)*rr,y+.06*Math.sin(a*3-time),z+Math.sin(a)*rr);}GL11.glEnd();}}
    /**
     * Places the tag 0.35 above the top of the player's height, turns it to face the camera, and
     * flips it with a −0.025 scale. The text is centred by −w/2. The saved texture binding is
     * reapplied through GlStateManager after the attribute pop.
     */
    private static void tag(EntityPlayer p,double x,double y,double z,float t){Minecraft m=Minecraft.func_71410_x();int binding=GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);GL11.glPushMatrix();try{GL11.glTranslated(p.field_70142_S+(p.field_70165_t-p.field_70142_S)*t-x,p.field_70137_T+(p.field_70163_u-p.field_70137_T)*t-y+p.field_70131_O+.35,p.field_70136_U+(p.field_70161_v-p.field_70136_U)*t-z);GL11.glRotatef(-m.func_175598_ae().field_78735_i,0,1,0);GL11.glRotatef(m.func_175598_ae().field_78732_j,1,0,0);GL11.glScalef(-.025F,-.025F,.025F);String text=p.func_70005_c_()+" / "+Math.round(p.func_110143_aJ())+" HP";int w=m.field_71466_p.func_78256_a(text);GL11.glDisable(GL11.GL_LIGHTING);GL11.glEnable(GL11.GL_TEXTURE_2D);m.field_71466_p.func_78276_b(text,-w/2,0,0xFFD2B6FF);tagFrames++;}finally{GL11.glPopMatrix();GL11.glPopAttrib();GlStateManager.func_179144_i(binding);}}
}
