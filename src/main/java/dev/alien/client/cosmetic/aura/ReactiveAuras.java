/*
 * Keeps per-player aura reaction state and draws reactive aura geometry both in the world and in
 * the studio preview. tick rebuilds a bounded set of entries, at most 8 and limited by the
 * cosmetic budget, for nearby players whose reactive aura is enabled. It feeds each entry's
 * AuraResponse with horizontal speed, emote activity and the hour, then orders the entries with
 * the local player first. render walks that order and shares one particle budget among players, so
 * the local player is drawn first. previewLayer keeps a separate AuraResponse for the design shown
 * in the preview, and the static fields carry frame counters and the local player's reaction
 * levels out through static getters.
 */
package dev.alien.client.cosmetic.aura;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.CosmeticConfig;
import dev.alien.client.world.WorldConfig;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

public final class ReactiveAuras {

    /**
     * present marks entries seen this tick; unmarked entries are dropped after the scan.
     */
    private static final class Entry { final AuraResponse state = new AuraResponse(); CosmeticConfig.Accessory accessory; EntityPlayer player; boolean present; }
    /**
     * Insertion order matters: when slots run out, the most recently inserted key is the one
     * removed.
     */
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();
    /**
     * Sized 8 to match the hard cap on allowed entries.
     */
    private final Entry[] ordered = new Entry[8];
    private final AuraResponse preview = new AuraResponse();
    /**
     * world and profile are compared by identity, and any change wipes all state; previewTick -1
     * means the preview has not been updated yet.
     */
    private Object world, profile, previewDesign; private int previewTick = -1; private static int active, drawn, previewDrawn;
    private static float movement, emote, night, energy;

    public static int activeCount() { return active; }
    public static int drawnUnits() { return drawn; }
    public static int previewUnits() { return previewDrawn; }
    public static float selfMovement() { return movement; }
    public static float selfEmote() { return emote; }
    public static float selfNight() { return night; }
    public static float selfEnergy() { return energy; }
    public void beginFrame() { previewDrawn = 0; drawn = 0; }

    private void clear() { entries.clear(); Arrays.fill(ordered, null); preview.clear(); previewTick = -1; previewDrawn = 0; drawn = 0; active = 0; energy = night = emote = movement = 0; }
    public void tick(Minecraft mc, CosmeticConfig config) {
        if (world != mc.field_71441_e || profile != config) { clear(); world = mc.field_71441_e; profile = config; }
        if (mc.field_71441_e == null || mc.field_71439_g == null || !config.enabled || !AlienClient.get().config().animations) { clear(); return; }
        // Slots are clamped to 0..8; a zero cosmetic or particle budget clears everything rather
        // than keeping stale entries.
        int allowed = Math.min(8, Math.max(0, AlienClient.get().performance().cosmeticBudget())); if (allowed == 0 || AlienClient.get().performance().particleBudget() <= 0) { clear(); return; }
        // While paused, entries and their state are kept but not advanced.
        if (mc.func_147113_T()) return;
        for (Entry entry : entries.values()) entry.present = false;
        float distance = Math.min(config.maxDistance, AlienClient.get().performance().effectDistance());
        // Index -1 visits the local player before the world list, so it claims a slot first; its
        // duplicate in the list is skipped.
        for (int i = -1; i < mc.field_71441_e.field_73010_i.size(); i++) {
            EntityPlayer player = i < 0 ? mc.field_71439_g : mc.field_71441_e.field_73010_i.get(i); if (i >= 0 && player == mc.field_71439_g) continue;
            CosmeticConfig.Accessory accessory = player == mc.field_71439_g ? config.self : config.players.get(player.func_110124_au().toString());
            if (accessory == null || !accessory.enabled || !accessory.aura || !accessory.auraDesign.enabled || !accessory.animations || player.field_70128_L || player.func_175149_v() || player.func_98034_c(mc.field_71439_g) || player.func_70068_e(mc.field_71439_g) > distance * distance) continue;
            Entry entry = entries.get(player.func_110124_au()); if (entry == null) {
                // When full, only the local player may take a slot, by evicting the most recently
                // inserted entry; other newcomers are skipped.
                if (entries.size() >= allowed) { if (player != mc.field_71439_g) continue; Iterator<UUID> it = entries.keySet().iterator(); UUID rem = null; while (it.hasNext()) rem = it.next(); entries.remove(rem); }
                entry = new Entry(); entries.put(player.func_110124_au(), entry);
            }
            // A different accessory object means a new design, so the old reaction state is reset.
            if (entry.accessory != accessory) entry.state.clear(); entry.accessory = accessory; entry.player = player; entry.present = true;
            // Horizontal distance moved in one tick times 20 ticks per second gives blocks per
            // second, with 0.05 s as the step: moving 0.28 in a tick gives 5.6.
            double speed = Math.hypot(player.field_70165_t - player.field_70169_q, player.field_70161_v - player.field_70166_s) * 20.0; entry.state.update(accessory.auraDesign, .05, speed, player == mc.field_71439_g && AlienClient.get().emotes().active(), hour(mc));
        }
        Iterator<Entry> it = entries.values().iterator(); while (it.hasNext()) if (!it.next().present) it.remove();
        // If the budget shrank, entries are trimmed from the newest end.
        while (entries.size() > allowed) { Iterator<UUID> iterator = entries.keySet().iterator(); UUID last = null; while (iterator.hasNext()) last = iterator.next(); entries.remove(last); }
        active = entries.size(); Entry self = entries.get(mc.field_71439_g.func_110124_au()); Arrays.fill(ordered, null); int index = 0;
        if (self != null) ordered[index++] = self; for (Entry entry : entries.values()) if (entry != self) ordered[index++] = entry;
        movement = self == null ? 0 : self.state.movement(1); emote = self == null ? 0 : self.state.dance(1); night = self == null ? 0 : self.state.night(1); energy = self == null ? 0 : self.state.energy(self.accessory.auraDesign, 1);
    }

    /**
     * World time is made non-negative modulo 24000, then hour = (t / 1000 + 6) mod 24: t = 0 gives
     * 6 and t = 18000 gives 0. The world config's visual hour replaces it when both its switch and
     * time override are on.
     */
    private double hour(Minecraft mc) { WorldConfig world = AlienClient.get().config().world; return world.enabled && world.timeOverride ? world.visualHour : (((mc.field_71441_e.func_72820_D() % 24000 + 24000) % 24000) / 1000.0 + 6.0) % 24.0; }

    public void render(RenderWorldLastEvent event) {
        // Nothing is drawn if the world changed since the last tick, because the entries still
        // point at the old world.
        Minecraft mc = Minecraft.func_71410_x(); Entity camera = mc.func_175606_aa(); drawn = 0; if (camera == null || mc.field_71441_e != world || entries.isEmpty()) return;
        // A partial tick of 0 while paused freezes both camera and player interpolation.
        float partial = mc.func_147113_T() ? 0 : event.partialTicks; double cx = camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * partial, cy = camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * partial, cz = camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * partial;
        // The bound texture is read first and rebound through GlStateManager in the finally block.
        int texture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D); GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS); GL11.glPushMatrix();
        try {
            setup(); GL11.glTranslated(-cx, -cy, -cz);
            // Pass 0 is an additive glow (destination factor GL_ONE) and runs only when glow()
            // allows; pass 1 uses normal alpha blending, and only its units count toward drawn.
            for (int pass = glow() ? 0 : 1; pass < 2; pass++) {
                // Each pass refills the budget, capped at 192 units.
                int left = Math.min(192, Math.max(0, AlienClient.get().performance().particleBudget())); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, pass == 0 ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
                for (int i = 0; i < active; i++) {
                    // Stops once fewer than 12 units remain, and each player gets at most 104:
                    // with 192, the first player may take 104 and the next 88.
                    Entry entry = ordered[i]; if (left < 12) break; if (entry.player.func_70092_e(cx, cy, cz) > Math.pow(AlienClient.get().performance().effectDistance(), 2)) continue; GL11.glPushMatrix();
                    // Moves to the player's interpolated position; emit returns how many units it
                    // used, which is taken from the budget.
                    try { GL11.glTranslated(entry.player.field_70169_q + (entry.player.field_70165_t - entry.player.field_70169_q) * partial, entry.player.field_70167_r + (entry.player.field_70163_u - entry.player.field_70167_r) * partial, entry.player.field_70166_s + (entry.player.field_70161_v - entry.player.field_70166_s) * partial); GL11.glBegin(GL11.GL_TRIANGLES); int units; try { units = AuraGeometry.emit(entry.accessory.auraDesign, entry.state, partial, Math.min(104, left), pass == 0, GL_SINK); } finally { GL11.glEnd(); } left -= units; if (pass == 1) drawn += units; } finally { GL11.glPopMatrix(); }
                }
            }
        } finally { GL11.glPopMatrix(); GL11.glPopAttrib(); GlStateManager.func_179144_i(texture); }
    }

    public void previewLayer(EntityPlayer player, CosmeticConfig.Accessory accessory) {
        Minecraft mc = Minecraft.func_71410_x(); if (!accessory.aura || !accessory.auraDesign.enabled || !accessory.animations || !AlienClient.get().config().animations || mc.field_71441_e == null) return;
        // A different design object restarts the preview state.
        if (previewDesign != accessory.auraDesign) { preview.clear(); previewDesign = accessory.auraDesign; previewTick = -1; }
        // Updates once per player tick, with the step scaled by the ticks elapsed and clamped to
        // 1..5: last tick 100 and now 103 gives 0.15 s.
        if (previewTick != player.field_70173_aa) { preview.update(accessory.auraDesign, .05 * (previewTick < 0 ? 1 : Math.max(1, Math.min(5, player.field_70173_aa - previewTick))), Math.hypot(player.field_70165_t - player.field_70169_q, player.field_70161_v - player.field_70166_s) * 20.0, player == mc.field_71439_g && AlienClient.get().emotes().active(), hour(mc)); previewTick = player.field_70173_aa; }
        // One player's share of the budget is at most 104, and nothing is drawn below 12.
        int budget = Math.min(104, Math.max(0, AlienClient.get().performance().particleBudget())); if (budget < 12) return; int texture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D); GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS); GL11.glPushMatrix();
        try {
            setup();
            // Shift to the model's origin and flip the Y axis.
            GL11.glTranslated(0, 1.5, 0); GL11.glScaled(1, -1, 1);
            // Uses a partial tick of 1, since the preview state is stepped per tick rather than
            // interpolated.
            for (int pass = glow() ? 0 : 1; pass < 2; pass++) { GL11.glBlendFunc(GL11.GL_SRC_ALPHA, pass == 0 ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA); GL11.glBegin(GL11.GL_TRIANGLES); try { int units = AuraGeometry.emit(accessory.auraDesign, preview, 1, budget, pass == 0, GL_SINK); if (pass == 1) previewDrawn += units; } finally { GL11.glEnd(); } }
        } finally { GL11.glPopMatrix(); GL11.glPopAttrib(); GlStateManager.func_179144_i(texture); }
    }

    /**
     * Glow needs a quality scale of at least 0.65 and a performance preset other than
     * "Competitive".
     */
    private boolean glow() { return AlienClient.get().performance().qualityScale() >= .65F && !"Competitive".equals(AlienClient.get().config().performance.preset); }
    /**
     * Depth test stays on with depth writes off, so the world hides the aura but the translucent
     * geometry never hides anything; culling is off so both faces show.
     */
    private void setup() { GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glDisable(GL11.GL_LIGHTING); GL11.glDisable(GL11.GL_ALPHA_TEST); GL11.glDisable(GL11.GL_CULL_FACE); GL11.glEnable(GL11.GL_DEPTH_TEST); GL11.glDepthMask(false); GL11.glEnable(GL11.GL_BLEND); GL11.glShadeModel(GL11.GL_SMOOTH); }
    /**
     * Unpacks a 24-bit RGB int into float channels; alpha comes in separately.
     */
    private static final AuraGeometry.Sink GL_SINK = (x, y, z, color, alpha) -> { GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, alpha); GL11.glVertex3d(x, y, z); };
}
