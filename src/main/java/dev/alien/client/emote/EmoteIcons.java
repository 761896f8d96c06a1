/*
 * Draws a small stick-figure icon of an emote with 2D GL lines. The emote is sampled at 0.8 into
 * one static pose that every call overwrites. A fixed torso and head outline is drawn first, then
 * four limbs angled from the pose's angles. GL attribute state is pushed before drawing and popped
 * in finally, so the caller's texture, depth, blend, colour and line settings come back even if
 * drawing throws.
 */
package dev.alien.client.emote;

import org.lwjgl.opengl.GL11;

final class EmoteIcons {
    private static final EmotePose pose = new EmotePose();

    static void draw(String id, float cx, float cy, float size, int color) {
        EmoteLibrary.sample(id, 0.8D, pose);
        // Offsets are laid out for a 26-unit icon, so size 52 doubles every offset.
        float scale = size / 26.0F;
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            // Line width is at least 1 and grows by 1 for every 12 units of size.
            GL11.glLineWidth(Math.max(1.0F, size / 12.0F));
            // Colour is packed ARGB; >>> keeps alpha unsigned, so 0x80FFFFFF gives alpha 128/255,
            // about 0.5.
            GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, (color >>> 24) / 255.0F);

            GL11.glBegin(GL11.GL_LINES);
            line(cx, cy - 6.0F * scale, cx, cy + 3.0F * scale); // spine
            line(cx - 3.0F * scale, cy - 8.0F * scale, cx + 3.0F * scale, cy - 8.0F * scale); // shoulders
            line(cx - 3.0F * scale, cy - 8.0F * scale, cx - 3.0F * scale, cy - 12.0F * scale); // left head seam
            line(cx + 3.0F * scale, cy - 8.0F * scale, cx + 3.0F * scale, cy - 12.0F * scale); // right head seam
            line(cx - 3.0F * scale, cy - 12.0F * scale, cx + 3.0F * scale, cy - 12.0F * scale); // head

            // Each limb takes a swing and a bend angle from the pose. The legs' swings are offset
            // by 0.15 in opposite directions.
            bone(cx - 3.0F * scale, cy - 5.0F * scale, 8.0F * scale, pose.angles[8], pose.angles[6]);
            bone(cx + 3.0F * scale, cy - 5.0F * scale, 8.0F * scale, pose.angles[11], pose.angles[9]);
            bone(cx - 2.0F * scale, cy + 3.0F * scale, 9.0F * scale, pose.angles[14] - 0.15F, pose.angles[12]);
            bone(cx + 2.0F * scale, cy + 3.0F * scale, 9.0F * scale, pose.angles[17] + 0.15F, pose.angles[15]);
            GL11.glEnd();
        } finally {
            GL11.glPopAttrib();
        }
    }

    private static void bone(float x, float y, float length, float swing, float bend) {
        // Swing tilts the limb sideways. Bend scales the vertical reach by (1 + cos bend) / 2, so
        // bend 0 keeps full length and bend pi flattens it to zero height.
        float horizontal = (float) Math.sin(swing) * length;
        float vertical = (float) (Math.cos(swing) * (0.5D + 0.5D * Math.cos(bend))) * length;
        line(x, y, x - horizontal, y + vertical);
    }

    private static void line(float x, float y, float x2, float y2) {
        GL11.glVertex2f(x, y);
        GL11.glVertex2f(x2, y2);
    }
}
