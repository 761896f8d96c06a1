/*
 * Tests that drive the cosmetics features of a simulated game: accessories, capes, ribbon trails,
 * auras and pets on the local and remote players, and the Cosmetic Studio pages that edit them.
 * Most tests join a world, change the live CosmeticConfig either directly or by pressing studio
 * buttons, then advance ticks and frames. They check counters exposed by CosmeticManager,
 * ReactiveAuras and PetManager, the textures registered with the texture manager, or the text of
 * the saved config.json. The last three tests call config loading, model parsing and RibbonPath
 * directly, without the UI.
 */
package dev.alien.client.cosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dev.alien.client.Game;
import dev.alien.client.cosmetic.aura.AuraDesign;
import dev.alien.client.cosmetic.aura.ReactiveAuras;
import dev.alien.client.cosmetic.pet.PetDesign;
import dev.alien.client.gui.ui.ColorPickerScreen;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

import org.junit.Test;

public class CosmeticsTest {
    /** Cape textures are cached by colour for the whole run, so each test wears colours of its own. */
    private static int colour = (int) System.nanoTime() & 0x7FFF00;

    private static Game world() throws Exception { Game g = new Game(); g.launcher.world(); return g; }

    /** Opens the Cosmetic Studio from the classic menu, then the named page. */
    private static Game studio(String page) throws Exception {
        Game g = world();
        // The layout is switched to Studio before the menu key is pressed, which makes the
        // Cosmetic Studio button appear in the menu. A null page leaves the studio on its opening
        // page.
        g.mod().config().menuLayout = "Studio";
        g.launcher.key("RSHIFT");
        g.press("Cosmetic Studio");
        if (page != null) g.press(page);
        return g;
    }

    private static AbstractClientPlayer player(Game g, String name, double x) {
        // Adds a second player to the client world at (x, 64, 0). Distance checks therefore reduce
        // to the value of x.
        AbstractClientPlayer p = new AbstractClientPlayer(g.mc.field_71441_e, name);
        p.func_70107_b(x, 64, 0);
        g.mc.field_71441_e.func_72838_d(p);
        return p;
    }

    private static CosmeticConfig.Accessory dress(Game g, AbstractClientPlayer p) {
        CosmeticConfig.Accessory look = new CosmeticConfig.Accessory();
        look.back = "CAPE"; look.color = colour++;
        // Overrides are keyed by the player's UUID string. A new key or a new colour makes the
        // renderer build another cape texture.
        g.mod().config().cosmetics.players.put(p.func_110124_au().toString(), look);
        return look;
    }

    private static CosmeticConfig.Accessory self(Game g) { return g.mod().config().cosmetics.self; }
    private static EntityPlayerSP me(Game g) { return g.mc.field_71439_g; }
    private static String saved(Game g) throws IOException { return new String(Files.readAllBytes(g.config("config.json").toPath()), StandardCharsets.UTF_8); }
    private static void png(File file) throws IOException { file.getParentFile().mkdirs(); ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", file); }

    private static int capeTextures(Game g) {
        int count = 0;
        // Only the slots cape-0 to cape-7 are probed, so the count tops out at 8.
        for (int i = 0; i < 8; i++) if (g.mc.func_110434_K().func_110581_b(new ResourceLocation("alienclient", "generated/cape-" + i)) instanceof DynamicTexture) count++;
        return count;
    }

    private static void drag(Game g, GuiButton slider, int toX) throws Exception {
        // The drag starts at the slider's centre and moves straight across to toX on the same row.
        int y = slider.field_146129_i + slider.field_146121_g / 2;
        g.launcher.drag(slider.field_146128_h + slider.field_146120_f / 2, y, toX, y);
    }

    @Test public void accessoriesAreDrawnOnEveryPlayerInRangeWithinTheBudget() throws Exception {
        Game g = world();
        // With maxDistance 10, Near at 3 and Slim at -4 get capes but Far at 20 does not, giving 2
        // textures.
        g.mod().config().cosmetics.maxDistance = 10;
        AbstractClientPlayer near = player(g, "Near", 3), slim = player(g, "Slim", -4), far = player(g, "Far", 20);
        slim.setSkinType("slim");
        dress(g, near).face = "KITSUNE"; dress(g, slim).charm = true; dress(g, far);
        g.launcher.frame();
        assertEquals(2, capeTextures(g));
        g.mod().config().performance.maxCosmetics = 1;
        // Every look is recoloured, but maxCosmetics is now 1, so the frame builds only one new
        // cape and the count goes from 2 to 3.
        for (CosmeticConfig.Accessory look : g.mod().config().cosmetics.players.values()) look.color = colour++;
        g.launcher.frame();
        assertEquals(3, capeTextures(g));
    }

    @Test public void capeGetsItsTextureAndBendsWithTheWearersMotion() throws Exception {
        Game g = world();
        g.mc.field_71474_y.field_74320_O = 1; // third person (F5): your own player is drawn
        self(g).back = "CAPE"; self(g).capePattern = "MOON"; self(g).color = colour++;
        dress(g, player(g, "Bob", 2));
        me(g).field_70159_w = 0.3;
        for (int i = 0; i < 6; i++) { g.launcher.tick(1); g.launcher.frame(); }
        // After six ticks of sideways motion the cape bends by more than 2. After thirty idle
        // ticks it settles under 0.1. Two textures exist: one for the local player and one for
        // Bob.
        assertTrue(CosmeticManager.lastCapeBend() > 2);
        assertEquals(2, capeTextures(g));
        me(g).field_70159_w = 0;
        for (int i = 0; i < 30; i++) { g.launcher.tick(1); g.launcher.frame(); }
        assertTrue(CosmeticManager.lastCapeBend() < 0.1);
    }

    @Test public void stylePageCyclesPiecesTogglesExtrasAndPicksColours() throws Exception {
        Game g = studio(null);
        // Button 12 is pressed twice, so the back piece advances two steps and ends on WINGS.
        // Buttons 13 to 15 turn on the charm, the aura and the trail.
        for (int id : new int[]{10, 11, 12, 12, 13, 14, 15}) g.pressId(id);
        CosmeticConfig.Accessory self = self(g);
        assertEquals("SAMURAI", self.hat); assertEquals("KITSUNE", self.face); assertEquals("WINGS", self.back);
        assertTrue(self.charm && self.aura && self.trail);
        assertTrue(saved(g).contains("\"back\": \"WINGS\""));
        g.press("Fabric");
        assertTrue(g.screen() instanceof ColorPickerScreen);
        // The click lands on a swatch in the picker, and after Done the colour reads 0.
        g.launcher.click(28, 149, false);
        g.press("Done");
        assertEquals(0, self.color);
        g.press("Celestial");
        // The Celestial look replaces both the hat and the cape pattern.
        assertEquals("CROWN", self.hat); assertEquals("STARS", self.capePattern);
    }

    @Test public void fitSlidersMoveAndScaleTheAccessoriesAndReset() throws Exception {
        Game g = studio("Fit");
        // Slider 50 dragged far right reaches the offsetX maximum of 16. Slider 56 dragged to x=0
        // reaches the scale minimum of 0.25. The offset is saved as a float, which is why the JSON
        // shows 16.0.
        drag(g, g.button(50), 420);
        drag(g, g.button(56), 0);
        assertEquals(16, self(g).offsetX, 1e-4); assertEquals(0.25, self(g).scale, 1e-4);
        assertTrue(saved(g).contains("\"offsetX\": 16.0"));
        g.press("Reset transform");
        assertEquals(0, self(g).offsetX, 0); assertEquals(1, self(g).scale, 0);
    }

    @Test public void playersPageKeepsOverridesPerPlayer() throws Exception {
        Game g = studio(null);
        String bob = player(g, "Bob", 3).func_110124_au().toString();
        CosmeticConfig config = g.mod().config().cosmetics;
        g.press("Players");
        // Selecting a player picks Bob. Visible then turns off only his override, and your own
        // look stays enabled.
        g.press("Select player");
        g.press("Visible");
        assertFalse(config.players.get(bob).enabled);
        assertTrue(self(g).enabled);
        g.press("Copy your look");
        assertTrue(config.players.get(bob).enabled);
        // Reset selected removes Bob's entry entirely rather than clearing its fields. Reset
        // overrides then empties the whole map.
        g.press("Reset selected");
        assertFalse(config.players.containsKey(bob));
        g.press("Select player");
        g.press("Reset overrides");
        assertTrue(config.players.isEmpty());
        g.press("Global");
        assertFalse(config.enabled);
    }

    @Test public void assetsPageImportsBoxModelsWithTexturesAndShowsErrors() throws Exception {
        Game g = studio("Assets");
        g.press("Create example");
        assertTrue(g.config("cosmetics/example.json").isFile());
        png(g.config("cosmetics/skin.png"));
        // A box 99 wide is over the size limit, so this model is rejected when chosen.
        Files.write(g.config("cosmetics/broken.json").toPath(), "{ \"boxes\": [{\"width\": 99}] }".getBytes(StandardCharsets.UTF_8));
        g.press("Reload library");
        g.press("Model");
        g.launcher.frame();
        // The first Model press selects the broken file and the frame reports its rejection. The
        // second press moves on to example.json.
        assertTrue(CosmeticAssets.lastError.startsWith("Import rejected: Invalid box"));
        g.press("Model");
        g.press("Texture");
        g.launcher.frame();
        assertEquals("example.json", self(g).modelFile); assertEquals("skin.png", self(g).textureFile);
        // The chosen PNG is uploaded as a dynamic texture under this generated name.
        assertTrue(g.mc.func_110434_K().func_110581_b(new ResourceLocation("dynamic/alien_cosmetic_1")) instanceof DynamicTexture);
        g.press("Reload library");
        assertEquals("", CosmeticAssets.lastError);
    }

    @Test public void looksApplyCuratedSetsAndThreeSlotsSaveAndLoad() throws Exception {
        Game g = studio("Looks");
        g.press("Sakura");
        assertEquals("KITSUNE", self(g).face); assertTrue(self(g).trail);
        g.press("Save 2");
        g.press("Phantom");
        assertEquals("FUTURE", self(g).face);
        g.press("Load 2");
        assertEquals("KITSUNE", self(g).face); assertEquals("MOON", self(g).capePattern);
        // The check matches the saved file's exact layout: savedLooks is an object keyed by slot
        // number, with two-space indentation.
        assertTrue(saved(g).contains("\"savedLooks\": {\n      \"2\""));
        g.press("Empty 3");
        // Emptying a slot removes its key rather than storing an empty look.
        assertFalse(g.mod().config().cosmetics.savedLooks.containsKey("3"));
    }

    @Test public void previewOrbitsZoomsAndChangesLightAndBackdrop() throws Exception {
        Game g = studio(null);
        CosmeticStudioScreen screen = (CosmeticStudioScreen) g.screen();
        int[] canvas = screen.previewCanvasBounds();
        int x = canvas[0] + canvas[2] / 2, y = canvas[1] + canvas[3] / 2;
        // A 20-pixel drag across the canvas sets the yaw to 6, and one scroll notch sets the zoom
        // to 1.08.
        g.launcher.drag(x, y, x + 20, y);
        assertEquals(6, screen.previewYaw(), 1e-4);
        g.launcher.scroll(1);
        assertEquals(1.08, screen.previewZoom(), 1e-4);
        g.pressId(102);
        g.pressId(103);
        assertEquals(1, g.mod().config().cosmetics.previewLight, 0);
        assertEquals("Graphite", g.mod().config().cosmetics.previewBackground);
        g.pressId(90);
        // Button 90 resets the view to yaw -24 and zoom 1.
        assertEquals(-24, screen.previewYaw(), 0); assertEquals(1, screen.previewZoom(), 0);
    }

    @Test public void ribbonTrailsFollowMovingPlayersAndFade() throws Exception {
        Game g = world();
        self(g).trail = true;
        AbstractClientPlayer bob = player(g, "Bob", 4);
        CosmeticConfig.Accessory look = dress(g, bob);
        look.trail = true; look.trailDesign.applyPreset("Ember");
        // The local player moves along one axis and Bob along the other, so both leave ribbons.
        // Ember draws with the Dashes texture, and some of its segments are drawn without texture.
        me(g).field_70159_w = 0.2; bob.field_70179_y = 0.2;
        g.launcher.tick(5); g.launcher.frame();
        assertEquals(2, CosmeticManager.activeRibbonCount());
        assertTrue(CosmeticManager.texturedRibbonSegments() > 0);
        assertTrue(CosmeticManager.drawnRibbonSegments() > CosmeticManager.texturedRibbonSegments());
        assertEquals("Dashes", CosmeticManager.lastTrailTextureName());
        me(g).field_70159_w = 0; bob.field_70179_y = 0;
        // After twenty still ticks, every ribbon has faded and none are drawn.
        g.launcher.tick(20); g.launcher.frame();
        assertEquals(0, CosmeticManager.activeRibbonCount());
        assertEquals(0, CosmeticManager.drawnRibbonSegments());
    }

    @Test public void trailStudioDesignsTexturesPresetsAndCurves() throws Exception {
        Game g = studio("Motion");
        g.press("Trail settings");
        CosmeticTrailScreen screen = (CosmeticTrailScreen) g.screen();
        TrailDesign design = self(g).trailDesign;
        g.press("Trail: OFF");
        g.press("Designer: OFF");
        png(g.config("cosmetics/trails/glow.png"));
        // Scrolling brings the lower controls into view before pressing them. Reloading PNGs makes
        // glow.png available, and three texture steps reach it.
        g.launcher.scroll(-3);
        g.press("Reload PNGs");
        g.press("Preset /");
        assertEquals("Nebula", design.preset); assertEquals("Silk", design.texture);
        for (int i = 0; i < 3; i++) g.press("Texture /");
        // Choosing a texture by hand switches the preset label to Custom.
        assertEquals("PNG", design.texture); assertEquals("glow.png", design.customTexture); assertEquals("Custom", design.preset);
        g.launcher.scroll(-20);
        int[] graph = screen.curveCanvasBounds();
        // Dragging the middle point of the curve to the canvas top sets middleWidth to its maximum
        // of 1.5.
        g.launcher.drag(graph[0] + graph[2] / 2, graph[1] + graph[3] / 2, graph[0] + graph[2] / 2, graph[1]);
        assertEquals(1.5, design.middleWidth, 1e-4);
        me(g).field_70159_w = 0.2;
        g.launcher.tick(4); g.launcher.frame();
        assertEquals("glow.png", CosmeticManager.lastTrailTextureName());
        assertTrue(saved(g).contains("\"customTexture\": \"glow.png\""));
    }

    @Test public void classicAuraAndParticleTrailSpawnParticles() throws Exception {
        Game g = world();
        self(g).aura = true;
        long before = CosmeticManager.legacyAuraEmissions();
        g.launcher.tick(8);
        // Eight ticks give two classic aura emissions, one per four ticks, and each spawns one
        // world particle.
        assertEquals(2, CosmeticManager.legacyAuraEmissions() - before);
        assertEquals(2, g.mc.field_71441_e.particlesSpawned);
        self(g).aura = false; self(g).trail = true; self(g).trailStyle = "Particles";
        g.launcher.tick(4);
        // A particle trail spawns nothing while the player stands still. Four ticks of movement
        // add one particle.
        assertEquals(2, g.mc.field_71441_e.particlesSpawned);
        me(g).field_70159_w = 0.2;
        g.launcher.tick(4);
        assertEquals(3, g.mc.field_71441_e.particlesSpawned);
    }

    @Test public void reactiveAuraDrawsAroundThePlayerAndReactsToMovement() throws Exception {
        Game g = world();
        self(g).aura = true; self(g).auraDesign.applyPreset("Neon");
        long before = CosmeticManager.legacyAuraEmissions();
        me(g).field_70159_w = 0.3;
        g.launcher.tick(12); g.launcher.frame();
        assertEquals(1, ReactiveAuras.activeCount());
        assertTrue(ReactiveAuras.drawnUnits() > 0);
        assertTrue(ReactiveAuras.selfMovement() > 0.5);
        // A reactive aura is drawn instead of the classic one, so the legacy emission count does
        // not change.
        assertEquals(before, CosmeticManager.legacyAuraEmissions());
    }

    @Test public void auraStudioEditsTheDesignWithALivePreview() throws Exception {
        Game g = studio("Auras");
        g.press("Aura: OFF");
        g.press("Renderer");
        g.press("Preset");
        g.press("Shape");
        g.launcher.frame();
        AuraDesign design = self(g).auraDesign;
        assertTrue(self(g).aura && design.enabled);
        // Changing the renderer, preset and shape from the studio marks the design Custom. The
        // frame also draws the studio preview.
        assertEquals("Halo", design.style); assertEquals(0x45E9F3, design.color); assertEquals("Custom", design.preset);
        assertTrue(ReactiveAuras.previewUnits() > 0);
        assertTrue(saved(g).contains("\"style\": \"Halo\""));
    }

    @Test public void petFollowsRidesTheShoulderAndOrbitsInTheWorld() throws Exception {
        Game g = world();
        PetDesign pet = self(g).pet;
        pet.enabled = true;
        g.launcher.tick(1); g.launcher.frame();
        assertEquals(1, PetManager.drawnCount()); assertEquals("Alien", PetManager.lastRenderedModel());
        // In follow mode the pet sits at x -1.05 and y 65.15. After sixty ticks in Shoulder mode
        // it has moved to (-0.42, 65.6).
        assertEquals(-1.05, PetManager.selfX(), 1e-6); assertEquals(65.15, PetManager.selfY(), 1e-5);
        pet.mode = "Shoulder";
        g.launcher.tick(60);
        assertEquals(-0.42, PetManager.selfX(), 1e-3); assertEquals(65.6, PetManager.selfY(), 1e-3);
        pet.mode = "Orbit";
        g.launcher.tick(60);
        double x = PetManager.selfX(), z = PetManager.selfZ();
        g.launcher.tick(10);
        // In Orbit mode the pet keeps moving over ten ticks while staying about 1.05 from the axis
        // through x=0, z=0.
        assertTrue(Math.abs(PetManager.selfX() - x) + Math.abs(PetManager.selfZ() - z) > 0.1);
        assertEquals(1.05, Math.hypot(PetManager.selfX(), PetManager.selfZ()), 0.1);
        pet.setModel("Tung Tung Sahur");
        g.launcher.frame();
        assertEquals("Tung Tung Sahur", PetManager.lastRenderedModel());
    }

    @Test public void petStudioSetsUpTheMascotWithBothPreviews() throws Exception {
        Game g = studio("Pet");
        g.press("Mascot: OFF");
        g.press("Model /");
        g.press("Mode /");
        PetDesign pet = self(g).pet;
        assertTrue(pet.enabled); assertEquals("Tung Tung Sahur", pet.model); assertEquals("Shoulder", pet.mode);
        // Button 21 is disabled once Shoulder mode is chosen.
        assertFalse(g.button(21).field_146124_l);
        g.launcher.frame();
        assertEquals(1, PetManager.previewCount());
        g.press("Player view");
        g.launcher.frame();
        // Both the studio view and the player view draw exactly one preview pet.
        assertEquals(1, PetManager.previewCount());
        assertEquals("Tung Tung Sahur", PetManager.lastRenderedModel());
        assertTrue(saved(g).contains("\"mode\": \"Shoulder\""));
    }

    @Test public void loadedCosmeticsAreBroughtBackIntoRange() throws Exception {
        File dir = Files.createTempDirectory("alien-cosmetics").toFile();
        File config = new File(dir, "config/alien-client/config.json");
        config.getParentFile().mkdirs();
        String id = UUID.randomUUID().toString();
        // A config with values outside the allowed ranges is written, then loaded into a new Game.
        Files.write(config.toPath(), ("{ \"cosmetics\": { \"maxDistance\": 500, \"self\": { \"hat\": \"TOPHAT\", \"scale\": 9,"
                + " \"modelFile\": \"../evil.json\" }, \"players\": { \"bob\": {}, \"" + id.toUpperCase() + "\": {} },"
                + " \"savedLooks\": { \"1\": {}, \"9\": {} } } }").getBytes(StandardCharsets.UTF_8));
        CosmeticConfig c = new Game(dir).mod().config().cosmetics;
        // On load, maxDistance 500 is clamped to 96, the unknown hat becomes NONE, scale 9 becomes
        // 3, and the model path with directories is cleared.
        assertEquals(96, c.maxDistance, 0); assertEquals("NONE", c.self.hat); assertEquals(3, c.self.scale, 0);
        assertEquals("", c.self.modelFile);
        // The key bob is not a UUID and is dropped. The upper-case UUID is kept under its
        // lower-case form. Slot 9 is outside the saved-look slots and is removed.
        assertEquals(1, c.players.size()); assertTrue(c.players.containsKey(id));
        assertEquals(1, c.savedLooks.size()); assertTrue(c.savedLooks.containsKey("1"));
    }

    @Test public void importedModelsMustHoldOneTo128BoundedBoxes() throws Exception {
        // Traced limits: x of -64 and width 32 are accepted. x of 64.5, width 33, a null box,
        // empty input, broken JSON, an empty list and 129 boxes all throw IOException.
        assertEquals(1, CosmeticAssets.parseModel(new StringReader("{\"boxes\":[{\"x\":-64,\"width\":32,\"height\":1,\"depth\":1}]}")).size());
        StringBuilder many = new StringBuilder("{\"boxes\":[");
        for (int i = 0; i < 129; i++) many.append(i == 0 ? "" : ",").append("{\"width\":1,\"height\":1,\"depth\":1}");
        for (String bad : new String[]{"", "{\"boxes\":[]}", "{\"boxes\":[null]}", "{\"boxes\":[{\"x\":64.5,\"width\":1,\"height\":1,\"depth\":1}]}",
                "{\"boxes\":[{\"width\":33,\"height\":1,\"depth\":1}]}", "{ broken", many + "]}"}) {
            try { CosmeticAssets.parseModel(new StringReader(bad)); fail(bad); } catch (IOException expected) { }
        }
    }

    @Test public void ribbonPathsDropTinyStepsRestartOnJumpsAndKeepTheNewest48() {
        RibbonPath path = new RibbonPath();
        // A 0.01 step is dropped, and a 3-4 step gives a distance of 5. A jump to x=20 starts the
        // path over.
        path.add(0, 0, 0, 0); path.add(0.01, 0, 0, 1);
        assertEquals(1, path.size());
        path.add(3, 0, 4, 2);
        assertEquals(5, path.distanceAt(0, 1), 1e-9);
        path.add(20, 0, 4, 3);
        assertEquals(1, path.size());
        for (int i = 1; i < 60; i++) path.add(20 + i, 0, 4, 3 + i);
        // 60 points from x=20 to 79 leave the newest 48, so the oldest remaining point has x=32.
        // Expiring at time 62 with a window of 10 leaves 10 points.
        assertEquals(RibbonPath.CAPACITY, path.size()); assertEquals(32, path.coordinate(0, 0), 0);
        path.expire(62, 10);
        assertEquals(10, path.size());
    }
}
