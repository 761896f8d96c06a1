package dev.alien.client.combat;

import dev.alien.client.AlienClient;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Mouse;

public final class CombatManager {
    private long lastClick;
    private EntityPlayer lastTarget;
    @SubscribeEvent public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x(); if (mc.field_71441_e == null || mc.field_71439_g == null || mc.field_71462_r != null || mc.field_71439_g.field_70128_L) { lastTarget = null; return; }
        CombatConfig c = AlienClient.get().config().combat;
        if (!AlienClient.get().combatSession().permits(mc.field_71441_e, c, mc.func_71356_B()) || c == null || !c.enabled) { lastTarget = null; lastClick = 0; return; }
        if (FullToolsManager.busy()) { lastTarget = null; return; }
        boolean held = Mouse.isButtonDown(0); EntityPlayer target = null;
        if ((c.aimAssist || c.tools.aimbot) && (!c.requireAttackHeld || held)) {
            target = selectTarget(mc, c); lastTarget = target;
            if (target != null) {
                float[] aim = CombatMath.lookAt(mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u + mc.field_71439_g.func_70047_e(), mc.field_71439_g.field_70161_v, target.field_70165_t, target.field_70163_u + target.func_70047_e(), target.field_70161_v);
                mc.field_71439_g.field_70177_z = CombatMath.interpolate(mc.field_71439_g.field_70177_z, aim[0], c.tools.aimbot ? 1F : c.aimStrength);
                mc.field_71439_g.field_70125_A = Math.max(-90F, Math.min(90F, CombatMath.interpolate(mc.field_71439_g.field_70125_A, aim[1], c.tools.aimbot ? 1F : c.aimStrength)));
            }
        } else lastTarget = null;
        if (c.clickAssist && held && mc.field_71476_x != null && mc.field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY && mc.field_71476_x.field_72308_g instanceof EntityPlayer) {
            EntityPlayer entity = (EntityPlayer) mc.field_71476_x.field_72308_g;
            if (entity != mc.field_71439_g && !entity.field_70128_L && entity.func_110143_aJ() > 0 && mc.field_71439_g.func_70032_d(entity) <= 3F && (!c.visibleTargetsOnly || mc.field_71439_g.func_70685_l(entity))) {
                long now = System.nanoTime(); if (now - lastClick >= CombatMath.intervalNanos(c.clicksPerSecond)) { lastClick = now; mc.field_71439_g.func_71038_i(); mc.field_71442_b.func_78764_a(mc.field_71439_g, entity); }
            }
        }
    }
    private EntityPlayer selectTarget(Minecraft mc, CombatConfig c) {
        EntityPlayer best = null; float bestScore = Float.MAX_VALUE;
        for (EntityPlayer other : mc.field_71441_e.field_73010_i) {
            if (other == mc.field_71439_g || other.field_70128_L || other.func_110143_aJ() <= 0 || other.func_175149_v() || other.func_82150_aj()) continue;
            if (mc.field_71439_g.func_70032_d(other) > c.targetRange) continue;
            if (c.visibleTargetsOnly && !mc.field_71439_g.func_70685_l(other)) continue;
            float[] angles = CombatMath.lookAt(mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u + mc.field_71439_g.func_70047_e(), mc.field_71439_g.field_70161_v, other.field_70165_t, other.field_70163_u + other.func_70047_e(), other.field_70161_v);
            float score = CombatMath.angularDistance(mc.field_71439_g.field_70177_z, mc.field_71439_g.field_70125_A, angles[0], angles[1]);
            if (score <= c.aimFov / 2F && score < bestScore) { best = other; bestScore = score; }
        }
        return best;
    }
}
