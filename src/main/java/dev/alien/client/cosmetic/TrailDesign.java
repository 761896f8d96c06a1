/*
 * Holds a ribbon's look: a texture choice, tiling and scroll, plus colour, width and opacity
 * control points at the tail, middle and head. normalize() forces stored values into range. The
 * point and colour setters switch preset to Custom, and applyPreset() overwrites most fields with
 * a named preset. widthAt(), opacityAt() and colorAt() interpolate the control points for a
 * position in 0..1 along the ribbon.
 */
package dev.alien.client.cosmetic;

/** Ribbon texture, palette and width/opacity profile. */
public final class TrailDesign {
	/**
	 * Names accepted for texture, besides PNG, and for preset, besides Custom.
	 */
	public static final String[] TEXTURES = { "Soft", "Silk", "Dashes", "Weave" }, PRESETS = { "Nebula", "Ember", "Glacier" };
	public boolean enabled;
	public String texture = "Soft", customTexture = "", preset = "Custom";
	public float tiling = 1F, scroll = 0.25F;
	public int tailColor = 0x775AB1, middleColor = 0xB79AFF, headColor = 0x36DCC9;
	/**
	 * Tail width and opacity default to 0, so an enabled default design tapers away at the tail.
	 */
	public float tailWidth, middleWidth = 0.70F, headWidth = 1F;
	public float tailOpacity, middleOpacity = 0.65F, headOpacity = 1F;

	public void normalize() {
		// An unknown texture becomes Soft; PNG is the only non-builtin name that is kept.
		if (!isBuiltin(texture) && !"PNG".equals(texture))
			texture = "Soft";
		customTexture = CosmeticConfig.safeName(customTexture, ".png");
		if (!"Custom".equals(preset) && !contains(PRESETS, preset))
			preset = "Custom";
		tiling = CosmeticConfig.clamp(tiling, 0.25F, 8F);
		scroll = CosmeticConfig.clamp(scroll, -2F, 2F);
		// Masking keeps only the low 24 RGB bits and drops any alpha byte.
		tailColor &= 0xFFFFFF;
		middleColor &= 0xFFFFFF;
		headColor &= 0xFFFFFF;
		tailWidth = CosmeticConfig.clamp(tailWidth, 0F, 1.5F);
		middleWidth = CosmeticConfig.clamp(middleWidth, 0F, 1.5F);
		headWidth = CosmeticConfig.clamp(headWidth, 0F, 1.5F);
		tailOpacity = CosmeticConfig.clamp(tailOpacity, 0F, 1F);
		middleOpacity = CosmeticConfig.clamp(middleOpacity, 0F, 1F);
		headOpacity = CosmeticConfig.clamp(headOpacity, 0F, 1F);
	}

	public static boolean isBuiltin(final String texture) {
		return contains(TEXTURES, texture);
	}

	private static boolean contains(final String[] values, final String value) {
		for (final String candidate : values)
			if (candidate.equals(value))
				return true;
		return false;
	}

	private static float unit(final float value) {
		// NaN and infinities map to 0; all other values are clamped into 0..1.
		return Float.isFinite(value) ? Math.max(0F, Math.min(1F, value)) : 0F;
	}

	private static float interpolate(final float position, final float tail, final float middle, final float head) {
		final float t = unit(position);
		// Piecewise linear over two halves. With tail 0, middle 0.7 and head 1, position 0.25
		// gives 0.35 and position 0.75 gives 0.85.
		return t <= 0.5F ? tail + (middle - tail) * t * 2F : middle + (head - middle) * (t - 0.5F) * 2F;
	}

	public float widthAt(final float position) {
		return interpolate(position, tailWidth, middleWidth, headWidth);
	}

	public float opacityAt(final float position) {
		return interpolate(position, tailOpacity, middleOpacity, headOpacity);
	}

	public int colorAt(final float position) {
		final float t = unit(position);
		// Each channel is blended separately between the two control colours of its half, so
		// position 0.5 returns exactly middleColor.
		final int a = t <= 0.5F ? tailColor : middleColor, b = t <= 0.5F ? middleColor : headColor;
		final float mix = t <= 0.5F ? t * 2F : (t - 0.5F) * 2F;
		return Math.round(((a >> 16) & 255) * (1F - mix) + ((b >> 16) & 255) * mix) << 16 | Math.round(((a >> 8) & 255) * (1F - mix) + ((b >> 8) & 255) * mix) << 8 | Math.round((a & 255) * (1F - mix) + (b & 255) * mix);
	}

	public int color(final int point) {
		// Index 0 is the tail, 1 is the middle and any other value is the head.
		return point == 0 ? tailColor : point == 1 ? middleColor : headColor;
	}

	public void color(final int point, final int value) {
		if (point == 0)
			tailColor = value & 0xFFFFFF;
		else if (point == 1)
			middleColor = value & 0xFFFFFF;
		else
			headColor = value & 0xFFFFFF;
		// Any manual edit detaches the design from its preset.
		preset = "Custom";
	}

	public void point(final int point, final boolean opacity, final float value) {
		// Uses the same ranges as normalize(): 0..1 for opacity and 0..1.5 for width.
		final float clamped = CosmeticConfig.clamp(value, 0F, opacity ? 1F : 1.5F);
		if (opacity)
			if (point == 0)
				tailOpacity = clamped;
			else if (point == 1)
				middleOpacity = clamped;
			else
				headOpacity = clamped;
		else if (point == 0)
			tailWidth = clamped;
		else if (point == 1)
			middleWidth = clamped;
		else
			headWidth = clamped;
		preset = "Custom";
	}

	public boolean applyPreset(final String name) {
		// An unknown name leaves the design untouched.
		if (!contains(PRESETS, name))
			return false;
		// Shared base values come first, then each branch overrides colours, texture and a few
		// fields. The else branch applies Glacier, the only name that remains after the check.
		enabled = true;
		preset = name;
		customTexture = "";
		tailWidth = 0F;
		middleWidth = 0.80F;
		headWidth = 0.60F;
		tailOpacity = 0F;
		middleOpacity = 0.80F;
		headOpacity = 1F;
		tiling = 1.3F;
		scroll = 0.30F;
		if ("Nebula".equals(name)) {
			texture = "Silk";
			tailColor = 0x6438B8;
			middleColor = 0xD18CFF;
			headColor = 0x70F0E0;
		} else if ("Ember".equals(name)) {
			texture = "Dashes";
			tailColor = 0x8C224C;
			middleColor = 0xFF713D;
			headColor = 0xFFE1A0;
			middleWidth = 1.20F;
			tiling = 2F;
		} else {
			texture = "Weave";
			tailColor = 0x296DB7;
			middleColor = 0x65D9FF;
			headColor = 0xE3FFFF;
			middleOpacity = 0.55F;
			scroll = -0.20F;
		}
		return true;
	}

	public TrailDesign copy() {
		final TrailDesign d = new TrailDesign();
		d.enabled = enabled;
		d.texture = texture;
		d.customTexture = customTexture;
		d.preset = preset;
		d.tiling = tiling;
		d.scroll = scroll;
		d.tailColor = tailColor;
		d.middleColor = middleColor;
		d.headColor = headColor;
		d.tailWidth = tailWidth;
		d.middleWidth = middleWidth;
		d.headWidth = headWidth;
		d.tailOpacity = tailOpacity;
		d.middleOpacity = middleOpacity;
		d.headOpacity = headOpacity;
		return d;
	}
}
