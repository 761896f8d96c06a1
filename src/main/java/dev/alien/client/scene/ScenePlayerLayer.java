package dev.alien.client.scene;

import dev.alien.client.AlienClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;

import org.lwjgl.opengl.GL11;

/**
 * Cute World: blinking original face artwork on the front of each player's head, for the players
 * within the scene distance, at most min(16, cosmetic budget) a frame.
 */
public final class ScenePlayerLayer implements LayerRenderer<AbstractClientPlayer> {
    private static int frameFaces;
    /** Faces drawn; never reset. */
    static long faces;
    private final RenderPlayer renderer;

    public ScenePlayerLayer(RenderPlayer renderer) { this.renderer = renderer; }

    /** Called on each RenderTickEvent START; starts a new per-frame budget. */
    public static void beginFrame() { frameFaces = 0; }

    @Override
    public void func_177141_a(AbstractClientPlayer player, float limbSwing, float limbDistance, float partialTicks,
                              float age, float headYaw, float headPitch, float scale) {
        SceneConfig c = AlienClient.get().config().scenes;
        Minecraft mc = Minecraft.func_71410_x();
        if (!c.enabled || !c.cute || mc.field_71439_g == null || player.func_98034_c(mc.field_71439_g)
                || player.func_70068_e(mc.field_71439_g) > c.distance * c.distance
                || frameFaces >= Math.min(16, AlienClient.get().performance().cosmeticBudget())) return;
        frameFaces++;
        // Each player blinks for 4 of every 90 ticks, offset by entity id so players differ.
        boolean blink = (age + player.func_145782_y() * 37) % 90.0F < 4.0F;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT);
        GL11.glPushMatrix();
        try {
            if (player.func_70093_af()) GL11.glTranslatef(0.0F, 0.2F, 0.0F);
            renderer.func_177087_b().field_78116_c.func_78794_c(scale);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            // Just in front of the face, which is at z = -4 in head units.
            GL11.glTranslatef(0.0F, 0.0F, -4.05F * scale);
            GL11.glScalef(scale, scale, scale);
            GL11.glBegin(GL11.GL_QUADS);
            for (int side = -1; side <= 1; side += 2) {
                float eye = side * 2.0F;
                if (blink) {
                    quad(eye - 1.0F, -3.2F, 2.0F, 0.4F, 0xFF2A1F33);
                } else {
                    quad(eye - 1.0F, -4.5F, 2.0F, 2.5F, 0xFF2A1F33);
                    quad(eye - 0.6F, -4.3F, 0.7F, 0.7F, 0xFFFFFFFF);
                }
                quad(eye + side * 0.5F - 1.0F, -2.0F, 2.0F, 0.8F, 0x99FF8FB8);
            }
            quad(-0.7F, -1.6F, 1.4F, 0.5F, 0xFF7A3048);
            GL11.glEnd();
            faces++;
        } finally {
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    private static void quad(float x, float y, float w, float h, int argb) {
        GL11.glColor4f((argb >> 16 & 255) / 255.0F, (argb >> 8 & 255) / 255.0F, (argb & 255) / 255.0F, (argb >>> 24) / 255.0F);
        GL11.glVertex3f(x, y, 0.0F);
        GL11.glVertex3f(x, y + h, 0.0F);
        GL11.glVertex3f(x + w, y + h, 0.0F);
        GL11.glVertex3f(x + w, y, 0.0F);
    }

    @Override
    public boolean func_177142_b() { return false; }
}
