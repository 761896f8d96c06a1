package dev.alien.client.gui.theme;

import java.awt.Color;
import java.util.Locale;

/**
 * One colour being edited, held as hue, saturation, brightness and alpha, each 0..1. The fields
 * may be changed directly; argb() packs whatever they hold.
 */
public final class ColorValue {
    public float hue, saturation, brightness, alpha;

    public ColorValue(int argb) { set(argb); }

    /** Packed 0xAARRGGBB in. Grey, black and white carry no hue, so hue becomes 0 for them. */
    public void set(int argb) {
        float[] hsb = Color.RGBtoHSB((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, null);
        hue = hsb[0]; saturation = hsb[1]; brightness = hsb[2]; alpha = (argb >>> 24) / 255f;
    }

    /** Packed 0xAARRGGBB out. Fields outside 0..1 are clamped first; hue 1 wraps to red like hue 0. */
    public int argb() {
        int rgb = Color.HSBtoRGB(clamp(hue), clamp(saturation), clamp(brightness)) & 0xFFFFFF;
        return Math.round(clamp(alpha) * 255f) << 24 | rgb;
    }

    /** RRGGBBAA in upper case, alpha last. Example: 0x80A98BFF gives "A98BFF80". */
    public static String hex(int argb) {
        return String.format(Locale.ROOT, "%06X%02X", argb & 0xFFFFFF, argb >>> 24);
    }

    /**
     * Reads RRGGBB (opaque) or RRGGBBAA, with or without a leading '#', back into 0xAARRGGBB.
     * Spaces around the text are ignored. Anything else throws IllegalArgumentException.
     */
    public static int parseHex(String text) {
        String digits = text == null ? "" : text.trim();
        if (digits.startsWith("#")) digits = digits.substring(1);
        // ASCII digits only: parseInt alone would also take a sign or non-ASCII digits.
        if (!digits.matches("[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?")) throw new IllegalArgumentException("Expected RRGGBB or RRGGBBAA");
        int rgb = Integer.parseInt(digits.substring(0, 6), 16);
        int a = digits.length() == 8 ? Integer.parseInt(digits.substring(6), 16) : 255;
        return a << 24 | rgb;
    }

    /** Channels are clamped to 0..255. Example: rgba(300, -4, 16, 255) gives 0xFFFF0010. */
    public static int rgba(int r, int g, int b, int a) {
        return channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    /** Clamps to 0..1; NaN becomes 0. */
    public static float clamp(float value) { return value > 0f ? Math.min(1f, value) : 0f; }

    private static int channel(int value) { return Math.max(0, Math.min(255, value)); }
}
