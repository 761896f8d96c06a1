/*
 * Holds interface preferences, and normalize cleans loaded values: favorites are deduplicated in
 * order, capped at 64 entries and filtered by an id pattern. A null or overlong category is reset.
 */
package dev.alien.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class InterfacePreferences {
    public List<String> favorites = new ArrayList<>();
    public String selectedCategory = "Discover";
    public boolean activeOnly;
    public boolean favoritesOnly;

    public void normalize() {
        Set<String> unique = new LinkedHashSet<>();
        // A null list becomes empty, and ids with uppercase letters or more than 48 characters are
        // dropped.
        if (favorites != null) for (String id : favorites) if (unique.size() < 64 && id != null && id.matches("[a-z][a-z0-9_]{0,47}")) unique.add(id);
        favorites = new ArrayList<>(unique);
        if (selectedCategory == null || selectedCategory.length() > 32) selectedCategory = "Discover";
    }
}
