/*
 * Loads player-supplied box models and optional PNG textures from a cosmetics folder, checks them,
 * and caches the built model and registered texture per model and texture pair. get loads a pair
 * at most once: successes and failures, stored as null, both stay cached until reload releases
 * every registered texture and empties the cache. Every file is opened only through checked, which
 * requires a sanitised name directly inside that folder and at most 1 MiB; JSON goes through
 * parseModel's limits, and a PNG's header is checked before its pixels are decoded. models and
 * textures list the selectable file names, and writeExample seeds a sample model that passes those
 * checks.
 */
package dev.alien.client.cosmetic;

import com.google.gson.Gson;

import dev.alien.client.AlienClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

/** Inert model, texture cache, refresh and safe filename helpers. */
final class CosmeticAssets {
    private static final int MAX_BYTES = 1024 * 1024;
    private static final Gson GSON = new Gson();
    /**
     * Values may be null, marking a pair that failed to load so it is not read again; at most 32
     * keys are kept.
     */
    private static final Map<String, Imported> CACHE = new LinkedHashMap<String, Imported>();
    /**
     * Holds the message of the latest rejected import, or an empty string after a reload.
     */
    static String lastError = "";

    static File directory() {
        return new File(AlienClient.get().store().directory(), "cosmetics");
    }

    /**
     * Releases every registered import texture with func_147645_c, then forgets all entries so the
     * next get reads the files again.
     */
    static synchronized void reload() {
        for (Imported imported : CACHE.values()) {
            if (imported != null && imported.texture != null) {
                Minecraft.func_71410_x().func_110434_K().func_147645_c(imported.texture);
            }
        }
        CACHE.clear();
        lastError = "";
    }

    static Imported get(String modelFile, String textureFile) {
        if (modelFile == null || modelFile.isEmpty()) return null;
        String key = modelFile + ':' + textureFile;
        // containsKey rather than a null check, so a cached failure returns null immediately
        // instead of retrying the load.
        if (CACHE.containsKey(key)) return CACHE.get(key);
        // When 32 pairs are cached, any new pair returns null without loading or being cached,
        // until reload clears the map.
        if (CACHE.size() >= 32) return null;   // cap imported assets
        Imported imported = null;
        try {
            // Any failure, from file checks, JSON limits or image decoding, leaves imported null,
            // so a model whose texture is rejected is not shown at all.
            imported = load(modelFile, textureFile);
        } catch (Exception e) {
            lastError = "Import rejected: " + e.getMessage();
        }
        CACHE.put(key, imported);
        return imported;
    }

    /**
     * The leading empty entry stands for no model; sorting keeps it first because the empty string
     * sorts before every other name.
     */
    static List<String> models() {
        File[] files = directory().listFiles();
        List<String> result = new ArrayList<String>();
        result.add("");
        if (files != null) {
            for (File file : files) {
                // Only names that safeName accepts are offered, so every listed file can later
                // pass checked.
                if (file.isFile() && !CosmeticConfig.safeName(file.getName(), ".json").isEmpty()) {
                    result.add(file.getName());
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    static List<String> textures() {
        File[] files = directory().listFiles();
        List<String> result = new ArrayList<String>();
        result.add("");
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !CosmeticConfig.safeName(file.getName(), ".png").isEmpty()) {
                    result.add(file.getName());
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Never overwrites an existing example.json; the single 4x3x4 box at (-2, -11, -2) fits
     * parseModel's limits.
     */
    static void writeExample() throws IOException {
        File dir = directory();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create cosmetics directory");
        }
        File file = new File(dir, "example.json");
        if (file.exists()) return;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write("{\n  \"boxes\": [{\"x\":-2,\"y\":-11,\"z\":-2,\"width\":4,\"height\":3,\"depth\":4}]\n}\n");
        }
    }

    /**
     * safeName already excludes separators and "..", and comparing canonical paths also rejects a
     * name that resolves outside the folder, for example through a symbolic link; a file larger
     * than 1,048,576 bytes or one that does not exist is refused before it is opened.
     */
    private static File checked(String name, String extension) throws IOException {
        if (CosmeticConfig.safeName(name, extension).isEmpty()) {
            throw new IOException("Invalid filename");
        }
        File root = directory().getCanonicalFile();
        File file = new File(root, name).getCanonicalFile();
        if (!root.equals(file.getParentFile()) || !file.isFile() || file.length() > MAX_BYTES) {
            throw new IOException("Missing, oversized, or outside-directory file");
        }
        return file;
    }

    /**
     * The model is parsed and built before any texture is read, and an exception at either stage
     * aborts the whole import.
     */
    private static Imported load(String modelFile, String textureFile) throws IOException {
        List<Box> boxes;
        try (Reader reader = new InputStreamReader(new FileInputStream(checked(modelFile, ".json")),
                StandardCharsets.UTF_8)) {
            boxes = parseModel(reader);
        }

        final ModelBase base = new ModelBase() {
        };
        base.field_78090_t = 64;
        base.field_78089_u = 64;
        ModelRenderer model = new ModelRenderer(base, 0, 0);
        // Boxes go to func_78789_a in file order, all on one renderer.
        for (Box box : boxes) {
            model.func_78789_a(box.x, box.y, box.z, box.width, box.height, box.depth);
        }

        ResourceLocation texture = null;
        if (textureFile != null && !textureFile.isEmpty()) {
            File png = checked(textureFile, ".png");
            try (ImageInputStream input = ImageIO.createImageInputStream(png)) {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
                if (!readers.hasNext()) throw new IOException("Unsupported image");
                ImageReader reader = readers.next();
                try {
                    // Dimensions are checked before pixel decoding.
                    if (!"png".equalsIgnoreCase(reader.getFormatName()))
                        throw new IOException("Texture must be a PNG image");
                    reader.setInput(input);
                    // Width and height come from the image header; reader.read below decodes
                    // pixels only when both are within 1..1024.
                    int width = reader.getWidth(0), height = reader.getHeight(0);
                    if (width < 1 || width > 1024 || height < 1 || height > 1024)
                        throw new IOException("PNG dimensions must be 1..1024");
                    BufferedImage image = reader.read(0);
                    // The location returned by func_110578_a is kept in the result so reload can
                    // release it later.
                    texture = Minecraft.func_71410_x().func_110434_K()
                            .func_110578_a("alien_cosmetic", new DynamicTexture(image));
                } finally {
                    reader.dispose();
                }
            }
        }
        return new Imported(model, texture);
    }

    /**
     * Gson syntax and type errors are runtime exceptions and are rethrown as IOException so get
     * records them like any other rejection.
     */
    static List<Box> parseModel(Reader reader) throws IOException {
        Definition definition;
        try {
            definition = GSON.fromJson(reader, Definition.class);
        } catch (RuntimeException e) {
            throw new IOException("Malformed model JSON", e);
        }
        // An empty reader makes Gson return null, which is rejected here along with a missing,
        // empty or over-128 box list.
        if (definition == null || definition.boxes == null || definition.boxes.isEmpty()
                || definition.boxes.size() > 128) {
            throw new IOException("Model requires 1 to 128 boxes");
        }
        for (Box box : definition.boxes) {
            // Missing fields stay 0, so a box without width, height or depth fails the 1..32
            // range; a position such as x 70 fails the plus or minus 64 bound.
            if (box == null || !finiteBound(box.x, 64) || !finiteBound(box.y, 64)
                    || !finiteBound(box.z, 64) || box.width < 1 || box.width > 32
                    || box.height < 1 || box.height > 32 || box.depth < 1 || box.depth > 32) {
                throw new IOException("Invalid box dimensions (positions +/-64, dimensions 1..32)");
            }
        }
        return definition.boxes;
    }

    /**
     * NaN and infinities are rejected explicitly before the magnitude test.
     */
    private static boolean finiteBound(float value, float bound) {
        return !Float.isNaN(value) && !Float.isInfinite(value) && Math.abs(value) <= bound;
    }

    static final class Imported {
        final ModelRenderer model;
        /**
         * Null when the pair named no texture file.
         */
        final ResourceLocation texture;
        Imported(ModelRenderer model, ResourceLocation texture) {
            this.model = model;
            this.texture = texture;
        }
    }

    /**
     * Gson target for the whole model file; only the boxes array is read.
     */
    private static final class Definition {
        List<Box> boxes;
    }

    /**
     * Fields are filled by Gson from keys of the same names.
     */
    static final class Box {
        float x;
        float y;
        float z;
        int width;
        int height;
        int depth;
    }
}
