/*
 * Lists studio modules as two-column cards, filtered by a category tab and a case-insensitive
 * search query, plus buttons for tabs, the config library, studio orbit, menu layout and back.
 * rebuild recomputes the filtered entries and re-creates every button from the current tab, query
 * and scroll, so any change to those must be followed by it; func_73866_w_ sets the layout fields
 * and search box first, then calls it. Card buttons have ids from 100 up, indexing into entries,
 * and are drawn clipped to the list area between y and bottom. Left-clicking a visible card
 * toggles its module and saves; right-clicking opens a settings screen chosen by id and category.
 */
package dev.alien.client.studio;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.CosmeticStudioScreen;
import dev.alien.client.cosmetic.aura.AuraStudioScreen;
import dev.alien.client.emote.EmoteStudioScreen;
import dev.alien.client.gui.AlienMenuScreen;
import dev.alien.client.gui.CombatStudioScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.hud.HudEditorScreen;
import dev.alien.client.scene.SceneSkyScreen;
import dev.alien.client.scene.SceneStudioScreen;
import dev.alien.client.world.ParticleStudioScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class ModuleGalleryScreen extends AlienMenuScreen {
    private final GuiScreen back;

    /**
     * Sets the tab and returns this screen for chaining; nothing is rebuilt here, so the tab takes
     * effect at the next rebuild, such as the one in func_73866_w_.
     */
    public ModuleGalleryScreen openCategory(String category) { tab = category; return this; }

    /**
     * Tab buttons get ids 1 to 4 in this order, and func_146284_a maps an id back to tabs[id - 1].
     */
    private final String[] tabs = {"Render", "Player", "HUD", "Combat"};
    private String tab = "Render";
    /**
     * The filter text is kept apart from the search field, which is re-created on every
     * func_73866_w_ and seeded from it.
     */
    private String query = "";
    /**
     * scroll is the pixel offset of the card list; x and w give the centred content column, and y
     * to bottom is the scrolling card area.
     */
    private int scroll, x, y, w, bottom;
    private GuiTextField search;
    /**
     * Only the entries passing the current tab and query, in order; the card with id 100 + i shows
     * entries.get(i).
     */
    private List<StudioModules.Entry> entries;

    public ModuleGalleryScreen(GuiScreen parent) { super(parent); this.back = parent; }

    @Override
    public void func_73866_w_() {
        field_146289_q = Ui.font();
        Keyboard.enableRepeatEvents(true);
        // Content is at most 760 wide, with a 12-pixel margin each side on narrower windows; e.g.
        // width 500 gives w 476 and x 12.
        w = Math.min(760, field_146294_l - 24);
        x = (field_146294_l - w) / 2;
        y = 66;
        bottom = field_146295_m - 38;
        search = new GuiTextField(1, field_146289_q, x + w - 155, 39, 150, 19);
        search.func_146180_a(query);
        search.func_146203_f(40);
        search.func_146185_a(false);
        search.func_146193_g(Ui.theme().text);
        rebuild();
    }

    private void rebuild() {
        field_146292_n.clear();
        entries = new ArrayList<StudioModules.Entry>();
        // An entry is kept when its category equals the tab exactly and the query occurs, ignoring
        // case, in its title plus description; an empty query keeps every entry in the tab.
        for (StudioModules.Entry e : StudioModules.entries(AlienClient.get().config(), AlienClient.get().modules()))
            if (tab.equals(e.category) && (e.title + " " + e.description).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) entries.add(e);
        // Tab width is the space left of the search box split four ways, capped at 80; e.g. w 476
        // gives (476 - 155) / 4 = 80.
        int tw = Math.min(80, (w - 155) / tabs.length);
        for (int i = 0; i < tabs.length; i++) if (i != 3 || "unified".equals("unified")) field_146292_n.add(new Ui.Button(i + 1, x + i * (tw + 3), 9, tw, 21, tabs[i]).selected(tab.equals(tabs[i])));
        field_146292_n.add(new Ui.Button(5, x + w - 103, 9, 103, 21, "Config library"));
        field_146292_n.add(new Ui.Button(6, x, field_146295_m - 28, 89, 20, "Orbit / Studios"));
        field_146292_n.add(new Ui.Button(7, x + 96, field_146295_m - 28, 116, 20, "Use this menu"));
        field_146292_n.add(new Ui.Button(8, x + w - 77, field_146295_m - 28, 77, 20, "Back"));
        int cw = (w - 10) / 2;
        // Cards fill rows left then right, 73 pixels apart for 65-pixel cards; e.g. entry 3 sits
        // in the right column at y + 73 - scroll. Scroll is baked into positions, so scrolling
        // must rebuild.
        for (int i = 0; i < entries.size(); i++) field_146292_n.add(new Card(100 + i, x + (i % 2) * (cw + 10), y + (i / 2) * 73 - scroll, cw, 65, entries.get(i)));
    }

    @Override
    public void drawContents(int mx, int my, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.text("ALIEN / " + tab.toUpperCase(Locale.ROOT), x, 43, Ui.theme().text);
        Ui.rounded(search.field_146209_f - 4, search.field_146210_g - 3, search.field_146218_h + 8, 25, 6, Ui.alpha(Ui.theme().surfaceRaised, .9f));
        search.func_146194_f();
        if (query.isEmpty() && !search.func_146206_l()) Ui.text("Search modules...", search.field_146209_f + 3, search.field_146210_g + 5, Ui.theme().muted);
        // Fixed controls are drawn first without clipping; cards follow in a second pass under the
        // scissor.
        for (GuiButton btn : field_146292_n) if (btn.field_146127_k < 100) btn.func_146112_a(field_146297_k, mx, my);
        float f = framebufferScale();
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        // glScissor takes framebuffer pixels measured from the bottom, so GUI values are
        // multiplied by framebufferScale and the bottom edge is subtracted from field_71440_d; the
        // box spans x to x + w and y to bottom.
        GL11.glScissor(Math.round(x * f), field_146297_k.field_71440_d - Math.round(bottom * f), Math.round(w * f), Math.round(Math.max(0, bottom - y) * f));
        for (GuiButton btn : field_146292_n) if (btn.field_146127_k >= 100) btn.func_146112_a(field_146297_k, mx, my);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        // Content height is rows times 73, rounding an odd count up; e.g. 11 entries give 438, and
        // with a 200-pixel area the max scroll is 238, so scroll 119 puts the 22-pixel thumb
        // halfway along its 178-pixel travel.
        int total = ((entries.size() + 1) / 2) * 73;
        if (total > bottom - y) {
            float fraction = scroll / (float) Math.max(1, total - (bottom - y));
            Ui.rounded(x + w - 2, y, 2, bottom - y, 1, Ui.alpha(Ui.theme().muted, .15f));
            Ui.rounded(x + w - 2, y + fraction * ((bottom - y) - 22), 2, 22, 1, Ui.accent());
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) throws java.io.IOException {
        // A tab change starts the new list at the top. Further down, a card toggles only if it
        // overlaps the visible list area, so a card scrolled out of view ignores the click;
        // toggling saves and rebuilds so the new state is shown.
        if (button.field_146127_k >= 1 && button.field_146127_k <= 4) { tab = tabs[button.field_146127_k - 1]; scroll = 0; rebuild(); }
        else if (button.field_146127_k == 5) field_146297_k.func_147108_a(new ProfileLibraryScreen(this));
        else if (button.field_146127_k == 6) field_146297_k.func_147108_a(new StudioOrbitScreen(this));
        else if (button.field_146127_k == 7) { AlienClient.get().config().menuLayout = "Gallery"; AlienClient.get().save(); Ui.notify("Gallery set for your menu key"); }
        else if (button.field_146127_k == 8) field_146297_k.func_147108_a(back);
        else if (button.field_146127_k >= 100 && button.field_146129_i >= y - 64 && button.field_146129_i + 65 > y && button.field_146129_i < bottom) { entries.get(button.field_146127_k - 100).toggle(); AlienClient.get().save(); rebuild(); }
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) throws java.io.IOException {
        // The search field sees every click first so it can gain or lose focus.
        search.func_146192_a(mx, my, button);
        // A right-click in the list area opens settings for the card whose bounds contain the
        // pointer.
        if (button == 1) for (GuiButton btn : field_146292_n) if (btn.field_146127_k >= 100 && my >= y && my < bottom && mx >= btn.field_146128_h && mx < btn.field_146128_h + btn.field_146120_f && my >= btn.field_146129_i && my < btn.field_146129_i + btn.field_146121_g) { settings(entries.get(btn.field_146127_k - 100)); return; }
        // A left-click in the list area goes straight to the card under the pointer, without the
        // superclass's own button handling.
        if (button == 0 && my >= y && my < bottom) for (GuiButton btn : field_146292_n) if (btn.field_146127_k >= 100 && mx >= btn.field_146128_h && mx < btn.field_146128_h + btn.field_146120_f && my >= btn.field_146129_i && my < btn.field_146129_i + btn.field_146121_g) { func_146284_a(btn); return; }
        // Any click in the list area ends here, so fixed buttons never respond there even where no
        // card lies.
        if (my >= y && my < bottom) return;
        // Outside the list only fixed buttons, ids below 100, are tested, so cards scrolled past
        // the area can't catch clicks.
        for (GuiButton btn : field_146292_n) if (btn.field_146127_k < 100 && btn.func_146116_c(field_146297_k, mx, my)) { func_146284_a(btn); return; }
    }

    /**
     * The first matching rule wins: three specific ids, then the HUD and Combat categories, then
     * Player or mist or bokeh, then cosmetics, then ambience or effects; anything else opens
     * SceneStudioScreen. E.g. an emotes entry opens EmoteStudioScreen whatever its category.
     */
    private void settings(StudioModules.Entry e) {
        // The supplier reads cosmetics.self each time it is called rather than taking it once
        // here.
        if ("aura_studio".equals(e.id)) field_146297_k.func_147108_a(new AuraStudioScreen(this, () -> AlienClient.get().config().cosmetics.self));
        else if ("emotes".equals(e.id)) field_146297_k.func_147108_a(new EmoteStudioScreen(this));
        else if ("scene_sky".equals(e.id)) field_146297_k.func_147108_a(new SceneSkyScreen(this));
        else if (e.category.equals("HUD")) field_146297_k.func_147108_a(new HudEditorScreen(this));
        else if (e.category.equals("Combat")) field_146297_k.func_147108_a(new CombatStudioScreen(this));
        else if (e.category.equals("Player") || e.id.equals("mist") || e.id.equals("bokeh")) field_146297_k.func_147108_a(new StudioSettingsScreen(this));
        else if (e.id.equals("cosmetics")) field_146297_k.func_147108_a(new CosmeticStudioScreen(this));
        else if (e.id.equals("ambience") || e.id.equals("effects")) field_146297_k.func_147108_a(new ParticleStudioScreen(this));
        else field_146297_k.func_147108_a(new SceneStudioScreen(this));
    }

    /**
     * Typing resets scroll because the filtered list changes.
     */
    @Override protected void func_73869_a(char ch, int key) throws java.io.IOException { if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(back); else if (search.func_146201_a(ch, key)) { query = search.func_146179_b(); scroll = 0; rebuild(); } }
    /**
     * Each wheel event moves 38 pixels, down for a downward wheel, clamped from 0 to content
     * height minus visible height; e.g. 7 entries make 4 rows or 292 pixels, so a 200-pixel area
     * allows 0 to 92. The cards are then rebuilt at the new offset.
     */
    @Override public void func_146274_d() throws java.io.IOException { super.func_146274_d(); int wheel = Mouse.getEventDWheel(); if (wheel != 0) { scroll = Math.max(0, Math.min(Math.max(0, ((entries.size() + 1) / 2) * 73 - (bottom - y)), scroll + (wheel < 0 ? 38 : -38))); rebuild(); } }
    @Override public void func_73876_c() { search.func_146178_a(); }
    /**
     * Turns off the key repeat enabled in func_73866_w_ and saves once more.
     */
    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }

    /**
     * Reads entry.enabled() on every draw to tint the card, icon and switch. Its hover flag is
     * computed from the card's raw bounds, so it ignores the scissor clip.
     */
    private static final class Card extends Ui.Button {
        private final StudioModules.Entry entry;
        Card(int id, int x, int y, int w, int h, StudioModules.Entry e) { super(id, x, y, w, h, e.title); entry = e; }
        @Override public void func_146112_a(Minecraft mc, int mx, int my) {
            field_146123_n = mx >= field_146128_h && my >= field_146129_i && mx < field_146128_h + field_146120_f && my < field_146129_i + field_146121_g;
            Ui.gradient(field_146128_h, field_146129_i, field_146120_f, field_146121_g, 10,
                    Ui.alpha(Ui.mix(Ui.theme().surfaceRaised, Ui.accent(), entry.enabled() ? .16f : .025f), .92f),
                    Ui.alpha(Ui.theme().surface, .85f));
            Ui.rounded(field_146128_h + 11, field_146129_i + 10, 26, 26, 8, Ui.alpha(Ui.accent(), entry.enabled() ? .35f : .12f));
            Ui.icon(entry.category.equals("HUD") ? "grid" : "spark", field_146128_h + 17, field_146129_i + 16, 14, entry.enabled() ? Ui.accent() : Ui.theme().muted);
            // The title is trimmed to leave 100 pixels for the icon and switch; the description
            // below only loses a 24-pixel margin.
            Ui.text(Ui.font().func_78269_a(entry.title, field_146120_f - 100), field_146128_h + 45, field_146129_i + 12, Ui.theme().text);
            Ui.rounded(field_146128_h + field_146120_f - 45, field_146129_i + 12, 31, 15, 7, entry.enabled() ? Ui.accent() : Ui.alpha(Ui.theme().muted, .22f));
            // The knob sits 28 pixels from the right edge when enabled and 42 when not, placing it
            // at the right or left end of the 31-wide track.
            Ui.rounded(field_146128_h + field_146120_f - (entry.enabled() ? 28 : 42), field_146129_i + 14, 11, 11, 5.5f, 0xFFF4EEFF);
            Ui.text(Ui.font().func_78269_a(entry.description, field_146120_f - 24), field_146128_h + 12, field_146129_i + 43, Ui.theme().muted);
        }
    }
}
