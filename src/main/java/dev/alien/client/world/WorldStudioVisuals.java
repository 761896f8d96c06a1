/*
 * Draws the world studio's screen frame and its sky previews, using the shared Ui helpers plus raw
 * GL for imported textures. frame lays out the background, a card, the header icon and text, and a
 * left side panel. panorama fills a rectangle with a WorldConfig's sky gradient. It then paints
 * either the imported skybox preview texture or procedural stars, aurora bands, a moon and clouds,
 * with optional labels on top. SkyCard is a button that previews one theme by building a throwaway
 * WorldConfig on every draw.
 */
package dev.alien.client.world;

import dev.alien.client.gui.Ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.renderer.texture.ITextureObject;

import org.lwjgl.opengl.GL11;

final class WorldStudioVisuals
{
   /**
    * Display names of the sky themes; panorama matches "Aurora" by exact string to add its bands.
    */
   static final String[] THEMES = {"Nebula", "Galaxy", "Aurora", "Japanese", "Crystal", "Sakura"};

   private WorldStudioVisuals()
   {
   }

   static void frame(int width, int height, String title, String subtitle, String icon)
   {
      Ui.background(width, height);
      Ui.card(12, 10, width - 24, height - 20);
      Ui.icon(icon, 23, 22, 16, Ui.accent());
      Ui.text(title, 47, 19, Ui.theme().text);
      Ui.text(subtitle, 47, 33, Ui.theme().muted);
      // The side panel starts at y 51, and its height of height minus 91 leaves 40 pixels below
      // it.
      Ui.rounded(20, 51, 77, height - 91, 6, Ui.alpha(Ui.theme().surface, 0.66F));
   }

   static void panorama(float x, float y, float w, float h, WorldConfig c, boolean labels)
   {
      // ORing in 0xff000000 forces full alpha whatever the colour values carry in their top byte.
      Ui.gradient(x, y, w, h, 7, 0xff000000 | c.skyColor(c.skyTop), 0xff000000 | c.skyColor(c.skyBottom));

      // The imported texture is used only when a skybox file is set and a preview location is
      // loaded; otherwise the procedural sky is drawn.
      if (!c.skyboxFile.isEmpty() && WorldManager.importedPreview != null)
      {
         ITextureObject texture = Minecraft.func_71410_x().func_110434_K().func_110581_b(WorldManager.importedPreview);

         if (texture != null)
         {
            // Saving these attribute groups lets the finally block restore depth, blend, texture
            // and colour state even if drawing throws.
            GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_TEXTURE_BIT);

            try
            {
               GL11.glDisable(GL11.GL_DEPTH_TEST);
               GL11.glDisable(GL11.GL_CULL_FACE);
               GL11.glDisable(GL11.GL_ALPHA_TEST);
               GL11.glEnable(GL11.GL_TEXTURE_2D);
               GL11.glEnable(GL11.GL_BLEND);
               GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.func_110552_b());
               GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
               GL11.glBegin(GL11.GL_QUADS);
               // Texture v 0 sits at the top edge, so the image is drawn upright and stretched
               // over the whole rectangle.
               GL11.glTexCoord2f(0.0F, 0.0F);
               GL11.glVertex2f(x, y);
               GL11.glTexCoord2f(0.0F, 1.0F);
               GL11.glVertex2f(x, y + h);
               GL11.glTexCoord2f(1.0F, 1.0F);
               GL11.glVertex2f(x + w, y + h);
               GL11.glTexCoord2f(1.0F, 0.0F);
               GL11.glVertex2f(x + w, y);
               GL11.glEnd();
            }
            finally
            {
               GL11.glPopAttrib();
            }
         }
      }
      else
      {
         // One star is drawn per 25 units of c.stars, capped at 26; for example, 400 gives 16, and
         // 1000 gives 40, which is clamped to 26.
         int stars = Math.min(26, c.stars / 25);

         // Fixed pseudo-random star positions so the preview stays stable between frames
         for (int i = 0; i < stars; ++i)
         {
            // For i = 1 and w = 110, (79 + 17) mod 100 is 96, so the star lands at x + 101.
            // Math.max keeps the modulus at least 1 for tiny rectangles.
            float sx = x + 5 + Math.floorMod(i * 79 + 17, Math.max(1, (int)w - 10));
            float sy = y + 4 + Math.floorMod(i * 41 + 9, Math.max(1, (int)(h * 0.62F) - 5));
            // Every fifth star, at i 0, 5, 10 and so on, is drawn at 1.4 instead of 0.7.
            Ui.rounded(sx, sy, i % 5 == 0 ? 1.4F : 0.7F, i % 5 == 0 ? 1.4F : 0.7F, 0.5F, 0xC4EFF6FF);
         }

         if ("Aurora".equals(c.theme))
         {
            for (int i = 0; i < 12; ++i)
            {
               float yy = y + h * 0.25F + (float)Math.sin(i * 0.5D) * h * 0.12F;
               // Twelve columns each overlap by 1 pixel so no seams show. Their tops follow a sine
               // wave, and each fades from low alpha to fully transparent.
               Ui.gradient(x + i * w / 12.0F, yy, w / 12.0F + 1.0F, h * 0.28F, 0.0F, 0x2D65EDCF, 0x65EDCF);
            }
         }

         if (c.sunMoon)
         {
            // A corner radius of h makes the square a circle; its size scales with moonSize but
            // never drops below 3.
            Ui.rounded(x + w * 0.77F, y + h * 0.17F, Math.max(3.0F, h * 0.16F * c.moonSize), Math.max(3.0F, h * 0.16F * c.moonSize), h, 0xBBE8E5F5);
         }

         if ("Vanilla".equals(c.cloudMode))
         {
            for (int i = 0; i < 3; ++i)
            {
               float cx = x + w * (0.08F + i * 0.27F);
               // The three clouds start at 8%, 35% and 62% of the width, and each is 17% of the
               // width wide.
               Ui.rounded(cx, y + h * 0.43F, w * 0.17F, Math.max(2.0F, h * 0.07F), 2.0F, 0x1EFFFFFF);
            }
         }
      }

      if (labels)
      {
         // The pill is the label's text width plus 12, giving 6 pixels of padding on each side.
         Ui.rounded(x + 7, y + 7, Ui.font().func_78256_a((c.skyboxFile.isEmpty() ? c.theme : (SkyboxAtlas.isCubeFile(c.skyboxFile) ? "Imported cubemap" : "Imported panorama"))) + 12, 17, 4, 0x710B0C17);
         Ui.text(c.skyboxFile.isEmpty() ? c.theme : (SkyboxAtlas.isCubeFile(c.skyboxFile) ? "Imported cubemap" : "Imported panorama"), x + 13, y + 11, 0xFFF4F0FF);
         Ui.text("Palette preview", x + 8, y + h - 14, 0xDAF4F0FF);
      }
   }

   static final class SkyCard extends GuiButton
   {
      final String theme;
      private final boolean selected;
      /**
       * Eased between 0 and 1 across frames by Ui.animate, so the highlight fades rather than
       * snapping.
       */
      private float hover;

      SkyCard(int id, int x, int y, int width, int height, String theme, boolean selected)
      {
         super(id, x, y, width, height, theme);
         this.theme = theme;
         this.selected = selected;
      }

      @Override
      public void func_146112_a(Minecraft mc, int mx, int my)
      {
         if (!this.field_146125_m)
         {
            return;
         }

         // Half-open bounds, so the right and bottom edges count as outside.
         boolean over = mx >= this.field_146128_h && mx < this.field_146128_h + this.field_146120_f && my >= this.field_146129_i && my < this.field_146129_i + this.field_146121_g;
         this.hover = Ui.animate(this.hover, over ? 1.0F : 0.0F);
         // A fresh config each frame shows the theme's own palette, independent of the config
         // being edited.
         WorldConfig palette = new WorldConfig();
         palette.applyTheme(this.theme);
         Ui.gradient(this.field_146128_h, this.field_146129_i, this.field_146120_f, this.field_146121_g, 5, 0xff000000 | palette.skyTop, 0xff000000 | palette.skyBottom);

         if (this.selected)
         {
            Ui.rounded(this.field_146128_h + 3, this.field_146129_i + 4, 2.0F, this.field_146121_g - 8, 1.0F, Ui.accent());
         }

         if (this.hover > 0.0F)
         {
            // A white overlay that reaches 8% alpha at full hover.
            Ui.rounded(this.field_146128_h, this.field_146129_i, this.field_146120_f, this.field_146121_g, 5, Ui.alpha(0xFFFFFF, this.hover * 0.08F));
         }

         // (height - 10) / 2 centres text about 10 pixels tall.
         Ui.text(this.theme, this.field_146128_h + 9, this.field_146129_i + (this.field_146121_g - 10) / 2.0F, 0xFFF3F2FA);

         if (this.selected)
         {
            Ui.text("\u2713", this.field_146128_h + this.field_146120_f - 16, this.field_146129_i + (this.field_146121_g - 10) / 2.0F, -1);
         }
      }
   }
}
