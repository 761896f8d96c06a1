/*
 * Renders a module browser: a category sidebar, a search box, two filter chips, a scrolling grid
 * of module cards, an optional details modal and a short toast. The layout is computed once when
 * the screen is set up and kept in fields that both drawing and click handling read, so the two
 * must use the same geometry. Each frame renderCards rebuilds the cards list, and the click
 * handler hit-tests against that list, so clicks act on the last drawn frame. The chosen category,
 * the filters and the favorites live in the interface preferences, and each change is saved
 * through AlienClient. While selectedModule is set, the modal takes all clicks and keys, and
 * capturingKey makes the next key press become that module's shortcut.
 */
package dev.alien.client.gui;

import dev.alien.client.AlienClient;
import dev.alien.client.config.ClientConfig;
import dev.alien.client.cosmetic.CosmeticStudioScreen;
import dev.alien.client.hud.HudEditorScreen;
import dev.alien.client.module.GameplayImpact;
import dev.alien.client.module.ModuleCategory;
import dev.alien.client.module.ModuleDescriptor;
import dev.alien.client.world.EffectsScreen;
import dev.alien.client.world.WorldStudioScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class PanelMenuScreen extends AlienMenuScreen {
    /**
     * Parallel arrays that are rebuilt on each setup; icons[i] is drawn beside categories[i], so
     * both must keep the same length and order.
     */
    private String[] categories;
    private String[] icons;
    private final GuiScreen parent;
    private GuiTextField search;
    private String query = "";
    /**
     * Id of the module whose details modal is open; null means no modal.
     */
    private String selectedModule;
    /**
     * Id of the module waiting for a shortcut key. It is set from the modal's Shortcut row and
     * cleared by the next key press or by closing the modal.
     */
    private String capturingKey;
    private String toast = "";
    private long toastUntil;
    /**
     * Scroll offset in pixels that the wheel and resets write to; scroll eases toward it each
     * frame.
     */
    private int targetScroll;
    private float scroll;
    /**
     * Construction time, used for the 180 ms fade-in overlay.
     */
    private long opened = System.nanoTime();
    /**
     * Card rectangles from the most recent renderCards call, used for click hit-testing.
     */
    private final List<Card> cards = new ArrayList<Card>();
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int sidebar;
    private int contentX;
    private int contentWidth;
    private int listTop;
    private int listBottom;
    /**
     * Button pressed by the last left click; it alone receives the mouse release.
     */
    private GuiButton activeButton;

    public PanelMenuScreen(GuiScreen parent) { super(parent); this.parent = parent; }
    private ClientConfig config() { return AlienClient.get().config(); }
    private InterfacePreferences prefs() { return config().interfacePrefs; }
    /**
     * Example on an 854x480 GUI: panelWidth = min(834,760) = 760, panelHeight = min(462,470) =
     * 462, left = 47, top = 9, sidebar = 106, contentX = 166, contentWidth = 628, listTop = 79,
     * listBottom = 437.
     */
    @Override public void func_73866_w_() {
        field_146289_q = Ui.font();
        Keyboard.enableRepeatEvents(true);
        // Preferences are normalised before selectedCategory is read at the end of this method.
        prefs().normalize();
        // The combat page is only listed when combat modules are registered.
        boolean combat = !AlienClient.get().modules().category(ModuleCategory.COMBAT).isEmpty();
        categories = combat
                ? new String[]{"Discover", "Combat", "Render", "World", "Cosmetics", "HUD", "Performance",
                        "Utility", "Configs"}
                : new String[]{"Discover", "Render", "World", "Cosmetics", "HUD", "Performance", "Utility", "Configs"};
        icons = combat
                ? new String[]{"grid", "combat", "eye", "world", "spark", "grid", "chart", "settings", "folder"}
                : new String[]{"grid", "eye", "world", "spark", "grid", "chart", "settings", "folder"};
        panelWidth = Math.min(field_146294_l - 20, 760);
        panelHeight = Math.min(field_146295_m - 18, 470);
        left = (field_146294_l - panelWidth) / 2;
        top = (field_146295_m - panelHeight) / 2;
        sidebar = panelWidth < 380 ? 82 : 106;
        contentX = left + sidebar + 13;
        contentWidth = panelWidth - sidebar - 26;
        listTop = top + 70;
        listBottom = top + panelHeight - 34;
        // The width leaves 58 px on the right for the two 23 px filter chips, with a floor of 72
        // px.
        search = new GuiTextField(1, field_146289_q, contentX, top + 40, Math.max(72, contentWidth - 58), 19);
        search.func_146185_a(false);
        search.func_146193_g(config().ui.text);
        search.func_146203_f(48);
        // Restores the current query, so setting the screen up again keeps the search text.
        search.func_146180_a(query);
        // The list is cleared first so that repeated setup does not stack duplicate buttons.
        field_146292_n.clear();
        // Button ids 900, 905 and 902 are dispatched in func_146284_a.
        field_146292_n.add(new Ui.Button(900, contentX, top + panelHeight - 27, Math.min(72, contentWidth / 3), 20, "Settings"));
        field_146292_n.add(new Ui.Button(905, contentX + Math.min(72, contentWidth / 3) + 6,
                top + panelHeight - 27, Math.min(64, contentWidth / 3), 20, "Themes"));
        field_146292_n.add(new Ui.Button(902, left + panelWidth - 57, top + panelHeight - 27, 46, 20, "Close"));
        // A saved category that is no longer listed, such as Combat when no combat modules exist,
        // falls back to Discover.
        if (!isCategory(prefs().selectedCategory)) prefs().selectedCategory = "Discover";
    }
    private boolean isCategory(String name) {
        for (String category : categories) if (category.equals(name)) return true;
        return false;
    }
    /**
     * Only five categories narrow by module category, and Render maps to EFFECTS. Discover shows
     * every module that passes the active-only, favorites-only and text filters.
     */
    private List<ModuleDescriptor> visibleModules() {
        List<ModuleDescriptor> result = new ArrayList<ModuleDescriptor>();
        String category = prefs().selectedCategory;
        // The query is trimmed and lower-cased, so " FPS " becomes "fps" and is matched as a
        // substring.
        String filter = query.trim().toLowerCase(Locale.ROOT);
        for (ModuleDescriptor module : AlienClient.get().modules().modules()) {
            if ("Combat".equals(category) && module.category() != ModuleCategory.COMBAT) continue;
            if ("Render".equals(category) && module.category() != ModuleCategory.EFFECTS) continue;
            if ("World".equals(category) && module.category() != ModuleCategory.WORLD) continue;
            if ("Cosmetics".equals(category) && module.category() != ModuleCategory.COSMETICS) continue;
            if ("HUD".equals(category) && module.category() != ModuleCategory.HUD) continue;
            if (prefs().activeOnly && !module.enabled()) continue;
            if (prefs().favoritesOnly && !prefs().favorites.contains(module.id())) continue;
            // The text match covers name, description and category label together; an empty filter
            // skips this test.
            if (!filter.isEmpty() && !(module.name() + " " + module.description() + " "
                    + module.category().label()).toLowerCase(Locale.ROOT).contains(filter)) continue;
            result.add(module);
        }
        return result;
    }
    /**
     * The paint order matters: cards, then buttons, then modal, then toast, and the fade overlay
     * last so it covers everything.
     */
    @Override public void drawContents(int mouseX, int mouseY, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.shadow(left, top, panelWidth, panelHeight, config().ui.radius, config().ui.shadow);
        Ui.rounded(left, top, panelWidth, panelHeight, config().ui.radius, Ui.alpha(config().ui.surface, config().ui.opacity));
        Ui.rounded(left + 4, top + 4, sidebar - 4, panelHeight - 8, Math.max(3f, config().ui.radius - 2),
                config().ui.surfaceRaised);
        Ui.icon("alien", left + 12, top + 14, 21f, Ui.accent());
        field_146289_q.func_78276_b("ALIEN", left + 39, top + 15, config().ui.text);
        field_146289_q.func_78276_b("unified".toUpperCase(Locale.ROOT), left + 39, top + 28,
                config().ui.muted);
        int y = top + 57;
        // Row height is the space left per category, clamped to 14..25. With panelHeight 462 and
        // nine categories, 378/9 = 42 gives 25. The click handler repeats this formula.
        int rowHeight = Math.max(14, Math.min(25, (panelHeight - 84) / categories.length));
        for (int i = 0; i < categories.length; i++) {
            // The active row gets an accent tint; other rows get a faint tint only while hovered.
            boolean active = categories[i].equals(prefs().selectedCategory);
            if (active) Ui.rounded(left + 9, y, sidebar - 15, rowHeight - 2, 5, Ui.mix(config().ui.surfaceRaised,
                    Ui.accent(), 0.17f));
            else if (inside(mouseX, mouseY, left + 9, y, sidebar - 15, rowHeight - 2))
                Ui.rounded(left + 9, y, sidebar - 15, rowHeight - 2, 5, Ui.mix(config().ui.surfaceRaised,
                        config().ui.text, 0.04f));
            Ui.icon(icons[i], left + 15, y + 5, 10f, active ? Ui.accent() : config().ui.muted);
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(categories[i], sidebar - 40),
                    left + 31, y + 5, active ? config().ui.text : config().ui.muted);
            y += rowHeight;
        }
        field_146289_q.func_78276_b("FORGE 1.8.9", left + 15, top + panelHeight - 17, config().ui.muted);

        field_146289_q.func_78276_b(prefs().selectedCategory, contentX, top + 16, config().ui.text);
        // The header tag shows the combat master switch state.
        String edition = "unified".equals("unified")
                ? "UNIFIED / COMBAT " + (config().combat.enabled ? "ON" : "OFF")
                : "FULL / VISUAL BASE";
        int editionWidth = field_146289_q.func_78256_a(edition);
        // The tag is drawn only when the content is wider than 235 px, to keep it clear of the
        // category title.
        if (contentWidth > 235) field_146289_q.func_78276_b(edition, contentX + contentWidth - editionWidth, top + 17,
                config().ui.muted);
        Ui.rounded(search.field_146209_f, search.field_146210_g, search.field_146218_h, search.field_146219_i,
                5, config().ui.surfaceRaised);
        Ui.icon("search", search.field_146209_f + 6, search.field_146210_g + 5, 9f, config().ui.muted);
        // Draw the text field shifted right of the search icon, then restore its bounds.
        search.field_146209_f += 20; search.field_146210_g += 4; search.field_146218_h -= 24;
        search.func_146194_f(); search.field_146218_h += 24; search.field_146210_g -= 4; search.field_146209_f -= 20;
        // The placeholder uses the same 20 px offset as the shifted text and shows only while the
        // field is unfocused and empty.
        if (!search.func_146206_l() && query.isEmpty()) field_146289_q.func_78276_b("Search modules",
                search.field_146209_f + 20, search.field_146210_g + 5, config().ui.muted);
        // These chip positions must match the hit boxes in the click handler.
        filterChip(contentX + contentWidth - 51, top + 40, 23, "star", prefs().favoritesOnly, mouseX, mouseY);
        filterChip(contentX + contentWidth - 24, top + 40, 23, "power", prefs().activeOnly, mouseX, mouseY);
        renderCards(mouseX, mouseY);
        for (GuiButton button : field_146292_n) button.func_146112_a(field_146297_k, mouseX, mouseY);
        if (selectedModule != null) drawDetails(mouseX, mouseY);
        // The toast width is the text width plus 24, capped at screen width minus 30, and centred
        // near the bottom.
        if (System.currentTimeMillis() < toastUntil) {
            int width = Math.min(field_146294_l - 30, field_146289_q.func_78256_a(toast) + 24);
            Ui.shadow((field_146294_l - width) / 2f, field_146295_m - 35, width, 24, 7, .45f);
            Ui.rounded((field_146294_l - width) / 2f, field_146295_m - 35, width, 24, 7, config().ui.surfaceRaised);
            field_146289_q.func_78276_b(field_146289_q.func_78269_a(toast, width - 20), (field_146294_l - width) / 2 + 10,
                    field_146295_m - 28, config().ui.text);
        }
        // Fraction of 180 ms elapsed. At 90 ms open = 0.5, giving an overlay alpha of (1-0.5)*0.65
        // = 0.325, which fades to zero.
        float open = Math.min(1f, (System.nanoTime() - opened) / 180_000_000f);
        if (config().animations && !config().ui.reducedMotion && open < 1f)
            Ui.rounded(left, top, panelWidth, panelHeight, config().ui.radius, Ui.alpha(config().ui.surface, (1f - open) * .65f));
    }
    private void filterChip(int x, int y, int width, String icon, boolean active, int mouseX, int mouseY) {
        Ui.rounded(x, y, width, 19, 5, active ? Ui.mix(config().ui.surfaceRaised, Ui.accent(), 0.24f)
                : config().ui.surfaceRaised);
        Ui.icon(icon, x + 7, y + 5, 9f, active ? Ui.accent() : config().ui.muted);
    }
    private void renderCards(int mouseX, int mouseY) {
        List<ModuleDescriptor> modules = visibleModules();
        cards.clear();
        int height = 48;
        // Two columns from 490 px of content width. At 628 each card is (628-8)/2 = 310 wide.
        int columns = contentWidth >= 490 ? 2 : 1;
        int width = (contentWidth - (columns - 1) * 8) / columns;
        int rows = (modules.size() + columns - 1) / columns;
        // Maximum scroll is the content height past the visible band. With 20 modules in two
        // columns that is 10 rows * 48 = 480, minus 358, giving 122; five modules give 0.
        int maximum = Math.max(0, rows * height - (listBottom - listTop));
        // The wheel can push targetScroll out of range, so it is clamped here each frame.
        targetScroll = Math.max(0, Math.min(maximum, targetScroll));
        // Moves 32% of the remaining distance each frame, or jumps straight there when animation
        // is off.
        scroll += (targetScroll - scroll) * (config().animations && !config().ui.reducedMotion ? .32f : 1f);
        float scaleFactor = framebufferScale();
        // Saves the enable and scissor state, so the finally block restores it even if drawing
        // throws.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_SCISSOR_BIT);
        try {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // glScissor uses framebuffer pixels measured from the bottom, so GUI coordinates are
            // scaled and the list's bottom edge is flipped against the display height.
            GL11.glScissor(Math.round(contentX * scaleFactor),
                    field_146297_k.field_71440_d - Math.round(listBottom * scaleFactor),
                    Math.round(contentWidth * scaleFactor),
                    Math.round(Math.max(0, listBottom - listTop) * scaleFactor));
            int index = 0;
            for (ModuleDescriptor module : modules) {
                int x = contentX + index % columns * (width + 8);
                int y = listTop + index / columns * height - Math.round(scroll);
                // Every card is recorded, including off-screen ones; the click handler limits hits
                // to the list band instead.
                index++; cards.add(new Card(module, x, y, width, 42));
                // Cards fully above or below the list band are not drawn.
                if (y + 42 < listTop || y > listBottom) continue;
                boolean hovered = inside(mouseX, mouseY, x, y, width, 42);
                Ui.rounded(x, y, width, 42, 7, hovered ? Ui.mix(config().ui.surfaceRaised, config().ui.text, .025f)
                        : config().ui.surfaceRaised);
                Ui.rounded(x + 7, y + 8, 25, 25, 7, Ui.mix(config().ui.surfaceRaised, Ui.accent(),
                        module.enabled() ? .16f : .06f));
                Ui.icon(icon(module), x + 14, y + 15, 11f, module.enabled() ? Ui.accent() : config().ui.muted);
                // The name is cut 111 px short of the card width to leave room for the star and
                // the toggle.
                field_146289_q.func_78276_b(field_146289_q.func_78269_a(module.name(), width - 111), x + 40, y + 8,
                        config().ui.text);
                field_146289_q.func_78276_b(field_146289_q.func_78269_a(module.description(), width - 53), x + 40, y + 24,
                        config().ui.muted);
                Ui.icon("star", x + width - 53, y + 10, 10f, prefs().favorites.contains(module.id()) ? config().ui.secondary : config().ui.muted);
                toggle(x + width - 31, y + 10, module.enabled());
            }
            if (modules.isEmpty()) {
                Ui.icon("search", contentX + contentWidth / 2 - 10, listTop + 22, 20f, config().ui.muted);
                String message = prefs().favoritesOnly ? "Favorite modules appear here" : "No matching modules";
                func_73732_a(field_146289_q, message, contentX + contentWidth / 2, listTop + 55, config().ui.muted);
            }
        } finally { GL11.glPopAttrib(); }
        // Thumb length is visible²/content height, at least 18. With 358 visible and 480 content,
        // 358*358/480 = 267, and it travels over the remaining 91 px as scroll goes from 0 to
        // maximum.
        if (maximum > 0) {
            int visible = listBottom - listTop;
            int thumb = Math.max(18, visible * visible / (rows * height));
            Ui.rounded(contentX + contentWidth - 2, listTop + scroll / maximum * (visible - thumb), 2, thumb, 1,
                    Ui.alpha(Ui.accent(), .65f));
        }
    }
    /**
     * EFFECTS and any unlisted category fall through to the eye icon.
     */
    private String icon(ModuleDescriptor module) {
        if (module.category() == ModuleCategory.COMBAT) return "combat";
        if (module.category() == ModuleCategory.COSMETICS) return "spark";
        if (module.category() == ModuleCategory.HUD) return "grid";
        if (module.category() == ModuleCategory.WORLD) return "world";
        return "eye";
    }
    private void toggle(int x, int y, boolean enabled) {
        Ui.rounded(x, y, 23, 12, 6, enabled ? Ui.accent() : Ui.mix(config().ui.surfaceRaised, config().ui.muted, .25f));
        // The knob sits 13 px in when enabled and 2 px in when disabled.
        Ui.rounded(x + (enabled ? 13 : 2), y + 2, 8, 8, 4, 0xFFF7F8FF);
    }
    /**
     * Modal geometry shared by drawing and clicks. On an 854x480 screen: width 360, x = 247,
     * height 194, y = 143.
     */
    private int modalX() { return Math.max(12, (field_146294_l - Math.min(360, field_146294_l - 32)) / 2); }
    private int modalWidth() { return Math.min(360, field_146294_l - 32); }
    private int modalY() { return (field_146295_m - Math.min(194, field_146295_m - 28)) / 2; }
    private void drawDetails(int mouseX, int mouseY) {
        ModuleDescriptor module = AlienClient.get().modules().find(selectedModule);
        // A module that can no longer be found closes the modal.
        if (module == null) { selectedModule = null; return; }
        int x = modalX(), y = modalY(), width = modalWidth(), height = Math.min(194, field_146295_m - 28);
        func_73734_a(0, 0, field_146294_l, field_146295_m, 0xA0000206);
        Ui.shadow(x, y, width, height, 12, .8f);
        Ui.rounded(x, y, width, height, 12, config().ui.surface);
        Ui.rounded(x + 12, y + 12, 28, 28, 8, Ui.mix(config().ui.surface, Ui.accent(), .18f));
        Ui.icon(icon(module), x + 20, y + 20, 12f, Ui.accent());
        field_146289_q.func_78276_b(module.name(), x + 49, y + 14, config().ui.text);
        String impact = module.gameplayImpact() == GameplayImpact.LOCAL_VISUAL ? "local visual" : "changes gameplay";
        field_146289_q.func_78276_b(module.category().label() + " / " + impact, x + 49, y + 29, config().ui.muted);
        Ui.icon("close", x + width - 24, y + 18, 10f, config().ui.muted);
        int line = y + 54;
        // The description wraps to the modal width and stops once the next line would start past
        // y+80. Lines start at offsets 54, 66 and 78, so at most three are shown.
        for (String text : field_146289_q.func_78271_c(module.description(), width - 28)) {
            field_146289_q.func_78276_b(text, x + 14, line, config().ui.muted); line += 12;
            if (line > y + 80) break;
        }
        Ui.rounded(x + 12, y + 88, width - 24, 25, 6, config().ui.surfaceRaised);
        String state = module.category() == ModuleCategory.COMBAT && !config().combat.enabled
                ? "Configured / combat master OFF" : "Enabled";
        field_146289_q.func_78276_b(field_146289_q.func_78269_a(state, width - 83), x + 22, y + 96,
                config().ui.text);
        toggle(x + width - 46, y + 94, module.enabled());
        Ui.rounded(x + 12, y + 119, width - 24, 25, 6, config().ui.surfaceRaised);
        field_146289_q.func_78276_b("Shortcut", x + 22, y + 127, config().ui.text);
        // A missing entry and 0 both mean unbound; 0 is what Delete or Backspace stores.
        Integer bound = config().moduleKeys.get(module.id());
        String key = module.id().equals(capturingKey) ? "Press a key..." : bound == null || bound == 0
                ? "Unbound" : Keyboard.getKeyName(bound);
        field_146289_q.func_78276_b(key, x + width - 25 - field_146289_q.func_78256_a(key), y + 127,
                module.id().equals(capturingKey) ? Ui.accent() : config().ui.muted);
        Ui.rounded(x + 12, y + height - 35, width - 24, 23, 6, Ui.mix(config().ui.surfaceRaised, Ui.accent(), .17f));
        func_73732_a(field_146289_q, "Open " + editorName(module) + "  >", x + width / 2, y + height - 27, config().ui.text);
    }
    private String editorName(ModuleDescriptor module) {
        if (module.category() == ModuleCategory.COMBAT) return "Combat Studio";
        if (module.category() == ModuleCategory.COSMETICS) return "Cosmetic Studio";
        if (module.category() == ModuleCategory.HUD) return "HUD Editor";
        if (module.category() == ModuleCategory.WORLD) return "World Studio";
        return "Effects Studio";
    }
    /**
     * Each editor gets this screen as its parent. Only aim_assist and click_assist open the combat
     * studio, and other combat modules open the full tools screen.
     */
    private void openEditor(ModuleDescriptor module) {
        if (module.category() == ModuleCategory.COMBAT)
            field_146297_k.func_147108_a(module.id().equals("aim_assist") || module.id().equals("click_assist")
                    ? new CombatStudioScreen(this) : new FullToolsScreen(this));
        else if (module.category() == ModuleCategory.COSMETICS) field_146297_k.func_147108_a(new CosmeticStudioScreen(this));
        else if (module.category() == ModuleCategory.HUD) field_146297_k.func_147108_a(new HudEditorScreen(this));
        else if (module.category() == ModuleCategory.WORLD) field_146297_k.func_147108_a(new WorldStudioScreen(this));
        else field_146297_k.func_147108_a(new EffectsScreen(this));
    }
    @Override protected void func_73864_a(int mouseX, int mouseY, int button) throws IOException {
        // While the modal is open it consumes every click; non-left buttons do nothing, and clicks
        // outside the modal or on its close icon dismiss it.
        if (selectedModule != null) {
            int x = modalX(), y = modalY(), width = modalWidth(), height = Math.min(194, field_146295_m - 28);
            ModuleDescriptor module = AlienClient.get().modules().find(selectedModule);
            if (button != 0) return;
            if (inside(mouseX, mouseY, x + width - 31, y + 10, 24, 24)) { selectedModule = null; capturingKey = null; return; }
            if (!inside(mouseX, mouseY, x, y, width, height)) { selectedModule = null; capturingKey = null; return; }
            // The row rectangles match those drawn in drawDetails: toggle, shortcut capture, open
            // editor.
            if (inside(mouseX, mouseY, x + 12, y + 88, width - 24, 25)) { module.toggle(); AlienClient.get().save(); }
            else if (inside(mouseX, mouseY, x + 12, y + 119, width - 24, 25)) capturingKey = module.id();
            else if (inside(mouseX, mouseY, x + 12, y + height - 35, width - 24, 23)) openEditor(module);
            return;
        }
        // Focus is judged on the full box, icon included. The click itself goes to the field with
        // the same shifted bounds used for drawing, so cursor placement lines up with the text.
        boolean searchClicked = inside(mouseX, mouseY, search.field_146209_f, search.field_146210_g,
                search.field_146218_h, search.field_146219_i);
        search.field_146209_f += 20; search.field_146210_g += 4; search.field_146218_h -= 24;
        search.func_146192_a(mouseX, mouseY, button); search.field_146218_h += 24; search.field_146210_g -= 4; search.field_146209_f -= 20;
        if (searchClicked) search.func_146195_b(true);
        // Non-left buttons reach only the search field.
        if (button != 0) return;
        for (GuiButton control : field_146292_n) if (control.func_146116_c(field_146297_k, mouseX, mouseY)) {
            activeButton = control;
            func_146284_a(control);
            return;
        }
        // Sidebar hit-testing repeats the row formula from drawContents, so the two must change
        // together.
        int y = top + 57, height = Math.max(14, Math.min(25, (panelHeight - 84) / categories.length));
        for (String category : categories) {
            if (inside(mouseX, mouseY, left + 9, y, sidebar - 15, height - 2)) {
                // These three entries open the general menu screen at a page instead of becoming
                // the selected category.
                if ("Performance".equals(category)) {
                    field_146297_k.func_147108_a(new AlienMenuScreen(this).openPage(2));
                    return;
                }
                if ("Utility".equals(category)) {
                    field_146297_k.func_147108_a(new AlienMenuScreen(this).openPage(1));
                    return;
                }
                if ("Configs".equals(category)) {
                    field_146297_k.func_147108_a(new AlienMenuScreen(this).openPage(7));
                    return;
                }
                // Both scroll values reset, so the new list starts at the top without easing.
                prefs().selectedCategory = category; targetScroll = 0; scroll = 0; AlienClient.get().save(); return;
            }
            y += height;
        }
        if (inside(mouseX, mouseY, contentX + contentWidth - 51, top + 40, 23, 19)) {
            prefs().favoritesOnly = !prefs().favoritesOnly; AlienClient.get().save(); return;
        }
        if (inside(mouseX, mouseY, contentX + contentWidth - 24, top + 40, 23, 19)) {
            prefs().activeOnly = !prefs().activeOnly; AlienClient.get().save(); return;
        }
        // Clicks outside the list band are ignored, so partly hidden cards respond only in their
        // visible part.
        if (mouseY < listTop || mouseY >= listBottom) return;
        for (Card card : cards) if (inside(mouseX, mouseY, card.x, card.y, card.width, card.height)) {
            // Zones from the right edge: the last 35 px toggle the module, the next 23 px the
            // favorite, and the rest opens the modal. For a 310 px card at x, the toggle starts at
            // x+275.
            if (mouseX >= card.x + card.width - 35) { card.module.toggle(); notice(card.module.name() + (card.module.enabled() ? " enabled" : " disabled")); }
            else if (mouseX >= card.x + card.width - 58) {
                // remove returns false when the id was absent, so a second click flips membership
                // back.
                if (!prefs().favorites.remove(card.module.id())) prefs().favorites.add(card.module.id());
            } else selectedModule = card.module.id();
            AlienClient.get().save(); return;
        }
    }
    @Override protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 900) field_146297_k.func_147108_a(new AlienMenuScreen(this));
        if (button.field_146127_k == 905) field_146297_k.func_147108_a(new ThemeEditorScreen(this));
        if (button.field_146127_k == 902) field_146297_k.func_147108_a(parent);
    }
    /**
     * Priority: shortcut capture, then the modal, then the search field, then Escape to leave.
     */
    @Override protected void func_73869_a(char character, int code) throws IOException {
        if (capturingKey != null) {
            // Escape cancels; Delete or Backspace clears the binding.
            if (code != Keyboard.KEY_ESCAPE) config().moduleKeys.put(capturingKey, code == Keyboard.KEY_DELETE || code == Keyboard.KEY_BACK ? 0 : code);
            // Capture ends after any key, Escape included, and the result is saved.
            capturingKey = null; AlienClient.get().save(); return;
        }
        // With the modal open, every key except Escape is swallowed.
        if (selectedModule != null) { if (code == Keyboard.KEY_ESCAPE) selectedModule = null; return; }
        // Typing resets scroll so results start at the top. Escape reaches the next line only if
        // the field did not consume it.
        if (search.func_146201_a(character, code)) { query = search.func_146179_b(); targetScroll = 0; return; }
        if (code == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
    }
    @Override public void func_146274_d() throws IOException {
        super.func_146274_d(); int wheel = Mouse.getEventDWheel();
        // Each wheel notch moves 36 px, and wheel-up scrolls toward the top. renderCards clamps
        // the result next frame.
        if (wheel != 0 && selectedModule == null) targetScroll += wheel > 0 ? -36 : 36;
    }
    @Override protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (activeButton != null) {
            // The release goes only to the button that received the press.
            activeButton.func_146118_a(mouseX, mouseY);
            activeButton = null;
        }
    }
    @Override public void func_73876_c() { search.func_146178_a(); }
    /**
     * Turns off the key repeat enabled during setup and saves the preferences.
     */
    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
    /**
     * A half-open rectangle: x = 10 and width = 5 accept mouseX 10 through 14.
     */
    private static boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
    /**
     * Rectangle of a card as last drawn. Its height is 42, while rows are spaced 48 apart.
     */
    private static final class Card { final ModuleDescriptor module; final int x, y, width, height; Card(ModuleDescriptor m,int x,int y,int w,int h){module=m;this.x=x;this.y=y;width=w;height=h;} }
    /**
     * The toast stays visible for 1800 ms.
     */
    private void notice(String message) { toast = message; toastUntil = System.currentTimeMillis() + 1800; }
    /**
     * Call only after setup, because search is created there. A null value becomes an empty query.
     */
    public void searchFor(String value) { query = value == null ? "" : value; search.func_146180_a(query); targetScroll = 0; }
    /**
     * Unknown ids are ignored and the current selection is kept.
     */
    public void selectModule(String id) { if (AlienClient.get().modules().find(id) != null) selectedModule = id; }
    public String selectedModule() { return selectedModule; }
}
