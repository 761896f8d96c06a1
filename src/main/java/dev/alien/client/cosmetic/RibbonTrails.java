/*
 * Builds and draws a ribbon trail per qualifying player. tick() runs once per tick: it decides
 * which players qualify, appends their moved positions to a RibbonPath per player and drops paths
 * whose player stopped qualifying. render() turns those paths into camera-facing triangles each
 * frame. Both share the paths map, the tick counter and the world reference, and render() draws
 * nothing until paths hold points for the current world. For each half-segment, sample() writes
 * two records into samples and vertex() reads them back, so sample() must run first.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.AlienClient;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/** Ribbon trail renderer with one path per player. */
final class RibbonTrails {
	private static final float[] EDGES = { -1F, -0.38F, 0F, 0.38F, 1F };
	/** Paths keyed by player UUID. */
	private final Map<UUID, Entry> paths = new LinkedHashMap<>();
	/**
	 * World recorded at the last reset. A different world in tick() clears every path, and
	 * render() skips drawing while the current world differs.
	 */
	private Object world;
	/**
	 * Counts tick() calls. Path points are stamped with it, and their expiry and fade are measured
	 * against it.
	 */
	private long tick;
	/**
	 * Scratch buffer holding two 12-double records, at offsets 0 and 12, for the start and end of
	 * a half-segment. Each record holds position, unit side vector, fade alpha, position along the
	 * path, design width, design opacity, packed colour and texture U.
	 */
	private final double[] samples = new double[24];
	/**
	 * Camera right and up vectors, recomputed from yaw and pitch once per render() and read by
	 * sample().
	 */
	private double rightX, rightZ, upX, upY, upZ;
	/**
	 * Shared by all instances. active counts paths with at least two points after the latest tick,
	 * while drawn and textured count the half-segments emitted in the latest frame's second pass.
	 */
	private static int active, drawn, textured;
	private static String lastTexture = "";

	static int activeCount() {
		return active;
	}

	static int drawnSegments() {
		return drawn;
	}

	static int texturedSegments() {
		return textured;
	}

	static String lastTexture() {
		return lastTexture;
	}

	/**
	 * Resets state when the world changes, mc.field_71439_g is null or config is disabled. It then
	 * marks each qualifying player, starts at most cap new paths, and appends a point when the
	 * horizontal move exceeds 0.02 (squared 0.0004). Finally it removes every path that was not
	 * marked.
	 */
	void tick(final Minecraft mc, final CosmeticConfig config) {
		tick++;
		// Any of these conditions drops all paths and zeroes the statistics. world is updated
		// here, so a world change resets only once, while a disabled config resets on every tick.
		if (world != mc.field_71441_e || mc.field_71439_g == null || !config.enabled) {
			paths.clear();
			active = drawn = textured = 0;
			lastTexture = "";
			world = mc.field_71441_e;
		}
		// After the reset there is nothing to track. mc.field_71441_e is checked separately
		// because the reset above only records it.
		if (mc.field_71439_g == null || mc.field_71441_e == null || !config.enabled)
			return;
		// Clear the flags so that the sweep after the loop drops entries not revisited this tick.
		for (final Entry e : paths.values())
			e.present = false;
		// Limit on paths, clamped to 0..8: a budget of 20 gives 8 and a negative one gives 0. Only
		// new entries are refused, so existing paths stay even if the budget drops.
		final int cap = Math.min(8, Math.max(0, AlienClient.get().performance().cosmeticBudget()));
		// The smaller of the two distances, compared below against the squared distance as range *
		// range.
		final float range = Math.min(config.maxDistance, AlienClient.get().performance().effectDistance());
		for (final EntityPlayer player : mc.field_71441_e.field_73010_i) {
			// The entry equal to mc.field_71439_g uses config.self. Other players are looked up by
			// UUID string, and a missing entry yields null, which is skipped next.
			final CosmeticConfig.Accessory accessory = player == mc.field_71439_g ? config.self : config.players.get(player.func_110124_au().toString());
			// Every condition must pass, including the Ribbon style and both animation switches.
			// Otherwise the player is skipped and its path is swept away after the loop.
			if (accessory == null || !accessory.enabled || !accessory.trail || !"Ribbon".equals(accessory.trailStyle) || !accessory.animations || !AlienClient.get().config().animations || player.field_70128_L || player.func_175149_v() || player.func_98034_c(mc.field_71439_g) || player.func_70068_e(mc.field_71439_g) > range * range)
				continue;
			Entry e = paths.get(player.func_110124_au());
			if (e == null) {
				// Once cap is reached, the order of the player list decides who gets a slot.
				if (paths.size() >= cap)
					continue;
				paths.put(player.func_110124_au(), e = new Entry());
			}
			e.present = true;
			e.accessory = accessory;
			e.player = player;
			// Lifetime is configured in seconds; points expire after that many ticks.
			e.path.expire(tick, Math.round(accessory.trailLifetime * 20F));
			// Only horizontal movement counts, so a purely vertical move never extends the path.
			final double dx = player.field_70165_t - player.field_70169_q, dz = player.field_70161_v - player.field_70166_s;
			if (dx * dx + dz * dz > 0.000400D) {
				// A fresh path first gets the previous position stamped tick - 1, so the first
				// movement already yields two points and a drawable segment.
				if (e.path.size() == 0)
					e.path.add(player.field_70169_q, player.field_70167_r + 0.12D, player.field_70166_s, tick - 1);
				// The +0.12 lift matches the offset sample() adds when blending toward the live
				// position.
				e.path.add(player.field_70165_t, player.field_70163_u + 0.12D, player.field_70161_v, tick);
			}
		}
		// Drop paths of players that no longer qualify this tick.
		for (final Iterator<Entry> it = paths.values().iterator(); it.hasNext();)
			if (!it.next().present)
				it.remove();
		// Only paths with two or more points count, since at least one segment is needed to draw.
		active = 0;
		for (final Entry e : paths.values())
			if (e.path.size() > 1)
				active++;
	}

	/**
	 * Draws every path as triangles in world coordinates, with the matrix translated by the
	 * negated interpolated camera position. GL attributes, the matrix and the prior texture
	 * binding are restored in finally, even if drawing throws.
	 */
	void render(final RenderWorldLastEvent event) {
		// The frame counters are reset before any early return, so a skipped frame reports zero.
		drawn = textured = 0;
		lastTexture = "";
		final Minecraft mc = Minecraft.func_71410_x();
		final Entity camera = mc.func_175606_aa();
		// Points recorded in another world are never drawn.
		if (paths.isEmpty() || camera == null || mc.field_71441_e != world)
			return;
		final double ox = camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * event.partialTicks;
		final double oy = camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * event.partialTicks;
		final double oz = camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * event.partialTicks;
		// The budget counts half-segments per pass. A particleBudget of 40 gives 80, and anything
		// from 96 up gives 192. firstPass 0 also draws the additive glow pass; 1 skips it.
		final int budget = Math.min(192, Math.max(0, AlienClient.get().performance().particleBudget()) * 2), firstPass = AlienClient.get().performance().qualityScale() >= 0.65F && !"Competitive".equals(AlienClient.get().config().performance.preset) ? 0 : 1;
		final double yaw = Math.toRadians(mc.func_175598_ae().field_78735_i), pitch = Math.toRadians(mc.func_175598_ae().field_78732_j);
		// right is horizontal and up tilts with pitch. With yaw 0 and pitch 0, right is (1,0,0)
		// and up is (0,1,0).
		rightX = Math.cos(yaw);
		rightZ = Math.sin(yaw);
		upX = -Math.sin(yaw) * Math.sin(pitch);
		upY = Math.cos(pitch);
		upZ = Math.cos(yaw) * Math.sin(pitch);
		// This binding is restored through GlStateManager in the outer finally, after the
		// attributes are popped.
		final int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_TEXTURE_BIT);
		GL11.glPushMatrix();
		try {
			GL11.glTranslated(-ox, -oy, -oz);
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glDisable(GL11.GL_LIGHTING);
			GL11.glDisable(GL11.GL_ALPHA_TEST);
			GL11.glDisable(GL11.GL_CULL_FACE);
			GL11.glEnable(GL11.GL_DEPTH_TEST);
			// The depth test keeps trails behind already drawn geometry. Depth writes are off, so
			// overlapping translucent triangles don't hide one another.
			GL11.glDepthMask(false);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glShadeModel(GL11.GL_SMOOTH);
			// Pass 0 blends additively (SRC_ALPHA, ONE) with wider, fainter geometry. Pass 1 uses
			// normal alpha blending.
			for (int pass = firstPass; pass < 2; pass++) {
				GL11.glBlendFunc(GL11.GL_SRC_ALPHA, pass == 0 ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
				// emitted resets for each pass but is shared by all paths, so paths earlier in map
				// order can use up the budget.
				int emitted = 0;
				for (final Entry e : paths.values()) {
					if (e.path.size() < 2)
						continue;
					// Here paths are culled by the full effect distance, without the config limit
					// that tick() applies.
					final double range = AlienClient.get().performance().effectDistance();
					if (e.player.func_70092_e(ox, oy, oz) > range * range)
						continue;
					if (e.accessory.trailDesign.enabled) {
						final TrailTextures.Binding texture = TrailTextures.resolve(e.accessory.trailDesign);
						GL11.glEnable(GL11.GL_TEXTURE_2D);
						mc.func_110434_K().func_110577_a(texture.location);
						GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
						// Repeat along the ribbon, clamp across its width.
						GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
						GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
						GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
						GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
						// Only the last textured path's name remains at the end of the frame.
						lastTexture = texture.name;
					} else
						GL11.glDisable(GL11.GL_TEXTURE_2D);
					// One glBegin per path and pass; the finally block pairs it with glEnd if
					// sampling throws.
					GL11.glBegin(GL11.GL_TRIANGLES);
					try {
						// Each segment is split into halves, t 0..0.5 and 0.5..1. A path of 5
						// points gives 8 half-segments, and each counts once against the budget.
						for (int s = 0; s < e.path.size() - 1 && emitted < budget; s++)
							for (int sub = 0; sub < 2 && emitted < budget; sub++) {
								// The start of the half-segment fills slot 0 and its end fills
								// slot 12; the vertex() calls below read both.
								sample(e, s, sub * 0.5D, event.partialTicks, ox, oy + camera.func_70047_e(), oz, 0);
								sample(e, s, (sub + 1) * 0.5D, event.partialTicks, ox, oy + camera.func_70047_e(), oz, 12);
								// Statistics count only pass 1, so the optional glow pass does not
								// double them.
								if (pass == 1) {
									drawn++;
									if (e.accessory.trailDesign.enabled)
										textured++;
								}
								emitted++;
								// The glow pass multiplies width by 2.8 and opacity by 0.13. With
								// trailWidth 0.2 and opacity 1, that gives width 0.56 at alpha
								// 0.13.
								final float width = e.accessory.trailWidth * (pass == 0 ? 2.8F : 1F), alpha = e.accessory.trailOpacity * (pass == 0 ? 0.13F : 1F);
								// Each of the four bands between adjacent edges is drawn as two triangles.
								for (int edge = 0; edge < 4; edge++) {
									final float left = EDGES[edge], right = EDGES[edge + 1];
									vertex(e, 0, left, width, alpha, pass);
									vertex(e, 12, left, width, alpha, pass);
									vertex(e, 12, right, width, alpha, pass);
									vertex(e, 0, left, width, alpha, pass);
									vertex(e, 12, right, width, alpha, pass);
									vertex(e, 0, right, width, alpha, pass);
								}
							}
					} finally {
						GL11.glEnd();
					}
				}
			}
		} finally {
			GL11.glPopMatrix();
			GL11.glPopAttrib();
			GlStateManager.func_179144_i(previousTexture);
		}
	}

	/**
	 * Fills one record for point t of a segment. The side vector comes from the tangent, a central
	 * difference at t±0.01 that is projected onto the camera's right/up plane and turned a quarter
	 * turn. This widens the ribbon perpendicular to its on-screen direction.
	 */
	private void sample(final Entry e, final int segment, final double t, final float partial, final double ox, final double oy, final double oz, final int offset) {
		final RibbonPath path = e.path;
		double px = path.sample(0, segment, t), py = path.sample(1, segment, t), pz = path.sample(2, segment, t);
		// Blend the newest segment toward the player's interpolated position.
		if (segment == path.size() - 2) {
			// With weight t², the segment start stays put and the end moves the whole gap to the
			// player's live position. At t = 0.5, a quarter of the gap is added.
			final double weight = t * t;
			px += (e.player.field_70169_q + (e.player.field_70165_t - e.player.field_70169_q) * partial - path.coordinate(0, path.size() - 1)) * weight;
			py += (e.player.field_70167_r + (e.player.field_70163_u - e.player.field_70167_r) * partial + 0.12D - path.coordinate(1, path.size() - 1)) * weight;
			pz += (e.player.field_70166_s + (e.player.field_70161_v - e.player.field_70166_s) * partial - path.coordinate(2, path.size() - 1)) * weight;
		}
		// The tangent uses the unblended path, so the blend above does not change the ribbon's
		// direction.
		double tx = path.sample(0, segment, t + 0.01D) - path.sample(0, segment, t - 0.01D);
		double ty = path.sample(1, segment, t + 0.01D) - path.sample(1, segment, t - 0.01D);
		double tz = path.sample(2, segment, t + 0.01D) - path.sample(2, segment, t - 0.01D);
		double lx = tx * rightX + tz * rightZ, ly = tx * upX + ty * upY + tz * upZ;
		double sx = -ly * rightX + lx * upX, sy = lx * upY, sz = -ly * rightZ + lx * upZ;
		double length = Math.sqrt(sx * sx + sy * sy + sz * sz);
		// A tangent along the view direction projects to zero length, so the side falls back to
		// the camera's right vector.
		if (length < 1.0E-8D) {
			sx = rightX;
			sy = 0;
			sz = rightZ;
			length = 1D;
		}
		// Uses the same tick count that tick() passes to expire().
		final int fade = Math.round(e.accessory.trailLifetime * 20F);
		// Fade alpha of the two endpoints, interpolated by t, times a ramp over the two oldest
		// segments. At segment 0 with t = 0.5 the ramp is 0.25, and from segment 2 onward it is 1.
		final double alpha = (path.alpha(segment, tick + partial, fade) * (1 - t) + path.alpha(segment + 1, tick + partial, fade) * t) * Math.min(1D, (segment + t) / 2D);
		samples[offset] = px;
		samples[offset + 1] = py;
		samples[offset + 2] = pz;
		samples[offset + 3] = sx / length;
		samples[offset + 4] = sy / length;
		samples[offset + 5] = sz / length;
		samples[offset + 6] = alpha;
		// Runs from 0 at the oldest point to 1 at the newest. With 5 points, segment 2 at t = 0.5
		// gives 2.5 / 4 = 0.625; Math.max keeps the divisor at least 1.
		final float position = (float) ((segment + t) / Math.max(1, path.size() - 1));
		final TrailDesign design = e.accessory.trailDesign;
		samples[offset + 7] = position;
		// Without a design, the width and opacity factors stay 1. Colour is still stored, but
		// vertex() reads it only for enabled designs.
		samples[offset + 8] = design.enabled ? design.widthAt(position) : 1F;
		samples[offset + 9] = design.enabled ? design.opacityAt(position) : 1F;
		samples[offset + 10] = design.colorAt(position);
		// U is the travelled distance times tiling, shifted by 0.05 × scroll per tick so the
		// texture moves along the ribbon.
		samples[offset + 11] = path.distanceAt(segment, t) * design.tiling - (tick + partial) * 0.05D * design.scroll;
	}

	private void vertex(final Entry e, final int offset, final float edge, final float width, final float opacity, final int pass) {
		// The radius shrinks to 15% of width as fade alpha reaches 0, and it is signed by edge so
		// the offset can point either way along the side vector.
		final double alpha = samples[offset + 6], radius = width * (0.15D + 0.85D * alpha) * samples[offset + 8] * edge;
		final float core = (float) (0.2D + 0.7D * alpha), pulse = pass == 1 && edge == 0 && !e.accessory.trailDesign.enabled ? 0.4F : 0F;
		final int a = e.accessory.color, b = e.accessory.secondaryColor;
		float red = (((a >> 16) & 255) * (1 - core) + ((b >> 16) & 255) * core) / 255F, green = (((a >> 8) & 255) * (1 - core) + ((b >> 8) & 255) * core) / 255F, blue = ((a & 255) * (1 - core) + (b & 255) * core) / 255F;
		if (e.accessory.trailDesign.enabled) {
			final int color = (int) samples[offset + 10];
			red = ((color >> 16) & 255) / 255F;
			green = ((color >> 8) & 255) / 255F;
			blue = (color & 255) / 255F;
			// V runs across the ribbon width; U was already scrolled in sample().
			GL11.glTexCoord2d(samples[offset + 11], (edge + 1F) * 0.5D);
		}
		GL11.glColor4f(red + (1 - red) * pulse, green + (1 - green) * pulse, blue + (1 - blue) * pulse, (float) (alpha * opacity * samples[offset + 9] * (Math.abs(edge) == 1 ? 0D : edge == 0 ? 1D : 0.75D)));
		GL11.glVertex3d(samples[offset] + samples[offset + 3] * radius, samples[offset + 1] + samples[offset + 4] * radius, samples[offset + 2] + samples[offset + 5] * radius);
	}

	/**
	 * Per-player state. present records whether the player qualified this tick, and accessory and
	 * player are refreshed each tick for render().
	 */
	private static final class Entry {
		final RibbonPath path = new RibbonPath();
		CosmeticConfig.Accessory accessory;
		EntityPlayer player;
		boolean present;
	}
}
