/*
 * Paints procedural cape bodies into 128x256 images and registers them as dynamic textures,
 * reusing a small pool of generated locations. get turns an accessory's pattern and two colours
 * into a cache key and returns the stored location on a hit. On a miss it calls create and
 * registers the result under either a fresh location or the one taken from the least recently used
 * entry. create paints in a fixed order: gradient background, an optional weave shading pass, a
 * grid of faint lines, a double border, and then the pattern chosen by capePattern. WEAVE is read
 * once when the class loads and shared by every call to create.
 */
package dev.alien.client.cosmetic;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

/** Builds and caches the dynamic body of procedural capes. */
final class CapeTextures {
    /**
     * Access-ordered map, so iteration starts at the entry least recently read or written; get
     * relies on this to choose which entry to evict once eight textures exist.
     */
    private static final Map<String, ResourceLocation> CACHE =
            new LinkedHashMap<String, ResourceLocation>(16, 0.75F, true);
    /**
     * Null when the resource is missing or unreadable; create then skips the weave pass and the
     * cape keeps its plain gradient.
     */
    private static final BufferedImage WEAVE = loadWeave();

    private CapeTextures() {
    }

    /**
     * ImageIO.read also yields null when no installed reader accepts the stream, so callers must
     * handle null either way.
     */
    private static BufferedImage loadWeave() {
        try (InputStream stream = CapeTextures.class.getResourceAsStream(
                "/assets/alienclient/textures/cosmetic/fabric_pattern_07_rough_1k.jpg")) {
            return stream == null ? null : ImageIO.read(stream);
        } catch (IOException ignored) {
            return null;
        }
    }

    static ResourceLocation get(CosmeticConfig.Accessory accessory) {
        // Only these three fields change the painted pixels, so accessories that differ in
        // anything else share one texture; the colours appear as decimal ints in the key.
        String key = accessory.capePattern + ':' + accessory.color + ':' + accessory.secondaryColor;
        ResourceLocation cached = CACHE.get(key);
        if (cached != null) return cached;

        ResourceLocation location;
        // Below eight entries each miss gets a new name cape-0 through cape-7, numbered by the
        // current size, so names are never reused while the pool grows.
        if (CACHE.size() < 8) {
            location = new ResourceLocation("alienclient", "generated/cape-" + CACHE.size());
        } else {
            // With the pool full, the first entry in access order is the least recently used one;
            // its location is detached and reused for the new key, keeping at most eight generated
            // textures.
            Iterator<Map.Entry<String, ResourceLocation>> iterator =
                    CACHE.entrySet().iterator();
            location = iterator.next().getValue();
            iterator.remove();
            // The old texture is released under the reused name with func_147645_c before a new
            // one is registered there.
            Minecraft.func_71410_x().func_110434_K().func_147645_c(location);
        }
        Minecraft.func_71410_x().func_110434_K().func_110579_a(location, new DynamicTexture(create(accessory)));
        CACHE.put(key, location);
        return location;
    }

    /**
     * Returns a new opaque 128x256 ARGB image and disposes of the graphics context even if
     * painting throws.
     */
    static BufferedImage create(CosmeticConfig.Accessory accessory) {
        BufferedImage image = new BufferedImage(128, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The mask drops any alpha byte, so stored colours always paint fully opaque.
            Color primary = new Color(accessory.color & 0xFFFFFF);
            Color secondary = new Color(accessory.secondaryColor & 0xFFFFFF);
            // The gradient runs diagonally from a brighter primary at the top left to a darker
            // primary at (128, 200); past that point it stays at the darker colour.
            g.setPaint(new GradientPaint(0, 0, primary.brighter(), 128, 200, primary.darker()));
            g.fillRect(0, 0, 128, 256);

            if (WEAVE != null) {
                for (int y = 0; y < 256; y++) {
                    for (int x = 0; x < 128; x++) {
                        // Nearest-neighbour sampling stretches the weave image of any size across
                        // the cape; for a 1024-pixel-wide source, cape column 64 reads source
                        // column 512.
                        int threadRgb = WEAVE.getRGB(x * WEAVE.getWidth() / 128, y * WEAVE.getHeight() / 256);
                        int base = image.getRGB(x, y);
                        // Only the lowest (blue) byte of the weave pixel is used as brightness,
                        // mapped to a light factor from 0.83 to 1.05.
                        float texture = ((threadRgb & 0xFF) / 255F);
                        float light = 0.83F + texture * 0.22F;
                        // Example: base channel 250 under a white thread gives 250 x 1.05 = 262.5,
                        // rounded to 263 and capped at 255; under a black thread 200 x 0.83 gives
                        // 166.
                        int r = Math.min(255, Math.round(((base >> 16) & 0xFF) * light));
                        int gch = Math.min(255, Math.round(((base >> 8) & 0xFF) * light));
                        int b = Math.min(255, Math.round((base & 0xFF) * light));
                        // Alpha is forced to opaque, matching the opaque gradient this pass
                        // overwrites pixel by pixel.
                        image.setRGB(x, y, 0xFF000000 | r << 16 | gch << 8 | b);
                    }
                }
            }
            // Subtle woven cloth depth without veiling the main pattern.
            g.setColor(new Color(255, 255, 255, 10));
            for (int x = 0; x < 128; x += 3) g.drawLine(x, 0, x, 256);
            g.setColor(new Color(0, 0, 0, 18));
            for (int y = 0; y < 256; y += 3) g.drawLine(0, y, 128, y);
            // Outer border is a solid secondary-colour rounded rectangle inset 7 pixels; the inner
            // one, inset 11, is a translucent dashed line (2 on, 3 off).
            g.setColor(secondary);
            g.setStroke(new BasicStroke(2.4F));
            g.draw(new RoundRectangle2D.Float(7, 7, 114, 242, 12, 16));
            g.setColor(new Color(secondary.getRed(), secondary.getGreen(), secondary.getBlue(), 100));
            g.setStroke(new BasicStroke(0.8F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10F,
                    new float[]{2F, 3F}, 0F));
            g.draw(new RoundRectangle2D.Float(11, 11, 106, 234, 8, 12));
            g.setStroke(new BasicStroke(2F));
            // The colour goes back to opaque secondary so the pattern fills below are not drawn
            // with the translucent dashed-border colour.
            g.setColor(secondary);

            // MOON and STARS have their own shapes, PLAIN keeps only the background and borders,
            // and every other value, including the default ALIEN or a null pattern, draws the
            // alien head.
            if ("MOON".equals(accessory.capePattern)) {
                // The crescent is the first ellipse minus a second one shifted up and to the
                // right, leaving a moon that opens toward the upper right.
                Area moon = new Area(
                        new Ellipse2D.Float(34, 77, 60, 76));
                moon.subtract(new Area(
                        new Ellipse2D.Float(49, 68, 58, 72)));
                g.fill(moon);
                star(g, 91, 83, 7);
                star(g, 92, 137, 4);
            } else if ("STARS".equals(accessory.capePattern)) {
                // A fixed seed makes the fifteen stars land in the same places on every cape:
                // centres x 24..103, y 40..206, radius 3..7.
                Random random = new Random(41246);
                for (int i = 0; i < 15; i++) {
                    star(g, 24 + random.nextInt(80), 40 + random.nextInt(167), 3 + random.nextInt(5));
                }
                g.setStroke(new BasicStroke(0.8F));
                g.drawLine(38, 87, 77, 110);
                g.drawLine(77, 110, 58, 160);
            } else if (!"PLAIN".equals(accessory.capePattern)) {
                // Alien head mark with mirrored eyes.
                Path2D mark = new Path2D.Float();
                mark.moveTo(64, 72);
                mark.curveTo(14, 65, 24, 125, 64, 157);
                mark.curveTo(104, 125, 114, 65, 64, 72);
                mark.closePath();
                g.fill(mark);
                g.setColor(primary.darker());
                Path2D eye = new Path2D.Float();
                eye.moveTo(39, 98);
                eye.curveTo(51, 96, 58, 109, 59, 118);
                eye.curveTo(47, 119, 39, 110, 39, 98);
                eye.closePath();
                g.fill(eye);
                // Translating by 128 after mirroring maps x to 128 - x, so the left eye's point at
                // x 39 lands at x 89 and the two eyes sit symmetric about the cape's centre
                // column.
                AffineTransform mirror = AffineTransform.getTranslateInstance(128, 0);
                mirror.scale(-1, 1);
                g.fill(mirror.createTransformedShape(eye));
                g.setColor(secondary);
                // Colour returns to secondary after the darker eyes so the star and underline
                // match the head.
                star(g, 64, 181, 9);
                g.setStroke(new BasicStroke(1.5F));
                g.drawLine(37, 196, 91, 196);
            }
        } finally {
            g.dispose();
        }
        return image;
    }

    /**
     * Fills a four-pointed star with tips at radius and inner corners at 0.3 x radius on the
     * diagonals; for radius 10 the top tip is 10 above the centre and the next corner is 3 right
     * and 3 up.
     */
    private static void star(Graphics2D g, float cx, float cy, float radius) {
        Path2D star = new Path2D.Float();
        star.moveTo(cx, cy - radius);
        star.lineTo(cx + radius * 0.3, cy - radius * 0.3);
        star.lineTo(cx + radius, cy);
        star.lineTo(cx + radius * 0.3, cy + radius * 0.3);
        star.lineTo(cx, cy + radius);
        star.lineTo(cx - radius * 0.3, cy + radius * 0.3);
        star.lineTo(cx - radius, cy);
        star.lineTo(cx - radius * 0.3, cy - radius * 0.3);
        star.closePath();
        g.fill(star);
    }
}
