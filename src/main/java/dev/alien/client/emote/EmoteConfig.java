/*
 * Public mutable emote settings with their defaults; a fresh instance also supplies the fallback
 * values that normalize() uses.
 */
package dev.alien.client.emote;

import org.lwjgl.input.Keyboard;

/** Emote settings; normalize() replaces invalid values with defaults. */
public final class EmoteConfig {
    public boolean articulated = true;
    public boolean enabled = true;
    public boolean loop = true;
    public boolean autoThirdPerson = true;
    public boolean hideHeldItem = true;
    public int wheelKey = Keyboard.KEY_B;
    public float speed = 1.0F;
    public String selected = "floss";
    public String[] slots = {"floss", "orange_justice", "take_the_l", "best_mates", "dab", "jubilation", "wave", "robot"};

    public void normalize() {
        if (wheelKey < 0 || wheelKey > 255) wheelKey = Keyboard.KEY_B;
        // NaN or infinite speed resets to 1, and finite values clamp, so 2.0 becomes 1.5.
        speed = Float.isFinite(speed) ? Math.max(0.5F, Math.min(1.5F, speed)) : 1.0F;
        if (!EmoteLibrary.valid(selected)) selected = "floss";
        // Defaults come from a new instance so they match the field initialiser. A null, short or
        // partly invalid array becomes exactly eight slots, with each bad or missing slot taken
        // from defaults.
        String[] defaults = new EmoteConfig().slots;
        String[] fixed = new String[8];
        for (int i = 0; i < fixed.length; ++i) {
            fixed[i] = slots != null && i < slots.length && EmoteLibrary.valid(slots[i]) ? slots[i] : defaults[i];
        }
        slots = fixed;
    }
}
