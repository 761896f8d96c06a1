// Stand-in for Minecraft's vanilla FontRenderer: widths from a plain fixed-advance font (6 units a
// character, 4 for a space, formatting codes take none), line height 9. Drawing does nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

public class FontRenderer {
    private static final String COLORS = "0123456789abcdef";
    private static final int[] COLOR_CODES = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    public int field_78288_b = 9;

    public FontRenderer(GameSettings settings, ResourceLocation location, TextureManager textures, boolean unicode) {}

    public int func_78263_a(char character) { return character == ' ' ? 4 : character == '\u00a7' ? -1 : 6; }

    /**
     * Unlike the game, bold text (§l) adds no extra unit per character.
     */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            width += func_78263_a(c);
        }
        return width;
    }

    public String func_78269_a(String text, int width) { return func_78262_a(text, width, false); }

    public String func_78262_a(String text, int width, boolean reverse) {
        StringBuilder out = new StringBuilder();
        int used = 0;
        for (int n = 0; n < text.length(); n++) {
            int i = reverse ? text.length() - 1 - n : n;
            char c = text.charAt(i);
            // The § gives 0 here, but the letter after it still counts 6, unlike the game, which
            // gives a formatting code no width.
            int w = Math.max(0, func_78263_a(c));
            if (used + w > width) break;
            used += w;
            if (reverse) out.insert(0, c); else out.append(c);
        }
        return out.toString();
    }

    /**
     * Unlike the game, newlines do not start a line and a word wider than the width is not broken;
     * it stays whole on its own line.
     */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ", -1)) {
            String next = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && func_78256_a(next) > width) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(next);
            }
        }
        lines.add(line.toString());
        return lines;
    }

    public int func_78267_b(String text, int width) { return field_78288_b * func_78271_c(text, width).size(); }
    public void func_78279_b(String text, int x, int y, int width, int color) {}
    public int func_78276_b(String text, int x, int y, int color) { return func_175065_a(text, x, y, color, false); }
    public int func_175063_a(String text, float x, float y, int color) { return func_175065_a(text, x, y, color, true); }
    public int func_175065_a(String text, float x, float y, int color, boolean shadow) { return (int) x + func_78256_a(text) + (shadow ? 1 : 0); }

    public int func_175064_b(char code) {
        int index = COLORS.indexOf(Character.toLowerCase(code));
        return index < 0 ? 0xFFFFFF : COLOR_CODES[index];
    }

    /** The formatting codes in effect at the end of the text; a colour code resets the styles. */
    public static String func_78282_e(String text) {
        String codes = "";
        for (int i = text.indexOf('\u00a7'); i >= 0 && i + 1 < text.length(); i = text.indexOf('\u00a7', i + 2)) {
            char c = Character.toLowerCase(text.charAt(i + 1));
            if (COLORS.indexOf(c) >= 0 || c == 'r') codes = "\u00a7" + c;
            else if ("klmno".indexOf(c) >= 0) codes += "\u00a7" + c;
        }
        return codes;
    }
}
