/*
 * Tracks per-player pet cosmetics across client ticks and draws them in the world, in a player
 * render layer and in a studio view. tick rebuilds a UUID-keyed map of Entry objects for players
 * that pass the config, visibility and distance checks. The map is capped by a performance budget
 * clamped to zero to four, and tick advances each entry's PetMotion and fills ordered with the
 * self entry first. render walks ordered under a camera-relative transform, posing and drawing
 * each pet through PetRenderer. Static counters and the self pet's blend values and position are
 * shared with previewLayer, renderStudio and the static getters, so tick must run before render
 * for ordered and active to be current.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.pet.PetMotion;
import dev.alien.client.cosmetic.pet.PetPose;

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

public final class PetManager {
    /**
     * Insertion order matters: both eviction loops below remove the last key they iterate, which
     * is the most recently inserted entry.
     */
    private final Map<UUID, Entry> entries = new LinkedHashMap<UUID, Entry>();
    /**
     * The world and config seen on the last tick, compared by identity so that a change to either
     * drops every entry.
     */
    private Object world;
    private Object profile;
    /**
     * Draw order for render: slot 0 holds the self entry when there is one, and only the first
     * active slots are valid. The length of 4 matches the upper clamp on the budget.
     */
    private final Entry[] ordered = new Entry[4];
    /**
     * Set at the end of tick, while drawn is reset by each render and previewDrawn counts
     * previewLayer and renderStudio draws since beginFrame.
     */
    private static int active;
    private static int drawn;
    private static int previewDrawn;
    /**
     * The self pet's blend values sampled at partial 1.0 in tick and reused by previewLayer and
     * renderStudio.
     */
    private static float movement;
    private static float sleeping;
    private static float dancing;
    /**
     * The self pet's position at the end of the last tick, or 0 when there is no self entry.
     */
    private static double selfX;
    private static double selfY;
    private static double selfZ;
    private final PetPose previewPose = new PetPose();
    /**
     * Static so that the static renderStudio has a pose to sample into.
     */
    private static final PetPose studioPose = new PetPose();

    public static int activeCount() { return active; }

    public static int drawnCount() { return drawn; }

    public static int previewCount() { return previewDrawn; }

    public static float selfMovement() { return movement; }

    public static float selfSleep() { return sleeping; }

    public static float selfDance() { return dancing; }

    public static int sourceModelVertices() { return PetRenderer.vertices(); }

    public static int sourceModelTriangles() { return PetRenderer.triangles(); }

    public static int sourceModelClips() { return PetRenderer.clips(); }

    public static int tungModelVertices() { return PetRenderer.tungVertices(); }

    public static int tungModelTriangles() { return PetRenderer.tungTriangles(); }

    public static String lastRenderedModel() { return PetRenderer.lastModel(); }

    public static double selfX() { return selfX; }

    public static double selfY() { return selfY; }

    public static double selfZ() { return selfZ; }

    public void beginFrame() {
        previewDrawn = 0;
        drawn = 0;
    }

    /**
     * Drops every entry and zeroes all shared statics, so the getters report nothing until a later
     * tick rebuilds them.
     */
    private void clear() {
        entries.clear();
        Arrays.fill(ordered, null);
        previewDrawn = 0;
        drawn = 0;
        active = 0;
        dancing = 0.0f;
        sleeping = 0.0f;
        movement = 0.0f;
        selfZ = 0.0;
        selfY = 0.0;
        selfX = 0.0;
    }

    public void tick(Minecraft mc, CosmeticConfig config) {
        if (world != mc.field_71441_e || profile != config) { clear(); world = mc.field_71441_e; profile = config; }
        // Clamped to 0..4 so the entry count can never outgrow ordered; e.g. a budget of 7 becomes
        // 4 and a budget of -2 becomes 0.
        int budget = Math.min(4, Math.max(0, AlienClient.get().performance().cosmeticBudget()));
        if (mc.field_71439_g == null || mc.field_71441_e == null || !config.enabled || budget == 0) { clear(); return; }
        // When func_147113_T is true the tick stops here, so entries keep their previous motion
        // state and present flags.
        if (mc.func_147113_T()) return;
        // Mark and sweep: any entry not re-marked in the loop below is removed after it.
        for (Entry entry : entries.values()) entry.present = false;
        // Compared squared below; e.g. a limit of 16 rejects players whose func_70068_e exceeds
        // 256.
        float distance = Math.min(config.maxDistance, AlienClient.get().performance().effectDistance());
        // Index -1 stands for the self player, so it is handled first and can claim a slot before
        // anyone else; its later copy in the list is skipped.
        for (int i = -1; i < mc.field_71441_e.field_73010_i.size(); i++) {
            EntityPlayer player = i < 0 ? mc.field_71439_g : mc.field_71441_e.field_73010_i.get(i);
            if (i >= 0 && player == mc.field_71439_g) continue;
            // Other players are looked up by their UUID string, and a missing key gives null,
            // which skips them.
            CosmeticConfig.Accessory accessory = player == mc.field_71439_g ? config.self : config.players.get(player.func_110124_au().toString());
            if (accessory == null || !accessory.enabled || !accessory.pet.enabled || player.field_70128_L || player.func_175149_v()
                    || player.func_98034_c(mc.field_71439_g)
                    || player.func_70068_e(mc.field_71439_g) > distance * distance) continue;
            Entry entry = entries.get(player.func_110124_au());
            if (entry == null) {
                // When the map is full, new players are skipped; only the self player evicts,
                // taking out the last key in insertion order.
                if (entries.size() >= budget) {
                    if (player != mc.field_71439_g) continue;
                    UUID remove = null;
                    for (UUID candidate : entries.keySet()) remove = candidate;
                    entries.remove(remove);
                }
                entry = new Entry();
                entries.put(player.func_110124_au(), entry);
            }
            // A different Accessory object, compared by identity, restarts the motion state from
            // scratch.
            if (entry.accessory != accessory) { entry.motion = new PetMotion(); entry.accessory = accessory; }
            entry.present = true;
            entry.owner = player;
            // Speed is the horizontal distance moved in the last tick times 20; e.g. moving 0.1
            // per tick gives 2.0.
            entry.motion.update(accessory.pet, 0.05, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                    player.field_70761_aq,
                    Math.hypot(player.field_70165_t - player.field_70169_q, player.field_70161_v - player.field_70166_s) * 20.0,
                    player == mc.field_71439_g && AlienClient.get().emotes().active(), animated(accessory));
        }
        Iterator<Entry> iterator = entries.values().iterator();
        while (iterator.hasNext()) if (!iterator.next().present) iterator.remove();
        // Trims entries carried over from a tick with a higher budget, removing the last non-self
        // key each pass and stopping when only the self key is left.
        while (entries.size() > budget) {
            UUID remove = null;
            for (UUID candidate : entries.keySet())
                if (!candidate.equals(mc.field_71439_g.func_110124_au())) {
                    remove = candidate;
                }
            if (remove == null) break;
            entries.remove(remove);
        }
        active = entries.size();
        Entry self = entries.get(mc.field_71439_g.func_110124_au());
        // Sampled at partial 1.0, the end-of-tick state.
        movement = self == null ? 0.0f : self.motion.movement(1.0f);
        sleeping = self == null ? 0.0f : self.motion.sleeping(1.0f);
        dancing = self == null ? 0.0f : self.motion.dancing(1.0f);
        Arrays.fill(ordered, null);
        int index = 0;
        // Self goes first, so render draws it even when the budget runs out.
        if (self != null) { ordered[index++] = self; }
        for (Entry entry : entries.values()) if (entry != self) { ordered[index++] = entry; }
        selfX = self == null ? 0.0 : self.motion.x(1.0f);
        selfY = self == null ? 0.0 : self.motion.y(1.0f);
        selfZ = self == null ? 0.0 : self.motion.z(1.0f);
    }

    /**
     * Animation needs the pet flag, the accessory flag and the global config flag all at once.
     */
    private boolean animated(CosmeticConfig.Accessory accessory) {
        return accessory.pet.animate && accessory.animations
                && AlienClient.get().config().animations;
    }

    public void render(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        Entity camera = mc.func_175606_aa();
        drawn = 0;
        // The world check skips drawing when the world changed after the last tick, since entries
        // still refer to players of the old one.
        if (camera == null || mc.field_71441_e != world || entries.isEmpty() || !AlienClient.get().config().cosmetics.enabled) return;
        // Forced to 1.0 when func_147113_T is true, matching the end-of-tick state that tick
        // leaves when it skips.
        float partial = mc.func_147113_T() ? 1.0f : event.partialTicks;
        // The interpolated camera position; translating by its negative lets pets be drawn at
        // absolute world coordinates.
        double cx = camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * partial;
        double cy = camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * partial;
        double cz = camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * partial;
        // The bound texture is restored through GlStateManager in the finally block, so its cached
        // binding matches the GL state.
        int texture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);

        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            setup();
            GL11.glTranslated(-cx, -cy, -cz);
            // The budget is read again each frame and may now be lower than active.
            int left = Math.min(4, Math.max(0, AlienClient.get().performance().cosmeticBudget()));
            for (int i = 0; i < active; i++) {
                Entry entry = ordered[i];
                if (left-- <= 0) break;
                // Rechecked because config or owner state may change between ticks; a skipped
                // entry still uses up one unit of left, since left is decremented first.
                if (!entry.accessory.enabled || !entry.accessory.pet.enabled || entry.owner.func_98034_c(mc.field_71439_g)
                        || entry.owner.func_175149_v()) continue;
                entry.motion.pose(partial, animated(entry.accessory), entry.pose);
                GL11.glPushMatrix();
                try {
                    GL11.glTranslated(entry.motion.x(partial), entry.motion.y(partial), entry.motion.z(partial));
                    GL11.glRotated(-entry.motion.yaw(partial), 0.0, 1.0, 0.0);
                    PetRenderer.draw(entry.accessory.pet, entry.pose);
                    drawn++;
                } finally { GL11.glPopMatrix(); }
            }
        } finally { GL11.glPopMatrix(); GL11.glPopAttrib(); GlStateManager.func_179144_i(texture); }
    }

    /**
     * Draws the pet relative to the player model being rendered rather than in world space, using
     * previewPose.
     */
    public void previewLayer(EntityPlayer player, CosmeticConfig.Accessory accessory, float partial) {
        if (!accessory.pet.enabled) return;
        boolean animation = animated(accessory);
        Minecraft mc = Minecraft.func_71410_x();
        // Time is (age + partial) * 0.05 * speed; e.g. age 100, partial 0.5 and speed 2 give
        // 10.05. It stays 0 when animation is off.
        double time = animation ? (player.field_70173_aa + partial) * 0.05 * accessory.pet.speed : 0.0;
        // Movement is horizontal distance per tick times 5, capped at 1; e.g. 0.1 gives 0.5. Sleep
        // and dance carry over only for the self player.
        previewPose.sample(time, Math.min(1.0f, (float) Math.hypot(player.field_70165_t - player.field_70169_q, player.field_70161_v - player.field_70166_s) * 5.0f),
                player == mc.field_71439_g ? sleeping : 0.0f, player == mc.field_71439_g ? dancing : 0.0f, animation);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();
        try {
            setup();
            GL11.glTranslated(0.0, 1.5, 0.0);
            // Y is mirrored here, so the height offset below runs along the flipped axis.
            GL11.glScaled(1.0, -1.0, 1.0);
            // Shoulder mode fixes the radius at 0.42 and the height at 1.6. Orbit mode turns time
            // * 0.65 radians; other modes keep angle 0, putting the pet on the X axis, with the
            // side chosen by right.
            double radius = "Shoulder".equals(accessory.pet.mode) ? 0.42 : accessory.pet.distance;
            double angle = "Orbit".equals(accessory.pet.mode) ? time * 0.65 : 0.0;
            GL11.glTranslated((accessory.pet.right ? -1 : 1) * Math.cos(angle) * radius,
                    "Shoulder".equals(accessory.pet.mode) ? 1.6 : accessory.pet.height,
                    Math.sin(angle) * radius);
            GL11.glRotated(180.0, 0.0, 1.0, 0.0);
            PetRenderer.draw(accessory.pet, previewPose);
            previewDrawn++;
        } finally { GL11.glPopMatrix(); GL11.glPopAttrib(); }
    }

    /**
     * Draws at the current GL transform with no camera or placement offset, using the self blend
     * values cached by tick.
     */
    public static void renderStudio(CosmeticConfig.Accessory accessory, float partial) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || !AlienClient.get().config().cosmetics.enabled || !accessory.enabled
                || !accessory.pet.enabled) return;
        boolean animation = accessory.pet.animate && accessory.animations
                && AlienClient.get().config().animations;
        studioPose.sample((mc.field_71439_g.field_70173_aa + partial) * 0.05 * accessory.pet.speed, movement,
                sleeping, dancing, animation);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            setup();
            PetRenderer.draw(accessory.pet, studioPose);
            previewDrawn++;
        } finally { GL11.glPopAttrib(); }
    }

    /**
     * Flat vertex-color state shared by all three draw paths; each caller undoes it with
     * glPopAttrib.
     */
    private static void setup() {
        GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glDisable(GL11.GL_LIGHTING); GL11.glDisable(GL11.GL_ALPHA_TEST); GL11.glDisable(GL11.GL_CULL_FACE); GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true); GL11.glDisable(GL11.GL_BLEND); GL11.glShadeModel(GL11.GL_SMOOTH);
    }

    /**
     * Per-player state; pose is reused as the output of each frame's posing.
     */
    private static final class Entry {
        PetMotion motion = new PetMotion();
        final PetPose pose = new PetPose();
        CosmeticConfig.Accessory accessory;
        EntityPlayer owner;
        boolean present;
    }
}
