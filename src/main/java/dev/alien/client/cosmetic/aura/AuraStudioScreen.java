/*
 * Edits the aura design of one cosmetic accessory on two pages, with a live player preview beside
 * it. func_73866_w_ rebuilds every widget from the current design, and each toggle, page switch or
 * scroll calls it again so labels, enabled states and positions stay current. Buttons with id 10
 * or more form the scrolling content column, drawn and clicked only inside a clipped band, while
 * lower ids are fixed controls. Every edit writes into the accessory the supplier returns and
 * saves the client config. The public static fields are set only while drawPlayer renders the
 * preview entity and are restored afterwards.
 */
package dev.alien.client.cosmetic.aura;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.CosmeticConfig;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ColorPickerScreen;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.entity.RenderManager;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class AuraStudioScreen extends PremiumScreen {

    /**
     * True only during the GuiInventory draw in drawPlayer; the previous value is put back in a
     * finally block, so a nested draw keeps the outer value.
     */
    public static boolean drawingPreview;
    public static CosmeticConfig.Accessory previewAccessory;
    private final GuiScreen parent;
    /**
     * Read again on every access instead of cached, so edits always land on whatever accessory the
     * supplier currently returns.
     */
    private final Supplier<CosmeticConfig.Accessory> accessory;
    /**
     * page 0 is Appearance and 1 is Reactions; scroll is in pixels and moves one 29 px row at a
     * time; the layout fields are recomputed on every rebuild.
     */
    private int page, scroll, left, right, column, top, bottom;

    public AuraStudioScreen(GuiScreen parent, Supplier<CosmeticConfig.Accessory> accessory) { this.parent = parent; this.accessory = accessory; }

    private CosmeticConfig.Accessory currentAccessory() { return accessory.get(); }
    private AuraDesign design() { return currentAccessory().auraDesign; }
    /**
     * Rows sit 29 px apart, starting 27 px below the card top and shifted up by scroll: row 3 with
     * scroll 29 lands at top + 27 + 87 - 29 = top + 85.
     */
    private void button(int id, int row, String label) {
        field_146292_n.add(new Ui.Button(id, left + 10, top + 27 + row * 29 - scroll, column - 20, 24, label));
    }
    /**
     * Every slider change writes the value, marks the design as a Custom preset and saves at once.
     */
    private void slider(int id, int row, String label, float min, float max, float step, float value, Consumer<Float> set) {
        field_146292_n.add(new Ui.Slider(id, left + 10, top + 27 + row * 29 - scroll, column - 20, 24, label, min, max, step, value, v -> {
            set.accept(v); design().preset = "Custom"; AlienClient.get().save();
        }));
    }

    /**
     * Width is capped at 880 with at least 12 px of margin each side, then split into two columns
     * with a 12 px gap: on a 1000 px wide screen, width = 880, left = 60, column = 434, right =
     * 506.
     */
    @Override public void func_73866_w_() {
        field_146289_q = Ui.font(); field_146292_n.clear();
        int width = Math.min(880, field_146294_l - 24); left = (field_146294_l - width) / 2;
        column = (width - 12) / 2; right = left + column + 12; top = 66; bottom = field_146295_m - 42;
        field_146292_n.add(new Ui.Button(2, left, 35, 100, 22, "Appearance").selected(page == 0));
        field_146292_n.add(new Ui.Button(3, left + 106, 35, 100, 22, "Reactions").selected(page == 1));
        field_146292_n.add(new Ui.Button(0, left + width - 54, 8, 54, 22, "Done"));
        field_146292_n.add(new Ui.Button(1, left, field_146295_m - 30, (width - 8) / 2, 22, "Back to world"));
        GuiButton emote = new Ui.Button(4, left + (width + 8) / 2, field_146295_m - 30, (width - 8) / 2, 22, "Play selected emote");
        // Only usable with a player in the world and both the animations and emotes options on.
        emote.field_146124_l = field_146297_k.field_71439_g != null && AlienClient.get().config().animations && AlienClient.get().config().emotes.enabled;
        field_146292_n.add(emote);
        if (page == 0) {
            button(10, 0, "Aura: " + (currentAccessory().aura ? "ON" : "OFF"));
            button(11, 1, "Renderer / " + (design().enabled ? "Reactive" : "Classic particles"));
            button(12, 2, "Preset / " + design().preset); button(13, 3, "Shape / " + design().style);
            button(14, 4, "Primary / #" + String.format("%06X", design().color));
            button(15, 5, "Accent / #" + String.format("%06X", design().secondaryColor));
            slider(20, 6, "Radius", .35F, 1.4F, .05F, design().radius, v -> design().radius = v);
            slider(21, 7, "Opacity", .10F, 1.0F, .05F, design().opacity, v -> design().opacity = v);
            slider(22, 8, "Intensity", .20F, 1.5F, .05F, design().intensity, v -> design().intensity = v);
            slider(23, 9, "Animation speed", .20F, 2.0F, .05F, design().speed, v -> design().speed = v);
        } else {
            button(30, 0, "Movement: " + (design().motion ? "ON" : "OFF")); button(31, 1, "Emotes: " + (design().emotes ? "ON" : "OFF"));
            button(32, 2, "Night: " + (design().night ? "ON" : "OFF"));
            slider(33, 3, "Movement boost", 0, 1.5F, .05F, design().motionGain, v -> design().motionGain = v);
            slider(34, 4, "Emote boost", 0, 1.5F, .05F, design().emoteGain, v -> design().emoteGain = v);
            slider(35, 5, "Night boost", 0, 1.5F, .05F, design().nightGain, v -> design().nightGain = v);
            slider(36, 6, "Response seconds", .10F, 1.0F, .05F, design().response, v -> design().response = v);
            slider(37, 7, "Idle energy", 0, .7F, .05F, design().idle, v -> design().idle = v);
        }
        // Ids 13 and up (shape, colours, sliders and the whole Reactions page) are disabled while
        // the reactive renderer is off, but ids 10 to 12 stay live so aura, renderer and preset
        // can still be switched.
        for (GuiButton button : field_146292_n) if (button.field_146127_k >= 13) button.field_146124_l = design().enabled;
    }

    /**
     * Ids 10 and above scroll and are clipped; lower ids are the fixed page, navigation and emote
     * buttons.
     */
    private boolean content(GuiButton button) { return button.field_146127_k >= 10; }
    @Override public void drawContents(int mx, int my, float partial) {
        Ui.background(field_146294_l, field_146295_m); Ui.text("ALIEN / AURA STUDIO", left, 15, Ui.theme().text);
        Ui.card(left, top, column, bottom - top); Ui.card(right, top, column, bottom - top);
        Ui.text(page == 0 ? "AURA DESIGN" : "REAL WORLD TRIGGERS", left + 10, top + 9, Ui.theme().muted);
        // Fixed controls are drawn before the scissor is enabled so they are never clipped.
        for (GuiButton button : field_146292_n) if (!content(button)) button.func_146112_a(field_146297_k, mx, my);
        // The scissor works in framebuffer pixels with its origin at the bottom left, so the GUI
        // bottom edge is flipped against the display height; the band runs from top + 24 down to
        // bottom, the same band func_73864_a accepts clicks in.
        float factor = framebufferScale();
        GL11.glPushAttrib(GL11.GL_SCISSOR_BIT | GL11.GL_ENABLE_BIT);
        try {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            GL11.glScissor(Math.round(left * factor), field_146297_k.field_71440_d - Math.round(bottom * factor), Math.round(column * factor), Math.round((bottom - top - 24) * factor));
            for (GuiButton button : field_146292_n) if (content(button)) button.func_146112_a(field_146297_k, mx, my);
        } finally { GL11.glPopAttrib(); }
        Ui.text("LIVE PLAYER PREVIEW", right + 12, top + 10, Ui.theme().muted); drawPlayer();
        // Shows the first failing condition in order: master switch, aura, reactive renderer, then
        // animations.
        String status = !AlienClient.get().config().cosmetics.enabled ? "Cosmetics master is OFF" : !currentAccessory().aura ? "Aura OFF" : !design().enabled ? "Classic / particle aura" : currentAccessory().animations && AlienClient.get().config().animations ? "Move / emote / night react live" : "Animations are OFF";
        Ui.centered(field_146289_q.func_78269_a(status, column - 20), right + column / 2, bottom - 15, Ui.accent());
    }

    private void drawPlayer() {
        if (field_146297_k.field_71439_g == null) { Ui.centered("Enter a world to preview", right + column / 2, top + 55, Ui.theme().muted); return; }
        // The inventory-style entity draw changes the render manager's view angles and shadow
        // flag, so they are saved here and restored in the finally block.
        RenderManager manager = field_146297_k.func_175598_ae(); float viewY = manager.field_78735_i, viewX = manager.field_78732_j; boolean shadow = manager.func_178627_a();
        boolean old = drawingPreview; CosmeticConfig.Accessory previous = previewAccessory;
        float factor = framebufferScale();
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
            // Clips the preview to the right card, from 24 px below its top to 24 px above its
            // bottom.
            GL11.glScissor(Math.round(right * factor), field_146297_k.field_71440_d - Math.round((bottom - 24) * factor), Math.round(column * factor), Math.round((bottom - top - 48) * factor));
            drawingPreview = true; previewAccessory = currentAccessory();
            // The model shrinks as the aura radius grows so the aura fits the column: column 434
            // and radius 1.0 give 406 / 3.5 = 116, further capped by half the free height and
            // never below 18.
            int size = Math.max(18, Math.min((bottom - top - 57) / 2, Math.round((column - 28) / (design().radius * 2.5F + 1.0F))));
            // The fixed -18 and -22 stand in for the mouse offsets, so the model always faces the
            // same way instead of following the cursor.
            GuiInventory.func_147046_a(right + column / 2, bottom - 33, size, -18, -22, field_146297_k.field_71439_g);
        } finally { drawingPreview = old; previewAccessory = previous; manager.field_78735_i = viewY; manager.field_78732_j = viewX; manager.func_178633_a(shadow); GL11.glPopAttrib(); Ui.finishFrame(); }
    }

    /**
     * Disabled buttons are ignored; Done goes back to the parent, Back to world closes all
     * screens, and a page switch resets scroll before rebuilding.
     */
    @Override protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) return; if (button.field_146127_k == 0) { field_146297_k.func_147108_a(parent); return; } if (button.field_146127_k == 1) { field_146297_k.func_147108_a(null); return; }
        if (button.field_146127_k == 2 || button.field_146127_k == 3) { page = button.field_146127_k - 2; scroll = 0; func_73866_w_(); return; }
        // The screen closes only when the emote request is accepted; otherwise the emote system's
        // status is shown.
        if (button.field_146127_k == 4) { if (AlienClient.get().emotes().request(AlienClient.get().config().emotes.selected)) field_146297_k.func_147108_a(null); else Ui.notify(AlienClient.get().emotes().status()); return; }
        // Turning the aura on also turns the cosmetics master switch on; cycling a preset does the
        // same and forces the aura on.
        if (button.field_146127_k == 10) { currentAccessory().aura = !currentAccessory().aura; if (currentAccessory().aura) AlienClient.get().config().cosmetics.enabled = true; }
        else if (button.field_146127_k == 11) design().enabled = !design().enabled;
        else if (button.field_146127_k == 12) { int i = Arrays.asList(AuraDesign.PRESETS).indexOf(design().preset); design().applyPreset(AuraDesign.PRESETS[(i + 1) % AuraDesign.PRESETS.length]); currentAccessory().aura = true; AlienClient.get().config().cosmetics.enabled = true; }
        else if (button.field_146127_k == 13) { design().style = AuraDesign.STYLES[(Arrays.asList(AuraDesign.STYLES).indexOf(design().style) + 1) % AuraDesign.STYLES.length]; design().preset = "Custom"; }
        else if (button.field_146127_k == 14 || button.field_146127_k == 15) {
            // The picker gets an opaque ARGB colour and its callback strips alpha back to 24-bit
            // RGB, marks Custom and saves; this returns early because the screen has just been
            // replaced.
            boolean first = button.field_146127_k == 14; field_146297_k.func_147108_a(new ColorPickerScreen(this, first ? "Aura primary" : "Aura accent", (first ? design().color : design().secondaryColor) | 0xFF000000, false, color -> { if (first) design().color = color & 0xFFFFFF; else design().secondaryColor = color & 0xFFFFFF; design().preset = "Custom"; AlienClient.get().save(); })); return;
        }
        else if (button.field_146127_k == 30) design().motion = !design().motion; else if (button.field_146127_k == 31) design().emotes = !design().emotes; else if (button.field_146127_k == 32) design().night = !design().night;
        // Saves after a toggle and rebuilds so labels and enabled states show the new values.
        AlienClient.get().save(); func_73866_w_();
    }
    /**
     * Left click only; content buttons react only inside the visible clip band, so rows scrolled
     * out of view cannot be hit; sliders handle their own press and are not dispatched, and the
     * first hit ends the loop.
     */
    @Override protected void func_73864_a(int x, int y, int mouseButton) throws IOException { if (mouseButton != 0) return; for (GuiButton button : field_146292_n) if ((!content(button) || (y >= top + 24 && y < bottom)) && button.func_146116_c(field_146297_k, x, y)) { if (!(button instanceof Ui.Slider)) func_146284_a(button); return; } }
    /**
     * The release goes to every button so a slider being dragged lets go even if the cursor has
     * left it.
     */
    @Override protected void func_146286_b(int x, int y, int state) { for (GuiButton button : field_146292_n) button.func_146118_a(x, y); }
    /**
     * Content height is rows × 29 (10 rows on Appearance, 8 on Reactions), and scroll is clamped
     * between 0 and content minus the visible height: if bottom - top is 192, the visible height
     * is 165 and Appearance scrolls at most 290 - 165 = 125.
     */
    @Override public void func_146274_d() throws IOException { super.func_146274_d(); int delta = Mouse.getEventDWheel(); if (delta != 0) { int content = (page == 0 ? 10 : 8) * 29; scroll = Math.max(0, Math.min(Math.max(0, content - (bottom - top - 27)), scroll + (delta < 0 ? 29 : -29))); func_73866_w_(); } }
    /**
     * Escape returns to the parent screen rather than closing to the world.
     */
    @Override protected void func_73869_a(char ch, int key) throws IOException { if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent); }
    @Override public void func_146281_b() { AlienClient.get().save(); }
    /**
     * Keeps the world ticking behind the screen, so the preview can move.
     */
    @Override public boolean func_73868_f() { return false; }
}
