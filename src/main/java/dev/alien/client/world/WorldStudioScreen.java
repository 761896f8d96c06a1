/*
 * Runs a four-tab world-visual editor whose controls write straight into the WorldConfig from
 * AlienClient.get().config().world, beside a preview drawn by WorldStudioVisuals.panorama.
 * func_73866_w_ rebuilds the whole button list from the current page and config, so tab switches
 * and toggles end by calling it again. The skybox text field exists only on page 3. applyImport
 * copies its trimmed text into skyboxFile, normalizes and saves, and it runs before tab switches,
 * Escape and most screen changes so a typed path is kept. The nested CelestialScreen edits the sun
 * and moon fields and then returns here.
 */
package dev.alien.client.world;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ColorPickerScreen;
import dev.alien.client.gui.ui.ConfirmScreen;
import dev.alien.client.gui.ui.ModernTextField;
import dev.alien.client.gui.ui.Notifications;

import java.io.IOException;
import java.util.Arrays;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

/** Premium world settings screen. */
public final class WorldStudioScreen extends PremiumScreen {
    private final GuiScreen parent;
    /**
     * Tab index 0..3, in the order Palettes, Atmosphere, Weather, Imports. func_73866_w_ reads it
     * but never resets it, so it survives rebuilds.
     */
    private int page;
    /**
     * Recomputed on each rebuild and read by drawContents to place the preview and the message
     * text.
     */
    private int left, mainX, mainW, bodyY, previewH;
    /**
     * Null unless page is 3; every use is guarded by a null check.
     */
    private ModernTextField skybox;
    /**
     * Shown only when field_146295_m exceeds 300; picking a palette card replaces it.
     */
    private String message = "Live in your world · local visual settings";

    public WorldStudioScreen(GuiScreen parent) { this.parent = parent; }
    /**
     * Looked up on every call, so after the reset confirmation swaps in a new WorldConfig, later
     * reads and the slider callbacks see the new object.
     */
    private WorldConfig settings() { return AlienClient.get().config().world; }

    @Override public void func_73866_w_() {
        field_146289_q = Ui.font();
        // Key repeat is turned off again in func_146281_b.
        Keyboard.enableRepeatEvents(true);
        field_146292_n.clear();
        // Cleared so that a text field from the Imports page does not outlive a switch to another
        // tab.
        skybox = null;
        left = 20;
        mainX = 106;
        mainW = field_146294_l - mainX - 22;
        bodyY = 57;
        // Preview height is 46 on page 3. Otherwise it is field_146295_m - 176 clamped to 46..96;
        // e.g. 240 gives 64 and 400 gives 96.
        previewH = page == 3 ? 46 : Math.max(46, Math.min(96, field_146295_m - 176));
        field_146292_n.add(new Ui.Button(1, field_146294_l - 164, 18, 87, 23,
                "Custom sky: " + on(settings().enabled)));
        field_146292_n.add(new Ui.Button(0, field_146294_l - 71, 18, 49, 23, "Done"));
        String[] tabs = {"Palettes", "Atmosphere", "Weather", "Imports"};
        // Tab buttons use ids 70..73, and func_146284_a subtracts 70 to get the page.
        for (int i = 0; i < tabs.length; i++)
            field_146292_n.add(new Ui.Button(70 + i, left + 3, 58 + i * 25, 71, 22, tabs[i]).selected(page == i));
        field_146292_n.add(new Ui.Button(10, left + 3, field_146295_m - 64, 71, 22, "Presets"));
        field_146292_n.add(new Ui.Button(3, mainX, field_146295_m - 31, Math.min(105, mainW / 2 - 3), 21,
                "Local time: " + on(settings().timeOverride)));
        // Splits mainW into two columns with an 8-pixel gap; e.g. mainW 300 gives half = 146.
        int half = (mainW - 8) / 2;
        field_146292_n.add(new Ui.Slider(30, mainX + half + 8, field_146295_m - 32, half, 23,
                "Hour", 0, 23, 1, settings().visualHour, v -> settings().visualHour = Math.round(v.floatValue())));
        int y = bodyY + previewH + 8;
        WorldConfig c = settings();
        if (page == 0) {
            // Card height shares the room below the preview among three rows, clamped to 18..32.
            // Card i goes to column i % 2 and row i / 2. It is marked selected only when its theme
            // matches and no skybox file is set.
            int rows = 3, cardH = Math.max(18, Math.min(32, (field_146295_m - 40 - y - 8) / rows));
            for (int i = 0; i < WorldStudioVisuals.THEMES.length; i++)
                field_146292_n.add(new WorldStudioVisuals.SkyCard(100 + i, mainX + (i % 2) * (half + 8), y + (i / 2) * (cardH + 4),
                        half, cardH, WorldStudioVisuals.THEMES[i], WorldStudioVisuals.THEMES[i].equals(c.theme) && c.skyboxFile.isEmpty()));
        } else if (page == 1) {
            field_146292_n.add(new Ui.Slider(40, mainX, y, half, 23, "Sky intensity", 0.25f, 1.5f, 0.01f, c.brightness,
                    v -> settings().brightness = v));
            field_146292_n.add(new Ui.Button(41, mainX + half + 8, y, half, 22, "Zenith color"));
            y += 27;
            field_146292_n.add(new Ui.Button(42, mainX, y, half, 22, "Horizon color"));
            field_146292_n.add(new Ui.Button(44, mainX + half + 8, y, half, 22, "Clouds: " + c.cloudMode));
            y += 27;
            field_146292_n.add(new Ui.Button(5, mainX, y, half, 22, "Sun / moon: " + on(c.sunMoon)));
            field_146292_n.add(new Ui.Slider(32, mainX + half + 8, y, half, 23, "Stars", 0, 1000, 1, c.stars,
                    v -> settings().stars = Math.round(v.floatValue())));
        } else if (page == 2) {
            field_146292_n.add(new Ui.Button(6, mainX, y, half, 22, "Weather: " + c.weather));
            field_146292_n.add(new Ui.Slider(33, mainX + half + 8, y, half, 23, "Rain / snow", 0f, 1f, 0.01f,
                    c.weatherIntensity, v -> settings().weatherIntensity = v));
            y += 27;
            field_146292_n.add(new Ui.Button(4, mainX, y, half, 22, "Fog: " + on(c.fogEnabled)));
            field_146292_n.add(new Ui.Button(43, mainX + half + 8, y, half, 22, "Fog color"));
            y += 27;
            field_146292_n.add(new Ui.Slider(31, mainX, y, half, 23, "Fog density", 0.0001f, 0.025f, 0f,
                    c.fogDensity, v -> settings().fogDensity = v));
            // This slider edits performance.maxParticles, not a WorldConfig field.
            field_146292_n.add(new Ui.Slider(45, mainX + half + 8, y, half, 23, "Effect budget", 0, 256, 1,
                    AlienClient.get().config().performance.maxParticles, v -> AlienClient.get().config().performance.maxParticles = Math.round(v.floatValue())));
        } else {
            // The text field is not in field_146292_n, so drawing, mouse, key and func_73876_c
            // calls are forwarded to it by hand.
            skybox = new ModernTextField(50, field_146289_q, mainX, y + 15, mainW, 22).placeholder("panorama.png");
            skybox.func_146203_f(120);
            skybox.func_146180_a(c.skyboxFile);
            field_146292_n.add(new Ui.Button(7, mainX, y + 43, half, 22, "Load PNG"));
            field_146292_n.add(new Ui.Button(12, mainX + half + 8, y + 43, half, 22, "Sky Gallery"));
            // The last button takes whatever width remains; e.g. mainW 301 gives third = 96 and a
            // last width of 301 - 204 = 97.
            int third = (mainW - 12) / 3;
            field_146292_n.add(new Ui.Button(8, mainX, y + 70, third, 22, "Reset"));
            field_146292_n.add(new Ui.Button(9, mainX + third + 6, y + 70, third, 22, "Effects"));
            field_146292_n.add(new Ui.Button(11, mainX + (third + 6) * 2, y + 70, mainW - (third + 6) * 2, 22, "Options"));
        }
    }
    private static String on(boolean value) { return value ? "ON" : "OFF"; }

    @Override public void drawContents(int mx, int my, float partial) {
        WorldStudioVisuals.frame(field_146294_l, field_146295_m, "World studio", "Sky & atmosphere", "world");
        WorldStudioVisuals.panorama(mainX, bodyY, mainW, previewH, settings(), true);
        if (page == 3) {
            Ui.text(field_146289_q.func_78269_a("PNG panorama / 3×2 cubemap · " + WorldManager.lastImportMessage, mainW), mainX, bodyY + previewH + 10, Ui.theme().muted);
            if (skybox != null) skybox.func_146194_f();
        }
        // Buttons are drawn here explicitly, after the preview and import text.
        for (GuiButton button : field_146292_n) button.func_146112_a(field_146297_k, mx, my);
        if (field_146295_m > 300)
            Ui.text(field_146289_q.func_78269_a(message, mainW), mainX, field_146295_m - 48, Ui.theme().muted);
        // Swatches are drawn after the buttons so they sit on top of them.
        if (page == 1) { drawSwatch(41, settings().skyTop); drawSwatch(42, settings().skyBottom); }
        if (page == 2) drawSwatch(43, settings().fogColor);
        // The tooltip appears only over the preview area, and only when field_146295_m exceeds
        // 270.
        if (mx >= mainX && mx < mainX + mainW && my >= bodyY && my < bodyY + previewH && field_146295_m > 270)
            Ui.tooltip("Palette preview; loaded world updates live", mx, my, field_146294_l, field_146295_m);
    }
    private void drawSwatch(int id, int color) {
        // Draws a 10×10 square inset 16 pixels from the right edge of each button with that id,
        // forcing alpha to opaque. If no button has the id, nothing is drawn.
        for (GuiButton b : field_146292_n) if (b.field_146127_k == id)
            Ui.rounded(b.field_146128_h + b.field_146120_f - 16, b.field_146129_i + 6, 10, 10, 3, 0xFF000000 | color);
    }

    @Override protected void func_146284_a(GuiButton button) throws IOException {
        WorldConfig c = settings();
        // Ids that open another screen return early. Ids 30..45 not matched earlier also return,
        // so slider ids skip the rebuild. Every other id falls through to the commit, save and
        // rebuild at the end.
        int id = button.field_146127_k;
        if (id == 0) { applyImport(); field_146297_k.func_147108_a(parent); return; }
        if (id >= 70 && id <= 73) { applyImport(); page = id - 70; func_73866_w_(); return; }
        // Picking a card applies its palette and clears skyboxFile so the rebuilt card shows as
        // selected. Ids 2 and 6 cycle with indexOf, where an unknown value gives -1 and wraps to
        // index 0; e.g. weather Storm (index 4) becomes (4 + 1) % 5 = 0, Server. The colour picker
        // callback masks its value to 0xRRGGBB and saves by itself, because the early return skips
        // the save below.
        if (id >= 100 && id <= 105) { c.applyTheme(WorldStudioVisuals.THEMES[id - 100]); c.skyboxFile = ""; message = c.theme + " palette selected"; }
        else if (id == 1) c.enabled = !c.enabled;
        else if (id == 2) { int i = Arrays.asList(WorldStudioVisuals.THEMES).indexOf(c.theme); c.applyTheme(WorldStudioVisuals.THEMES[(i + 1) % WorldStudioVisuals.THEMES.length]); c.skyboxFile = ""; }
        else if (id == 3) c.timeOverride = !c.timeOverride;
        else if (id == 4) c.fogEnabled = !c.fogEnabled;
        else if (id == 5) { field_146297_k.func_147108_a(new CelestialScreen(this)); return; }
        else if (id == 6) { String[] modes = {"Server", "Clear", "Rain", "Snow", "Storm"}; int i = Arrays.asList(modes).indexOf(c.weather); c.weather = modes[(i + 1) % modes.length]; }
        else if (id == 7) Notifications.push("PNG sky settings saved");
        else if (id == 8) { applyImport(); field_146297_k.func_147108_a(new ConfirmScreen(this, "Reset world visuals?", "Restore local sky, fog and weather defaults.", () -> { AlienClient.get().config().world = new WorldConfig(); AlienClient.get().save(); })); return; }
        else if (id == 9) { applyImport(); field_146297_k.func_147108_a(new EffectsScreen(this)); return; }
        else if (id == 10) { applyImport(); field_146297_k.func_147108_a(new AtmospherePresetScreen(this)); return; }
        else if (id == 11) { applyImport(); field_146297_k.func_147108_a(new SkyboxOptionsScreen(this)); return; }
        else if (id == 12 || id == 51) { applyImport(); field_146297_k.func_147108_a(new SkyboxGalleryScreen(this)); return; }
        else if (id == 41 || id == 42 || id == 43) { int initial = id == 41 ? c.skyTop : id == 42 ? c.skyBottom : c.fogColor; field_146297_k.func_147108_a(new ColorPickerScreen(this, id == 41 ? "Zenith color" : id == 42 ? "Horizon color" : "Fog color", initial, false, value -> { if (id == 41) settings().skyTop = value & 0xFFFFFF; else if (id == 42) settings().skyBottom = value & 0xFFFFFF; else settings().fogColor = value & 0xFFFFFF; AlienClient.get().save(); })); return; }
        else if (id == 44) c.cloudMode = "Vanilla".equals(c.cloudMode) ? "Hidden" : "Vanilla";
        else if (id >= 30 && id <= 45) return;
        // Commit a typed path, save, then rebuild so labels and the selected card reflect the
        // change.
        applyImport(); AlienClient.get().save(); func_73866_w_();
    }
    /**
     * Acts only while the text field exists. normalize() may then blank a path longer than 160
     * characters, and it also re-clamps every other world field.
     */
    private void applyImport() {
        if (skybox != null) { settings().skyboxFile = skybox.func_146179_b().trim(); settings().normalize(); AlienClient.get().save(); }
    }
    /**
     * The text field gets the click before the superclass handles the buttons.
     */
    @Override protected void func_73864_a(int x, int y, int button) throws IOException { if (skybox != null) skybox.func_146192_a(x, y, button); super.func_73864_a(x, y, button); }
    /**
     * Escape commits the typed path and leaves. Other keys go only to the text field and never
     * reach the superclass.
     */
    @Override protected void func_73869_a(char ch, int key) throws IOException {
        if (key == Keyboard.KEY_ESCAPE) { applyImport(); field_146297_k.func_147108_a(parent); }
        else if (skybox != null) skybox.func_146201_a(ch, key);
    }
    @Override public void func_73876_c() { if (skybox != null) skybox.func_146178_a(); }
    /**
     * Undoes the key-repeat setting made in func_73866_w_ and saves.
     */
    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }

    /**
     * Sun and moon sub-page. Its sliders change config() in memory only; saving happens on the
     * toggle and in func_146281_b, not on Done or Escape.
     */
    private static final class CelestialScreen extends PremiumScreen {
        private final GuiScreen parent;
        CelestialScreen(GuiScreen parent) { this.parent = parent; }
        private WorldConfig config() { return AlienClient.get().config().world; }
        @Override public void func_73866_w_() {
            field_146289_q = Ui.font();
            field_146292_n.clear();
            // Centres a 220-wide column, with its top kept at 43 or below the middle of the
            // window.
            int x = field_146294_l / 2 - 110, y = Math.max(43, field_146295_m / 2 - 60);
            WorldConfig c = config();
            field_146292_n.add(new Ui.Button(1, x, y, 220, 24, "Sun and moon: " + WorldStudioScreen.on(c.sunMoon)));
            field_146292_n.add(new Ui.Slider(2, x, y + 37, 220, 27, "Sun size", 0.2f, 2f, 0.01f, c.sunSize, v -> config().sunSize = v));
            field_146292_n.add(new Ui.Slider(3, x, y + 74, 220, 27, "Moon size", 0.2f, 2f, 0.01f, c.moonSize, v -> config().moonSize = v));
            field_146292_n.add(new Ui.Button(0, x, y + 112, 220, 24, "Done"));
        }
        @Override public void drawContents(int mx, int my, float partial) {
            Ui.background(field_146294_l, field_146295_m);
            Ui.card(field_146294_l / 2 - 127, 24, 254, field_146295_m - 48);
            Ui.icon("world", field_146294_l / 2 - 108, 36, 16, Ui.accent());
            Ui.text("Celestial bodies", field_146294_l / 2 - 83, 39, Ui.theme().text);
            for (GuiButton b : field_146292_n) b.func_146112_a(field_146297_k, mx, my);
        }
        /**
         * The toggle saves at once and rebuilds so that its label shows the new state.
         */
        @Override protected void func_146284_a(GuiButton b) { if (b.field_146127_k == 0) field_146297_k.func_147108_a(parent); else if (b.field_146127_k == 1) { config().sunMoon = !config().sunMoon; AlienClient.get().save(); func_73866_w_(); } }
        @Override protected void func_73869_a(char c, int k) { if (k == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent); }
        @Override public void func_146281_b() { AlienClient.get().save(); }
        @Override public boolean func_73868_f() { return false; }
    }
}
