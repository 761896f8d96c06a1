/*
 * Saves, exports, loads and imports theme presets as pretty-printed JSON files in a "themes"
 * folder under the config directory, with "exports" and "imports" subfolders. Each of the four
 * operations first resolves its file through file(), which checks the name and path and creates
 * the folder. It then either snapshots a ClientConfig into a Theme and writes it, or reads and
 * validates a Theme and applies it to the config. Reads are capped at 64 KiB and 16 levels of
 * nesting before Gson parses them, and writes go through a temporary file that is moved over the
 * target.
 */
package dev.alien.client.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.alien.client.config.ClientConfig;
import dev.alien.client.gui.theme.ThemeConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Strict, size-bounded, atomic storage for local theme preset files. */
public final class ThemeLibrary {
    /**
     * Shared by every read and write; pretty printing keeps saved presets human-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Not created here; file() creates the needed folder on first use.
     */
    private final File directory;

    public ThemeLibrary(File configDirectory) {
        directory = new File(configDirectory, "themes");
    }

    public void save(String name, ClientConfig config) throws IOException { write(file("", name), new Theme(config)); }
    public void exportTheme(String name, ClientConfig config) throws IOException { write(file("exports", name), new Theme(config)); }
    /**
     * apply runs only after read has validated the file, so a failed load leaves the config
     * unchanged.
     */
    public void load(String name, ClientConfig config) throws IOException { read(file("", name)).apply(config); }

    /**
     * Copies a file from "imports" into the main folder under the same name before applying it, so
     * a later load(name) finds it; if that write fails, the config is not touched.
     */
    public void importTheme(String name, ClientConfig config) throws IOException {
        Theme theme = read(file("imports", name));
        write(file("", name), theme);
        theme.apply(config);
    }

    /**
     * Rejects any name outside 1-40 characters from [A-Za-z0-9_-], so "../x" or "a.b" fail before
     * any path is built.
     */
    private File file(String subdirectory, String name) throws IOException {
        if (name == null || !name.matches("[A-Za-z0-9_-]{1,40}"))
            throw new IOException("Use 1-40 letters, numbers, _ or - for the name.");
        File parent = subdirectory.isEmpty() ? directory : new File(directory, subdirectory);
        File result = new File(parent, name + ".json");
        // The canonical parent must equal the intended folder, which catches any path that
        // resolves elsewhere.
        if (!result.getCanonicalFile().getParentFile().equals(parent.getCanonicalFile()))
            throw new IOException("Unsafe theme path.");
        // Walks from the file itself up to the filesystem root; a file that does not exist yet is
        // not a symbolic link, so new names pass.
        for (File path = result; path != null; path = path.getParentFile())
            if (Files.isSymbolicLink(path.toPath())) throw new IOException("Theme paths cannot contain symbolic links.");
        // Runs only after every check, so rejected names create no folders.
        Files.createDirectories(parent.toPath());
        return result;
    }

    private static Theme read(File file) throws IOException {
        // Fast rejection by reported length; the loop below enforces the same cap on bytes
        // actually read, in case the file grows.
        if (!file.isFile() || file.length() > 64 * 1024L)
            throw new IOException("Theme missing or larger than 64 KiB.");
        try (InputStream stream = new FileInputStream(file);
             ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                if (bytes.size() + count > 64 * 1024) throw new IOException("Theme larger than 64 KiB.");
                bytes.write(buffer, 0, count);
            }
            String json = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            // Counts brackets outside string literals, skipping the character after a backslash,
            // so {"a":"{["} reaches depth 1 and {"ui":{}} reaches depth 2.
            int depth = 0;
            boolean quoted = false;
            boolean escaped = false;
            for (int i = 0; i < json.length(); i++) {
                char c = json.charAt(i);
                if (quoted) {
                    if (escaped) escaped = false;
                    else if (c == '\\') escaped = true;
                    else if (c == '"') quoted = false;
                } else if (c == '"') {
                    quoted = true;
                } else if (c == '{' || c == '[') {
                    if (++depth > 16) throw new IOException("Theme JSON nesting limit is 16.");
                } else if (c == '}' || c == ']') {
                    depth--;
                }
            }
            Theme parsed = GSON.fromJson(json, Theme.class);
            // A file without "version" keeps the default 1 and passes. Non-finite floats are
            // rejected here because Math.max/min in apply would pass NaN straight through.
            if (parsed == null || parsed.version != 1 || !Float.isFinite(parsed.opacity)
                    || !Float.isFinite(parsed.animationSpeed))
                throw new IOException("Invalid theme or unsupported version.");
            return parsed;
        } catch (RuntimeException ex) {
            throw new IOException("Invalid theme JSON.", ex);
        }
    }

    private static void write(File target, Theme theme) throws IOException {
        // Created beside the target so the move stays within one filesystem.
        File temporary = File.createTempFile("alien-theme-", ".tmp", target.getParentFile());
        try {
            try (Writer writer = Files.newBufferedWriter(temporary.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(theme, writer);
            }
            // Tries an atomic replace first, then falls back to a plain replacing move where
            // atomic moves are unsupported.
            try {
                Files.move(temporary.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ex) {
                Files.move(temporary.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            // After a successful move the temporary file is gone and this does nothing; after a
            // failure it removes the leftover.
            Files.deleteIfExists(temporary.toPath());
        }
    }

    /**
     * Field initializers act as defaults: Gson builds instances through the no-argument
     * constructor, so fields missing from the JSON keep these values.
     */
    private static final class Theme {
        int version = 1;
        int accentColor = 0xFFA882FF;
        float opacity = 0.94F;
        float animationSpeed = 1.0F;
        boolean animations = true;
        boolean rainbowAccent;
        ThemeConfig ui;

        Theme() { }

        Theme(ClientConfig config) {
            accentColor = config.accentColor;
            opacity = config.opacity;
            animations = config.animations;
            animationSpeed = config.animationSpeed;
            rainbowAccent = config.rainbowAccent;
            ui = config.ui == null ? new ThemeConfig() : config.ui.copy();
            // Keeps ui.primary, alpha included, when its RGB matches the accent; for example
            // 0x80A882FF stays when the accent is 0xFFA882FF, otherwise the accent replaces it.
            if ((ui.primary & 0xFFFFFF) != (config.accentColor & 0xFFFFFF)) ui.primary = config.accentColor;
            ui.opacity = config.opacity;
            ui.animationSpeed = config.animationSpeed;
        }

        void apply(ClientConfig config) {
            // Forces full alpha, so 0x00112233 becomes 0xFF112233.
            config.accentColor = 0xFF000000 | accentColor;
            config.opacity = Math.max(0.30F, Math.min(1.0F, opacity));
            config.animationSpeed = Math.max(0.25F, Math.min(3.0F, animationSpeed));
            config.animations = animations;
            config.rainbowAccent = rainbowAccent;
            // When the file carries ui settings, its normalized values then overwrite the accent,
            // opacity and speed just set, so only animations and rainbowAccent come from the
            // top-level fields.
            if (ui != null) {
                config.ui = ui.copy();
                config.ui.normalize();
                config.accentColor = config.ui.primary;
                config.opacity = config.ui.opacity;
                config.animationSpeed = config.ui.animationSpeed;
            } else {
                // Without ui settings, the current or a fresh ThemeConfig is aligned with the
                // top-level values and marked as a custom preset.
                if (config.ui == null) config.ui = new ThemeConfig();
                config.ui.primary = config.accentColor;
                config.ui.opacity = config.opacity;
                config.ui.animationSpeed = config.animationSpeed;
                config.ui.preset = "Custom RGB";
                config.ui.normalize();
            }
            config.theme = "Custom";
        }
    }
}
