/*
 * Draws the eight configured slots as a ring of sectors around the screen centre, highlights the
 * one under the mouse, and plays the chosen emote through the emote manager. func_73866_w_ sets
 * the centre and radius shared by sector, slotCenter and at, so drawing and hit testing agree:
 * slot 0 is at the top and indices go clockwise in 45° steps. In hold mode the tick plays the
 * hovered slot once the wheel key is released; otherwise a left click or keys 1 to 8 choose. An
 * accepted request saves it as the selected emote and shows no screen; any other outcome returns
 * to parent.
 */
package dev.alien.client.emote;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/** Radial eight-slot emote wheel. */
public final class EmoteWheelScreen extends PremiumScreen
{
    private final GuiScreen parent;
    /**
     * When true, the key-release handling in func_73876_c decides the choice; the studio's Open
     * wheel button passes false.
     */
    private final boolean hold;
    /**
     * hover is -1 when no slot is under the mouse.
     */
    private int cx, cy, radius, hover = -1;

    public EmoteWheelScreen(GuiScreen parent, boolean hold) { this.parent = parent; this.hold = hold; }
    private EmoteConfig c() { return AlienClient.get().config().emotes; }
    @Override public void func_73866_w_()
    {
        field_146289_q = Ui.font(); cx = field_146294_l / 2; cy = field_146295_m / 2;
        // Radius is clamped to 65..220 pixels.
        radius = Math.max(65, Math.min(220, (field_146295_m - 82) / 2));
    }
    public int[] slotCenter(int slot)
    {
        // Slot 0 is at -90° (the top), and each later slot is 45° further clockwise; icons sit at
        // 72% of the radius, so slot 2 lands directly right of centre.
        double a = -Math.PI / 2 + slot * Math.PI / 4;
        return new int[] { cx + (int)(Math.cos(a) * radius * 0.72), cy + (int)(Math.sin(a) * radius * 0.72) };
    }
    public int hoveredSlot() { return hover; }
    private int at(int x, int y)
    {
        double dx = x - cx, dy = y - cy, d = Math.hypot(dx, dy);
        // The inner dead zone (under 30% of the radius) and anything beyond radius + 8 count as no
        // slot.
        if (d < radius * .30 || d > radius + 8) return -1;
        // Adding 90° puts slot 0 at the top, and the extra 22.5° centres each 45° sector on its
        // slot. The angle is wrapped into [0, 2π) and divided by π/4: a point directly right gives
        // 5π/8 ÷ π/4 = 2.5, so slot 2.
        double a = Math.atan2(dy, dx) + Math.PI / 2 + Math.PI / 8;
        return (int)Math.floor(((a + Math.PI * 2) % (Math.PI * 2)) / (Math.PI / 4));
    }
    @Override public void drawContents(int mx, int my, float partial)
    {
        // hover is refreshed only while drawing, so the tick and key handlers see the slot from
        // the last drawn frame.
        Ui.background(field_146294_l, field_146295_m); Ui.centered("ALIEN / EMOTES", cx, 14.0F, Ui.theme().text); hover = at(mx, my);
        for (int i = 0; i < 8; ++i)
        {
            sector(i, i == hover ? Ui.alpha(Ui.accent(), .76F) : Ui.alpha(Ui.theme().surfaceRaised, .94F));
            int[] p = slotCenter(i); EmoteIcons.draw(c().slots[i], p[0], p[1] - 4, Math.max(20F, radius * .23F), i == hover ? -1 : Ui.theme().text);
            String label = field_146289_q.func_78269_a(EmoteLibrary.name(c().slots[i]), Math.max(36, radius / 2));
            Ui.centered(label, p[0], p[1] + radius * .13F, Ui.theme().text);
        }
        // The centre disc (radius .29) covers the hole left inside the sectors' inner edge at .31.
        Ui.rounded(cx - radius * .29F, cy - radius * .29F, radius * .58F, radius * .58F, radius * .29F, Ui.alpha(Ui.theme().surface, .98F));
        Ui.centered(hover < 0 ? "CHOOSE" : Integer.toString(hover + 1), cx, cy - 5, Ui.accent());
        Ui.centered(hover < 0 ? "Move to cancel / local visuals" : EmoteLibrary.name(c().slots[hover]), cx, field_146295_m - 48, Ui.theme().text);
        Ui.centered(hold ? "Release the wheel key to play / Esc cancels" : "Click or press 1-8 / Esc returns", cx, field_146295_m - 22, Ui.theme().muted);
    }
    private void sector(int slot, int color)
    {
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try
        {
            GL11.glDisable(GL11.GL_CULL_FACE); GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_DEPTH_TEST); GL11.glDisable(GL11.GL_ALPHA_TEST); GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            // Unpacks an ARGB int into GL colour; the unsigned shift keeps alpha in 0..255.
            GL11.glColor4f(((color >> 16) & 0xFF) / 255F, ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F, (color >>> 24) / 255F); GL11.glBegin(GL11.GL_QUAD_STRIP);
            // 19 inner and outer vertex pairs form the arc, and trimming .035 rad from each end
            // leaves a gap between neighbouring sectors.
            for (int j = 0; j <= 18; ++j)
            {
                double a = -Math.PI / 2 + slot * Math.PI / 4 - Math.PI / 8 + .035 + j * (Math.PI / 4 - .07) / 18;
                GL11.glVertex2d(cx + Math.cos(a) * radius * .31, cy + Math.sin(a) * radius * .31); GL11.glVertex2d(cx + Math.cos(a) * radius, cy + Math.sin(a) * radius);
            }
            GL11.glEnd();
        }
        finally { GL11.glPopAttrib(); }
    }
    private void choose(int slot)
    {
        // -1, or any index outside 0..7, falls through to returning to parent.
        if (slot >= 0 && slot < 8)
        {
            String emote = c().slots[slot];
            // A refused request also falls through to parent without changing the selection.
            if (AlienClient.get().emotes().request(emote)) { c().selected = emote; AlienClient.get().save(); field_146297_k.func_147108_a(null); return; }
        }
        field_146297_k.func_147108_a(parent);
    }
    @Override public void func_73876_c() { if (hold && !AlienClient.get().emotes().keyHeld()) choose(hover); }
    /**
     * A right click cancels and returns to parent.
     */
    @Override protected void func_73864_a(int x, int y, int button) throws IOException { if (button == 0) choose(at(x, y)); else if (button == 1) field_146297_k.func_147108_a(parent); }
    @Override protected void func_73869_a(char t, int key)
    {
        if (key == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
        else if (key >= Keyboard.KEY_1 && key <= Keyboard.KEY_8) choose(key - Keyboard.KEY_1);
    }
    @Override public boolean func_73868_f() { return false; }
}
