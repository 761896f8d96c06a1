package dev.alien.client.scene;

import dev.alien.client.AlienClient;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderPlayer;

import org.lwjgl.opengl.GL11;

/**
 * Draws the players that SceneManager hands over: through the glass shader in Glass mode, or as
 * X-ray bones drawn through walls in Skeleton mode.
 */
public final class ScenePlayerRenderer extends RenderPlayer {
    /** Bodies and held items drawn in Glass mode (through the glass shader when it is ready); never reset. */
    static long glassBodies, glassHeld;

    public ScenePlayerRenderer(RenderManager manager, boolean slim) { super(manager, slim); }

    @Override
    public void func_76986_a(final AbstractClientPlayer player, final double x, final double y, final double z, final float yaw, final float partialTicks) {
        SceneConfig c = AlienClient.get().config().scenes;
        if ("Skeleton".equals(c.mode)) {
            bones(player, x, y, z, partialTicks, c);
            return;
        }
        SceneShaders.glass(() -> {
            super.func_76986_a(player, x, y, z, yaw, partialTicks);
            glassBodies++;
            if (player.func_70694_bm() != null) glassHeld++;
        });
    }

    /**
     * Lines from each part's pivot along its rotated length, in model units (1/16 block, y down
     * from the neck at 24 units above the feet), so the bones follow the head and limb angles.
     */
    private void bones(AbstractClientPlayer player, double x, double y, double z, float partialTicks, SceneConfig c) {
        float body = player.field_70760_ar + (player.field_70761_aq - player.field_70760_ar) * partialTicks;
        float head = player.field_70758_at + (player.field_70759_as - player.field_70758_at) * partialTicks;
        ModelPlayer model = func_177087_b();
        model.func_78087_a(0.0F, 0.0F, player.field_70173_aa + partialTicks, head - body, player.field_70125_A, 0.0625F, player);
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_LINE_BIT | GL11.GL_CURRENT_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glPushMatrix();
        try {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            // Depth off so the bones show through walls.
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glLineWidth(2.0F);
            GL11.glColor4f((c.color >> 16 & 255) / 255.0F, (c.color >> 8 & 255) / 255.0F, (c.color & 255) / 255.0F, c.strength);
            GL11.glTranslated(x, y + (player.func_70093_af() ? 1.3 : 1.5), z);
            GL11.glRotatef(180.0F - body, 0.0F, 1.0F, 0.0F);
            GL11.glScalef(-0.0625F, -0.0625F, 0.0625F);
            GL11.glBegin(GL11.GL_LINES);
            bone(model.field_78116_c, -8.0F);
            bone(model.field_78115_e, 12.0F);
            bone(model.field_178723_h, 10.0F);
            bone(model.field_178724_i, 10.0F);
            bone(model.field_178721_j, 12.0F);
            bone(model.field_178722_k, 12.0F);
            // Shoulders and hips join the limbs to the spine.
            line(model.field_178723_h.field_78800_c, 0.0F, 0.0F, model.field_178724_i.field_78800_c, 0.0F, 0.0F);
            line(model.field_178721_j.field_78800_c, 12.0F, 0.0F, model.field_178722_k.field_78800_c, 12.0F, 0.0F);
            GL11.glEnd();
        } finally {
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    private static void bone(ModelRenderer part, float length) {
        // Rotating (0, length, 0) by X, then Z, as the part's own transform does.
        double ax = part.field_78795_f, az = part.field_78808_h;
        double dy = length * Math.cos(ax), dz = length * Math.sin(ax);
        double dx = -dy * Math.sin(az);
        dy *= Math.cos(az);
        line(part.field_78800_c, part.field_78797_d, part.field_78798_e,
                (float) (part.field_78800_c + dx), (float) (part.field_78797_d + dy), (float) (part.field_78798_e + dz));
    }

    private static void line(float x1, float y1, float z1, float x2, float y2, float z2) {
        GL11.glVertex3f(x1, y1, z1);
        GL11.glVertex3f(x2, y2, z2);
    }
}
