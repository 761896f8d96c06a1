/*
 * Adds a render layer to each player renderer that draws head, back and charm meshes for each
 * player who has an enabled accessory. It also forwards world-last render events and client ticks
 * to the ribbon, aura and pet helpers. A per-frame counter, reset when each render tick starts,
 * caps how many players get cosmetics drawn. Studio preview drawing skips both that cap and the
 * distance check. Every fourth client tick, redstone particles are emitted for legacy auras and
 * particle-style trails, with their own cap. Static getters expose the local player's last cape
 * bend and ribbon and aura counters.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.aura.AuraStudioScreen;
import dev.alien.client.cosmetic.aura.ReactiveAuras;
import dev.alien.client.cosmetic.mesh.CapeCloth;
import dev.alien.client.cosmetic.mesh.CapeDynamics;
import dev.alien.client.cosmetic.mesh.CosmeticMeshes;
import dev.alien.client.cosmetic.pet.PetStudioScreen;
import dev.alien.client.emote.EmoteManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.MathHelper;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.GL11;

/**
 * Renders player cosmetics as extra player render layers, and drives the
 * world-space trails, auras and pets.
 */
public final class CosmeticManager {
    /**
     * Set by install so that repeated calls do not add a second layer to the same renderers.
     */
    private boolean installed;
    /**
     * Counts non-preview players drawn since the last render tick started and is compared against
     * cosmeticBudget before each draw.
     */
    private int rendered;
    /**
     * Advances only after the client tick passes its null and func_147113_T guard, and its low two
     * bits choose which ticks emit particles.
     */
    private int tick;
    private final RibbonTrails ribbons = new RibbonTrails();
    private final PetManager pets = new PetManager();
    private final ReactiveAuras auras = new ReactiveAuras();
    /**
     * Grows by one for each particle emitted for an accessory whose aura is on while its
     * auraDesign is disabled.
     */
    private static long legacyAuraEmissions;
    /**
     * Written only for the local player and only outside preview drawing, so preview capes do not
     * overwrite the reported value.
     */
    private static float lastCapeBend;
    public static long legacyAuraEmissions() { return legacyAuraEmissions; }
    public static float lastCapeBend() { return lastCapeBend; }
    public static int activeRibbonCount() { return RibbonTrails.activeCount(); }
    public static int drawnRibbonSegments() { return RibbonTrails.drawnSegments(); }
    public static int texturedRibbonSegments() { return RibbonTrails.texturedSegments(); }
    public static String lastTrailTextureName() { return RibbonTrails.lastTexture(); }

    /**
     * Ribbons, auras and pets each subscribe separately to the same world-last event; each handler
     * only forwards to its helper.
     */
    @SubscribeEvent
    public void renderRibbons(RenderWorldLastEvent event) {
        ribbons.render(event);
    }

    @SubscribeEvent
    public void renderAuras(RenderWorldLastEvent event) {
        auras.render(event);
    }

    @SubscribeEvent
    public void renderPets(RenderWorldLastEvent event) {
        pets.render(event);
    }

    /**
     * One instance is created per RenderPlayer, so the cape-state map and the cloth meshes below
     * belong to a single renderer.
     */
    private final class AccessoryLayer implements LayerRenderer<AbstractClientPlayer> {
        private final RenderPlayer renderer;

        // Cape dynamics are kept per player so no mutable state is shared between entities.
        private final Map<UUID, CapeDynamics> capeDynamics = new LinkedHashMap<>();
        /**
         * Shared by all preview drawing, so studio previews neither take a slot in the per-player
         * map nor disturb a real player's cape state.
         */
        private final CapeDynamics previewCapeDynamics = new CapeDynamics();
        /**
         * Holds the world that the capeDynamics entries were collected in; a different world
         * object clears the map.
         */
        private Object capeDynamicsWorld;

        AccessoryLayer(RenderPlayer renderer) { this.renderer = renderer; }

        @Override
        public void func_177141_a(AbstractClientPlayer player, float limbSwing, float limbDistance,
                                  float partialTicks, float age, float headYaw, float headPitch, float scale) {
            Minecraft mc = Minecraft.func_71410_x();
            // Preview is true while any of the three studio screens is drawing, and it lifts the
            // range and budget limits below.
            boolean preview = PetStudioScreen.drawingPreview
                    || CosmeticStudioScreen.drawingPreview || AuraStudioScreen.drawingPreview;
            // Range is checked only outside preview, so a studio can draw the player model at any
            // distance.
            if (!config().enabled || mc.field_71439_g == null || player.func_175149_v()
                    || player.func_98034_c(mc.field_71439_g)
                    || (!preview && !inRange(player))) return;
            // The pet and aura studios supply their own accessory, while CosmeticStudioScreen
            // previews fall through to forPlayer.
            CosmeticConfig.Accessory accessory = PetStudioScreen.drawingPreview ? PetStudioScreen.previewAccessory
                    : AuraStudioScreen.drawingPreview ? AuraStudioScreen.previewAccessory
                    : forPlayer(player);
            if (accessory == null || !accessory.enabled) return;
            // The check comes before the increment, so with a budget of 3 the fourth non-preview
            // player in a frame is skipped.
            if (!preview && rendered >= AlienClient.get().performance().cosmeticBudget()) return;
            if (!preview) rendered++;

            boolean animate = accessory.animations
                    && AlienClient.get().config().animations;
            // Phase is field_70173_aa plus partialTicks, which gives smooth motion between ticks;
            // it is frozen at 0 when animation is off.
            float phase = animate ? player.field_70173_aa + partialTicks : 0f;
            // Horizontal distance moved since the previous tick, times 10 and capped at 2: a move
            // of 0.15 gives 1.5, and a move of 0.3 is capped at 2.
            float movementAmount = animate
                    ? (float) Math.min(2.0, Math.hypot(player.field_70165_t - player.field_70169_q,
                        player.field_70161_v - player.field_70166_s) * 10.0) : 0f;

            // The current texture binding is saved here and restored through GlStateManager in the
            // finally block, so its cached binding matches the real GL state.
            int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            // The pushed lighting, texture, enable, colour, depth and polygon state is popped in
            // the finally block even if drawing throws.
            GL11.glPushAttrib(GL11.GL_LIGHTING_BIT | GL11.GL_TEXTURE_BIT | GL11.GL_CURRENT_BIT
                    | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                    | GL11.GL_POLYGON_BIT);
            GlStateManager.func_179094_E();
            try {
                // The meshes are untextured and carry their own vertex colours, so texturing and
                // lighting are switched off for them.
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glDisable(GL11.GL_CULL_FACE);
                GL11.glShadeModel(GL11.GL_SMOOTH);
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                GL11.glDepthMask(true);
                // Everything is shifted by 0.2 on Y when func_70093_af holds, before any body part
                // is attached.
                if (player.func_70093_af()) GlStateManager.func_179109_b(0F, 0.2F, 0F);
                drawHead(player, accessory);

                GlStateManager.func_179094_E();
                try {
                    // Attaches to field_78115_e at the 1/16 model scale, so the back pieces follow
                    // that part of the model.
                    renderer.func_177087_b().field_78115_e.func_78794_c(0.0625F);
                    transform(accessory);
                    if ("CAPE".equals(accessory.back)) {
                        // Past a fraction of the effect distance, the cape
                        // falls back to the smallest cloth tier (Low).
                        float effectRange = AlienClient.get().performance().effectDistance();
                        // The comparison uses squared distances: with an effect distance of 40,
                        // the limit is 22, so players beyond 22 units count as distant.
                        boolean distant = !preview
                                && player.func_70068_e(mc.field_71439_g) > effectRange * 0.55f * (effectRange * 0.55f);
                        // Comparing by reference means any new world instance drops every stored
                        // cape state.
                        if (capeDynamicsWorld != mc.field_71441_e) {
                            capeDynamics.clear();
                            capeDynamicsWorld = mc.field_71441_e;
                        }
                        CapeDynamics capeState = preview ? previewCapeDynamics
                                : capeDynamics.get(player.func_110124_au());
                        // Only the non-preview path can get null here. The map keeps insertion
                        // order, so when it holds 64 entries the earliest inserted player is
                        // evicted, even if that player is still drawn every frame.
                        if (capeState == null) {
                            if (capeDynamics.size() >= 64) {
                                capeDynamics.remove(capeDynamics.keySet().iterator().next());
                            }
                            capeState = new CapeDynamics();
                            capeDynamics.put(player.func_110124_au(), capeState);
                        }
                        // Preview capes animate from phase alone, with all velocity inputs set to
                        // zero.
                        if (animate && preview) {
                            capeState.update(phase, 0f, 0f, 0f, 0f);
                        } else if (animate) {
                            // Sideways speed is measured in the player's body
                            // frame, not world space.
                            double bodyYaw = Math.toRadians(player.field_70761_aq);
                            // The position difference per tick is multiplied by 20, which turns it
                            // into a per-second rate.
                            double velocityX = (player.field_70165_t - player.field_70169_q) * 20.0;
                            double velocityZ = (player.field_70161_v - player.field_70166_s) * 20.0;
                            // The arguments are total horizontal speed, speed across the body's
                            // facing (the sway's lateral input), vertical speed, and the body-yaw
                            // change passed through func_76142_g.
                            capeState.update(phase, (float) Math.hypot(velocityX, velocityZ),
                                    (float) (velocityX * Math.cos(bodyYaw) + velocityZ * Math.sin(bodyYaw)),
                                    (float) ((player.field_70163_u - player.field_70167_r) * 20.0),
                                    MathHelper.func_76142_g(player.field_70761_aq - player.field_70760_ar));
                        } else {
                            // When animation is off the state is reset, so stale bend or sway does
                            // not carry over once animation resumes.
                            capeState.reset();
                        }
                        if (!preview && player == mc.field_71439_g) lastCapeBend = capeState.bend();
                        drawCape(accessory, phase, movementAmount, animate, distant, capeState);
                    } else if ("WINGS".equals(accessory.back)) {
                        // At rest the flap swings between -2 and 24 degrees, and a movementAmount
                        // of 2 adds 8 more; without animation it stays at 12. The two wings rotate
                        // by +flap and -flap to mirror each other.
                        float flap = animate ? 11f + (float) Math.sin(phase * 0.11f) * 13f + movementAmount * 4f : 12f;
                        GlStateManager.func_179094_E();
                        try {
                            GlStateManager.func_179114_b(flap, 0f, 1f, 0f);
                            CosmeticMeshRenderer.draw(CosmeticMeshes.back("WINGS", true),
                                    accessory.color, accessory.secondaryColor);
                        } finally { GlStateManager.func_179121_F(); }
                        GlStateManager.func_179094_E();
                        try {
                            GlStateManager.func_179114_b(-flap, 0f, 1f, 0f);
                            CosmeticMeshRenderer.draw(CosmeticMeshes.back("WINGS", false),
                                    accessory.color, accessory.secondaryColor);
                        } finally { GlStateManager.func_179121_F(); }
                    } else {
                        // Any other back value is drawn as a single mesh looked up with the flag
                        // set to true.
                        CosmeticMeshRenderer.draw(CosmeticMeshes.back(accessory.back, true), accessory.color, accessory.secondaryColor);
                    }
                } finally { GlStateManager.func_179121_F(); }

                // The charm attaches to field_178723_h, then applies EmoteManager.handBend so it
                // follows that bend. It swings up to 9 degrees about Z and is drawn with primary
                // and secondary colours swapped.
                if (accessory.charm) {
                    GlStateManager.func_179094_E();
                    try {
                        renderer.func_177087_b().field_178723_h.func_78794_c(0.0625F);
                        EmoteManager.handBend(renderer.func_177087_b(), 0.0625F);
                        transform(accessory);
                        if (animate) GlStateManager.func_179114_b((float) Math.sin(phase * 0.08f) * 9f, 0f, 0f, 1f);
                        CosmeticMeshRenderer.draw(CosmeticMeshes.charm(), accessory.secondaryColor, accessory.color);
                    } finally { GlStateManager.func_179121_F(); }
                }
                // Only during preview are the aura and pet drawn from inside the layer, using the
                // model transform that is current at that point.
                if (preview) {
                    auras.previewLayer(player, accessory);
                    pets.previewLayer(player, accessory, partialTicks);
                }
            } finally {
                // The finally block unwinds in the reverse order of setup: matrix, then
                // attributes, then the saved texture binding.
                GlStateManager.func_179121_F();
                GL11.glPopAttrib();
                GlStateManager.func_179144_i(previousTexture);
            }
        }

        /**
         * Attaches to field_78116_c and applies the accessory transform. The hat's hatSize scale
         * gets its own matrix push, so it does not affect the face or the imported model.
         */
        private void drawHead(AbstractClientPlayer player, CosmeticConfig.Accessory accessory) {
            GlStateManager.func_179094_E();
            try {
                renderer.func_177087_b().field_78116_c.func_78794_c(0.0625F);
                transform(accessory);
                GlStateManager.func_179094_E();
                try {
                    GlStateManager.func_179152_a(accessory.hatSize, accessory.hatSize, accessory.hatSize);
                    CosmeticMeshRenderer.draw(CosmeticMeshes.hat(accessory.hat), accessory.color, accessory.secondaryColor);
                } finally { GlStateManager.func_179121_F(); }
                CosmeticMeshRenderer.draw(CosmeticMeshes.face(accessory.face), accessory.color, accessory.secondaryColor);
                CosmeticAssets.Imported imported = CosmeticAssets.get(accessory.modelFile, accessory.textureFile);
                // A textured import is drawn in white, so the texture shows unchanged. Otherwise
                // the model is tinted with the primary colour, and texturing is switched off again
                // afterwards.
                if (imported != null) {
                    if (imported.texture != null) {
                        GL11.glEnable(GL11.GL_TEXTURE_2D);
                        Minecraft.func_71410_x().func_110434_K().func_110577_a(imported.texture);
                        GL11.glColor4f(1f, 1f, 1f, 1f);
                    } else {
                        // Unpacks 0xRRGGBB into 0–1 channels: for 0xD6B56C, red is 214/255, green
                        // is 181/255 and blue is 108/255.
                        GL11.glColor4f(((accessory.color >> 16) & 255) / 255f,
                            ((accessory.color >> 8) & 255) / 255f, (accessory.color & 255) / 255f, 1f);
                    }
                    imported.model.func_78785_a(0.0625F);
                    GL11.glDisable(GL11.GL_TEXTURE_2D);
                }
            } finally { GlStateManager.func_179121_F(); }
        }

        /**
         * These three cloth grids are reused for every cape drawn by this layer, and update is
         * called on the chosen one before its vertices are read.
         */
        private final CapeCloth lowCape = new CapeCloth(8, 4);
        private final CapeCloth balancedCape = new CapeCloth(14, 6);
        private final CapeCloth highCape = new CapeCloth(24, 12);

        private void drawCape(CosmeticConfig.Accessory accessory, float phase, float movementAmount, boolean animate,
                boolean distant, CapeDynamics capeState) {
            // Any detailLevel other than "Low" or "High" uses the balanced cloth.
            CapeCloth cloth = "Low".equals(accessory.detailLevel) ? lowCape
                    : "High".equals(accessory.detailLevel) ? highCape : balancedCape;
            // The competitive preset, distance and a low quality scale all
            // force the smallest cloth.
            if ("Competitive".equals(AlienClient.get().config().performance.preset) || distant
                    || AlienClient.get().performance().qualityScale() < 0.65f) {
                cloth = lowCape;
            }
            // Flutter is passed as 0 when not animating, while bend and sway still come from the
            // per-player state.
            cloth.update(phase, movementAmount, animate ? accessory.capeFlutter : 0f,
                    capeState.bend(), capeState.sway());
            GlStateManager.func_179094_E();
            try {
                // The scale is applied only on Y, so capeLength changes the cape's length and not
                // its width.
                GlStateManager.func_179152_a(1f, accessory.capeLength, 1f);
                GL11.glEnable(GL11.GL_TEXTURE_2D);
                GL11.glEnable(GL11.GL_CULL_FACE);
                Minecraft.func_71410_x().func_110434_K().func_110577_a(CapeTextures.get(accessory));
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                GL11.glBegin(GL11.GL_TRIANGLES);
                for (int index = 0; index < cloth.vertexCount(); index++) {
                    // Shimmer is max(0, sin(5u + 7v - 0.08·phase)) raised to the 12th power, times
                    // 0.23, so it appears only near the sine's peaks. Light is shade + 0.13 +
                    // shimmer, capped at 1.18: a shade of 0.9 at full shimmer gives 1.26, which is
                    // capped to 1.18.
                    float shimmer = accessory.capeShimmer && animate
                            ? (float) Math.pow(Math.max(0.0, Math.sin(cloth.u(index) * 5.0f
                            + cloth.v(index) * 7.0f - phase * 0.08)), 12.0) * 0.23f : 0f;
                    float light = Math.min(1.18f, cloth.shade(index) + 0.13f + shimmer);
                    GL11.glColor4f(light, light, light, 1f);
                    GL11.glNormal3f(cloth.nx(index), cloth.ny(index), cloth.nz(index));
                    GL11.glTexCoord2f(cloth.u(index), cloth.v(index));
                    // Cloth coordinates are in 1/16 units, matching the 0.0625 scale used when
                    // attaching to the model.
                    GL11.glVertex3f(cloth.x(index) / 16f, cloth.y(index) / 16f, cloth.z(index) / 16f);
                }
                GL11.glEnd();
            } finally {
                // These are switched off directly here, and the outer attribute pop restores the
                // prior state afterwards.
                GL11.glDisable(GL11.GL_CULL_FACE);
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                GlStateManager.func_179121_F();
            }
        }

        private void transform(CosmeticConfig.Accessory accessory) {
            // The order is translate, then rotate about X, Y and Z, then scale, so scale never
            // changes the offset. Offsets are given in 1/16 units.
            GlStateManager.func_179109_b(accessory.offsetX / 16f, accessory.offsetY / 16f, accessory.offsetZ / 16f);
            GlStateManager.func_179114_b(accessory.rotationX, 1f, 0f, 0f);
            GlStateManager.func_179114_b(accessory.rotationY, 0f, 1f, 0f);
            GlStateManager.func_179114_b(accessory.rotationZ, 0f, 0f, 1f);
            GlStateManager.func_179152_a(accessory.scale, accessory.scale, accessory.scale);
        }

        @Override
        public boolean func_177142_b() { return false; }
    }

    public void attach(RenderPlayer renderer) {
        renderer.func_177094_a(new AccessoryLayer(renderer));
    }

    /**
     * Attaches to every renderer in the skin map at the time of the call; the flag makes later
     * calls do nothing.
     */
    public void install() {
        if (installed) return;
        Minecraft mc = Minecraft.func_71410_x();
        for (RenderPlayer renderer : mc.func_175598_ae().getSkinMap().values()) attach(renderer);
        installed = true;
    }

    private CosmeticConfig config() { return AlienClient.get().config().cosmetics; }

    private CosmeticConfig.Accessory forPlayer(EntityPlayer player) {
        Minecraft mc = Minecraft.func_71410_x();
        // The local player is matched by UUID and uses config().self. Anyone else is looked up by
        // UUID string and may get null.
        if (mc.field_71439_g != null && player.func_110124_au().equals(mc.field_71439_g.func_110124_au())) return config().self;
        return config().players.get(player.func_110124_au().toString());
    }

    private boolean inRange(EntityPlayer player) {
        Minecraft mc = Minecraft.func_71410_x();
        // The tighter of the two limits wins, compared squared: with maxDistance 32 and
        // effectDistance 48, the limit is 32 and the squared distance must be at most 1024.
        float limit = Math.min(config().maxDistance, AlienClient.get().performance().effectDistance());
        return mc.field_71439_g != null && player.func_70068_e(mc.field_71439_g) <= limit * limit;
    }

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        // Resetting at the start of each render tick makes the budget and the helpers' frame state
        // apply per frame.
        if (event.phase == TickEvent.Phase.START) {
            rendered = 0;
            auras.beginFrame();
            pets.beginFrame();
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        // The helpers are ticked before the world and player guard, so they still receive ticks
        // when there is no world.
        ribbons.tick(mc, config());
        auras.tick(mc, config());
        pets.tick(mc, config());
        if (mc.field_71441_e == null || mc.field_71439_g == null || mc.func_147113_T()) return;
        tick++;
        // The mask passes one tick in four, for example ticks 4, 8 and 12.
        if ((tick & 3) != 0 || !config().enabled) return;
        int emitted = 0;
        // The cap is the smallest of 32, the cosmetic budget (floored at 0) and the particle
        // budget: budgets of 10 and 50 give 10, and a negative particle budget stops the loop
        // before any emission.
        int max = Math.min(32, Math.min(Math.max(0, AlienClient.get().performance().cosmeticBudget()),
                AlienClient.get().performance().particleBudget()));
        for (EntityPlayer player : mc.field_71441_e.field_73010_i) {
            if (emitted >= max) break;
            CosmeticConfig.Accessory owner = forPlayer(player);
            if (owner == null || !owner.enabled || player.func_98034_c(mc.field_71439_g) || !inRange(player)) continue;
            // This squares the horizontal motion fields, so the threshold 0.0025 means a speed
            // above 0.05 per tick.
            boolean moving = player.field_70159_w * player.field_70159_w + player.field_70179_y * player.field_70179_y > 0.0025;
            boolean legacyAura = owner.aura && !owner.auraDesign.enabled;
            if (!(legacyAura || owner.trail && "Particles".equals(owner.trailStyle) && moving)) continue;
            // Adding the emitted index spreads particles from the same tick around the circle.
            // Auras orbit at radius 0.5 and bob 0.3 ± 0.4 above the feet, while trails sit at
            // radius 0.15 and height 0.1.
            double angle = tick * 0.09 + emitted;
            double radius = legacyAura ? 0.5 : 0.15;
            double y = legacyAura ? player.field_70163_u + 0.3 + Math.sin(angle) * 0.4
                    : player.field_70163_u + 0.1;
            int color = owner.color;
            // The colour channels go in the three trailing double arguments, and red is floored at
            // 0.001.
            mc.field_71441_e.func_175688_a(EnumParticleTypes.REDSTONE,
                player.field_70165_t + Math.cos(angle) * radius, y,
                player.field_70161_v + Math.sin(angle) * radius, Math.max(0.001, ((color >> 16) & 255) / 255.0),
                ((color >> 8) & 255) / 255.0, (color & 255) / 255.0);
            emitted++;
            if (legacyAura) legacyAuraEmissions++;
        }
    }
}
