/*
 * Stores a position and an open flag for each of the six fixed panel categories. normalize
 * rebuilds the map so that it holds exactly those keys, in CATEGORIES order.
 */
package dev.alien.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PanelLayoutConfig {
    public static final String[] CATEGORIES = {"HUD", "Cosmetics", "World", "Effects", "Combat", "Client"};

    public Map<String, Column> columns = new LinkedHashMap<>();

    /**
     * Normalizing here gives a fresh instance all six columns.
     */
    public PanelLayoutConfig() { normalize(); }

    public void normalize() {
        if (columns == null) columns = new LinkedHashMap<>();
        // Keys that are not in CATEGORIES are dropped, because only the categories are copied.
        Map<String, Column> repaired = new LinkedHashMap<>();
        for (String id : CATEGORIES) {
            Column column = columns.get(id);
            if (column == null) column = new Column();
            // NaN or infinite values fall back to 0, and others are clamped to 0..1; for example,
            // 1.4 becomes 1.
            column.x = finite(column.x) ? Math.max(0F, Math.min(1F, column.x)) : 0F;
            column.y = finite(column.y) ? Math.max(0F, Math.min(1F, column.y)) : 0F;
            repaired.put(id, column);
        }
        columns = repaired;
    }

    public void reset() {
        // Clearing before normalizing replaces every column with the defaults.
        columns.clear();
        normalize();
    }

    private static boolean finite(float value) { return !Float.isNaN(value) && !Float.isInfinite(value); }

    public static final class Column {
        public boolean customPosition;
        public boolean open = true;
        public float x;
        public float y;
    }
}
