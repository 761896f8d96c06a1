/*
 * Holds the cosmetic settings: global preview and range options, the local player's look, looks
 * for other players keyed by UUID, and three saved wardrobe slots. normalize repairs every field
 * in place: numbers are clamped, strings are snapped to their allowed options, and invalid player
 * entries and unknown slots are dropped. saveLook and loadLook exchange copies with the slot map,
 * so edits on either side do not leak into the other. safeName is shared with CosmeticAssets,
 * which relies on it to list and open files.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.cosmetic.aura.AuraDesign;
import dev.alien.client.cosmetic.pet.PetDesign;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class CosmeticConfig {
    public boolean enabled = true;
    public float maxDistance = 32f;
    public float previewLight = .80f;
    public String previewBackground = "Violet";
    public Accessory self = new Accessory();
    /**
     * Keys are UUID strings; normalize rewrites each into standard lower-case form and keeps at
     * most 128 entries.
     */
    public Map<String, Accessory> players = new LinkedHashMap<String, Accessory>();
    /** Three local wardrobe snapshots. */
    public Map<String, Accessory> savedLooks = new LinkedHashMap<String, Accessory>();

    /**
     * Unknown background names fall back to Violet; a NaN or infinite distance becomes 4 rather
     * than the nearer bound, because clamp maps those to the minimum.
     */
    public void normalize() {
        maxDistance = clamp(maxDistance, 4f, 96f);
        previewLight = clamp(previewLight, .15f, 1f);
        if (!"Graphite".equals(previewBackground) && !"Violet".equals(previewBackground)
                && !"Slate".equals(previewBackground)) {
            previewBackground = "Violet";
        }
        if (self == null) self = new Accessory();
        self.normalize();
        if (players == null) players = new LinkedHashMap<String, Accessory>();
        Map<String, Accessory> validPlayers = new LinkedHashMap<String, Accessory>();
        // Entries are processed in map order, so once 128 valid ones exist the rest are discarded.
        for (Map.Entry<String, Accessory> entry : players.entrySet()) {
            if (validPlayers.size() >= 128) break;
            try {
                // Throws IllegalArgumentException for a malformed key; the catch below silently
                // skips that entry.
                String id = UUID.fromString(entry.getKey()).toString();
                if (entry.getValue() != null) {
                    entry.getValue().normalize();
                    // Two keys that differ only in letter case map to the same id, so the later
                    // entry replaces the earlier one without raising the count.
                    validPlayers.put(id, entry.getValue());
                }
            } catch (RuntimeException ignored) {
            }
        }
        players = validPlayers;
        if (savedLooks == null) savedLooks = new LinkedHashMap<String, Accessory>();
        Map<String, Accessory> safeLooks = new LinkedHashMap<String, Accessory>();
        // Only keys 1, 2 and 3 survive; any other key in the map is dropped.
        for (int i = 1; i <= 3; i++) {
            String key = Integer.toString(i);
            Accessory look = savedLooks.get(key);
            if (look != null) {
                look.normalize();
                safeLooks.put(key, look.copy());
            }
        }
        savedLooks = safeLooks;
    }

    /**
     * Slots outside 1..3 and a null source are ignored; the stored look is a normalised copy, so
     * later edits to the source do not alter the slot.
     */
    public void saveLook(int slot, Accessory source) {
        if (slot < 1 || slot > 3 || source == null) return;
        if (savedLooks == null) savedLooks = new LinkedHashMap<String, Accessory>();
        Accessory copy = source.copy();
        copy.normalize();
        savedLooks.put(Integer.toString(slot), copy);
    }

    /**
     * Returns null for an empty or out-of-range slot, otherwise a copy the caller may change
     * freely.
     */
    public Accessory loadLook(int slot) {
        if (savedLooks == null || slot < 1 || slot > 3) return null;
        Accessory look = savedLooks.get(Integer.toString(slot));
        return look == null ? null : look.copy();
    }

    /**
     * One wearer's full look; the defaults below describe a fresh look, while normalize decides
     * what an invalid value becomes.
     */
    public static final class Accessory {
        public boolean enabled = true;
        public String hat = "JAPANESE";
        public String face = "NONE";
        public String back = "NONE";
        public PetDesign pet = new PetDesign();
        public boolean charm;
        public boolean aura;
        public AuraDesign auraDesign = new AuraDesign();
        public boolean trail;
        public String trailStyle = "Ribbon";
        public float trailWidth = .16f, trailLifetime = .90f, trailOpacity = .80f;
        public TrailDesign trailDesign = new TrailDesign();
        public float offsetX, offsetY, offsetZ, rotationX, rotationY, rotationZ;
        public float scale = 1f, hatSize = 1f, capeLength = 1f, capeFlutter = 1f;
        public boolean animations = true;
        public boolean capeShimmer = false;
        public String detailLevel = "Balanced";
        public String capePattern = "ALIEN";
        /**
         * Only the low 24 bits are used when painting capes, and normalize leaves both colours
         * unchecked.
         */
        public int color = 0x00B79AFF;
        public int secondaryColor = 0x0036DCC9;
        public String modelFile = "";   // inert names inside cosmetics/
        public String textureFile = "";

        /**
         * Unrecognised options fall back to the first listed choice, which is not always the field
         * default: an unknown hat becomes NONE, not JAPANESE, and an unknown detailLevel becomes
         * Low, not Balanced.
         */
        public void normalize() {
            if (pet == null) pet = new PetDesign();
            pet.normalize();
            hat = choice(hat, "NONE", "JAPANESE", "SAMURAI", "CROWN", "SAKURA");
            face = choice(face, "NONE", "KITSUNE", "FUTURE", "GLASSES");
            back = choice(back, "NONE", "CAPE", "WINGS", "BACKPACK");
            offsetX = clamp(offsetX, -16f, 16f);
            offsetY = clamp(offsetY, -16f, 16f);
            offsetZ = clamp(offsetZ, -16f, 16f);
            rotationX = clamp(rotationX, -180f, 180f);
            rotationY = clamp(rotationY, -180f, 180f);
            rotationZ = clamp(rotationZ, -180f, 180f);
            scale = clamp(scale, .25f, 3f);
            hatSize = clamp(hatSize, .75f, 1.35f);
            capeLength = clamp(capeLength, .65f, 1.35f);
            capeFlutter = clamp(capeFlutter, 0f, 2f);
            trailStyle = choice(trailStyle, "Ribbon", "Particles");
            trailWidth = clamp(trailWidth, .04f, .45f);
            trailLifetime = clamp(trailLifetime, .25f, 2f);
            trailOpacity = clamp(trailOpacity, .10f, 1f);
            if (trailDesign == null) trailDesign = new TrailDesign();
            trailDesign.normalize();
            if (auraDesign == null) auraDesign = new AuraDesign();
            auraDesign.normalize();
            detailLevel = choice(detailLevel, "Low", "Balanced", "High");
            capePattern = choice(capePattern, "ALIEN", "MOON", "STARS", "PLAIN");
            // A rejected file name becomes empty, which CosmeticAssets.get treats as no imported
            // model.
            modelFile = safeName(modelFile, ".json");
            textureFile = safeName(textureFile, ".png");
        }

        /**
         * Nested designs are copied with their own copy method or replaced by fresh defaults when
         * null; strings are shared.
         */
        public Accessory copy() {
            Accessory copy = new Accessory();
            copy.enabled = enabled; copy.hat = hat; copy.face = face; copy.back = back;
            copy.pet = pet == null ? new PetDesign() : pet.copy();
            copy.charm = charm; copy.aura = aura; copy.trail = trail;
            copy.auraDesign = auraDesign == null ? new AuraDesign() : auraDesign.copy();
            copy.trailStyle = trailStyle; copy.trailWidth = trailWidth;
            copy.trailLifetime = trailLifetime; copy.trailOpacity = trailOpacity;
            copy.trailDesign = trailDesign == null ? new TrailDesign() : trailDesign.copy();
            copy.offsetX = offsetX; copy.offsetY = offsetY; copy.offsetZ = offsetZ;
            copy.rotationX = rotationX; copy.rotationY = rotationY; copy.rotationZ = rotationZ;
            copy.scale = scale; copy.color = color; copy.secondaryColor = secondaryColor;
            copy.hatSize = hatSize; copy.capeLength = capeLength; copy.capeFlutter = capeFlutter;
            copy.animations = animations; copy.capeShimmer = capeShimmer;
            copy.detailLevel = detailLevel; copy.capePattern = capePattern;
            copy.modelFile = modelFile; copy.textureFile = textureFile;
            return copy;
        }
    }

    /**
     * Accepts at most 64 characters that start with a letter or digit, continue with letters,
     * digits, dot, underscore or hyphen, contain no "..", and end with the exact case-sensitive
     * extension: "hat.json" passes, while ".json", "a..json" and "hat.JSON" all return empty.
     */
    static String safeName(String value, String extension) {
        return value != null && value.length() <= 64 && !value.contains("..")
                && value.matches("[A-Za-z0-9][A-Za-z0-9._-]*") && value.endsWith(extension)
                ? value : "";
    }

    /**
     * A null or unmatched value returns the first choice, because no choice equals null.
     */
    private static String choice(String value, String... choices) {
        for (String choice : choices) if (choice.equals(value)) return choice;
        return choices[0];
    }

    /**
     * Example: clamp(100, 4, 96) gives 96, clamp(1, 4, 96) gives 4, and NaN or either infinity
     * gives the minimum, 4.
     */
    static float clamp(float value, float min, float max) {
        return Float.isNaN(value) || Float.isInfinite(value) ? min : Math.max(min, Math.min(max, value));
    }
}
