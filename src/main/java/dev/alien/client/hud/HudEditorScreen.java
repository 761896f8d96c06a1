/*
 * Full-screen editor for the HUD layout: a left rail lists known widgets or style toggles, and the
 * canvas to its right draws each widget live so it can be selected, dragged, resized or scaled
 * with the wheel. Every edit writes straight into the HudConfig returned by cfg(), and most edits
 * are saved at once through AlienClient.get().save(). func_73866_w_ has to run before the other
 * handlers, because it builds ids, rows, the rail width and the custom text field that they read.
 * Button ids drive the action switch, and rebuildButtons re-creates the buttons after each change
 * so that labels and highlighting follow the config.
 */
package dev.alien.client.hud;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ConfirmScreen;
import dev.alien.client.gui.ui.ModernTextField;
import dev.alien.client.gui.ui.Notifications;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public final class HudEditorScreen extends PremiumScreen {

    private final GuiScreen parent;
    /**
     * Ids of known widgets in config order; a list row's button id is 100 plus its index here.
     */
    private final List<String> ids = new ArrayList<>();
    /**
     * dragging holds the id of the widget being moved or resized, and is null when no drag is
     * active.
     */
    private String selected = "fps", dragging;
    /**
     * dragX and dragY are the pointer's offset from the widget's top-left corner at grab time;
     * scroll is the index of the first visible list row, and rows is how many rows fit.
     */
    private int dragX, dragY, scroll, rows;
    private GuiTextField custom;
    private boolean resizing;
    /**
     * Calls HudManager.config() on every use rather than keeping a reference.
     */
    private HudConfig cfg() { return HudManager.config(); }

    /**
     * 0 shows the widget list in the rail, 1 shows the style toggles.
     */
    private int tab;
    private String status = "Drag widgets on the canvas / Shift bypasses snap";

    /**
     * Width of the left rail; the canvas, its scissor box and the top-row buttons are all placed
     * relative to it.
     */
    private int rail = 142;

    public HudEditorScreen(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        field_146289_q = Ui.font();
        Keyboard.enableRepeatEvents(true);
        ids.clear();
        // Keeps only ids that HudManager recognises, so unknown entries stay in the config but
        // never appear in the list.
        for (String id : cfg().widgets.keySet()) if (HudManager.known(id)) ids.add(id);
        rail = Math.min(142, field_146294_l / 3 + 4);
        rows = Math.max(1, (field_146295_m - 164) / 22);
        scroll = Math.max(0, Math.min(scroll, Math.max(0, ids.size() - rows)));
        rebuildButtons();
        custom = new ModernTextField(50, field_146289_q, rail + 20, field_146295_m - 66,
                Math.max(70, field_146294_l - rail - 34), 20);
        // Limits the custom text to 100 characters before the saved value is loaded.
        custom.func_146203_f(100);
        custom.func_146180_a(cfg().customText);
    }

    private void button(int id, int x, int y, int width, String label) {
        field_146292_n.add(new Ui.Button(id, x, y, width, 20, label));
    }

    /**
     * Clears all buttons and builds them again, so labels such as "Snap / On" follow the current
     * config and the selected row is highlighted.
     */
    private void rebuildButtons() {
        field_146292_n.clear();
        button(11, field_146294_l - 64, 12, 52, "Done");
        button(14, field_146294_l - 164, 12, 94, "HUD presets");

        button(40, 12, 53, (rail - 18) / 2, "Widgets");
        button(41, 16 + (rail - 18) / 2, 53, (rail - 18) / 2, "Style");
        if (tab == 0) {
            // Only rows that fit and exist are created. The id encodes scroll + row, so the
            // handler maps a click back to ids without knowing scroll. Example: scroll 3 and row 2
            // give id 105, which is index 5.
            for (int row = 0; row < rows && scroll + row < ids.size(); row++) {
                String id = ids.get(scroll + row);
                field_146292_n.add(new Ui.Button(100 + scroll + row, 12, 81 + row * 22,
                        rail - 12, 20, HudConfig.label(id)).selected(id.equals(selected)));
            }
            button(20, 12, field_146295_m - 78, (rail - 18) / 2, "Previous");
            button(21, 16 + (rail - 18) / 2, field_146295_m - 78, (rail - 18) / 2, "Next");
        } else {
            int y = 81;
            int width = rail - 12;
            button(13, 12, y, width, "Backdrop / " + (cfg().background ? "On" : "Off")); y += 23;
            button(42, 12, y, width, "Font / " + (cfg().modernFont ? "Modern" : "Minecraft")); y += 23;
            button(43, 12, y, width, "Gradient / " + (cfg().gradient ? "On" : "Off")); y += 23;
            // The shadow toggle is added only on screens taller than 260, and the opacity button
            // then moves down one slot.
            if (field_146295_m > 260) { button(44, 12, y, width, "Shadow / " + (cfg().shadows ? "On" : "Off")); y += 23; }
            button(45, 12, y, width, "Opacity / " + Math.round(cfg().opacity * 100) + "%");
        }

        int x = 12, y = field_146295_m - 38;
        button(0, x, y, 46, "Toggle"); x += 50;
        button(1, x, y, 22, "-"); x += 26;
        button(2, x, y, 22, "+"); x += 26;

        button(4, x, y, 34, "Left"); x += 38;
        button(5, x, y, 42, "Center"); x += 46;
        button(6, x, y, 36, "Right"); x += 40;
        // On narrow screens the snap button leaves the bottom row and sits above it in the rail.
        if (field_146294_l >= 390) button(3, x, y, 60, "Snap / " + (cfg().snapToGrid ? "On" : "Off"));
        else button(3, 12, field_146295_m - 55, rail - 12, "Snap / " + (cfg().snapToGrid ? "On" : "Off"));
        // Top and Bottom are shown only when the screen is at least 520 wide.
        if (field_146294_l >= 520) {
            button(7, x + 64, y, 34, "Top");
            button(9, x + 102, y, 44, "Bottom");
        }
        button(51, rail + 20, 53, 54, "Export");
        button(52, rail + 78, 53, 54, "Import");
        button(53, rail + 136, 53, Math.min(64, field_146294_l - rail - 150), "Options");
        if (field_146294_l > 410) button(46, rail + 204, 53, 64, "Grid / " + (cfg().showGrid ? "On" : "Off"));
    }

    @Override public void drawContents(int mx, int my, float delta) {
        Ui.background(field_146294_l, field_146295_m);
        // Dots are drawn every two grid cells; for example, gridSize 8 gives a dot every 16
        // pixels.
        if (cfg().showGrid) {
            for (int x = rail + 12; x < field_146294_l; x += cfg().gridSize * 2)
                for (int y = 82; y < field_146295_m - 78; y += cfg().gridSize * 2)
                    func_73734_a(x, y, x + 1, y + 1, 0x283F4260);
        }
        // Widget drawing is clipped to the canvas by a scissor box in framebuffer pixels. The
        // push/pop pair restores the scissor and enable state, so the panels drawn afterwards are
        // not clipped.
        GL11.glPushAttrib(GL11.GL_SCISSOR_BIT | GL11.GL_ENABLE_BIT);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        float s = framebufferScale();
        GL11.glScissor(Math.round((rail + 14) * s), Math.round(76 * s),
                Math.round((field_146294_l - rail - 20) * s), Math.round((field_146295_m - 158) * s));
        for (Map.Entry<String, HudConfig.Widget> e : cfg().widgets.entrySet()) {
            if (!HudManager.known(e.getKey()) || e.getValue() == null) continue;
            HudConfig.Widget w = e.getValue();
            // A disabled widget is still drawn while it is selected, so it can be found and moved.
            if (w.enabled || e.getKey().equals(selected)) HudManager.render(e.getKey(), w, field_146294_l, field_146295_m, true);
            if (e.getKey().equals(selected)) {
                int[] b = HudManager.bounds(e.getKey(), w, field_146294_l, field_146295_m);
                // Draws an accent-coloured outline one pixel outside the bounds, plus a small
                // light square at the bottom-right corner that marks the resize handle the click
                // handler checks for.
                outline(b[0] - 1, b[1] - 1, b[0] + b[2] + 1, b[1] + b[3] + 1, 0xFF000000 | AlienClient.get().config().accentColor);
                func_73734_a(b[0] + b[2] - 5, b[1] + b[3] - 5, b[0] + b[2] + 2, b[1] + b[3] + 2, 0xFFEEEEFF);
            }
        }
        GL11.glPopAttrib();
        Ui.card(6, 44, rail + 6, field_146295_m - 91);
        Ui.rounded(6, 6, field_146294_l - 12, 34, 8, AlienClient.get().config().ui.surface);
        Ui.icon("hud", 16, 17, 13, Ui.accent());
        field_146289_q.func_78276_b("HUD Studio Ultimate", 35, 16, AlienClient.get().config().ui.text);
        field_146289_q.func_78276_b("LIVE LAYOUT", rail + 20, 85, AlienClient.get().config().ui.muted);
        // Shows the selected widget's scale with one decimal, such as 1.2x; Locale.ROOT keeps the
        // decimal separator a dot.
        String label = HudConfig.label(selected) + " / " +
                String.format(Locale.ROOT, "%.1fx", cfg().widgets.get(selected).scale);
        field_146289_q.func_78276_b(label, rail + 20, field_146295_m - 82, AlienClient.get().config().ui.text);
        Ui.rounded(6, field_146295_m - 45, field_146294_l - 12, 39, 7, AlienClient.get().config().ui.surface);

        super.drawContents(mx, my, delta);
        custom.func_146194_f();
        // The status text is trimmed to the canvas width and is shown only on screens taller than
        // 280.
        if (field_146295_m > 280) field_146289_q.func_78276_b(field_146289_q.func_78269_a(status, field_146294_l - rail - 28),
                rail + 20, 100, AlienClient.get().config().ui.muted);
    }

    /**
     * Selects a widget from outside this screen and scrolls the list just far enough to show it.
     * Example: rows 6, scroll 0 and position 8 give scroll 8 - 6 + 1 = 3.
     */
    public void selectWidget(String id) {
        if (!cfg().widgets.containsKey(id) || !HudManager.known(id)) return;
        selected = id;
        int position = ids.indexOf(id);
        if (position < scroll) scroll = position;
        else if (position >= scroll + rows) scroll = position - rows + 1;
        // Catches indexOf returning -1, which would otherwise leave scroll negative.
        scroll = Math.max(0, scroll);
        rebuildButtons();
    }

    /**
     * Draws a one-pixel frame as four filled strips; r and b are the exclusive right and bottom
     * edges.
     */
    private static void outline(int x, int y, int r, int b, int c) {
        func_73734_a(x, y, r, y + 1, c); func_73734_a(x, b - 1, r, b, c);
        func_73734_a(x, y, x + 1, b, c); func_73734_a(r - 1, y, r, b, c);
    }

    /**
     * Buttons that open another screen return early and skip the save. Every other action falls
     * through to a save, a notification for export or import, and a button rebuild.
     */
    @Override protected void func_146284_a(GuiButton button) throws IOException {
        HudConfig.Widget w = cfg().widgets.get(selected);
        // A list row only changes the selection and rebuilds the rows, without saving.
        if (button.field_146127_k >= 100) { selected = ids.get(button.field_146127_k - 100); rebuildButtons(); return; }
        switch (button.field_146127_k) {
            case 0: w.enabled = !w.enabled; break;
            case 1: w.scale = Math.max(0.5F, w.scale - 0.1F); break;
            case 2: w.scale = Math.min(3F, w.scale + 0.1F); break;
            case 3: cfg().snapToGrid = !cfg().snapToGrid; break;
            case 4: w.x = 0; break;
            // Center stores a fraction of the screen width: width 480 and widget width 80 give
            // (480 - 80) / 2 / 480 ≈ 0.417.
            case 5: w.x = Math.max(0, (field_146294_l - HudManager.bounds(selected, w, field_146294_l, field_146295_m)[2]) / 2F) / field_146294_l; break;
            // Right puts the widget's right edge on the screen edge, clamped at 0 when the widget
            // is wider than the screen.
            case 6: w.x = (float) Math.max(0, field_146294_l - HudManager.bounds(selected, w, field_146294_l, field_146295_m)[2]) / field_146294_l; break;
            case 7: w.y = 0; break;
            case 8: w.y = Math.max(0, (field_146295_m - HudManager.bounds(selected, w, field_146294_l, field_146295_m)[3]) / 2F) / field_146295_m; break;
            case 9: w.y = (float) Math.max(0, field_146295_m - HudManager.bounds(selected, w, field_146294_l, field_146295_m)[3]) / field_146295_m; break;
            case 10:
                // The reset happens only after confirmation: it clears all widgets and lets
                // ensureDefaults restore them.
                field_146297_k.func_147108_a(new ConfirmScreen(this, "Reset HUD", "Restore the default widget positions?", () -> {
                    cfg().widgets.clear();
                    cfg().ensureDefaults();
                    AlienClient.get().save();
                }));
                return;
            case 11: field_146297_k.func_147108_a(parent); return;
            case 12: cfg().enabled = !cfg().enabled; break;
            case 13: cfg().background = !cfg().background; break;
            case 14:
                field_146297_k.func_147108_a(new HudPresetsScreen(this));
                return;
            case 20: scroll = Math.max(0, scroll - 1); break;
            // The highest start index is ids.size() - rows, so the last page stays full.
            case 21: scroll = Math.min(Math.max(0, ids.size() - rows), scroll + 1); break;
            case 40: tab = 0; break;
            case 41: tab = 1; break;
            case 42: cfg().modernFont = !cfg().modernFont; break;
            case 43: cfg().gradient = !cfg().gradient; break;
            case 44: cfg().shadows = !cfg().shadows; break;
            // Opacity rises by 0.1 up to 1, and from above 0.95 it wraps back to 0.30, so repeated
            // presses cycle.
            case 45: cfg().opacity = cfg().opacity > .95F ? .30F : Math.min(1F, cfg().opacity + .1F); break;
            case 46: cfg().showGrid = !cfg().showGrid; break;
            case 51:
                try {
                    HudLayouts.exportLayout(AlienClient.get().store().directory(), cfg());
                    status = "Exported hud/exports/layout.json";
                } catch (IOException ex) { status = ex.getMessage(); }
                break;
            case 52:
                try {
                    // Replaces the whole HUD config with the imported one; the text field is then
                    // refreshed from it.
                    AlienClient.get().config().hud = HudLayouts.importLayout(AlienClient.get().store().directory());
                    custom.func_146180_a(cfg().customText);
                    status = "HUD layout imported";
                } catch (IOException ex) { status = ex.getMessage(); }
                break;
            case 53:
                field_146297_k.func_147108_a(new HudWidgetSettingsScreen(this, selected));
                return;
        }
        AlienClient.get().save();
        // The status from export or import, including an error message, is also shown as a
        // notification.
        if (button.field_146127_k == 51 || button.field_146127_k == 52) Notifications.push(status);
        rebuildButtons();
    }

    /**
     * Clicks on the canvas are handled here and never reach the buttons; clicks elsewhere go to
     * the superclass.
     */
    @Override protected void func_73864_a(int x, int y, int button) throws IOException {
        custom.func_146192_a(x, y, button);
        if (x > rail + 12 && y >= 80 && y <= field_146295_m - 78) {
            // Widgets are tested in reverse list order, so the one drawn later, on top, wins the
            // hit test.
            List<String> order = new ArrayList<>(ids);
            Collections.reverse(order);
            for (String id : order) {
                HudConfig.Widget w = cfg().widgets.get(id);
                // A hidden widget can only be hit while it is selected, which matches what the
                // canvas draws.
                if (!w.enabled && !id.equals(selected)) continue;
                int[] b = HudManager.bounds(id, w, field_146294_l, field_146295_m);
                // The hit box reaches 3 pixels past the right and bottom edges so that the resize
                // handle counts.
                if (x >= b[0] && y >= b[1] && x <= b[0] + b[2] + 3 && y <= b[1] + b[3] + 3) {
                    selected = id; if (button == 1) { w.enabled = !w.enabled; AlienClient.get().save(); return; }
                    // A left press within 6 pixels of the bottom-right corner starts a resize; any
                    // other left press starts a move. The grab offset keeps the widget under the
                    // same point as it follows the pointer.
                    if (button == 0) { dragging = id; resizing = x >= b[0] + b[2] - 6 && y >= b[1] + b[3] - 6; dragX = x - b[0]; dragY = y - b[1]; }
                    return;
                }
            }
            return;
        }
        super.func_73864_a(x, y, button);
        // A left click on a list row also starts a drag of whatever selected holds after the
        // superclass handler, grabbed at its centre, so a widget can be pulled from the list onto
        // the canvas.
        if (button == 0 && tab == 0 && x >= 12 && x <= rail && y >= 81 && y < 81 + rows * 22) {
            dragging = selected; int[] b = HudManager.bounds(selected, cfg().widgets.get(selected), field_146294_l, field_146295_m);
            dragX = b[2] / 2; dragY = b[3] / 2; resizing = false;
        }
    }

    /**
     * Acts only while a drag is active and the left button is held.
     */
    @Override protected void func_146273_a(int x, int y, int button, long time) {
        if (dragging == null || button != 0) return;
        HudConfig.Widget w = cfg().widgets.get(dragging);
        if (resizing) {
            int[] b = HudManager.bounds(dragging, w, field_146294_l, field_146295_m);
            // The new scale is the pointer's distance from the widget's left edge divided by the
            // fifth bounds value, clamped to 0.5–3.
            w.scale = Math.max(0.5F, Math.min(3F, (float) (x - b[0]) / b[4]));
        } else {
            int nx = x - dragX, ny = y - dragY;
            // Snapping rounds to the nearest grid line; for example, gridSize 8 and nx 13 give
            // round(1.625) * 8 = 16. When func_146272_n returns true, snapping is skipped, and the
            // status line describes this as Shift.
            if (cfg().snapToGrid && !func_146272_n()) {
                nx = Math.round((float) nx / cfg().gridSize) * cfg().gridSize;
                ny = Math.round((float) ny / cfg().gridSize) * cfg().gridSize;
            }
            if ("crosshair".equals(dragging)) cfg().crosshair.centered = false;
            // Positions are stored as fractions of the screen clamped to 0–1; for example, nx 240
            // on a 480-wide screen gives 0.5.
            w.x = Math.max(0, Math.min(1, (float) nx / field_146294_l));
            w.y = Math.max(0, Math.min(1, (float) ny / field_146295_m));
        }
    }

    @Override protected void func_146286_b(int x, int y, int button) {
        // Saves once on release rather than on every drag step.
        if (dragging != null) { dragging = null; resizing = false; AlienClient.get().save(); }
        super.func_146286_b(x, y, button);
    }

    @Override public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // The event X is in display pixels; scaling it by field_146294_l /
        // field_146297_k.field_71443_c gives GUI coordinates to compare with the rail.
        int mx = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        if (mx <= rail + 12) {
            // Over the rail, each wheel notch scrolls the list one row, and a positive delta
            // scrolls up.
            scroll = Math.max(0, Math.min(Math.max(0, ids.size() - rows), scroll + (wheel > 0 ? -1 : 1)));
            rebuildButtons();
        } else {
            HudConfig.Widget w = cfg().widgets.get(selected);
            // Over the canvas, each notch changes the selected widget's scale by 0.1 within 0.5–3
            // and saves at once.
            w.scale = Math.max(0.5F, Math.min(3F, w.scale + (wheel > 0 ? .1F : -.1F)));
            AlienClient.get().save();
        }
    }

    @Override protected void func_73869_a(char c, int code) throws IOException {
        // The text field gets keys first. Escape returns to the parent screen only
        // when the field does not use the key.
        if (custom.func_146201_a(c, code)) { cfg().customText = custom.func_146179_b(); return; }
        if (code == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
    }

    /**
     * Ticks the text field on each screen update.
     */
    @Override public void func_73876_c() { custom.func_146178_a(); }
    /**
     * On close, key repeat is turned off again and all edits are saved.
     */
    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
