/*
 * Draws a flat sample of a trail into a GUI rectangle. It returns the error text from the texture
 * binding when a design is enabled, or an empty string otherwise. With a design, the design
 * profile sets colour, thickness and alpha. Without one, the accessory colour is used and the
 * strip thickens and fades in toward the right end. GL attributes and the prior texture binding
 * are restored in finally.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.Ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

final class TrailPreview {
	static String draw(final CosmeticConfig.Accessory accessory, final int x, final int y, final int width, final int height) {
		final Minecraft mc = Minecraft.func_71410_x();
		final TrailDesign design = accessory.trailDesign;
		final int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
		String error = "";
		GL11.glPushAttrib(GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_TEXTURE_BIT);
		try {
			GL11.glDisable(GL11.GL_LIGHTING);
			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glDepthMask(false);
			GL11.glDisable(GL11.GL_CULL_FACE);
			GL11.glDisable(GL11.GL_ALPHA_TEST);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			GL11.glShadeModel(GL11.GL_SMOOTH);
			if (design.enabled) {
				final TrailTextures.Binding binding = TrailTextures.resolve(design);
				error = binding.error;
				GL11.glEnable(GL11.GL_TEXTURE_2D);
				mc.func_110434_K().func_110577_a(binding.location);
				GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
			} else
				GL11.glDisable(GL11.GL_TEXTURE_2D);
			final boolean animate = AlienClient.get().config().animations && accessory.animations && !Ui.theme().reducedMotion;
			// Seconds of the nano clock, wrapped at 4096. When animations are off or reduced
			// motion is set, time stays 0 and the texture does not scroll.
			final double t = animate ? (System.nanoTime() / 1_000_000_000D) % 4096D : 0D;
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			try {
				// 97 vertex pairs, for i from 0 to 96, form 96 quads.
				for (int i = 0; i <= 96; i++) {
					final float progress = i / 96F;
					final int color = design.enabled ? design.colorAt(progress) : accessory.color;
					// Half-thickness is capped at 37% of height. trailWidth 0.2 gives 11 before
					// the profile factor is applied.
					final float thickness = Math.min(height * 0.37F, accessory.trailWidth * 55F) * (design.enabled ? design.widthAt(progress) : 0.15F + 0.85F * progress);
					final float alpha = accessory.trailOpacity * (design.enabled ? design.opacityAt(progress) : progress);
					// The centre line follows one full sine period with an amplitude of 13% of
					// height.
					final double yy = y + height * 0.50D + Math.sin(progress * Math.PI * 2D) * height * 0.13D;
					// U repeats 3 × tiling times across the preview and moves by scroll units per
					// second.
					final double u = progress * 3F * design.tiling - t * design.scroll;
					GL11.glColor4f(((color >> 16) & 0xFF) / 255F, ((color >> 8) & 0xFF) / 255F, (color & 0xFF) / 255F, alpha);
					// V is 0 on the upper edge and 1 on the lower edge, so the texture's T axis
					// spans the strip's thickness.
					GL11.glTexCoord2d(u, 0D);
					GL11.glVertex2d(x + progress * width, yy - thickness);
					GL11.glTexCoord2d(u, 1D);
					GL11.glVertex2d(x + progress * width, yy + thickness);
				}
			} finally {
				GL11.glEnd();
			}
		} finally {
			GL11.glPopAttrib();
			GlStateManager.func_179144_i(previous);
		}
		return error;
	}
}
