/*
 * Keeps one client configuration in memory and stores it as size-capped JSON files under one
 * directory: the main config.json, named profiles in a profiles folder, imports and exports
 * folders, and a servers.json map from server identity to profile name. Every read goes through
 * readBounded and validateText and then decode, which normalizes the result. Every write goes
 * through write, which stages a temp file and moves it over the target. Each path first passes
 * safeFile. While a server profile is active, the earlier config waits in serverBase and save
 * targets that profile's file instead of config.json.
 */
package dev.alien.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** File I/O boundary for untrusted configuration and profile files. */
public final class ConfigStore {
    /**
     * 256 * 1024 = 262144 bytes, checked on raw bytes when reading and on encoded bytes before
     * writing.
     */
    private static final int MAX_BYTES = 256 * 1024;
    private final File directory; private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as a default config, so config() returns a usable object even before load runs or
     * after load fails.
     */
    private ClientConfig current = new ClientConfig();
    /**
     * serverBase is non-null only between loadServerProfile and leaveServerProfile, while
     * activeServerProfile names the profile file that save writes to.
     */
    private ClientConfig serverBase; private String activeServerProfile;
    /**
     * Insertion order is kept, so servers.json lists bindings in the order they were added.
     */
    private java.util.Map<String, String> serverProfiles = new java.util.LinkedHashMap<String, String>();
    public ConfigStore(File directory) { this.directory = directory; }
    public File directory() { return directory; } public synchronized ClientConfig config() { return current; }
    /**
     * A config.json that fails to parse is copied to a timestamped backup and current keeps its
     * previous value; because that path throws, servers.json is then not read.
     */
    public synchronized void load() throws IOException { Files.createDirectories(directory.toPath()); File main = safeFile(directory, "config.json");
        if (main.isFile()) try { current = read(main); } catch (IOException invalid) { File backup = safeFile(directory, "config.invalid-" + System.currentTimeMillis() + ".json"); Files.copy(main.toPath(), backup.toPath());
            throw new IOException("Invalid configuration preserved as " + backup.getName() + "; defaults are active", invalid); }
        // Bindings whose server key exceeds 512 characters or whose profile name fails validName
        // are skipped silently; malformed JSON becomes an IOException.
        File bindings = safeFile(directory, "servers.json"); if (bindings.isFile()) try { ServerBindings data = gson.fromJson(readBounded(bindings), ServerBindings.class);
            if (data != null && data.profiles != null) for (java.util.Map.Entry<String,String> entry : data.profiles.entrySet()) if (entry.getKey().length() <= 512 && validName(entry.getValue())) serverProfiles.put(entry.getKey(), entry.getValue()); }
        catch (RuntimeException e) { throw new IOException("Invalid server profile bindings", e); }
        current.normalize(); }
    public synchronized void save() throws IOException { current.normalize(); File destination = activeServerProfile == null ? safeFile(directory, "config.json") : safeFile(new File(directory, "profiles"), activeServerProfile + ".json"); write(destination, gson.toJson(current)); }
    /**
     * Only files whose stem passes validName are listed, so "a.b.json" is ignored; list returns
     * null for a missing folder, which yields an empty list.
     */
    public synchronized List<String> listProfiles() { File profiles = new File(directory, "profiles"); String[] files = profiles.list((dir, name) -> name.endsWith(".json") && validName(name.substring(0, name.length() - 5)));
        List<String> result = new ArrayList<String>(); if (files != null) for (String file : files) result.add(file.substring(0, file.length() - 5)); Collections.sort(result); return result; }
    public synchronized void saveProfile(String name) throws IOException { requireName(name); current.normalize(); write(safeFile(new File(directory, "profiles"), name + ".json"), gson.toJson(current)); }
    /**
     * Returns false when the file is absent.
     */
    public synchronized boolean loadProfile(String name) throws IOException { requireName(name); File file = safeFile(new File(directory, "profiles"), name + ".json"); if (!file.isFile()) return false; ClientConfig next = read(file);
        // With a server profile active, the loaded profile replaces it in memory only and becomes
        // the active server profile, keeping the current per-server map.
        if (serverBase != null) { next.perServerProfiles = current.perServerProfiles; current = next; activeServerProfile = name; return true; }
        // Outside server mode the profile is written to config.json, and the previous config is
        // restored if that save fails.
        ClientConfig previous = current; current = next; try { save(); return true; } catch (IOException e) { current = previous; throw e; } }
    public synchronized ClientConfig previewProfile(String name) throws IOException { requireName(name); return read(safeFile(new File(directory, "profiles"), name + ".json")); }
    /**
     * The copy is re-serialized from the validated, normalized source, not copied byte for byte,
     * and an existing target is refused.
     */
    public synchronized void duplicateProfile(String from, String to) throws IOException { requireName(from); requireName(to); File target = safeFile(new File(directory, "profiles"), to + ".json"); if (target.exists()) throw new IOException("Profile already exists"); write(target, gson.toJson(previewProfile(from))); }
    /**
     * The copy exists before any binding points at it; the bindings map and active name are
     * snapshotted so a later failure can restore them.
     */
    public synchronized void renameProfile(String from, String to) throws IOException { duplicateProfile(from, to); java.util.Map<String,String> before = new java.util.LinkedHashMap<String,String>(serverProfiles); String active = activeServerProfile; try {
        for (java.util.Map.Entry<String,String> e : serverProfiles.entrySet()) if (from.equals(e.getValue())) e.setValue(to); if (from.equals(activeServerProfile)) activeServerProfile = to; saveBindings(); Files.delete(safeFile(new File(directory,"profiles"), from + ".json").toPath()); }
        catch (IOException e) { serverProfiles = before; activeServerProfile = active; saveBindings(); Files.deleteIfExists(safeFile(new File(directory,"profiles"), to + ".json").toPath()); throw e; } }
    public synchronized String profileJson(String name) throws IOException { return gson.toJson(previewProfile(name)); }
    /**
     * Pasted text gets the same size, nesting and decode checks as a file read before anything is
     * written.
     */
    public synchronized void importProfileJson(String name, String text) throws IOException { requireName(name); File target = safeFile(new File(directory,"profiles"), name + ".json"); if (target.exists()) throw new IOException("Profile already exists");
        validateText(text); ClientConfig checked = decode(text); write(target, gson.toJson(checked)); }
    /**
     * Leaving first keeps a later save from writing the deleted profile back; every binding to the
     * name is then dropped.
     */
    public synchronized void deleteProfile(String name) throws IOException { requireName(name); if (name.equals(activeServerProfile)) leaveServerProfile(); Files.deleteIfExists(safeFile(new File(directory, "profiles"), name + ".json").toPath()); serverProfiles.values().removeAll(Collections.singleton(name)); saveBindings(); }
    /**
     * One trailing ".json" is stripped, so "x" and "x.json" both read imports/x.json; a missing
     * source returns false, an existing profile throws.
     */
    public synchronized boolean importProfile(String name) throws IOException { if (name != null && name.endsWith(".json")) name = name.substring(0, name.length() - 5); requireName(name); File source = safeFile(new File(directory, "imports"), name + ".json"); if (!source.isFile()) return false;
        ClientConfig validated = read(source); File target = safeFile(new File(directory, "profiles"), name + ".json"); if (target.exists()) throw new IOException("Profile already exists: " + name); write(target, gson.toJson(validated)); return true; }
    /**
     * The exported file is a validated, normalized copy and overwrites any earlier export of the
     * same name.
     */
    public synchronized File exportProfile(String name) throws IOException { requireName(name); File source = safeFile(new File(directory, "profiles"), name + ".json"); if (!source.isFile()) throw new FileNotFoundException("Save the profile first"); ClientConfig validated = read(source); File target = safeFile(new File(directory, "exports"), name + ".json"); write(target, gson.toJson(validated)); return target; }
    /**
     * save picks the destination, so with a server profile active the defaults overwrite that
     * profile's file rather than config.json.
     */
    public synchronized void resetDefaults() throws IOException { current = new ClientConfig(); current.normalize(); save(); }
    /**
     * The profile file must already exist before a server can be bound to it.
     */
    public synchronized void bindServer(String server, String profile) throws IOException { if (server == null || server.isEmpty() || server.length() > 512) throw new IOException("Invalid server identity"); requireName(profile); if (!safeFile(new File(directory,"profiles"), profile + ".json").isFile()) throw new IOException("Save profile before binding"); serverProfiles.put(server, profile); saveBindings(); }
    /**
     * serverBase is captured only on the first switch, so moving between server profiles still
     * returns to the original config on leave.
     */
    public synchronized boolean loadServerProfile(String server) throws IOException { String profile = serverProfiles.get(server); if (profile == null) return false; File source = safeFile(new File(directory,"profiles"), profile + ".json"); if (!source.isFile()) return false; ClientConfig loaded = read(source); loaded.perServerProfiles = current.perServerProfiles; if (serverBase == null) serverBase = current; activeServerProfile = profile; current = loaded; return true; }
    /**
     * The per-server map edited while in the profile is carried back to the restored config.
     */
    public synchronized void leaveServerProfile() { if (serverBase != null) { serverBase.perServerProfiles = current.perServerProfiles; current = serverBase; } serverBase = null; activeServerProfile = null; }
    /**
     * Gson stores bindings as an object with one "profiles" field mapping server to profile name.
     */
    public synchronized String serverProfile(String server) { return serverProfiles.get(server); } private static final class ServerBindings { java.util.Map<String,String> profiles = new java.util.LinkedHashMap<String,String>(); }
    private void saveBindings() throws IOException { ServerBindings bindings = new ServerBindings(); bindings.profiles.putAll(serverProfiles); write(safeFile(directory, "servers.json"), gson.toJson(bindings)); }
    private ClientConfig read(File file) throws IOException { return decode(readBounded(file)); }
    /**
     * Parsing to a tree first lets decode check which sections the text actually contained; any
     * Gson runtime failure is rewrapped as IOException.
     */
    private ClientConfig decode(String text) throws IOException { try { JsonElement document = new JsonParser().parse(text); ClientConfig config = gson.fromJson(document, ClientConfig.class);
        if (config == null) throw new IOException("Empty profile"); config.normalize();
        // Profiles without a ui section take their UI settings from the top-level fields.
        if (document.isJsonObject() && (!document.getAsJsonObject().has("ui") || document.getAsJsonObject().get("ui").isJsonNull())) { config.ui.primary = config.accentColor; config.ui.opacity = config.opacity; config.ui.animationSpeed = config.animationSpeed; config.ui.preset = "Custom RGB"; config.ui.normalize(); }
        return config; } catch (RuntimeException e) { throw new IOException("Invalid JSON or unsupported profile", e); } }
    private static String readBounded(File file) throws IOException {
        // With full 4096-byte reads, 64 chunks reach exactly 262144 bytes; one more byte makes the
        // sum 262145 and the read stops with an error.
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) { byte[] buffer = new byte[4096]; int count; while ((count = in.read(buffer)) != -1) {
                if (out.size() + count > MAX_BYTES) throw new IOException("JSON limit is 256 KiB"); out.write(buffer, 0, count); }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8); validateText(text); return text; } }
    // Rejects oversized text and bracket nesting deeper than 32 outside string literals.
    private static void validateText(String text) throws IOException {
        // Repeats the size check because importProfileJson passes text that never went through
        // readBounded.
        if (text == null || text.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) throw new IOException("JSON limit is 256 KiB");
        // Characters inside string literals are skipped, including escaped quotes, so "a\"{" adds
        // no depth; the 33rd unclosed bracket throws.
        int depth = 0; boolean quoted = false, escaped = false; for (int i = 0; i < text.length(); i++) { char c = text.charAt(i); if (quoted) { if (escaped) escaped = false; else if (c == '\\') escaped = true; else if (c == '"') quoted = false; }
            else if (c == '"') quoted = true; else if (c == '{' || c == '[') { depth++; if (depth > 32) throw new IOException("JSON nesting exceeds 32"); } else if (c == '}' || c == ']') depth--; } }
    /**
     * A name like "../x.json" canonicalizes to a parent other than folder and is rejected; the
     * loop then checks the file and every ancestor for symbolic links.
     */
    private static File safeFile(File folder, String filename) throws IOException { File file = new File(folder, filename); if (!file.getCanonicalFile().getParentFile().equals(folder.getCanonicalFile())) throw new IOException("Path leaves config directory");
        for (File path = file; path != null; path = path.getParentFile()) if (java.nio.file.Files.isSymbolicLink(path.toPath())) throw new IOException("Symbolic links are not accepted for profile storage"); return file; }
    /**
     * Allows 1 to 48 ASCII letters, digits, underscores or hyphens, which also keeps separators
     * and dots out of file names.
     */
    private static boolean validName(String name) { return name != null && name.matches("[A-Za-z0-9_-]{1,48}"); } private static void requireName(String name) throws IOException { if (!validName(name)) throw
        new IOException("Use 1-48 letters, digits, _ or -"); }
    /**
     * Size is checked on UTF-8 bytes, so multibyte characters count more than once toward the cap.
     */
    private static void write(File destination, String json) throws IOException { Files.createDirectories(destination.toPath().getParent());
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8); if (bytes.length > MAX_BYTES) throw new IOException("Configuration exceeds 256 KiB");
        // The temp file sits in the destination folder so the move can be atomic; without that
        // support it falls back to a plain replace, and finally removes the temp file if the move
        // never happened.
        Path temp = Files.createTempFile(destination.toPath().getParent(), ".alien-", ".tmp"); try { Files.write(temp, bytes); try { Files.move(temp, destination.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE, java.nio.file.StandardCopyOption.REPLACE_EXISTING); }
        catch (java.nio.file.AtomicMoveNotSupportedException e) { Files.move(temp, destination.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); } }
        finally { Files.deleteIfExists(temp); } } }
