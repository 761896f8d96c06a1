/*
 * Connects emotes to the game: a registered key opens the emote wheel, request() queues an emote,
 * and the client tick starts it only once the player stands still and stops it on movement,
 * actions, damage, menus or a context change. During rendering it pushes a GL root transform for
 * the local player from the sampled pose (lift, sway, yaw) and pops it in the matching post event;
 * model hooks read the same pose through modelPose only while that transform is pushed. preview()
 * temporarily swaps in a fixed emote and time so drawings can show it. The tick also keeps the key
 * binding and the config key in sync, and may change a camera setting while an emote plays,
 * restoring it afterward.
 */
package dev.alien.client.emote;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.Ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

public final class EmoteManager {

    /**
     * Holds the running emote; tick advances it and pose samples it at render time.
     */
    private final EmotePlayback playback = new EmotePlayback();
    private final EmotePose rootPose = new EmotePose();
    private final KeyBinding wheel;
    /**
     * Last key code agreed between config and binding; tick compares both sides against it to tell
     * which one changed.
     */
    private int previousKey;
    /**
     * Identity snapshots checked each tick; if any differs from the current value, everything is
     * cleared.
     */
    private Object world, profile;
    private Entity player;
    /**
     * NaN means no health baseline, so the first tick after a reset can never count as damage.
     * renderPartial is refreshed at the start of each render tick.
     */
    private float previousHealth = Float.NaN, renderPartial;
    private String pending = "", status = "Choose an emote";
    private int pendingTicks, oldCamera;
    /**
     * Set only when this class changed the camera field, so restoreCamera leaves values the user
     * chose alone.
     */
    private boolean ownsCamera;
    private String preview = "";
    private double previewTime;
    /**
     * Nesting counter for preview(); while above 0, pose samples the preview instead of playback.
     */
    private int previewDepth;
    /**
     * Count of root transforms pushed and not yet popped; it indexes the renderers and entities
     * stacks, which cap nesting at 8.
     */
    private int depth;
    private final Object[] renderers = new Object[8], entities = new Object[8];
    private long posedFrames, armorFrames;

    /**
     * Reads the config key, so the client config must already be available when this is
     * constructed.
     */
    public EmoteManager() {
        previousKey = c().wheelKey;
        wheel = new KeyBinding("Alien / Emote wheel", previousKey, "key.categories.alienclient");
        ClientRegistry.registerKeyBinding(wheel);
    }

    private EmoteConfig c() { return AlienClient.get().config().emotes; }

    public String status() { return status; }
    public boolean active() { return playback.active(); }
    public String activeId() { return playback.id(); }
    public long posedFrames() { return posedFrames; }
    public long armorFrames() { return armorFrames; }
    public int renderDepth() { return depth; }
    public static long articulatedDraws() { return ArticulatedLimb.drawn; }
    public static float jointBend(final ModelRenderer limb) { return EmoteModels.bend(limb); }
    public static void handBend(final ModelBiped model, final float scale) {
        EmoteModels.hand(model, scale);
    }

    public boolean keyHeld() {
        // A code of 0 or less never counts as held.
        return wheel.func_151463_i() > 0 && Keyboard.isKeyDown(wheel.func_151463_i());
    }

    private boolean conflict() {
        // Code 0 counts as unbound, and an unbound key never conflicts.
        if (wheel.func_151463_i() == 0) {
            return false;
        }
        for (final KeyBinding key : Minecraft.func_71410_x().field_71474_y.field_74324_K) {
            if (key != wheel && key.func_151463_i() == wheel.func_151463_i()) {
                return true;
            }
        }
        return false;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void key(final InputEvent.KeyInputEvent event) {
        // The event key is compared with the binding's code, and the loop below runs until the
        // binding call returns false, with any true result also counting as a press.
        boolean pressed = Keyboard.getEventKeyState()
                && Keyboard.getEventKey() == wheel.func_151463_i();
        while (wheel.func_151468_f()) {
            pressed = true;
        }
        final Minecraft m = Minecraft.func_71410_x();
        // Opens nothing while a screen is already set, with no player, or with emotes disabled.
        if (!pressed || wheel.func_151463_i() == 0 || m.field_71462_r != null
                || m.field_71439_g == null || !c().enabled) {
            return;
        }
        if (conflict()) {
            Ui.notify("Emote key conflicts; change it in Controls");
            return;
        }
        m.func_147108_a(new EmoteWheelScreen(null, true));
    }

    /**
     * Only queues the emote; tick starts it once the player is still. Fails with a status if the
     * id, settings or world are missing or the player's renderer cannot be prepared for emote
     * models.
     */
    public boolean request(final String id) {
        final Minecraft m = Minecraft.func_71410_x();
        if (!EmoteLibrary.valid(id) || !c().enabled || !AlienClient.get().config().animations
                || m.field_71441_e == null || m.field_71439_g == null) {
            status = "Emotes need a world and enabled animations";
            return false;
        }
        @SuppressWarnings("unchecked")
        final RenderPlayer renderer = (RenderPlayer) m.func_175598_ae().getSkinMap()
                .get(m.field_71439_g.func_175154_l());
        if (renderer == null || !EmoteModels.prepare(renderer, m.field_71439_g)) {
            status = "Emote animation unavailable with this renderer";
            return false;
        }
        pending = id;
        pendingTicks = 0;
        status = "Release controls to begin";
        return true;
    }

    /**
     * Unlike clear, stop leaves the camera alone; tick restores it once playback is no longer
     * active.
     */
    public void stop() {
        pending = "";
        playback.stop();
        status = "Stopped";
    }

    private void clear(final String reason) {
        pending = "";
        playback.clear();
        restoreCamera();
        status = reason;
    }

    private void restoreCamera() {
        final Minecraft m = Minecraft.func_71410_x();
        // Restores only while the field is still 2, so a camera the user has changed since is
        // kept.
        if (ownsCamera && m.field_71474_y.field_74320_O == 2) {
            m.field_71474_y.field_74320_O = oldCamera;
        }
        ownsCamera = false;
    }

    /**
     * Order matters: key sync, context reset, health baseline, disable checks, player-action
     * checks, then the pending start and playback updates, each advancing by one 0.05 s step.
     */
    @SubscribeEvent
    public void tick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        final Minecraft m = Minecraft.func_71410_x();
        final EmoteConfig settings = c();
        // A config change pushes the key into the binding; otherwise a binding change is copied
        // back into config, with codes outside 0..255 stored as 0, and the config is saved.
        if (settings.wheelKey != previousKey) {
            wheel.func_151462_b(settings.wheelKey);
            previousKey = settings.wheelKey;
            KeyBinding.func_74508_b();
        } else if (wheel.func_151463_i() != previousKey) {
            final int key = wheel.func_151463_i();
            settings.wheelKey = key >= 0 && key <= 255 ? key : 0;
            wheel.func_151462_b(settings.wheelKey);
            previousKey = settings.wheelKey;
            KeyBinding.func_74508_b();
            AlienClient.get().save();
        }

        // profile is compared by identity, so replacing the config object resets state even if its
        // values match.
        if (world != m.field_71441_e || profile != settings
                || player != m.field_71439_g) {
            clear("Context reset");
            world = m.field_71441_e;
            profile = settings;
            player = m.field_71439_g;
            previousHealth = Float.NaN;
        }
        if (m.field_71439_g == null || m.field_71441_e == null) {
            return;
        }
        final float health = m.field_71439_g.func_110143_aJ();
        // Damage is a health drop of more than 0.001 since the last tick; a NaN baseline never
        // counts.
        final boolean damaged = Float.isFinite(previousHealth) && health < previousHealth - 0.001F;
        previousHealth = health;
        if (!settings.enabled || !AlienClient.get().config().animations) {
            clear("Emotes disabled");
            return;
        }
        if (m.field_71439_g.field_70128_L || health <= 0.0F || damaged
                || m.field_71439_g.field_70737_aN > 0 || m.field_71439_g.func_70115_ae()) {
            if (active() || !pending.isEmpty()) {
                clear("Stopped for player action");
            }
            return;
        }
        // When this returns true, neither the pending countdown nor playback time advances.
        if (m.func_147113_T()) {
            return;
        }

        // Any input, jumping, the two player checks, leaving the ground, water, or horizontal
        // travel above 0.025 since the last tick counts as moving.
        final boolean moving = m.field_71439_g.field_71158_b.field_78900_b != 0.0F
                || m.field_71439_g.field_71158_b.field_78902_a != 0.0F
                || m.field_71474_y.field_74314_A.func_151470_d()
                || m.field_71439_g.func_70093_af() || !m.field_71439_g.field_70122_E
                || m.field_71439_g.func_70090_H()
                || Math.hypot(m.field_71439_g.field_70165_t - m.field_71439_g.field_70169_q,
                        m.field_71439_g.field_70161_v - m.field_71439_g.field_70166_s) > 0.025;
        final boolean action = m.field_71474_y.field_74312_F.func_151470_d()
                || m.field_71474_y.field_74313_G.func_151470_d()
                || m.field_71439_g.field_82175_bq || m.field_71439_g.func_71039_bw();
        if (!pending.isEmpty()) {
            // Pre-increment gives 20 ticks (1 s at 0.05 s per tick) of waiting; the 21st gives up.
            if (++pendingTicks > 20) {
                pending = "";
                status = "Stand still on the ground to emote";
            } else if (m.field_71462_r != null || moving || action) {
                status = moving ? "Stand still on the ground" : action
                        ? "Release attack and item use" : "Close the menu to begin";
            } else {
                final String id = pending;
                pending = "";
                playback.play(id, settings.speed, settings.loop);
                status = "Playing / " + EmoteLibrary.name(id);
                // The camera is taken only when the field is 0, so oldCamera is always 0 here.
                if (settings.autoThirdPerson && m.field_71474_y.field_74320_O == 0) {
                    oldCamera = 0;
                    ownsCamera = true;
                    m.field_71474_y.field_74320_O = 2;
                }
            }
        }
        if (playback.playing()) {
            // An action clears at once, restoring the camera; movement only calls stop, so the
            // camera waits for playback to go inactive.
            if (action) {
                clear("Stopped for player action");
            } else if (moving) {
                stop();
            }
        }
        playback.update(0.05);
        if (!playback.active()) {
            restoreCamera();
        }
    }

    @SubscribeEvent
    public void gui(final GuiOpenEvent event) {
        // Closing a screen (null) and the wheel itself are ignored; any other screen ends the
        // emote.
        if (event.gui != null && !(event.gui instanceof EmoteWheelScreen)) {
            clear("Stopped for menu");
        }
    }

    @SubscribeEvent
    public void frame(final TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            renderPartial = event.renderTickTime;
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void prepare(final RenderPlayerEvent.Pre event) {
        if (event.entityPlayer != Minecraft.func_71410_x().field_71439_g
                || (!active() && previewDepth == 0)) {
            return;
        }
        if (!EmoteModels.prepare(event.renderer, (AbstractClientPlayer) event.entityPlayer)) {
            clear("Emote animation unavailable with this renderer");
        }
    }

    /**
     * Other entities get a cleared pose and false; a preview takes priority over playback, and the
     * pose's visible() decides the result.
     */
    private boolean pose(final Entity entity, final double partial, final EmotePose out) {
        if (entity != Minecraft.func_71410_x().field_71439_g || !c().enabled) {
            out.clear();
            return false;
        }
        if (previewDepth > 0) {
            EmoteLibrary.sample(preview, previewTime, out);
            return out.visible();
        }
        playback.sample(partial, out);
        return out.visible();
    }

    /** Pose for the model hook; only applies while a root transform is pushed. */
    boolean modelPose(final Entity entity, final float age, final EmotePose out) {
        if (depth == 0) {
            out.clear();
            return false;
        }
        // The fractional part of age is used as the partial tick, then scaled to seconds: age 12.4
        // gives 0.4, so 0.02 s.
        final float partial = age - (float) Math.floor(age);
        return pose(entity, partial * 0.05, out);
    }

    void modelApplied(final boolean armor) {
        if (armor) {
            armorFrames++;
        } else {
            posedFrames++;
        }
    }

    boolean hideItem(final Entity entity) {
        return entity == Minecraft.func_71410_x().field_71439_g
                && c().enabled && c().hideHeldItem && (active() || previewDepth > 0);
    }

    /**
     * Saving and restoring the previous id and time lets previews nest; finally restores them even
     * if draw throws.
     */
    public void preview(final String id, final double seconds, final Runnable draw) {
        final String old = preview;
        final double time = previewTime;
        preview = id;
        previewTime = seconds;
        previewDepth++;
        try {
            draw.run();
        } finally {
            previewDepth--;
            preview = old;
            previewTime = time;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void root(final RenderLivingEvent.Pre event) {
        // Lowest priority, so it runs after other handlers. Skips other renderers or entities, a
        // full stack, idle playback, or a pose that is not visible, and in those cases nothing is
        // pushed.
        if (!(event.renderer instanceof RenderPlayer)
                || event.entity != Minecraft.func_71410_x().field_71439_g
                || depth >= renderers.length || (!active() && previewDepth == 0)
                || !pose(event.entity, renderPartial * 0.05, rootPose)) {
            return;
        }
        renderers[depth] = event.renderer;
        entities[depth++] = event.entity;
        final double yaw = Math.toRadians(event.entity.field_70761_aq);
        GlStateManager.func_179094_E();
        // Translates to the entity plus the offsets, rotates about Y by the pose yaw, then
        // translates back, so the rotation pivots at the entity's position. Sway is applied along
        // the cosine and sine of the entity's field_70761_aq angle.
        GlStateManager.func_179137_b(event.x + Math.cos(yaw) * rootPose.sway,
                event.y + rootPose.lift, event.z + Math.sin(yaw) * rootPose.sway);
        GlStateManager.func_179114_b((float) Math.toDegrees(rootPose.yaw), 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179137_b(-event.x, -event.y, -event.z);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void rootEnd(final RenderLivingEvent.Post event) {
        // Pops only when the post event matches the top of the stack, so an entity whose pre event
        // pushed nothing never pops another entity's matrix.
        if (depth == 0 || renderers[depth - 1] != event.renderer
                || entities[depth - 1] != event.entity) {
            return;
        }
        renderers[--depth] = null;
        entities[depth] = null;
        GlStateManager.func_179121_F();
    }
}
