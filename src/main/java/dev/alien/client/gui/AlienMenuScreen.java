/*
 * Builds and runs a two-column settings screen: a sidebar of page buttons filtered by the search
 * field, and a scrolled content pane whose buttons, sliders and labels are regenerated by
 * rebuild() for the current page. Layout values computed in func_73866_w_ feed rebuild(), which
 * clears and refills the button list and labels with positions already offset by scroll.
 * drawContents then paints sidebar buttons (ids under 100) unclipped and content widgets (ids 100
 * and up) inside a GL scissor box. Clicks are routed by button id through func_146284_a, which
 * changes the shared ClientConfig, saves and rebuilds. Profile deletion and default restore wait
 * on a timed confirmation dialog that takes all input until it is confirmed, cancelled or expired.
 */
package dev.alien.client.gui;

import dev.alien.client.AlienClient;
import dev.alien.client.config.ClientConfig;
import dev.alien.client.cosmetic.CosmeticStudioScreen;
import dev.alien.client.hud.HudEditorScreen;
import dev.alien.client.performance.PerformanceDashboardScreen;
import dev.alien.client.performance.PerformanceEngine;
import dev.alien.client.studio.ModuleGalleryScreen;
import dev.alien.client.world.EffectsScreen;
import dev.alien.client.world.WorldStudioScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/** Settings menu with a navigation sidebar and scrollable content pages. */
public class AlienMenuScreen extends PremiumScreen {
    /**
     * Page indices are shared by navigate, the sidebar icons and the page checks; indices 3 to 6
     * and 8 open separate screens, so only pages 0, 1, 2 and 7 are built in place.
     */
    private static final String[] PAGES = {"Dashboard", "Appearance", "Performance",
        "HUD Editor", "Cosmetic Studio", "World Studio", "Effects Studio", "Profiles", "Combat Studio"};
    private final GuiScreen parent;
    private final List<Label> labels = new ArrayList<>();
    private GuiTextField search;
    private GuiTextField name;
    /**
     * Set in func_73866_w_ and read by rebuild, drawing and hit tests; contentTop and
     * contentBottom bound the scrolled, clipped pane.
     */
    private int panelX, panelY, panelW, panelH, sideW, contentX, contentW, contentTop, contentBottom;
    /**
     * scroll is the pixel offset subtracted from every content y; contentHeight is the full page
     * height written by the page builder and used to clamp scroll and size the scrollbar.
     */
    private int page, scroll, contentHeight;
    private boolean capturingKey;
    /**
     * Holds the widget pressed in func_73864_a so that the release in func_146286_b reaches it,
     * which is how ValueSlider presses are finished.
     */
    private GuiButton activeButton;
    /**
     * Button id (302 or 307) waiting for confirmation, or -1; confirmationName and
     * confirmationUntil freeze the target name and a 30 second window.
     */
    private int pendingConfirmation = -1;
    private String confirmationName = "";
    private long confirmationUntil;
    /**
     * searchValue and nameValue keep the text-field contents across func_73866_w_, which recreates
     * both fields.
     */
    private String searchValue = "";
    private String nameValue = "default";
    private String message = "";
    private long messageUntil;
    /**
     * Start time for the fade-in overlay in drawContents.
     */
    private long opened = System.nanoTime();

    public AlienMenuScreen(GuiScreen parent) { this.parent = parent; }

    /** Returns the screen for the configured menu layout. */
    public static AlienMenuScreen create(GuiScreen parent) {
        // Chooses the class from config().menuLayout: "Gallery" gives ModuleGalleryScreen,
        // "Panels" gives PanelMenuScreen, and any other value, including null, gives this class.
        if ("Gallery".equals(AlienClient.get().config().menuLayout)) return new ModuleGalleryScreen(parent);
        return "Panels".equals(AlienClient.get().config().menuLayout) ? new PanelMenuScreen(parent) : new AlienMenuScreen(parent);
    }

    public AlienMenuScreen openPage(int selected) {
        // Only pages 1, 2 and 7 can be preselected; any other index, including the studio pages
        // that open their own screens, falls back to the dashboard (0).
        page = selected == 1 || selected == 2 || selected == 7 ? selected : 0;
        return this;
    }

    @Override
    public void func_73866_w_() {
        field_146289_q = Ui.font(); Keyboard.enableRepeatEvents(true);
        // Worked example for field_146294_l = 1000 and field_146295_m = 600: panelW = 860, panelH
        // = 520, panelX = 70, sideW = 144, contentX = 230, contentW = 684, contentTop = 81,
        // contentBottom = 501.
        panelW = Math.min(860, field_146294_l - 20); panelH = Math.min(field_146295_m - 24, 520);
        panelX = (field_146294_l - panelW) / 2; panelY = 12; sideW = panelW >= 620 ? 144 : 112;
        contentX = panelX + sideW + 16; contentW = panelW - sideW - 32;
        contentTop = panelY + 69; contentBottom = panelY + panelH - 31;
        // The search box sits at the right of the header, 154 wide, shrinking to contentW when the
        // pane is narrower.
        search = new GuiTextField(1, field_146289_q, contentX + Math.max(0, contentW - 154), panelY + 17,
            Math.min(154, contentW), 18);
        search.func_146203_f(40); search.func_146180_a(searchValue); search.func_146185_a(false); search.func_146193_g(config().ui.text);
        // This y is provisional; appearance and profiles move the name field to their own row on
        // every rebuild.
        name = new GuiTextField(2, field_146289_q, contentX, contentTop - scroll + 20, contentW, 19);
        name.func_146203_f(40); name.func_146180_a(nameValue); name.func_146185_a(false); name.func_146193_g(config().ui.text);
        // rebuild must come last because it reads the panel layout and positions the name field
        // created above.
        rebuild();
    }

    private ClientConfig config() { return AlienClient.get().config(); }
    private void rebuild() {
        // Every rebuild regenerates the page from scratch; widgets carry no state between rebuilds
        // beyond what the config and the value fields hold.
        field_146292_n.clear(); labels.clear();
        // Row height is the sidebar space split over nine entries minus a 2-pixel gap, clamped to
        // 14..25; for panelH 520, 455 / 9 - 2 = 48 clamps to 25, and for panelH 200, 15 - 2 = 13
        // rises to 14.
        int navHeight = Math.max(14, Math.min(25, (panelH - 65) / (
            "unified".equals("unified") ? 9 : 8) - 2));
        int navY = panelY + 52; String filter = searchValue.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < PAGES.length; i++) {
            if (i == 8 && !"unified".equals("unified")) continue;
            // The filter is a case-insensitive substring match; matching pages stack without gaps,
            // so hidden entries leave no holes.
            if (filter.isEmpty() || PAGES[i].toLowerCase(Locale.ROOT).contains(filter)) {
                // Ids 10 plus the page index stay below 100, so these draw outside the scissor and
                // stay clickable at any scroll.
                field_146292_n.add(new NavigationButton(10 + i, panelX + 9, navY, sideW - 18, navHeight, PAGES[i], i, page == i));
                navY += navHeight + 2;
            }
        }
        field_146292_n.add(new Ui.Button(90, panelX + panelW - 64, panelY + panelH - 25, 55, 18, "Back"));
        // Page builders get a start y already shifted by scroll, so every widget and label carries
        // its on-screen position.
        int y = contentTop - scroll;
        if (page == 0) dashboard(y); else if (page == 1) appearance(y);
        else if (page == 2) performance(y); else if (page == 7) profiles(y);
    }
    private void dashboard(int y) {
        label("YOUR CLIENT. YOUR SPACE.", y, Ui.accent());
        label("Client-side visuals and quality of life for Forge 1.8.9.", y + 17, config().ui.muted);
        label("Open a studio to edit your live world and character.", y + 31, config().ui.muted);
        // Studio ids become button ids 400 + id, which func_146284_a maps back to page indices
        // with id - 410; 413 gives 3, the HUD editor.
        int row = y + 56; studio(13, "HUD Editor", "Drag, resize and align your widgets.", row);
        studio(14, "Cosmetic Studio", "3D accessories and local player overrides.", row + 52);
        studio(15, "World Studio", "Visual sky, atmosphere and weather.", row + 104);
        studio(16, "Effects Studio", "Motion particles and cosmetic effects.", row + 156);
        int details = row + 218;
        // The extra studio row pushes the trailing details down by 52 pixels, the same spacing as
        // the studio rows above.
        if ("unified".equals("unified")) { studio(18, "Combat Studio", "Off / Legit / Full / Custom; tune aim and click assist.", row + 208); details += 52; }
        label("Performance preset: " + config().performance.preset, details, config().ui.muted);
        label("Menu key: " + keyName(config().menuKey) + "  |  All changes save automatically.", details + 16, config().ui.muted);
        // Measured from the page start y, so the height does not depend on scroll.
        contentHeight = details - y + 82;
    }
    private void studio(int id, String title, String description, int y) {
        field_146292_n.add(new Ui.Button(400 + id, contentX, y, contentW, 25, title));
        label(description, y + 31, config().ui.muted);
    }
    private void appearance(int y) {
        ClientConfig c = config(); int half = (contentW - 8) / 2;
        add(100, contentX, y, half, "Home menu: " + on(c.menuReplacement));
        add(101, contentX + half + 8, y, half, "Animations: " + on(c.animations));
        add(102, contentX, y + 30, half, capturingKey ? "Press a key..." : "Menu key: " + keyName(c.menuKey));
        add(103, contentX + half + 8, y + 30, half, "RGB accent: " + on(c.rainbowAccent));
        add(109, contentX, y + 60, contentW, "Open Theme Studio");
        // Opacity is written to both c.opacity and c.ui.opacity so the two copies stay in step;
        // the slider's save callback persists it.
        slider(150, y + 99, "Panel opacity", .30f, 1f, .01f, c.ui.opacity, v -> { c.opacity = v; c.ui.opacity = v; });
        slider(151, y + 137, "Animation speed", .25f, 3f, .05f, c.ui.animationSpeed, v -> { c.animationSpeed = v; c.ui.animationSpeed = v; });
        // Each accent slider clears one byte of c.ui.primary and ORs in the rounded value, e.g.
        // red 0x80 on 0xFF112233 gives 0xFF002233 | 0x800000 = 0xFF802233; c.accentColor mirrors
        // the result.
        slider(152, y + 175, "Accent red", 0, 255, 1, (c.ui.primary >> 16) & 255, v -> { c.ui.primary = c.ui.primary & ~0xff0000 | Math.round(v) << 16; c.accentColor = c.ui.primary; });
        slider(153, y + 213, "Accent green", 0, 255, 1, (c.ui.primary >> 8) & 255, v -> { c.ui.primary = c.ui.primary & ~0xff00 | Math.round(v) << 8; c.accentColor = c.ui.primary; });
        slider(154, y + 251, "Accent blue", 0, 255, 1, c.ui.primary & 255, v -> { c.ui.primary = c.ui.primary & ~255 | Math.round(v); c.accentColor = c.ui.primary; });
                label("THEME LIBRARY", y + 291, Ui.accent());
                int quarter = (contentW - 18) / 4;
                String[] themes = {"Nebula", "Sakura", "Ocean", "Ember"};
                // Four equal buttons with 6-pixel gaps fill the row; quarter is (contentW - 18) /
                // 4 because the three gaps take 18.
                for (int i = 0; i < themes.length; i++) add(110 + i, contentX + i * (quarter + 6), y + 309, quarter, themes[i]);
                label("Theme name (letters, numbers, _ and -)", y + 343, config().ui.muted);
                // The name field is shared with the profiles page; each page moves it to its own
                // row here.
                name.field_146210_g = y + 358;
                add(120, contentX, y + 387, half, "Save theme"); add(121, contentX + half + 8, y + 387, half, "Load theme");
                add(122, contentX, y + 417, half, "Export theme"); add(123, contentX + half + 8, y + 417, half, "Import theme");
                label("Import: themes/imports/<name>.json", y + 453, config().ui.muted);
                label("Export: themes/exports/<name>.json", y + 468, config().ui.muted);
                add(104, contentX, y + 491, contentW, "Module menu: " + c.menuLayout + " / switch");
        // Fixed height for this page; the last row ends at y + 515 (491 + 24), leaving a 12-pixel
        // margin.
        contentHeight = 527;
    }
    private void performance(int y) {
        ClientConfig c = config(); label("Choose an effects budget. No FPS claims are assumed.", y, config().ui.muted);
        int third = (contentW - 12) / 3; String[] presets = {"Competitive", "Balanced", "Cinematic"};
        // The preset whose name equals c.performance.preset is marked selected; any other preset
        // string leaves all three unselected.
        for (int i = 0; i < 3; i++) field_146292_n.add(new Ui.Button(200 + i, contentX + i * (third + 6), y + 22, third, 25, presets[i]).selected(presets[i].equals(c.performance.preset)));
        // Slider floats reach the integer budgets through Math.round; effect distance keeps the
        // float as it is.
        slider(250, y + 64, "Particle budget / tick", 0, 500, 1, c.performance.maxParticles, v -> c.performance.maxParticles = Math.round(v));
        slider(251, y + 104, "Cosmetic render budget", 0, 128, 1, c.performance.maxCosmetics, v -> c.performance.maxCosmetics = Math.round(v));
        slider(252, y + 144, "Effect distance (blocks)", 8, 96, 1, c.performance.effectDistance, v -> c.performance.effectDistance = v);
        add(203, contentX, y + 187, contentW, "Performance diagnostics: " + on(c.performance.diagnostics));
        add(204, contentX, y + 223, contentW, "Open live Performance Dashboard / benchmark");
        label("Adaptive mode is optional and never rewrites your saved budgets.", y + 257, config().ui.muted);
        label("Samples must run in-world (not in the menu).", y + 272, config().ui.muted);
        contentHeight = 300;
    }
    private void profiles(int y) {
        label("Profile name", y, config().ui.muted); name.field_146210_g = y + 17;
        int half = (contentW - 8) / 2;
        add(300, contentX, y + 46, half, "Save current"); add(301, contentX + half + 8, y + 46, half, "Load profile");
        add(302, contentX, y + 76, half, "Delete profile"); add(303, contentX + half + 8, y + 76, half, "Server profiles: " + on(config().perServerProfiles));
        add(304, contentX, y + 106, half, "Export profile"); add(305, contentX + half + 8, y + 106, half, "Import profile");
        add(306, contentX, y + 136, half, "Bind current server"); add(307, contentX + half + 8, y + 136, half, "Restore defaults");
        label("Available profiles", y + 179, Ui.accent());
        // The list is read from the store on each rebuild, so saves, imports and deletions show up
        // at once.
        List<String> profiles = AlienClient.get().store().listProfiles(); int py = y + 198;
        if (profiles.isEmpty()) label("No saved profiles yet.", py, config().ui.muted);
        int index = 0; for (String profile : profiles) {
            // At most 30 profile buttons (ids 500 to 529) are made; a 31st entry adds a hint label
            // instead and stops.
            if (index >= 30) { label("More profiles can be selected by name above.", py, config().ui.muted); break; }
            add(500 + index++, contentX, py, contentW, profile); py += 29;
        }
        label("Import: imports/<name>.json; export: exports/<name>.json", py + 27, config().ui.muted);
        label("Server associations load only local client settings.", py + 43, config().ui.muted);
        // With no profiles py stays at y + 198, so the height is 198 + 68 = 266; each listed
        // profile adds 29.
        contentHeight = py - y + 68;
    }
    /**
     * All content buttons share a height of 24.
     */
    private void add(int id, int x, int y, int width, String text) { field_146292_n.add(new Ui.Button(id, x, y, width, 24, text)); }
    private void label(String text, int y, int color) { labels.add(new Label(text, y, color)); }
    private void slider(int id, int y, String text, float min, float max, float step, float value, Consumer<Float> change) {
        // Sliders save through this callback; their value changes never pass through
        // func_146284_a.
        field_146292_n.add(new ValueSlider(id, contentX, y, contentW, text, min, max, step, value, change, () -> AlienClient.get().save()));
    }
    @Override public void drawContents(int mouseX, int mouseY, float partialTicks) {
        // Order matters: backdrop, panel, sidebar, header, sidebar buttons, then clipped content,
        // scrollbar, footer, fade overlay and finally the dialog on top.
        Ui.background(field_146294_l, field_146295_m); Ui.shadow(panelX, panelY, panelW, panelH, config().ui.radius, config().ui.shadow);
        Ui.rounded(panelX, panelY, panelW, panelH, config().ui.radius, Ui.alpha(config().ui.surface, config().ui.opacity));
        Ui.rounded(panelX + 4, panelY + 4, sideW - 4, panelH - 8, Math.max(3, config().ui.radius - 2), config().ui.surfaceRaised);
        Ui.icon("alien", panelX + 11, panelY + 12, 24, Ui.accent());
        field_146289_q.func_175063_a("ALIEN", panelX + 41, panelY + 13, config().ui.text);
        field_146289_q.func_78276_b("SETTINGS", panelX + 41, panelY + 27, config().ui.muted);
        field_146289_q.func_175063_a(PAGES[page], contentX, panelY + 45, config().ui.text); field(search);
        if (!search.func_146206_l() && search.func_146179_b().isEmpty()) field_146289_q.func_78276_b("Search categories...", search.field_146209_f + 4, search.field_146210_g + 5, config().ui.muted);
        // Ids under 100 are the sidebar and Back buttons, drawn before the scissor is enabled so
        // they are never clipped.
        for (GuiButton b : field_146292_n) if (b.field_146127_k < 100) b.func_146112_a(field_146297_k, mouseX, mouseY);
        float factor = framebufferScale();
        // GL measures scissor boxes from the lower-left corner, so the scaled contentBottom is
        // subtracted from field_71440_d; all values are multiplied by framebufferScale().
        GL11.glEnable(GL11.GL_SCISSOR_TEST); GL11.glScissor(Math.round(contentX * factor), field_146297_k.field_71440_d - Math.round(contentBottom * factor), Math.round(contentW * factor), Math.round(Math.max(0, contentBottom - contentTop) * factor));
        for (Label label : labels) field_146289_q.func_78276_b(field_146289_q.func_78269_a(label.text, contentW), contentX, label.y, label.color);
        for (GuiButton b : field_146292_n) if (b.field_146127_k >= 100) b.func_146112_a(field_146297_k, mouseX, mouseY);
        // The name field is drawn only on the two pages that place it, and it is clipped like the
        // rest of the content.
        if (page == 1 || page == 7) field(name); GL11.glDisable(GL11.GL_SCISSOR_TEST);
        // The scrollbar shows only when content overflows; in the 1000 by 600 layout (420 visible)
        // with contentHeight 527, thumb = 420 * 420 / 527 = 334 and scroll 0..107 moves thumbY
        // across 86 pixels.
        if (contentHeight > contentBottom - contentTop) {
            int available = contentBottom - contentTop, thumb = Math.max(12, available * available / contentHeight),
                thumbY = contentTop + scroll * (available - thumb) / Math.max(1, contentHeight - available);
            func_73734_a(contentX + contentW + 6, contentTop, contentX + contentW + 8, contentBottom, 0xFF292634);
            func_73734_a(contentX + contentW + 6, thumbY, contentX + contentW + 8, thumbY + thumb, Ui.accent());
        }
        String saveError = AlienClient.get().lastError();
        // Footer priority: a non-empty save error, then a status message under 6.5 s old, then the
        // mode line.
        String footer = !saveError.isEmpty() ? saveError : System.currentTimeMillis() < messageUntil ? message
            : "unified".equals("unified") ? "UNIFIED  /  COMBAT " + (config().combat.enabled ? "ON" : "OFF") : "LOCAL VISUALS  /  NO GAMEPLAY CHANGES";
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(footer, panelW - sideW - 100), contentX, panelY + panelH - 19, config().ui.muted);
        if (config().animations && !config().ui.reducedMotion) {
            // The fade lasts 240 ms divided by animationSpeed, e.g. 120 ms at speed 2, while the
            // overlay alpha falls from 0.7 to 0.
            float progress = Math.min(1, (System.nanoTime() - opened) / (240_000_000f / config().animationSpeed));
            if (progress < 1f) Ui.rounded(panelX, panelY, panelW, panelH, config().ui.radius, Ui.alpha(config().ui.surface, (1f - progress) * .7f));
        }
        // The dialog is drawn only inside its 30 second window; after it lapses, drawing and input
        // behave as if nothing were pending.
        if (pendingConfirmation >= 0 && System.currentTimeMillis() < confirmationUntil) drawConfirmation();
    }
    @Override protected void func_146284_a(GuiButton button) throws IOException {
        int id = button.field_146127_k;
        // Back and navigation return early, skipping the save and rebuild at the end.
        if (id == 90) { field_146297_k.func_147108_a(parent); return; }
        if (id >= 10 && id < 19) { navigate(id - 10); return; }
        // Dashboard studio buttons 413 to 418 map to pages 3 to 8.
        if (id >= 413 && id <= 418) { navigate(id - 410); return; }
        ClientConfig c = config();
        // One branch per id or range; 303 is tested before the 300..307 range so it toggles
        // per-server profiles instead of reaching profileAction, the 104 toggle switches only
        // between Panels and Studio, theme buttons also turn off the RGB accent, and the 500+
        // branch re-reads the profile list and bounds-checks the index in case it changed since
        // the buttons were made.
        if (id == 100) c.menuReplacement = !c.menuReplacement;
        else if (id == 101) c.animations = !c.animations;
        else if (id == 102) capturingKey = !capturingKey;
        else if (id == 103) c.rainbowAccent = !c.rainbowAccent;
                else if (id == 109) { field_146297_k.func_147108_a(new ThemeEditorScreen(this)); return; }
                else if (id == 104) c.menuLayout = "Panels".equals(c.menuLayout) ? "Studio" : "Panels";
                else if (id >= 110 && id <= 113) { String[] names = {"Nebula", "Sakura", "Ocean", "Ember"}; int[] colors = {0xFFA882FF, 0xFFFF8EBC, 0xFF5ED3E6, 0xFFFFAD62}; c.theme = names[id - 110]; c.accentColor = colors[id - 110]; c.ui.primary = c.accentColor; c.rainbowAccent = false; }
                else if (id >= 120 && id <= 123) themeAction(id);
        else if (id >= 200 && id <= 202) PerformanceEngine.applyPreset(c, new String[]{"Competitive", "Balanced", "Cinematic"}[id - 200]);
        else if (id == 203) c.performance.diagnostics = !c.performance.diagnostics;
        else if (id == 204) { field_146297_k.func_147108_a(new PerformanceDashboardScreen(this)); return; }
        else if (id == 303) c.perServerProfiles = !c.perServerProfiles;
        else if (id >= 300 && id <= 307) profileAction(id);
        else if (id >= 500) { List<String> profiles = AlienClient.get().store().listProfiles(); int index = id - 500; if (index < profiles.size()) { nameValue = profiles.get(index); name.func_146180_a(nameValue); } }
        // Every in-place change is persisted and the page regenerated so captions show the new
        // values.
        AlienClient.get().save(); rebuild();
    }
    private void navigate(int next) {
        // Changing page cancels a pending key capture.
        capturingKey = false;
        // Pages 3 to 6 and 8 open their own screens with this one as parent; other pages switch in
        // place and reset scroll to the top.
        if (next == 3) field_146297_k.func_147108_a(new HudEditorScreen(this));
        else if (next == 4) field_146297_k.func_147108_a(new CosmeticStudioScreen(this));
        else if (next == 5) field_146297_k.func_147108_a(new WorldStudioScreen(this));
        else if (next == 6) field_146297_k.func_147108_a(new EffectsScreen(this));
        else if (next == 8 && "unified".equals("unified")) field_146297_k.func_147108_a(new CombatStudioScreen(this));
        else { page = next; scroll = 0; rebuild(); }
    }

    private void themeAction(int id) {
        // A fresh ThemeLibrary is made for each action on the store's directory.
        ThemeLibrary library = new ThemeLibrary(AlienClient.get().store().directory());
        // Any IOException is reported in the footer, where status turns a null message into
        // "Operation failed."
        try {
            if (id == 120) library.save(nameValue, config());
            if (id == 121) library.load(nameValue, config());
            if (id == 122) library.exportTheme(nameValue, config());
            if (id == 123) library.importTheme(nameValue, config());
            // Only one branch matches the id; export reports its folder and the other actions
            // report the theme name.
            status(id == 122 ? "Theme exported to themes/exports/." : "Theme updated: " + nameValue);
        } catch (IOException ex) { status(ex.getMessage()); }
    }
    private void profileAction(int id) {
        try {
            // Every profile action acts on nameValue, the text last typed or picked in the list.
            if (id == 300) { AlienClient.get().store().saveProfile(nameValue); status("Profile saved: " + nameValue); }
            if (id == 301) status(AlienClient.get().store().loadProfile(nameValue) ? "Profile loaded: " + nameValue : "Profile not found.");
            // confirm arms the dialog and returns false, so deletion here and the reset below wait
            // for completeConfirmation to run them.
            if (id == 302 && confirm(id)) { AlienClient.get().store().deleteProfile(nameValue); status("Profile deleted: " + nameValue); }
            if (id == 304) { AlienClient.get().store().exportProfile(nameValue); status("Profile exported to exports/."); }
            if (id == 305) status(AlienClient.get().store().importProfile(nameValue) ? "Profile imported: " + nameValue : "Profile import failed.");
            // A null server key means no server is joined, which is reported instead of binding.
            if (id == 306) { String server = AlienClient.get().currentServerKey(); if (server == null) status("Join a server before binding a profile."); else { AlienClient.get().store().bindServer(server, nameValue); status("Profile bound to the current server."); } }
            if (id == 307 && confirm(id)) { AlienClient.get().store().resetDefaults(); status("Client defaults restored."); }
        } catch (IOException ex) { status(ex.getMessage()); }
    }
    /**
     * Captures nameValue now so later edits to the name field cannot change which profile the
     * dialog deletes.
     */
    private boolean confirm(int id) { pendingConfirmation = id; confirmationName = nameValue; confirmationUntil = System.currentTimeMillis() + 30_000; return false; }
    /**
     * A null text, such as an exception without a message, shows "Operation failed."; messages
     * stay for 6.5 s.
     */
    private void status(String text) { message = text == null ? "Operation failed." : text; messageUntil = System.currentTimeMillis() + 6500; }
    private static String on(boolean value) { return value ? "ON" : "OFF"; }
    /**
     * Falls back to the numeric code when LWJGL has no name for it.
     */
    private static String keyName(int code) { String result = Keyboard.getKeyName(code); return result == null ? Integer.toString(code) : result; }
    @Override public void func_73876_c() { search.func_146178_a(); name.func_146178_a(); }
    @Override protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // While the dialog is live every key is swallowed; only Escape does anything, cancelling
        // it.
        if (pendingConfirmation >= 0 && System.currentTimeMillis() < confirmationUntil) { if (keyCode == Keyboard.KEY_ESCAPE) pendingConfirmation = -1; return; }
        // Escape or KEY_NONE ends the capture without changing the binding.
        if (capturingKey) { if (keyCode != Keyboard.KEY_ESCAPE && keyCode != Keyboard.KEY_NONE) config().menuKey = keyCode; capturingKey = false; AlienClient.get().save(); rebuild(); return; }
        // The search box gets keys before the name field; each key it accepts refilters the
        // sidebar.
        if (search.func_146201_a(typedChar, keyCode)) { searchValue = search.func_146179_b(); rebuild(); return; }
        // The name field takes keys only on the pages that show it, and nameValue keeps its text
        // for the store calls and for func_73866_w_.
        if ((page == 1 || page == 7) && name.func_146201_a(typedChar, keyCode)) { nameValue = name.func_146179_b(); return; }
        // Escape returns to the parent; other keys go to the superclass.
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent); else super.func_73869_a(typedChar, keyCode);
    }
    @Override protected void func_73864_a(int x, int y, int button) throws IOException {
        if (pendingConfirmation >= 0 && System.currentTimeMillis() < confirmationUntil) {
            // These bounds mirror drawConfirmation (270 by 116 centred, Cancel at x + 14 and
            // Confirm at x + 142, each 114 by 24); change both together.
            int dx = (field_146294_l - 270) / 2, dy = (field_146295_m - 116) / 2;
            if (button == 0 && x >= dx + 142 && x < dx + 256 && y >= dy + 78 && y < dy + 102) completeConfirmation();
            else if (button == 0 && x >= dx + 14 && x < dx + 128 && y >= dy + 78 && y < dy + 102) pendingConfirmation = -1;
            return;
        }
        // The name field loses focus for clicks outside the content band or on pages that do not
        // show it.
        search.func_146192_a(x, y, button); if (page != 1 && page != 7 || y < contentTop || y >= contentBottom) name.func_146195_b(false); else name.func_146192_a(x, y, button);
        if (button != 0) return; for (GuiButton b : field_146292_n) {
            // After scrolling, content widgets (id 100 and up) can lie outside the visible band;
            // clicks there are skipped so hidden buttons cannot fire.
            if (b.field_146127_k >= 100 && (y < contentTop || y >= contentBottom)) continue;
            // Only the first hit widget is handled; a ValueSlider becomes activeButton but is not
            // routed to func_146284_a.
            if (b.func_146116_c(field_146297_k, x, y)) { b.func_146113_a(field_146297_k.func_147118_V()); activeButton = b; if (!(b instanceof ValueSlider)) func_146284_a(b); break; }
        }
    }
    /**
     * Releasing the left button forwards to the pressed widget once, then clears it.
     */
    @Override protected void func_146286_b(int x, int y, int state) { if (activeButton != null && state == 0) { activeButton.func_146118_a(x, y); activeButton = null; } }
    @Override public void func_146274_d() throws IOException {
        super.func_146274_d(); if (name == null) return; int wheel = Mouse.getEventDWheel();
        // Each wheel step moves 30 pixels, clamped to 0 through contentHeight minus the visible
        // band; 527 of content over 420 visible allows 0 to 107.
        if (wheel != 0) { nameValue = name.func_146179_b(); int maximum = Math.max(0, contentHeight - (contentBottom - contentTop)); scroll = Math.max(0, Math.min(maximum, scroll + (wheel > 0 ? -30 : 30))); rebuild(); }
    }
    /**
     * Pairs with enableRepeatEvents(true) in func_73866_w_ and saves once more on leaving.
     */
    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
    /**
     * Draws a backdrop 4 pixels larger on each side, then shifts the field down 4 pixels only
     * while it draws, restoring field_146210_g so hit tests keep the unshifted y.
     */
    private void field(GuiTextField field) { Ui.rounded(field.field_146209_f - 4, field.field_146210_g - 3, field.field_146218_h + 8, field.field_146219_i + 6, 5, config().ui.surfaceRaised); field.field_146210_g += 4; field.func_146194_f(); field.field_146210_g -= 4; }
    private void drawConfirmation() {
        // The full-screen dim is drawn first so the dialog sits above everything else.
        int x = (field_146294_l - 270) / 2, y = (field_146295_m - 116) / 2; func_73734_a(0, 0, field_146294_l, field_146295_m, 0xAA000208);
        Ui.shadow(x, y, 270, 116, 11, .8f); Ui.rounded(x, y, 270, 116, 11, config().ui.surface);
        field_146289_q.func_78276_b(pendingConfirmation == 302 ? "Delete this profile?" : "Restore client defaults?", x + 15, y + 15, config().ui.text);
        // For deletion the body shows the captured name, not the live field text.
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(pendingConfirmation == 302 ? confirmationName : "Your current preferences will be replaced.", 240), x + 15, y + 38, config().ui.muted);
        Ui.rounded(x + 14, y + 78, 114, 24, 6, config().ui.surfaceRaised); Ui.rounded(x + 142, y + 78, 114, 24, 6, Ui.mix(config().ui.surfaceRaised, 0xFFEF6F7D, .24f));
        func_73732_a(field_146289_q, "Cancel", x + 71, y + 85, config().ui.text); func_73732_a(field_146289_q, "Confirm", x + 199, y + 85, config().ui.text);
    }
    private void completeConfirmation() {
        // pendingConfirmation is cleared before acting so a failure cannot leave the dialog armed.
        int action = pendingConfirmation; pendingConfirmation = -1;
        try {
            if (action == 302) { AlienClient.get().store().deleteProfile(confirmationName); status("Profile deleted: " + confirmationName); }
            else if (action == 307) { AlienClient.get().store().resetDefaults(); status("Defaults restored"); }
            // func_73866_w_ recreates the fields and rebuilds, which refreshes the profile list
            // after a deletion or reset.
            AlienClient.get().save(); func_73866_w_();
        }
        catch (IOException failure) { status(failure.getMessage()); }
    }
    /**
     * Sidebar entry that draws its own rounded background, icon and title; selected is fixed at
     * construction, which is why changing page rebuilds the sidebar.
     */
    private final class NavigationButton extends Ui.Button {
        private final int pageIndex; private final boolean selected;
        NavigationButton(int id, int x, int y, int width, int height, String text, int pageIndex, boolean selected) { super(id, x, y, width, height, text); this.pageIndex = pageIndex; this.selected = selected; }
        @Override public void func_146112_a(Minecraft minecraft, int mx, int my) {
            // Hover is recomputed on every draw by testing the mouse against the button's
            // rectangle.
            field_146123_n = mx >= field_146128_h && my >= field_146129_i && mx < field_146128_h + field_146120_f && my < field_146129_i + field_146121_g;
            int color = selected ? Ui.mix(config().ui.surfaceRaised, Ui.accent(), 0.18f) : field_146123_n ? Ui.mix(config().ui.surfaceRaised, config().ui.text, .035f) : config().ui.surfaceRaised;
            Ui.rounded(field_146128_h, field_146129_i, field_146120_f, field_146121_g, 5, color);
            // Icon names are indexed by page index, so this array must stay in step with PAGES.
            String[] icons = {"grid", "palette", "chart", "grid", "spark", "world", "eye", "folder", "combat"};
            Ui.icon(icons[pageIndex], field_146128_h + 6, field_146129_i + (field_146121_g - 10) / 2f, 10, selected ? Ui.accent() : config().ui.muted);
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(field_146126_j, field_146120_f - 29), field_146128_h + 23, field_146129_i + (field_146121_g - 10) / 2, selected ? config().ui.text : config().ui.muted);
        }
    }
    /**
     * y is an absolute screen position that already includes scroll, so labels are rebuilt
     * whenever scroll changes.
     */
    private static final class Label { final String text; final int y, color; Label(String text, int y, int color) { this.text = text; this.y = y; this.color = color; } }
}
