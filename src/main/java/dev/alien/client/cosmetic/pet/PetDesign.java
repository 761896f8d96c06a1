/*
 * Holds one pet's settings as public mutable fields that callers edit directly. normalize repairs
 * values that may be out of range, such as after loading: unknown names fall back, colours are cut
 * to 24 bits and sizes are clamped. applyPreset writes a colour pair and switches the pet on.
 * setModel changes the model and reapplies the "Original" colours for it. copy returns an
 * independent field-by-field duplicate.
 */
package dev.alien.client.cosmetic.pet;

/** Pet appearance, animation, and companion behaviour settings. */
public final class PetDesign {
    public static final String[] PRESETS = {"Alien", "Mint", "Solar", "Original"};
    public static final String[] MODES = {"Follow", "Shoulder", "Orbit"};
    public static final String[] MODELS = {"Alien", "Tung Tung Sahur"};

    public String model = "Alien";
    public boolean enabled;
    public boolean animate = true;
    public boolean reactEmotes = true;
    public boolean sleep = true;
    public boolean right = true;
    public String preset = "Original";
    public String mode = "Follow";
    public int color = 0x467876;
    public int accent = 0x303030;
    public float size = 1.0f;
    public float distance = 1.05f;
    public float height = 1.15f;
    public float speed = 1.0f;

    public void normalize() {
        // An unknown or null model falls back to the first model. An unknown mode falls back to
        // "Follow".
        model = has(MODELS, model) ? model : "Alien";
        if (!has(MODES, mode)) mode = "Follow";
        // A preset name that is not in PRESETS becomes "Custom". The colours are left as they are.
        if (!has(PRESETS, preset) && !"Custom".equals(preset)) preset = "Custom";
        // Keeps only the low 24 RGB bits, so a stored value such as 0xff467876 becomes 0x467876.
        color &= 0xffffff;
        accent &= 0xffffff;
        // Non-finite values take the fallback, and the rest are clamped. For example, a size of
        // 3.0 becomes 1.5, and NaN becomes 1.0.
        size = bound(size, 0.50f, 1.50f, 1.0f);
        distance = bound(distance, 0.65f, 2.0f, 1.05f);
        height = bound(height, 0.65f, 1.80f, 1.15f);
        speed = bound(speed, 0.40f, 1.80f, 1.0f);
    }

    public boolean tung() { return "Tung Tung Sahur".equals(model); }

    public void setModel(String value) {
        if (!has(MODELS, value)) return;
        boolean wasEnabled = enabled;
        model = value;
        // The model must be assigned before this call because tung() chooses the "Original"
        // colours. applyPreset also forces enabled to true, which is why the earlier state is
        // saved and restored around it.
        applyPreset("Original");
        enabled = wasEnabled;
    }

    public boolean applyPreset(String name) {
        if (!has(PRESETS, name)) return false;
        preset = name;
        // Only "Original" depends on the model. The final else branch serves the "Alien" preset.
        color = "Original".equals(name)
                ? tung() ? 0xce832f : 0x467876
                : "Mint".equals(name)
                ? 0x68dabc
                : "Solar".equals(name) ? 0xefbb68 : 0xa98aef;
        accent = "Original".equals(name)
                ? tung() ? 0xffac20 : 0x303030
                : "Mint".equals(name)
                ? 0xdfffb7
                : "Solar".equals(name) ? 0xff826c : 0x5ce7d4;
        // Applying any listed preset turns the pet on.
        enabled = true;
        return true;
    }

    public PetDesign copy() {
        PetDesign result = new PetDesign();
        result.model = model;
        result.enabled = enabled;
        result.animate = animate;
        result.reactEmotes = reactEmotes;
        result.sleep = sleep;
        result.right = right;
        result.preset = preset;
        result.mode = mode;
        result.color = color;
        result.accent = accent;
        result.size = size;
        result.distance = distance;
        result.height = height;
        result.speed = speed;
        return result;
    }

    private static boolean has(String[] values, String value) {
        // Compares with entry.equals(value), so a null value is never found.
        for (String entry : values) if (entry.equals(value)) return true;
        return false;
    }

    private static float bound(float value, float min, float max, float fallback) {
        if (!Float.isFinite(value)) return fallback;
        return Math.max(min, Math.min(max, value));
    }
}
