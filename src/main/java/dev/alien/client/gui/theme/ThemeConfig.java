/*
 * Holds the UI's colours, corner, shadow, scale, blur, font and motion settings as public fields,
 * carried inside theme files and the client config. applyPreset loads one of five built-in colour
 * sets or keeps the current colours for "Custom RGB", then calls normalize. normalize clamps the
 * float fields and repairs unknown preset and font names, so callers run it on any loaded copy to
 * bring it back into range. copy gives an independent instance, because every field is a primitive
 * or a String.
 */
package dev.alien.client.gui.theme;

/** Serializable design preferences for the UI components. */
public final class ThemeConfig {
    /**
     * Each name here is handled by applyPreset; normalize treats any other preset as "Custom RGB".
     */
    public static final String[] PRESETS = {
            "Alien Purple", "Midnight Black", "Cyber Cyan", "Crimson Red", "Minimal White", "Custom RGB"
    };

    /**
     * Defaults match the "Alien Purple" colour set.
     */
    public String preset = "Alien Purple";
    public int primary = 0xFFA98BFF;
    public int secondary = 0xFF43D9ED;
    public int surface = 0xFF12141D;
    public int surfaceRaised = 0xFF202330;
    public int text = 0xFFF5F3FC;
    public int muted = 0xFF989DAF;
    public float opacity = 0.96F;
    public float radius = 7.0F;
    public float shadow = 0.65F;
    public float animationSpeed = 1.0F;
    public float menuScale = 1.0F;
    public float blur = 0.0F;
    public String font = "Modern";
    public boolean reducedMotion;
    public boolean hoverEffects = true;

    public ThemeConfig() { }

    /**
     * Colour fields are not checked; only the preset name, the floats and the font are repaired.
     */
    public void normalize() {
        boolean known = false;
        for (String candidate : PRESETS) known |= candidate.equals(preset);
        if (!known) preset = "Custom RGB";
        // Out-of-range values are clamped and non-finite ones reset, so radius 20 becomes 14 and a
        // NaN radius becomes 7.
        opacity = clamp(opacity, 0.30F, 1.00F, 0.96F);
        radius = clamp(radius, 0.0F, 14.0F, 7.0F);
        shadow = clamp(shadow, 0.0F, 1.0F, 0.65F);
        animationSpeed = clamp(animationSpeed, 0.25F, 3.0F, 1.0F);
        menuScale = clamp(menuScale, 0.75F, 1.25F, 1.0F);
        blur = clamp(blur, 0.0F, 1.0F, 0.0F);
        if (!"Modern".equals(font) && !"Vanilla".equals(font)) font = "Modern";
    }

    /**
     * "Custom RGB" leaves every colour as it is but still sets the name and normalizes; any other
     * unknown name, null included, throws before any field changes.
     */
    public void applyPreset(String name) {
        if ("Alien Purple".equals(name)) {
            primary = 0xFFA98BFF; secondary = 0xFF43D9ED; surface = 0xFF12141D;
            surfaceRaised = 0xFF202330; text = 0xFFF5F3FC; muted = 0xFF989DAF;
        } else if ("Midnight Black".equals(name)) {
            primary = 0xFFB4B9CB; secondary = 0xFF68748B; surface = 0xFF0D1016;
            surfaceRaised = 0xFF1B202A; text = 0xFFF1F4FA; muted = 0xFF949DAF;
        } else if ("Cyber Cyan".equals(name)) {
            primary = 0xFF43D9ED; secondary = 0xFF7C91FF; surface = 0xFF10191F;
            surfaceRaised = 0xFF1B2A35; text = 0xFFEEFDFF; muted = 0xFF8CAAB6;
        } else if ("Crimson Red".equals(name)) {
            primary = 0xFFFF697F; secondary = 0xFFFFB38B; surface = 0xFF1A121A;
            surfaceRaised = 0xFF2C202A; text = 0xFFFFF3F6; muted = 0xFFB89CA9;
        } else if ("Minimal White".equals(name)) {
            primary = 0xFF7455C3; secondary = 0xFF198BAA; surface = 0xFFEDF0F6;
            surfaceRaised = 0xFFDFE4EE; text = 0xFF202636; muted = 0xFF616B7D;
        } else if (!"Custom RGB".equals(name)) {
            throw new IllegalArgumentException("Unknown theme preset: " + name);
        }
        preset = name;
        normalize();
    }

    public ThemeConfig copy() {
        ThemeConfig result = new ThemeConfig();
        result.preset = preset; result.primary = primary; result.secondary = secondary;
        result.surface = surface; result.surfaceRaised = surfaceRaised; result.text = text;
        result.muted = muted; result.opacity = opacity; result.radius = radius;
        result.shadow = shadow; result.animationSpeed = animationSpeed; result.menuScale = menuScale;
        result.blur = blur; result.font = font; result.reducedMotion = reducedMotion;
        result.hoverEffects = hoverEffects;
        return result;
    }

    /**
     * Returns 0 when either the engine has animations off or reducedMotion is set, otherwise the
     * stored speed.
     */
    public float effectiveAnimationSpeed(boolean engineAnimations) {
        return engineAnimations && !reducedMotion ? animationSpeed : 0.0F;
    }

    /**
     * Math.max and Math.min would pass NaN through, so non-finite values are replaced by the
     * fallback first.
     */
    private static float clamp(float value, float min, float max, float fallback) {
        return !Float.isFinite(value) ? fallback : Math.max(min, Math.min(max, value));
    }
}
