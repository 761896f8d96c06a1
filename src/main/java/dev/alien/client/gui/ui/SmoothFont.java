/*
 * Draws text as textured quads cut from two texture atlases, one for the regular weight and one
 * for the semibold weight, with a single shared instance created on demand by get(). Each atlas is
 * built once by rasterizing a bundled TrueType font with Java 2D and uploading the image as a GL
 * texture, so construction needs a current GL context. The drawing overloads all funnel into
 * func_175065_a, which saves GL state, draws an optional offset shadow pass and then the main pass
 * through render. Measuring, truncation and wrapping read the same per-glyph advances and track
 * bold the same way render does, so the widths they report match what is drawn.
 */
package dev.alien.client.gui.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** Anti-aliased text renderer drawing glyphs from Java 2D generated texture atlases. */
public final class SmoothFont extends FontRenderer {

    /**
     * Glyphs are rasterized at 36 px and every metric is divided by this factor, so a 36 px glyph
     * becomes about 9 units tall on screen; an atlas advance of 20 px becomes 5 units.
     */
    private static final float SAMPLE = 4f;
    /**
     * Pixel bounds put bearingY above the baseline as a negative number, so adding this offset
     * makes y the top of the line; a bearingY of -8 gives top = y.
     */
    private static final float BASELINE = 8f;

    private static SmoothFont instance;

    /** Lazily creates the shared renderer, restoring whichever texture was bound before. */
    public static SmoothFont get() {
        if (instance == null) {
            // Each Atlas binds its own texture while setting filters, so the prior binding is read
            // first; if font loading throws, instance stays null and the next call retries.
            int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            try {
                instance = new SmoothFont(Minecraft.func_71410_x());
            } finally {
                GlStateManager.func_179144_i(previous);
            }
        }
        return instance;
    }

    /**
     * 1024 / 64 gives 16 cells per row and 16 rows, so 256 cells in total; Latin-1 32–255 (224
     * chars) plus the 22 EXTRA chars uses 246 of them.
     */
    private static final int ATLAS_SIZE = 1024;
    private static final int CELL_SIZE = 64;
    /**
     * Characters beyond Latin-1 that are added to each atlas; any of them the font cannot display
     * get a vector shape from Atlas.symbol instead.
     */
    private static final String EXTRA =
            "–—‘’“”•…›‹←↑→↓★☆✓✕▸▾□■";

    private final Atlas regular;
    private final Atlas semibold;

    private SmoothFont(Minecraft mc) {
        super(mc.field_71474_y, new ResourceLocation("textures/font/ascii.png"),
                mc.func_110434_K(), false);
        // Used as the line step for newlines in render and for wrapped lines in func_78279_b and
        // func_78267_b.
        field_78288_b = 10;
        regular = new Atlas(mc, "regular");
        semibold = new Atlas(mc, "semibold");
    }

    @Override
    public int func_175063_a(String text, float x, float y, int color) {
        return func_175065_a(text, x, y, color, true);
    }

    @Override
    public int func_78276_b(String text, int x, int y, int color) {
        return func_175065_a(text, x, y, color, false);
    }

    @Override
    public int func_175065_a(String text, float x, float y, int color, boolean shadow) {
        // Null or empty text draws nothing and returns the unchanged start x.
        if (text == null || text.isEmpty()) return (int) x;
        // Colors whose top six alpha bits are zero are treated as opaque: 0x00FF0000 becomes
        // 0xFFFF0000, and so does 0x03FF0000.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        GL11.glPushAttrib(GL11.GL_TEXTURE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        try {
            // Normalize only the state required for a textured two-pass text quad;
            // the pushed attribute groups are restored afterwards.
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            // The shadow pass runs first, offset by a fraction of a unit, so the main pass covers
            // it.
            if (shadow) render(text, x + .45f, y + .6f, color, true);
            render(text, x, y, color, false);
        } finally {
            GL11.glPopAttrib();
        }
        // Returns the right edge of the widest line, rounded up: x = 10 with a width of 23.2 gives
        // 34.
        return (int) Math.ceil(x + width(text));
    }

    /**
     * Texture binding and enabling cannot change between glBegin and glEnd, so every atlas switch
     * and every underline or strike ends the current batch and starts a new one; the shadow pass
     * goes through the same code path.
     */
    private void render(String text, float startX, float startY, int original, boolean shadow) {
        float x = startX, y = startY;
        boolean bold = false, italic = false, underline = false, strike = false;
        int color = original;
        Atlas bound = regular;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, bound.texture);
        GL11.glBegin(GL11.GL_QUADS);
        try {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // A section sign consumes itself and the next char; a section sign at the very end
                // has no code after it and is drawn as an ordinary glyph.
                if (c == '§' && i + 1 < text.length()) {
                    char code = Character.toLowerCase(text.charAt(++i));
                    int index = "0123456789abcdef".indexOf(code);
                    if (index >= 0) {
                    // A Minecraft color code deliberately resets bold, italic, underline, and strikethrough to false.
                    color = (original & 0xFF000000) | func_175064_b(code);
                    italic = underline = strike = bold = false;
                    } else if (code == 'l') bold = true;
                    else if (code == 'o') italic = true;
                    else if (code == 'n') underline = true;
                    else if (code == 'm') strike = true;
                    else if (code == 'r') {
                        color = original;
                        italic = underline = strike = bold = false;
                    }
                    // Unrecognized codes are swallowed as well, drawing nothing and not moving x.
                    continue;
                }
                // A newline returns to the start x and moves down one line step; a carriage return
                // is ignored.
                if (c == '\n') { x = startX; y += field_78288_b; continue; }
                if (c == '\r') continue;

                Atlas atlas = bold ? semibold : regular;
                if (atlas != bound) {
                    GL11.glEnd();
                    GL11.glBindTexture(GL11.GL_TEXTURE_2D, atlas.texture);
                    GL11.glBegin(GL11.GL_QUADS);
                    bound = atlas;
                }
                // Characters not in the atlas fall back to the '?' glyph.
                Glyph g = atlas.glyph(c);
                // Color is set for every glyph because a code may have changed it since the
                // previous glyph.
                rgba(color, shadow);
                if (g.width > 0) {
                    // Example: bearingY of -7 puts the glyph top one unit below y.
                    float left = x + g.bearingX, top = y + BASELINE + g.bearingY;
                    float right = left + g.width, bottom = top + g.height;
                    // Italic shifts only the top two vertices 1.1 units right, shearing the quad
                    // while the bottom edge stays in place.
                    float shear = italic ? 1.1f : 0;
                    GL11.glTexCoord2f(g.u0, g.v0); GL11.glVertex3f(left + shear, top, 0);
                    GL11.glTexCoord2f(g.u0, g.v1); GL11.glVertex3f(left, bottom, 0);
                    GL11.glTexCoord2f(g.u1, g.v1); GL11.glVertex3f(right, bottom, 0);
                    GL11.glTexCoord2f(g.u1, g.v0); GL11.glVertex3f(right + shear, top, 0);
                }

                if (underline || strike) {
                    GL11.glEnd();
                    GL11.glDisable(GL11.GL_TEXTURE_2D);
                    GL11.glBegin(GL11.GL_QUADS);
                    // Lines are drawn untextured in the current color, 0.5 units thick, spanning
                    // the glyph's advance: underline at 9 units below y, strikethrough at 5.
                    if (underline) decoration(x, y + 9f, g.advance);
                    if (strike) decoration(x, y + 5f, g.advance);
                    GL11.glEnd();
                    GL11.glEnable(GL11.GL_TEXTURE_2D);
                    GL11.glBegin(GL11.GL_QUADS);
                }
                x += g.advance;
            }
        } finally {
            // Closes whichever batch is open, including when an exception is thrown mid-string.
            GL11.glEnd();
        }
    }

    /**
     * Emits the four corners of a 0.5-unit-tall quad; the caller must already be inside
     * glBegin(GL_QUADS) with texturing disabled.
     */
    private static void decoration(float x, float y, float width) {
        GL11.glVertex3f(x, y, 0);
        GL11.glVertex3f(x, y + 0.5f, 0);
        GL11.glVertex3f(x + width, y + 0.5f, 0);
        GL11.glVertex3f(x + width, y, 0);
    }

    /** The shadow pass uses a fixed dark tint at reduced alpha; otherwise the color is applied as given. */
    private static void rgba(int color, boolean shadow) {
        // An alpha byte of 0xFF gives the shadow an alpha of 0.55.
        float a = ((color >>> 24) & 0xFF) / 255f;
        if (shadow) GL11.glColor4f(.015f, .02f, .035f, a * .55f);
        else GL11.glColor4f(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f, a);
    }

    /**
     * Returns the widest line in float units, counting semibold advances after a bold code; italic
     * adds nothing. For "ab\nc" the result is the larger of a+b and c.
     */
    private float width(String text) {
        if (text == null) return 0;
        float current = 0, widest = 0; boolean bold = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(++i));
                if (code == 'l') bold = true;
                else if (code == 'r' || "0123456789abcdef".indexOf(code) >= 0) bold = false;
            } else if (c == '\n') { widest = Math.max(widest, current); current = 0; }
            else if (c != '\r') current += (bold ? semibold : regular).glyph(c).advance;
        }
        return Math.max(widest, current);
    }

    @Override public int func_78256_a(String text) { return (int) Math.ceil(width(text)); }
    @Override public int func_78263_a(char character) {
        // The section sign reports -1; newline and carriage return report 0, and every other char
        // uses the regular-weight advance, even after a bold code.
        if (character == '§') return -1;
        return character == '\n' || character == '\r' ? 0 : (int) Math.ceil(regular.glyph(character).advance);
    }

    @Override public String func_78269_a(String text, int width) {
        return func_78262_a(text, width, false);
    }

    /**
     * Formatting codes add no width but are kept in the result. Forward mode stops before a
     * newline or before the first char that would overflow: with width 10 and advances 4, 4, 4 it
     * keeps two chars (8).
     */
    public String func_78262_a(String text, int width, boolean reverse) {
        if (text == null || width <= 0) return "";
        if (reverse) {
            int start = text.length();
            while (start > 0 && width(text.substring(start - 1)) <= width) --start;
            // If the dropped char just before the suffix is a section sign, its code letter is
            // dropped too. Math.min caps start when nothing was kept.
            if (start > 0 && text.charAt(start - 1) == '§') ++start;
            return text.substring(Math.min(start, text.length()));
        }
        float total = 0; boolean bold = false; int output = 0;
        while (output < text.length()) {
            char c = text.charAt(output);
            // A section sign at the end of the text has no code to pair with and is measured like
            // any other char.
            if (c == '§' && output + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(output + 1));
                if (code == 'l') bold = true; else if (code == 'r' || "0123456789abcdef".indexOf(code) >= 0) bold = false;
                output += 2; continue;
            }
            float next = (bold ? semibold : regular).glyph(c).advance;
            if (c == '\n' || total + next > width) break;
            total += next; ++output;
        }
        return text.substring(0, output);
    }

    /**
     * Splits on newlines and keeps empty lines, including trailing ones, because of the -1 limit.
     * Each source line is cut at the last space inside the fitting prefix, or hard-cut at the
     * prefix length when there is no space after index 0.
     */
    @Override public List<String> func_78271_c(String text, int width) {
        List<String> result = new ArrayList<>();
        if (text == null || text.isEmpty()) { result.add(""); return result; }
        for (String source : text.split("\\n", -1)) {
            String remaining = source;
            if (remaining.isEmpty()) { result.add(""); continue; }
            do {
                // Widths of zero or less become 1, because func_78262_a returns "" for a
                // non-positive width.
                String chunk = func_78262_a(remaining, Math.max(1, width), false);
                if (chunk.length() == remaining.length()) { result.add(remaining); break; }
                int lastSpace = chunk.lastIndexOf(' ');
                int output = lastSpace > 0 ? lastSpace : chunk.length();
                while (output < remaining.length() && (output == 0 || onlyFormats(remaining.substring(0, output)))) ++output;
                String line = remaining.substring(0, output); result.add(line);
                // One leading space after the break is dropped. The remainder is prefixed with the
                // string the inherited static helper computes from the emitted line.
                String next = remaining.substring(output); if (next.startsWith(" ")) next = next.substring(1);
                remaining = FontRenderer.func_78282_e(line) + next;
            } while (!onlyFormats(remaining));
        }
        return result;
    }

    /**
     * Removes every section sign together with the char after it; a lone section sign at the end
     * survives and counts as content.
     */
    private static boolean onlyFormats(String value) { return value.replaceAll("§.", "").isEmpty(); }

    @Override public void func_78279_b(String text, int x, int y, int width, int color) {
        // Each wrapped line is drawn without a shadow, one line step below the previous one.
        for (String line : func_78271_c(text, width)) { func_78276_b(line, x, y, color); y += field_78288_b; }
    }

    @Override public int func_78267_b(String text, int width) {
        // Empty or null text still counts as one line, so it yields 10.
        return func_78271_c(text, width).size() * field_78288_b;
    }

    /**
     * Holds one weight's glyphs in a single texture. Glyphs are drawn white on a transparent ARGB
     * image so glColor can tint them.
     */
    private static final class Atlas {
        /**
         * Indexed directly by char value; only the chars built into the atlas are non-null.
         */
        final Glyph[] glyphs = new Glyph[65536];
        final int texture;

        Atlas(Minecraft minecraft, String weight) {
            BufferedImage image = new BufferedImage(ATLAS_SIZE, ATLAS_SIZE, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            try {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                Font font;
                try (InputStream stream = SmoothFont.class.getResourceAsStream(
                        "/assets/alienclient/fonts/opensans-" + weight + ".ttf")) {
                    // The catch below also catches this exception, so a missing file surfaces as
                    // "Cannot load bundled Open Sans" with this as its cause.
                    if (stream == null) throw new IllegalStateException("Missing bundled Open Sans " + weight);
                    // 36 px is 9 units times SAMPLE.
                    font = Font.createFont(Font.TRUETYPE_FONT, stream).deriveFont(36f);
                } catch (Exception failure) {
                    throw new IllegalStateException("Cannot load bundled Open Sans", failure);
                }
                graphics.setFont(font);
                graphics.setColor(Color.WHITE);
                FontRenderContext renderContext = graphics.getFontRenderContext();
                StringBuilder characters = new StringBuilder();
                for (char c = 32; c < 256; ++c) characters.append(c);
                characters.append(EXTRA);
                for (int i = 0; i < characters.length(); ++i) {
                    char character = characters.charAt(i);
                    // Cells are filled row by row, 16 per row: index 17 goes to left 64, top 64.
                    int left = (i % 16) * CELL_SIZE, top = (i / 16) * CELL_SIZE;
                    if (top + CELL_SIZE > ATLAS_SIZE) throw new IllegalStateException("Font atlas capacity exceeded");
                    // Only EXTRA characters get a vector fallback; Latin-1 chars the font lacks
                    // still go through the normal glyph path.
                    if (!font.canDisplay(character) && EXTRA.indexOf(character) >= 0) {
                        symbol(graphics, character, left + 4, top + 4, "semibold".equals(weight));
                        // The symbol sits 4 px into its cell inside a 28 px box. The UVs cover 36
                        // px, so width and height are 36 / 4 = 9 units; bearingY -8 cancels
                        // BASELINE, putting the top at y, and the advance is 8.
                        glyphs[character] = new Glyph(-0.5f, -8f, 9f, 9f, 8f, left / (float) ATLAS_SIZE,
                                top / (float) ATLAS_SIZE, (left + 36) / (float) ATLAS_SIZE, (top + 36) / (float) ATLAS_SIZE);
                        continue;
                    }
                    GlyphVector vector = font.createGlyphVector(renderContext, new char[] { character });
                    // Bounds are relative to the baseline origin, so bounds.y is negative for
                    // parts above the baseline.
                    Rectangle bounds = vector.getPixelBounds(renderContext, 0, 0);
                    int pad = 2;
                    int width = bounds.width + pad * 2, height = bounds.height + pad * 2;
                    // The padded glyph must stay strictly smaller than its cell so it never bleeds
                    // into a neighbour.
                    if (width >= CELL_SIZE || height >= CELL_SIZE) throw new IllegalStateException("Font glyph exceeds bounded atlas cell");
                    // Places the bounds' top-left corner at the cell corner plus the padding.
                    graphics.drawGlyphVector(vector, left + pad - bounds.x, top + pad - bounds.y);
                    // Example: bounds x 1, y -26, width 18 gives bearingX (1-2)/4 = -0.25,
                    // bearingY -7 and width 22/4 = 5.5.
                    glyphs[character] = new Glyph((bounds.x - pad) / SAMPLE, (bounds.y - pad) / SAMPLE,
                            width / SAMPLE, height / SAMPLE, vector.getGlyphMetrics(0).getAdvanceX() / SAMPLE,
                            left / (float) ATLAS_SIZE, top / (float) ATLAS_SIZE,
                            (left + width) / (float) ATLAS_SIZE, (top + height) / (float) ATLAS_SIZE);
                }
            } finally { graphics.dispose(); }

            // The new texture is bound only to set linear filtering for the 4x-oversampled image,
            // then the earlier binding is restored.
            int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            try {
                DynamicTexture backing = new DynamicTexture(image);
                ResourceLocation location = new ResourceLocation("alienclient", "ui/font-" + weight);
                minecraft.func_110434_K().func_110579_a(location, backing);
                texture = backing.func_110552_b();
                GlStateManager.func_179144_i(texture);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
            } finally { GlStateManager.func_179144_i(previous); }
        }

        /**
         * '?' is inside 32–255, so the fallback is always built.
         */
        Glyph glyph(char c) {
            Glyph glyph = glyphs[c];
            return glyph == null ? glyphs['?'] : glyph;
        }

        /**
         * Draws into a 28-unit local box at (x, y), with a thicker stroke for semibold, and
         * restores the caller's transform and stroke. □, and any EXTRA char without a case,
         * becomes a hollow rounded square.
         */
        private static void symbol(Graphics2D g, char c, int x, int y, boolean bold) {
            AffineTransform transform = g.getTransform(); Stroke stroke = g.getStroke();
            try {
                g.translate(x, y); g.setStroke(new BasicStroke(bold ? 3.6f : 3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                // ← to ↓ are consecutive code points. One right-pointing arrow is rotated about
                // the box centre: ← by π, ↑ by -π/2, ↓ by π/2.
                if (c >= '←' && c <= '↓') {
                    double angle = c == '←' ? Math.PI : c == '↑' ? -Math.PI / 2 : c == '↓' ? Math.PI / 2 : 0;
                    g.rotate(angle, 14, 14);
                    Path2D arrow = new Path2D.Float(); arrow.moveTo(3, 14); arrow.lineTo(25, 14);
                    arrow.moveTo(17, 6); arrow.lineTo(25, 14); arrow.lineTo(17, 22);
                    g.draw(arrow);
                } else if (c == '★' || c == '☆') {
                    Path2D star = new Path2D.Float();
                    // Ten vertices at 36° steps starting at the top, alternating between outer
                    // radius 12 and inner radius 5.3.
                    for (int i = 0; i < 10; ++i) {
                        double angle = -Math.PI / 2 + i * Math.PI / 5;
                        double radius = (i & 1) == 0 ? 12 : 5.3;
                        double px = 14 + Math.cos(angle) * radius, py = 14 + Math.sin(angle) * radius;
                        if (i == 0) star.moveTo(px, py); else star.lineTo(px, py);
                    }
                    star.closePath(); if (c == '★') g.fill(star); else g.draw(star);
                } else if (c == '✓') {
                    Path2D check = new Path2D.Float(); check.moveTo(4, 15); check.lineTo(11, 22); check.lineTo(25, 6); g.draw(check);
                } else if (c == '✕') {
                    g.drawLine(6, 6, 22, 22); g.drawLine(22, 6, 6, 22);
                } else if (c == '▸' || c == '▾') {
                    if (c == '▾') g.rotate(Math.PI / 2, 14, 14);
                    Path2D arrow = new Path2D.Float(); arrow.moveTo(8, 4); arrow.lineTo(23, 14); arrow.lineTo(8, 24); arrow.closePath(); g.fill(arrow);
                } else if (c == '■') g.fillRoundRect(4, 4, 20, 20, 3, 3);
                else g.drawRoundRect(4, 4, 20, 20, 3, 3);
            } finally { g.setTransform(transform); g.setStroke(stroke); }
        }
    }

    /**
     * Position and size are in screen units relative to the pen and baseline; u and v are
     * fractions of the atlas size.
     */
    private static final class Glyph {
        final float bearingX, bearingY, width, height, advance, u0, v0, u1, v1;
        Glyph(float bearingX, float bearingY, float width, float height, float advance, float u0, float v0, float u1, float v1) {
            this.bearingX = bearingX; this.bearingY = bearingY; this.width = width; this.height = height;
            this.advance = advance; this.u0 = u0; this.v0 = v0; this.u1 = u1; this.v1 = v1;
        }
    }
}
