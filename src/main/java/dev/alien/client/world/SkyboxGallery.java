package dev.alien.client.world;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Safe local skybox listing and favorites. Never exposes paths outside skyboxes. */
public final class SkyboxGallery {
    private static final int MAX_RESULTS = 64;
    private SkyboxGallery() {}

    /**
     * Lists at most 64 names in this directory. Each must be a regular, non-symlinked file of 1
     * byte to 16 MiB whose name SkyboxLoader.resolve accepts. A missing or symlinked directory
     * gives an empty list.
     */
    public static List<String> list(File directory) {
        if (directory == null || !directory.isDirectory() || Files.isSymbolicLink(directory.toPath())) return Collections.emptyList();
        File[] children = directory.listFiles();
        if (children == null) return Collections.emptyList();
        List<String> names = new ArrayList<String>();
        for (File child : children) try {
            if (!child.isFile() || Files.isSymbolicLink(child.toPath()) || child.length() < 1L || child.length() > 16777216L) continue;
            File checked = SkyboxLoader.resolve(directory, child.getName());
            // Names that resolve rejects throw and are skipped. The name is kept only if it
            // resolves to this exact canonical file.
            if (checked != null && checked.isFile() && checked.equals(child.getCanonicalFile())) names.add(child.getName());
        } catch (IOException ignored) {}
        // Case-insensitive order, with ties broken case-sensitively so "A.png" and "a.png" keep a
        // fixed order.
        Collections.sort(names, new Comparator<String>() {
            @Override public int compare(String a, String b) {
                int ignore = a.compareToIgnoreCase(b);
                return ignore != 0 ? ignore : a.compareTo(b);
            }
        });
        // Cut after sorting, so the first 64 in name order are kept.
        if (names.size() > MAX_RESULTS) return new ArrayList<String>(names.subList(0, MAX_RESULTS));
        return names;
    }

    public static boolean validFavorite(String name) {
        return name != null && name.length() <= 120 && !name.contains("..") && name.matches("[A-Za-z0-9_ .-]+\\.png");
    }

    public static void toggleFavorite(WorldConfig config, String name) {
        if (!validFavorite(name)) return;
        config.normalize();
        if (config.favoriteSkyboxes.remove(name)) return;
        // At most 16 favorites; adding a 17th drops the oldest at index 0. A name already present
        // is removed instead, which toggles it off.
        if (config.favoriteSkyboxes.size() >= 16) config.favoriteSkyboxes.remove(0);
        config.favoriteSkyboxes.add(name);
    }

    public static boolean isFavorite(WorldConfig config, String name) {
        return config.favoriteSkyboxes != null && config.favoriteSkyboxes.contains(name);
    }
}
