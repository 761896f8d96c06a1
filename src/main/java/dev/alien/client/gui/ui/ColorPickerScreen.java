/*
 * A color editor screen that writes every change straight to the supplied setter and returns to
 * parent when closed. Colors are held both as one ARGB int and as hue, saturation, brightness and
 * opacity floats. Mouse drags on the canvas and bars change the floats and updateColor rebuilds
 * the int, while typing in the hex or channel fields parses the text and setFrom rebuilds the
 * floats. The layout fields computed in func_73866_w_ are shared by drawing and hit-testing, so it
 * must run before any drawing or input. When allowAlpha is false, alpha is kept at 255 and the
 * alpha controls are hidden.
 */
package dev.alien.client.gui.ui;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.awt.Color;
import java.io.IOException;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public final class ColorPickerScreen extends PremiumScreen
{
    private final GuiScreen parent;
    private final String title;
    private final boolean allowAlpha;
    private final IntConsumer setter;
    /**
     * All four floats lie between 0 and 1. opacity is kept even without allowAlpha, but
     * updateColor then ignores it.
     */
    private float hue, saturation, brightness, opacity = 1F;
    // drag: 0 = none, 1 = saturation/brightness canvas, 2 = hue bar, 3 = opacity bar
    private int color, left, top, panelW, panelH, svX, svY, svW, svH, drag;
    private ModernTextField hex;
    private final ModernTextField[] channels = new ModernTextField[4];
    /**
     * Empty means no parse error, and the footer then shows the hint text instead.
     */
    private String error = "";

    public ColorPickerScreen(GuiScreen parent, String title, int initial, boolean allowAlpha, IntConsumer setter)
    {
        this.parent = parent;
        this.title = title;
        this.allowAlpha = allowAlpha;
        this.setter = setter;
        setFrom(initial, false);
    }

    public ColorPickerScreen(GuiScreen parent, int initial, IntConsumer setter)
    {
        this(parent, "Color studio", initial, false, setter);
    }

    /**
     * Rebuilds the float model from an ARGB value, forcing alpha to 255 when allowAlpha is false.
     * With publish set, the value goes to the setter even if it is unchanged, and only unfocused
     * fields are rewritten so the text being typed stays as it is.
     */
    private void setFrom(int argb, boolean publish)
    {
        color = allowAlpha ? argb : argb | 0xFF000000;
        float[] hsv = Color.RGBtoHSB(color >> 16 & 255, color >> 8 & 255, color & 255, null);
        hue = hsv[0];
        saturation = hsv[1];
        brightness = hsv[2];
        opacity = (color >>> 24) / 255F;
        if (publish)
        {
            setter.accept(color);
            refreshUnfocused();
        }
    }

    @Override
    public void func_73866_w_()
    {
        field_146289_q = Ui.font();
        Keyboard.enableRepeatEvents(true);
        // Layout for a large window: panelW 470 gives svW = 421 * 55 / 100 = 231, svH = max(53,
        // 283 - 127) = 156, then rx = left + 264 and rw = 190 for the right column.
        panelW = Math.min(470, field_146294_l - 24);
        panelH = Math.min(283, field_146295_m - 24);
        left = (field_146294_l - panelW) / 2;
        top = (field_146295_m - panelH) / 2;
        svX = left + 16;
        svY = top + 48;
        svW = (panelW - 49) * 55 / 100;
        svH = Math.max(53, panelH - 127);
        int rx = svX + svW + 17, rw = left + panelW - rx - 16;
        hex = new ModernTextField(0, field_146289_q, rx, svY + 26, rw, 23).placeholder("#RRGGBB");
        // The length limit includes the leading '#', so 9 allows #AARRGGBB and 7 allows #RRGGBB.
        hex.func_146203_f(allowAlpha ? 9 : 7);
        for (int i = 0; i < 4; i++)
        {
            // A two-by-two grid of red, green, blue and alpha fields. With rw 190, the second
            // column starts 98 pixels right and each field is 92 wide. The alpha field is built
            // always but only drawn and fed input when allowAlpha is set.
            channels[i] = new ModernTextField(i + 1, field_146289_q, rx + (i % 2) * (rw + 6) / 2, svY + 65 + (i / 2) * 36,
                    (rw - 6) / 2, 22);
            channels[i].func_146203_f(3);
        }
        field_146292_n.clear();
        field_146292_n.add(new Ui.Button(1, left + panelW - 86, top + panelH - 34, 70, 22, "Done"));
        field_146292_n.add(new Ui.Button(2, left + 16, top + panelH - 34, 92, 22, "Reset opacity"));
        // Index 1 is the Reset opacity button, which is shown only when alpha is editable.
        field_146292_n.get(1).field_146125_m = allowAlpha;
        refreshFields();
    }

    /**
     * Rewrites every field, focused or not, from color. Input arrives before init sets hex, so the
     * null check keeps early calls from the constructor path harmless.
     */
    private void refreshFields()
    {
        if (hex == null)
            return;
        hex.func_146180_a(String.format(Locale.ROOT, allowAlpha ? "#%08X" : "#%06X", allowAlpha ? color : color & 0xFFFFFF));
        int[] rgba = {color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24};
        for (int i = 0; i < 4; i++)
            channels[i].func_146180_a(Integer.toString(rgba[i]));
    }

    private void refreshUnfocused()
    {
        if (hex == null)
            return;
        if (!hex.func_146206_l())
            hex.func_146180_a(String.format(Locale.ROOT, allowAlpha ? "#%08X" : "#%06X", allowAlpha ? color : color & 0xFFFFFF));
        int[] rgba = {color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24};
        for (int i = 0; i < 4; i++)
            if (!channels[i].func_146206_l())
                channels[i].func_146180_a(Integer.toString(rgba[i]));
    }

    /**
     * Publishes only when the rebuilt ARGB differs, so dragging within one pixel does not call the
     * setter again. Opacity 0.5 gives round(127.5) = 128, so alpha 0x80. It also clears any parse
     * error because a drag replaces the typed value.
     */
    private void updateColor()
    {
        int rgb = Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF;
        int next = Math.round((allowAlpha ? opacity : 1F) * 255F) << 24 | rgb;
        if (next != color)
        {
            color = next;
            setter.accept(color);
            refreshFields();
        }
        error = "";
    }

    @Override
    public void drawContents(int mx, int my, float pt)
    {
        Ui.background(field_146294_l, field_146295_m);
        Ui.card(left, top, panelW, panelH);
        Ui.icon("color", left + 16, top + 14, 15F, Ui.accent());
        Ui.text(title, left + 39, top + 16, Ui.theme().text);
        Ui.text("HSV canvas", svX, svY - 16, Ui.theme().muted);
        drawSV();
        // The marker maps saturation to x and brightness to y inverted, so full brightness sits at
        // the top edge of the canvas.
        float px = svX + saturation * svW, py = svY + (1F - brightness) * svH;
        Ui.rounded(px - 3, py - 3, 6, 6, 3, 0xFF11121A);
        Ui.rounded(px - 2, py - 2, 4, 4, 2, 0xFFFFFFFF);
        // The hue bar sits 10 pixels below the canvas and is 7 high. Each column i gets hue i /
        // (svW - 1), so the last column reaches 1.0, and Math.max avoids division by zero when svW
        // is 1.
        int hy = svY + svH + 10;
        for (int i = 0; i < svW; i++)
        {
            func_73734_a(svX + i, hy, svX + i + 1, hy + 7, 0xFF000000 | Color.HSBtoRGB((float)i / Math.max(1, svW - 1), 1F, 1F));
        }
        Ui.rounded(svX + hue * svW - 2, hy - 2, 4, 11, 2, 0xFFFFFFFF);
        if (allowAlpha)
        {
            // The opacity bar sits 18 below the hue bar over a checkerboard, with alpha rising
            // from 0 at the left to 255 at the right over the current RGB.
            int ay = hy + 18;
            checker(svX, ay, svW, 7);
            for (int i = 0; i < svW; i++)
                func_73734_a(svX + i, ay, svX + i + 1, ay + 7, Math
                        .round((float)i / Math.max(1, svW - 1) * 255F) << 24 | (color & 0xFFFFFF));
            Ui.rounded(svX + opacity * svW - 2, ay - 2, 4, 11, 2, 0xFFFFFFFF);
        }
        int rx = hex.field_146209_f;
        Ui.text(allowAlpha ? "ARGB / HEX" : "RGB / HEX", rx, svY - 16, Ui.theme().muted);
        checker(rx, svY, hex.field_146218_h, 17);
        Ui.rounded(rx, svY, hex.field_146218_h, 17, 3, color);
        hex.func_146194_f();
        String[] labels = {"RED", "GREEN", "BLUE", "ALPHA"};
        for (int i = 0; i < (allowAlpha ? 4 : 3); i++)
        {
            Ui.text(labels[i], channels[i].field_146209_f, channels[i].field_146210_g - 10, Ui.theme().muted);
            channels[i].func_146194_f();
        }
        Ui.text(error.isEmpty() ? "Drag to preview live" : error, svX, top + panelH - 47,
                error.isEmpty() ? Ui.theme().muted : 0xFFFF8799);
        for (GuiButton b : field_146292_n)
            b.func_146112_a(field_146297_k, mx, my);
    }

    private void drawSV()
    {
        // The corners are white at top-left, the pure hue at top-right and black along the bottom.
        // Smooth shading blends them into the saturation and brightness field that sample() reads
        // back by position.
        int pure = 0xFF000000 | Color.HSBtoRGB(hue, 1F, 1F);
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT
                | GL11.GL_CURRENT_BIT);
        try
        {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDepthMask(false);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glShadeModel(GL11.GL_SMOOTH);
            GL11.glBegin(GL11.GL_QUADS);
            glColor(0xFFFFFFFF);
            GL11.glVertex2f(svX, svY);
            glColor(pure);
            GL11.glVertex2f(svX + svW, svY);
            glColor(0xFF000000);
            GL11.glVertex2f(svX + svW, svY + svH);
            glColor(0xFF000000);
            GL11.glVertex2f(svX, svY + svH);
            GL11.glEnd();
        }
        finally
        {
            GL11.glPopAttrib();
        }
    }

    private static void glColor(int color)
    {
        GL11.glColor4f((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F,
                (color >>> 24) / 255F);
    }

    /**
     * Draws 5-pixel tiles alternating by the parity of the tile column plus row, clipping the last
     * row and column to w and h.
     */
    private static void checker(int x, int y, int w, int h)
    {
        for (int xx = 0; xx < w; xx += 5)
            for (int yy = 0; yy < h; yy += 5)
                func_73734_a(x + xx, y + yy, x + Math.min(w, xx + 5), y + Math.min(h, yy + 5),
                        (xx / 5 + yy / 5 & 1) == 0 ? 0xFF545565 : 0xFF343540);
    }

    /**
     * Converts the pointer position into the control picked by drag and clamps it, so dragging
     * past an edge holds the extreme value.
     */
    private void sample(int x, int y)
    {
        if (drag == 1)
        {
            saturation = clamp((x - svX) / (float)svW);
            brightness = 1F - clamp((y - svY) / (float)svH);
        }
        else if (drag == 2)
            hue = clamp((x - svX) / (float)svW);
        else if (drag == 3)
            opacity = clamp((x - svX) / (float)svW);
        updateColor();
    }

    private static float clamp(float n)
    {
        return Math.max(0F, Math.min(1F, n));
    }

    @Override
    protected void func_73864_a(int x, int y, int button) throws IOException
    {
        hex.func_146192_a(x, y, button);
        for (int i = 0; i < (allowAlpha ? 4 : 3); i++)
            channels[i].func_146192_a(x, y, button);
        // The hit zones are a few pixels taller than the drawn bars: the hue bar is drawn at +10
        // to +17 below the canvas but is hit from +7 to +20, and the opacity bar is drawn at +28
        // to +35 but is hit from +25 to +38. drag is only reset on mouse release, so a click with
        // drag set skips the button handling.
        if (button == 0 && x >= svX && x <= svX + svW)
        {
            if (y >= svY && y <= svY + svH)
                drag = 1;
            else if (y >= svY + svH + 7 && y <= svY + svH + 20)
                drag = 2;
            else if (allowAlpha && y >= svY + svH + 25 && y <= svY + svH + 38)
                drag = 3;
            if (drag != 0)
            {
                sample(x, y);
                return;
            }
        }
        super.func_73864_a(x, y, button);
    }

    @Override
    protected void func_146273_a(int x, int y, int button, long time)
    {
        if (button == 0 && drag != 0)
            sample(x, y);
    }

    @Override
    protected void func_146286_b(int x, int y, int button)
    {
        // Ends any drag on any button release, so a later move does not keep changing the color.
        drag = 0;
        super.func_146286_b(x, y, button);
    }

    @Override
    protected void func_146284_a(GuiButton b)
    {
        if (b.field_146127_k == 1)
        {
            // Done saves before returning to parent, and closing the screen saves again in
            // func_146281_b.
            AlienClient.get().save();
            field_146297_k.func_147108_a(parent);
        }
        else if (b.field_146127_k == 2)
        {
            opacity = 1F;
            updateColor();
        }
    }

    @Override
    protected void func_73869_a(char ch, int key) throws IOException
    {
        // Escape leaves without restoring the starting color, because every change has already
        // gone to the setter.
        if (key == Keyboard.KEY_ESCAPE)
        {
            field_146297_k.func_147108_a(parent);
            return;
        }
        // Keys go to every visible field, and parsing happens only if one of them reports a
        // change.
        boolean changed = hex.func_146201_a(ch, key);
        for (int i = 0; i < (allowAlpha ? 4 : 3); i++)
            changed |= channels[i].func_146201_a(ch, key);
        if (!changed)
            return;
        try
        {
            if (hex.func_146206_l())
            {
                // Input that is not yet the full length is left alone without an error, so partial
                // typing is not flagged. Long parsing accepts eight hex digits above the int
                // range, and the cast keeps the low 32 bits, so "#80FF0000" becomes 0x80FF0000.
                String text = hex.func_146179_b().replace("#", "");
                int required = allowAlpha ? 8 : 6;
                if (text.length() != required)
                    return;
                long parsed = Long.parseLong(text, 16);
                setFrom((int)parsed | (allowAlpha ? 0 : 0xFF000000), true);
            }
            else
            {
                // Starts from the current channels and replaces only the focused one, so an empty
                // or out-of-range field raises NumberFormatException and shows the error without
                // changing the color.
                int[] rgba = {color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24};
                for (int i = 0; i < 4; i++)
                    if (channels[i].func_146206_l())
                    {
                        int val = Integer.parseInt(channels[i].func_146179_b());
                        if (val < 0 || val > 255)
                            throw new NumberFormatException();
                        rgba[i] = val;
                    }
                setFrom(rgba[3] << 24 | rgba[0] << 16 | rgba[1] << 8 | rgba[2], true);
            }
            error = "";
        }
        catch (NumberFormatException invalid)
        {
            error = "Use HEX or channels 0–255";
        }
    }

    @Override
    public void func_73876_c()
    {
        // All four channel fields are ticked, including a hidden alpha field.
        hex.func_146178_a();
        for (ModernTextField field : channels)
            field.func_146178_a();
    }

    @Override
    public void func_146281_b()
    {
        Keyboard.enableRepeatEvents(false);
        AlienClient.get().save();
    }

    @Override
    public boolean func_73868_f()
    {
        return false;
    }
}
