/*
 * Exports the HUD config as pretty-printed JSON to hud/exports/layout.json and imports one from
 * hud/imports/layout.json, both under a directory the caller passes in. path builds the target
 * file, refuses any symbolic link along it and creates its folder. Import limits the file size and
 * nesting depth before Gson parses it, and turns parse failures into IOException.
 */
package dev.alien.client.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class HudLayouts {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private HudLayouts() {}
    private static File path(File dir, String name) throws IOException {
        File folder = new File(dir, "hud/" + name);
        File file = new File(folder, "layout.json");
        // Walks from layout.json up to the filesystem root, so a link at any level, including
        // above dir, is rejected before anything is created.
        for (File path = file; path != null; path = path.getParentFile()) {
            if (Files.isSymbolicLink(path.toPath())) throw new IOException("HUD paths cannot use symbolic links");
        }
        Files.createDirectories(folder.toPath());
        return file;
    }
    public static void exportLayout(File dir, HudConfig config) throws IOException {
        File target = path(dir, "exports");
        // The temp file is created in the target folder, so the move stays within that folder. The
        // finally block removes it if writing or moving fails; after a successful move it finds
        // nothing to delete.
        File tmp = File.createTempFile("hud-", ".tmp", target.getParentFile());
        try {
            Files.write(tmp.toPath(), GSON.toJson(config).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally { Files.deleteIfExists(tmp.toPath()); }
    }
    public static HudConfig importLayout(File dir) throws IOException {
        File file = path(dir, "imports");
        // Size is checked on the file length and again on the bytes actually read, in case the
        // file grew between the two checks.
        if (!file.isFile() || file.length() > 64 * 1024) throw new IOException("Use hud/imports/layout.json, maximum 64 KiB");
        byte[] data = Files.readAllBytes(file.toPath());
        if (data.length > 64 * 1024) throw new IOException("HUD layout exceeds 64 KiB");
        String json = new String(data, StandardCharsets.UTF_8);
        int depth = 0; boolean quoted = false, escape = false;
        // Counts brackets outside strings, skipping escaped characters, and stops as soon as
        // nesting passes 16, before Gson sees the text.
        for (char ch : json.toCharArray()) {
            if (quoted) {
                if (escape) escape = false; else if (ch == '\\') escape = true; else if (ch == '"') quoted = false;
            } else if (ch == '"') quoted = true;
            else if (ch == '{' || ch == '[') { if (++depth > 16) throw new IOException("HUD JSON nesting limit is 16"); }
            else if (ch == '}' || ch == ']') depth--;
        }
        try {
            HudConfig config = GSON.fromJson(json, HudConfig.class);
            // Gson returns null for empty input. The same ensureDefaults call used by the editor's
            // reset is then applied to the imported config.
            if (config == null) throw new IOException("Missing HUD config");
            config.ensureDefaults();
            return config;
        } catch (RuntimeException ex) { throw new IOException("Invalid HUD layout", ex); }
    }
}
