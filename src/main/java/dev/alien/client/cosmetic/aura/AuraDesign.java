/*
 * Holds the editable settings of an aura effect as public fields. normalize repairs field values:
 * an unknown style resets to Runes, an unknown preset becomes Custom, colours lose their top byte,
 * and each float is clamped to its range or replaced by its default when NaN or infinite.
 * applyPreset overwrites every field from one of the three named presets. copy builds a new
 * instance holding the same values.
 */
package dev.alien.client.cosmetic.aura;

public final class AuraDesign {
    public static final String[] PRESETS = {"Arcane", "Neon", "Celestial"};
    public static final String[] STYLES = {"Runes", "Orbit", "Halo"};
    public boolean enabled;
    public boolean motion = true, emotes = true, night = true;
    public String preset = PRESETS[0], style = STYLES[0];
    public int color = 0xAE8BFF, secondaryColor = 0x5CE4D5;
    public float radius = .75f, opacity = .85f, intensity = 1f, speed = 1f;
    public float response = .22f, idle = .25f, motionGain = .8f, emoteGain = .9f, nightGain = .5f;

    public void normalize() {
        if (!has(STYLES, style)) style = STYLES[0];
        // A preset outside the list is kept only if it is Custom; a null preset fails both checks
        // and becomes Custom, and a null style becomes Runes.
        if (!has(PRESETS, preset) && !"Custom".equals(preset)) preset = "Custom";
        // Masking drops the top byte, so 0xFF112233 becomes 0x112233.
        color &= 0xFFFFFF; secondaryColor &= 0xFFFFFF;
        // Each finite value is clamped into its range and a NaN or infinity gets its default; a
        // radius of 3 becomes 1.4.
        radius = finite(radius, .35f, 1.4f, .75f);
        opacity = finite(opacity, .1f, 1f, .85f);
        intensity = finite(intensity, .2f, 1.5f, 1f);
        speed = finite(speed, .2f, 2f, 1f);
        response = finite(response, .1f, 1f, .22f);
        idle = finite(idle, 0f, .7f, .25f);
        motionGain = finite(motionGain, 0f, 1.5f, .8f);
        emoteGain = finite(emoteGain, 0f, 1.5f, .9f);
        nightGain = finite(nightGain, 0f, 1.5f, .5f);
    }

    /**
     * Returns false and changes nothing for names outside PRESETS, Custom included. In the chains
     * below, Neon and Celestial each have their own values and Arcane takes the final branch.
     */
    public boolean applyPreset(String name) {
        if (!has(PRESETS, name)) return false;
        preset = name;
        style = "Neon".equals(name) ? "Orbit" : "Celestial".equals(name) ? "Halo" : "Runes";
        color = "Neon".equals(name) ? 0x45E9F3 : "Celestial".equals(name) ? 0xA7C8FF : 0xAE8BFF;
        secondaryColor = "Neon".equals(name) ? 0xFF65CF : "Celestial".equals(name) ? 0xFFF1B7 : 0x5CE4D5;
        radius = "Neon".equals(name) ? .65f : "Celestial".equals(name) ? .85f : .75f;
        opacity = .85f; intensity = 1f; speed = "Neon".equals(name) ? 1.25f : .8f;
        response = .22f; idle = .25f; motionGain = .8f; emoteGain = .9f; nightGain = .5f;
        // Applying a preset also switches the aura on and re-enables all three reactions.
        night = true; emotes = true; motion = true; enabled = true;
        return true;
    }

    public AuraDesign copy() {
        AuraDesign d = new AuraDesign();
        d.enabled = enabled; d.motion = motion; d.emotes = emotes; d.night = night;
        d.preset = preset; d.style = style; d.color = color; d.secondaryColor = secondaryColor;
        d.radius = radius; d.opacity = opacity; d.intensity = intensity; d.speed = speed;
        d.response = response; d.idle = idle; d.motionGain = motionGain;
        d.emoteGain = emoteGain; d.nightGain = nightGain;
        return d;
    }

    private static boolean has(String[] values, String v) { for (String s : values) if (s.equals(v)) return true; return false; }
    private static float finite(float v, float min, float max, float fallback) {
        return Float.isFinite(v) ? Math.max(min, Math.min(max, v)) : fallback;
    }
}
