/*
 * Holds the world-visual settings as public mutable fields with defaults, which the world screens
 * read and write through AlienClient.get().config().world. normalize() repairs values in place:
 * unknown or null strings fall back to a default name, numbers are clamped to fixed ranges with
 * NaN replaced by a default, and the favourites list is filtered, de-duplicated and capped.
 * applyTheme sets the palette colours as a group, and skyColor scales a colour by the brightness
 * factor.
 */
package dev.alien.client.world;

import dev.alien.client.config.ClientConfig;

import java.util.ArrayList;
import java.util.List;

/** Persisted world selections. */
public final class WorldConfig {
    public boolean enabled = false;
    public String theme = "Nebula";
    /**
     * Colours are stored as 0xRRGGBB with no alpha byte; normalize() masks off any higher bits.
     */
    public int skyTop = 0x180D38;
    public int skyBottom = 0x704779;
    public int fogColor = 0x796B9D;
    public boolean fogEnabled = false;
    public float fogDensity = 0.003f;
    public boolean timeOverride = false;
    public int visualHour = 18;
    public boolean sunMoon = true;
    public int stars = 320;
    public float brightness = 1.0f;
    public float sunSize = 1.0f;
    public float moonSize = 1.0f;
    public String cloudMode = "Vanilla";
    public String weather = "Server";
    public float weatherIntensity = 0.5f;
    /**
     * An empty string means no skybox file. WorldStudioScreen marks a palette card as selected
     * only while this is empty.
     */
    public String skyboxFile = "";
    public List<String> favoriteSkyboxes = new ArrayList<String>();
    public float skyboxYaw = 0.0f;
    public float skyboxDrift = 0.0f;
    public float skyboxBrightness = 1.0f;
    public boolean twinklingStars = false;

    public void normalize() {
        // Any theme other than the six names resets to Nebula. A null theme fails all six equals
        // calls, so it resets too.
        if (!"Nebula".equals(theme) && !"Galaxy".equals(theme)
                && !"Aurora".equals(theme) && !"Japanese".equals(theme)
                && !"Crystal".equals(theme) && !"Sakura".equals(theme)) theme = "Nebula";
        if (weather == null || (!"Server".equals(weather) && !"Clear".equals(weather)
                && !"Rain".equals(weather) && !"Snow".equals(weather) && !"Storm".equals(weather)))
            weather = "Server";
        // Paths longer than 160 characters are dropped entirely rather than shortened.
        if (skyboxFile == null || skyboxFile.length() > 160) skyboxFile = "";
        if (favoriteSkyboxes == null) favoriteSkyboxes = new ArrayList<String>();
        // Builds a fresh list that keeps entries in their original order. An entry is kept only if
        // SkyboxGallery.validFavorite accepts it and it is not already present, and the loop stops
        // once 16 are kept; e.g. [a, a, b] with both valid yields [a, b].
        List<String> safeFavorites = new ArrayList<String>();
        for (String favorite : favoriteSkyboxes) {
            if (safeFavorites.size() >= 16) break;
            if (SkyboxGallery.validFavorite(favorite) && !safeFavorites.contains(favorite))
                safeFavorites.add(favorite);
        }
        favoriteSkyboxes = safeFavorites;
        visualHour = Math.max(0, Math.min(23, visualHour));
        skyboxYaw = bounded(skyboxYaw, 0.0f, 360.0f, 0.0f);
        skyboxDrift = bounded(skyboxDrift, 0.0f, 2.0f, 0.0f);
        skyboxBrightness = bounded(skyboxBrightness, 0.20f, 1.0f, 1.0f);
        // stars is an int, so it is clamped directly to 0..1000 and needs no NaN check.
        stars = Math.max(0, Math.min(1_000, stars));
        brightness = ClientConfig.clamp(brightness, 0.25f, 1.5f);
        sunSize = ClientConfig.clamp(sunSize, 0.2f, 2.0f);
        moonSize = ClientConfig.clamp(moonSize, 0.2f, 2.0f);
        if (!"Vanilla".equals(cloudMode) && !"Hidden".equals(cloudMode)) cloudMode = "Vanilla";
        // NaN is tested first because Math.max and Math.min return NaN when either argument is
        // NaN. Infinities are simply clamped to the range ends.
        fogDensity = Float.isNaN(fogDensity) ? 0.003f : Math.max(0.0001f, Math.min(0.04f, fogDensity));
        weatherIntensity = Float.isNaN(weatherIntensity) ? 0.5f : Math.max(0.0f, Math.min(1.0f, weatherIntensity));
        // Masking clears alpha and sign bits; e.g. 0xFF180D38 becomes 0x180D38.
        skyTop &= 0xFFFFFF; skyBottom &= 0xFFFFFF; fogColor &= 0xFFFFFF;
    }

    /**
     * Returns fallback for NaN or either infinity, and otherwise clamps into [min, max]; e.g.
     * bounded(400, 0, 360, 0) gives 360.
     */
    private static float bounded(float value, float min, float max,
            float fallback) {
        return Float.isNaN(value) || Float.isInfinite(value) ? fallback
                : Math.max(min, Math.min(max, value));
    }

    /**
     * Scales each 8-bit channel by brightness, then rounds and clamps it to 0..255. For example,
     * 0x704779 at brightness 1.5 gives r = 168, g = 106.5 → 107 and b = 181.5 → 182, which is
     * 0xA86BB6.
     */
    public int skyColor(int color) {
        int r = Math.min(255, Math.max(0, Math.round(((color >> 16) & 0xFF) * brightness)));
        int g = Math.min(255, Math.max(0, Math.round(((color >> 8) & 0xFF) * brightness)));
        int b = Math.min(255, Math.max(0, Math.round((color & 0xFF) * brightness)));
        return (r << 16) | (g << 8) | b;
    }

    /**
     * A name outside the five listed branches, including null, gets the Nebula colours and stores
     * "Nebula" as the theme. skyboxFile is left untouched, so callers clear it themselves.
     */
    public void applyTheme(String next) {
        theme = next;
        if ("Galaxy".equals(next)) { skyTop = 0x050D2A; skyBottom = 0x423170; fogColor = 0x605479; }
        else if ("Aurora".equals(next)) { skyTop = 0x061F32; skyBottom = 0x286D73; fogColor = 0x5A8A88; }
        else if ("Crystal".equals(next)) { skyTop = 0x209ED5; skyBottom = 0xC8F4F6; fogColor = 0xD4EDF0; }
        else if ("Sakura".equals(next)) { skyTop = 0x606FA1; skyBottom = 0xF1B7CA; fogColor = 0xEAD1DC; }
        else if ("Japanese".equals(next)) { skyTop = 0x393263; skyBottom = 0xD78C97; fogColor = 0xC096A3; }
        else { theme = "Nebula"; skyTop = 0x180D38; skyBottom = 0x704779; fogColor = 0x796B9D; }
    }
}
