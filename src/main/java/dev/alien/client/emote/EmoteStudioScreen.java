/*
 * Shows a three-page emote editor: the emote library, the eight wheel slots, and playback
 * settings. The left card holds the page's rows, and the right card previews the selected emote on
 * the current player. func_73866_w_ clears the button list and rebuilds it from the fields and the
 * shared EmoteConfig. After a click, scroll, page change or captured key, the code updates state,
 * usually saves, and calls it again so labels and highlights match. Button ids mark their role,
 * and the rows that scrolling accepts are drawn and clicked only inside a clipped list band.
 */
package dev.alien.client.emote;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.renderer.entity.RenderManager;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/** Animation library, persisted 8-slot selection/preview controls. */
public final class EmoteStudioScreen extends PremiumScreen
{
    private final GuiScreen parent;
    /**
     * page is 0 to 2, scroll is a pixel offset subtracted from row y, left and right are the x
     * positions of the two cards, and column is the width of each card.
     */
    private int page, slot, scroll, left, top, right, bottom, column;
    private boolean paused, captureKey;
    /**
     * Preview clock in seconds, passed to the preview as the animation time; picking a library row
     * resets it to .8.
     */
    private double seconds = .8;
    /**
     * System.nanoTime of the previous frame, used to measure the time elapsed between frames.
     */
    private long last;

    public EmoteStudioScreen(GuiScreen parent) { this.parent = parent; }
    private EmoteConfig c() { return AlienClient.get().config().emotes; }
    private void button(int id, int x, int y, int w, String text) { field_146292_n.add(new Ui.Button(id, x, y, w, 22, text)); }

    @Override public void func_73866_w_()
    {
        field_146289_q = Ui.font(); field_146292_n.clear();
        // Two equal cards with a 12 pixel gap: with w = 830, column = 409 and right = left + 421.
        int w = Math.min(830, field_146294_l - 24); left = (field_146294_l - w) / 2; column = (w - 12) / 2;
        right = left + column + 12; top = 66; bottom = field_146295_m - 42;
        // Tab ids 10 to 12 sit 91 pixels apart, and the tab for the current page is highlighted.
        for (int i = 0; i < 3; ++i) field_146292_n.add(new Ui.Button(10 + i, left + i * 91, top - 31, 87, 22, new String[] { "Library", "Wheel", "Settings" }[i]).selected(page == i));
        button(0, left + w - 54, 8, 54, "Done");
        // Rows start 24 pixels below the card top, move up by scroll, and are spaced 28 pixels
        // apart.
        int step = 28, y = top + 24 - scroll;
        // Library row i gets id 100 + i and is highlighted when its id equals the stored
        // selection.
        if (page == 0) for (int i = 0; i < EmoteLibrary.IDS.length; ++i)
            field_146292_n.add(new Ui.Button(100 + i, left + 9, y + i * step, column - 18, 24, EmoteLibrary.name(EmoteLibrary.IDS[i])).selected(c().selected.equals(EmoteLibrary.IDS[i])));
        else if (page == 1)
        {
            // Slot rows use ids 200 to 207, show a 1-based slot number, and highlight the slot
            // being edited.
            for (int i = 0; i < 8; ++i) field_146292_n.add(new Ui.Button(200 + i, left + 9, y + i * step, column - 18, 24, (i + 1) + " / " + EmoteLibrary.name(c().slots[i])).selected(slot == i));
            // The spacing of the three right-hand buttons is a third of the spare height, clamped
            // to 23..30: if bottom - top = 142, then (142 - 52) / 3 = 30.
            int gap = Math.min(30, Math.max(23, (bottom - top - 52) / 3)); button(31, right + 12, top + 48, column - 24, "Assign selected emote"); button(32, right + 12, top + 48 + gap, column - 24, "Restore default wheel");
            button(33, right + 12, top + 48 + gap * 2, column - 24, "Open wheel");
        }
        else
        {
            // The slider writes speed and saves on every change without rebuilding, so its own
            // drag state survives.
            button(21, left + 9, y, column - 18, "Emotes: " + (c().enabled ? "ON" : "OFF")); field_146292_n.add(new Ui.Slider(22, left + 9, y + step, column - 18, 24, "Speed", 0.5F, 1.5F, 0.05F, c().speed, v -> { c().speed = v; AlienClient.get().save(); }));
            button(23, left + 9, y + step * 2, column - 18, "Loop dances: " + (c().loop ? "ON" : "OFF")); button(24, left + 9, y + step * 3, column - 18, "Auto third person: " + (c().autoThirdPerson ? "ON" : "OFF"));
            // While a key is being captured the label becomes a prompt; a key code of 0 is shown
            // as Unbound.
            button(25, left + 9, y + step * 4, column - 18, captureKey ? "Press key / Del clears" : "Wheel key: " + (c().wheelKey == 0 ? "Unbound" : Keyboard.getKeyName(c().wheelKey)));
            button(26, left + 9, y + step * 5, column - 18, "Hide held item: " + (c().hideHeldItem ? "ON" : "OFF")); button(27, left + 9, y + step * 6, column - 18, "Articulated limbs: " + (c().articulated ? "ON" : "OFF"));
        }
        // Footer thirds: with w = 830, foot = 272 and the last button takes 830 - 556 = 274, so
        // the three buttons fill w with two 6 pixel gaps.
        int foot = (w - 12) / 3; button(1, left, field_146295_m - 30, foot, "Play in world"); button(2, left + foot + 6, field_146295_m - 30, foot, "Stop");
        button(3, left + 2 * (foot + 6), field_146295_m - 30, w - 2 * (foot + 6), paused ? "Resume preview" : "Pause preview");
        // Play in world is enabled only when field_71439_g exists, emotes are on and animations
        // are on; func_146284_a ignores disabled buttons.
        for (GuiButton b : field_146292_n) if (b.field_146127_k == 1) b.field_146124_l = field_146297_k.field_71439_g != null && c().enabled && AlienClient.get().config().animations;
        // Restarts the frame timer so time spent before a rebuild is not added to the preview
        // clock.
        last = System.nanoTime();
    }
    /**
     * Ids of list rows that scroll and clip: library and slot rows (100 and up) and the settings
     * rows 21 to 27.
     */
    private boolean scrolling(int id) { return id >= 100 || (id >= 21 && id <= 27); }
    @Override public void drawContents(int mx, int my, float partial)
    {
        long now = System.nanoTime();
        // Advances by real elapsed time capped at 0.1 s, then scaled by speed: a 0.25 s stall at
        // speed 1.5 adds 0.15. last is still updated while paused, so resuming does not jump.
        if (!paused && AlienClient.get().config().animations && !Ui.theme().reducedMotion) seconds += Math.min(0.1, (now - last) / 1.0E9) * c().speed;
        last = now;
        Ui.background(field_146294_l, field_146295_m); Ui.text("ALIEN / EMOTE STUDIO", left, 15.0F, Ui.theme().text);
        Ui.card(left, top, column, bottom - top); Ui.card(right, top, column, bottom - top); Ui.text(page == 0 ? "CLASSIC COLLECTION" : page == 1 ? "8 WHEEL SLOTS" : "PLAYBACK", left + 10, top + 8, Ui.theme().muted);
        for (GuiButton b : field_146292_n) if (!scrolling(b.field_146127_k)) b.func_146112_a(field_146297_k, mx, my);
        // Pushing the enable and scissor bits lets the finally block restore the clip state even
        // if drawing throws.
        float s = framebufferScale(); GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_SCISSOR_BIT);
        try
        {
            // glScissor counts y from the bottom in framebuffer pixels, hence the value subtracted
            // from field_71440_d. The height leaves out the 21 pixel title strip so rows scrolled
            // upward vanish under the heading.
            GL11.glEnable(GL11.GL_SCISSOR_TEST); GL11.glScissor(Math.round(left * s), field_146297_k.field_71440_d - Math.round(bottom * s), Math.round(column * s), Math.round((bottom - top - 21) * s));
            for (GuiButton b : field_146292_n) if (scrolling(b.field_146127_k)) b.func_146112_a(field_146297_k, mx, my);
        }
        finally { GL11.glPopAttrib(); }
        // On the wheel page the right card shows the selected name, trimmed to the card width,
        // instead of a player preview.
        if (page == 1) { Ui.text("SELECTED /", right + 12, top + 12, Ui.theme().muted); Ui.text(field_146289_q.func_78269_a(EmoteLibrary.name(c().selected), column - 24), right + 12, top + 30, Ui.accent()); }
        else drawPlayer();
    }
    private void drawPlayer()
    {
        Ui.text(field_146289_q.func_78269_a(EmoteLibrary.name(c().selected), column - 20), right + 10, top + 9, Ui.accent());
        if (field_146297_k.field_71439_g == null) { Ui.centered("Enter a world to preview", right + column / 2, top + 55, Ui.theme().muted); return; }
        // The view angles and shadow flag are read before drawing so the finally block can put
        // them back after the model is rendered.
        RenderManager rm = field_146297_k.func_175598_ae(); float savedY = rm.field_78735_i, savedX = rm.field_78732_j; boolean shadow = rm.func_178627_a(); float s = framebufferScale(); GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try
        {
            // Clips the model to the right card, keeping it above the bottom caption and below the
            // title.
            GL11.glEnable(GL11.GL_SCISSOR_TEST); GL11.glScissor(Math.round(right * s), field_146297_k.field_71440_d - Math.round((bottom - 18) * s), Math.round(column * s), Math.round((bottom - top - 42) * s));
            // Model size is the smaller of half the free height and a third of the card width, but
            // never below 18.
            int size = Math.max(18, Math.min((bottom - top - 54) / 2, column / 3));
            // Poses the selected emote at the preview clock, then draws the player centred in the
            // card 25 pixels above bottom.
            AlienClient.get().emotes().preview(c().selected, seconds, () -> GuiInventory.func_147046_a(right + column / 2, bottom - 25, size, -18F, 0F, field_146297_k.field_71439_g));
        }
        finally { rm.field_78735_i = savedY; rm.field_78732_j = savedX; rm.func_178633_a(shadow); GL11.glPopAttrib(); Ui.finishFrame(); }
        Ui.centered("Local animation / no audio", right + column / 2, bottom - 13, Ui.theme().muted);
    }
    @Override protected void func_146284_a(GuiButton b) throws IOException
    {
        if (!b.field_146124_l) return;
        if (b.field_146127_k == 0) { field_146297_k.func_147108_a(parent); return; }
        // Changing pages resets scroll and cancels key capture, then rebuilds without saving.
        if (b.field_146127_k >= 10 && b.field_146127_k <= 12) { page = b.field_146127_k - 10; scroll = 0; captureKey = false; func_73866_w_(); return; }
        // Choosing a library emote restarts the preview clock so the new animation plays from the
        // same early point.
        if (b.field_146127_k >= 100 && b.field_146127_k < 108) { c().selected = EmoteLibrary.IDS[b.field_146127_k - 100]; seconds = .8; }
        else if (b.field_146127_k >= 200 && b.field_146127_k < 208) { slot = b.field_146127_k - 200; }
        else if (b.field_146127_k == 1) { if (AlienClient.get().emotes().request(c().selected)) field_146297_k.func_147108_a(null); return; }
        else if (b.field_146127_k == 2) AlienClient.get().emotes().stop();
        else if (b.field_146127_k == 3) paused = !paused;
        else if (b.field_146127_k == 21) c().enabled = !c().enabled;
        else if (b.field_146127_k == 23) c().loop = !c().loop;
        else if (b.field_146127_k == 24) c().autoThirdPerson = !c().autoThirdPerson;
        else if (b.field_146127_k == 25) captureKey = true;
        else if (b.field_146127_k == 26) c().hideHeldItem = !c().hideHeldItem;
        else if (b.field_146127_k == 27) c().articulated = !c().articulated;
        else if (b.field_146127_k == 31) c().slots[slot] = c().selected;
        else if (b.field_146127_k == 32) c().slots = new EmoteConfig().slots;
        else if (b.field_146127_k == 33) { field_146297_k.func_147108_a(new EmoteWheelScreen(this, false)); return; }
        // Every branch that does not return ends here: it persists the config and rebuilds the
        // labels.
        AlienClient.get().save(); func_73866_w_();
    }
    @Override protected void func_73864_a(int x, int y, int button) throws IOException
    {
        for (GuiButton b : field_146292_n)
        {
            // Clicks above the list band or below bottom skip scrolling rows, so rows clipped out
            // of view cannot be pressed.
            if (scrolling(b.field_146127_k) && (y < top + 21 || y >= bottom)) continue;
            // The first button hit wins; a slider handles the press inside func_146116_c, so it is
            // not dispatched as a button action.
            if (b.func_146116_c(field_146297_k, x, y)) { if (!(b instanceof Ui.Slider)) func_146284_a(b); return; }
        }
    }
    /**
     * Release is sent to every button so a slider drag ends even if the pointer has left it.
     */
    @Override protected void func_146286_b(int x, int y, int state) { for (GuiButton b : field_146292_n) b.func_146118_a(x, y); }
    @Override public void func_146274_d() throws IOException
    {
        super.func_146274_d(); int d = Mouse.getEventDWheel();
        if (d != 0)
        {
            // Content height is fixed at 7 × 28 = 196 on the settings page and 8 × 28 = 224
            // otherwise. Maximum scroll is that minus the list height, floored at 0: with bottom -
            // top = 150 it is 224 - 126 = 98. Wheel up (d > 0) scrolls 28 pixels toward the top.
            int content = page == 2 ? 196 : 224; scroll = Math.max(0, Math.min(Math.max(0, content - (bottom - top - 24)), scroll + (d < 0 ? 28 : -28))); func_73866_w_();
        }
    }
    @Override protected void func_73869_a(char t, int key) throws IOException
    {
        // While capturing, the next key becomes the wheel key and Delete stores 0. Escape only
        // cancels the capture, leaving the old binding, and the config is saved in every case.
        if (captureKey) { if (key != Keyboard.KEY_ESCAPE) c().wheelKey = key == Keyboard.KEY_DELETE ? 0 : key; captureKey = false; AlienClient.get().save(); func_73866_w_(); return; }
        if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
    }
    @Override public void func_146281_b() { AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
