/*
 * Supplies trail textures either by reading a user PNG from one directory or by drawing a built-in
 * pattern in memory, returning a BufferedImage in both cases. load checks the name, links, parent
 * directory, file size and header dimensions before it decodes any pixels. builtin fills a 128x32
 * image whose colour is always white and whose alpha carries the pattern. files lists at most 64
 * acceptable PNG names, and ensureDirectory creates the folder after the same link check that load
 * uses.
 */
package dev.alien.client.cosmetic;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class TrailTextureLoader {
    public static final int MAX_BYTES = 1048576;
    public static final int MAX_DIMENSION = 1024;
    private TrailTextureLoader() {}
    public static void ensureDirectory(File directory) throws IOException { rejectLinks(directory); Files.createDirectories(directory.toPath()); }
    /**
     * Walks from the absolute path up through every ancestor to the root, so a symbolic link
     * anywhere in the chain makes the call fail, not just a link at the last element.
     */
    private static void rejectLinks(File file) throws IOException { for (File p = file.getAbsoluteFile(); p != null; p = p.getParentFile()) if (Files.isSymbolicLink(p.toPath())) throw new IOException("Linked texture paths are not accepted"); }
    public static BufferedImage load(File directory, String name) throws IOException {
        if (CosmeticConfig.safeName(name, ".png").isEmpty()) throw new IOException("Choose a local PNG filename");
        File file = new File(directory, name); rejectLinks(file);
        // Comparing canonical parents refuses any name that resolves outside the directory,
        // whatever safeName accepted. The size limit is checked before any bytes are decoded.
        if (!file.getCanonicalFile().getParentFile().equals(directory.getCanonicalFile()) || !file.isFile() || file.length() > MAX_BYTES) throw new IOException("PNG missing or >1 MiB");
        try (ImageInputStream input = ImageIO.createImageInputStream(file)) {
            if (input == null) throw new IOException("Cannot open PNG"); Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) throw new IOException("Unsupported PNG"); ImageReader reader = readers.next();
            try { reader.setInput(input); if (!"png".equalsIgnoreCase(reader.getFormatName())) throw new IOException("Texture must be PNG");
                // Width and height come from the image header, so an oversized image is refused
                // before read allocates its pixels.
                int w = reader.getWidth(0), h = reader.getHeight(0); if (w < 1 || h < 1 || w > MAX_DIMENSION || h > MAX_DIMENSION) throw new IOException("PNG dimensions: 1..1024");
                BufferedImage decoded = reader.read(0); if (decoded == null) throw new IOException("Cannot decode PNG"); return decoded;
            } finally { reader.dispose(); }
        } catch (RuntimeException invalid) { throw new IOException("Cannot decode PNG", invalid); }
    }
    /**
     * A link anywhere in the directory path gives an empty list rather than an exception.
     */
    public static List<String> files(File directory) { List<String> names = new ArrayList<String>(); try { rejectLinks(directory); } catch (IOException e) { return names; }
        File[] files = directory.listFiles(); if (files != null) for (File file : files) if (file.isFile() && !Files.isSymbolicLink(file.toPath()) && !CosmeticConfig.safeName(file.getName(), ".png").isEmpty()) names.add(file.getName());
        // Names are sorted before truncation, so the 64 kept are the alphabetically first.
        Collections.sort(names); return names.size() > 64 ? new ArrayList<String>(names.subList(0,64)) : names; }
    public static BufferedImage builtin(String name) {
        if (!TrailDesign.isBuiltin(name)) throw new IllegalArgumentException("Unknown trail material");
        BufferedImage image = new BufferedImage(128, 32, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 128; x++) {
            // v is the row centre in 0..1 and u the column fraction. edge is sin(v*pi)^0.75, so
            // alpha peaks along the middle rows and fades toward the top and bottom; for y=0,
            // v=1/64, sin is about 0.049 and edge about 0.104.
            double v = (y + .5) / 32, u = x / 128.0, edge = Math.pow(Math.max(0, Math.sin(v * Math.PI)), .75), mask = 1;
            // Any valid name other than Silk, Dashes or Weave keeps mask 1, a plain soft band. In
            // Dashes the cosine term repeats every quarter of the width, and the fifth power
            // narrows it into four slanted dashes.
            if ("Silk".equals(name)) mask = .3 + .7 * Math.pow(.5 + .5 * Math.cos(v * 4 * Math.PI + Math.sin(u * 2 * Math.PI) * 1.8), 2);
            else if ("Dashes".equals(name)) mask = Math.pow(.5 + .5 * Math.cos(u * 8 * Math.PI - v * 2 * Math.PI), 5);
            else if ("Weave".equals(name)) mask = .2 + .8 * Math.abs(Math.sin(u * 8 * Math.PI + v * 4 * Math.PI) * Math.sin(u * 8 * Math.PI - v * 4 * Math.PI));
            // Only alpha varies and the RGB bits are always white; edge 1 with mask 0.5 gives
            // alpha round(127.5) = 128.
            int alpha = (int) Math.round(255 * edge * mask); image.setRGB(x, y, (alpha << 24) | 0xffffff);
        }
        return image; }
}
