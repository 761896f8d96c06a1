package dev.alien.client.gui;

import dev.alien.client.AlienClient;
import dev.alien.client.studio.MenuScene;
import dev.alien.client.studio.MenuSceneScreen;
import dev.alien.client.studio.ModuleGalleryScreen;
import dev.alien.client.studio.StudioMultiplayerScreen;

import java.io.IOException;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.fml.client.GuiModList;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/** Alien's custom main menu. */
public final class AlienMainMenu extends GuiMainMenu {
    /** Panel bounds. */
    private int left, top, panelWidth, panelHeight;
    /** Right action column. */
    private int actionX, actionWidth;
    /** Left brand area width. */
    private int heroWidth;
    /** Native Minecraft GUI-scale dimensions before launcher UI scaling. */
    private int nativeWidth, nativeHeight;
    /** Current launcher pixel scale. */
    private float appliedScale = 1f;
    /** Opening animation start. */
    private final long opened = System.nanoTime();
    /** Whether Menu Scene is active. */
    private boolean sceneMode;

    @Override public void func_146280_a(Minecraft minecraft, int width, int height) {
        nativeWidth = width;
        nativeHeight = height;
        // Theme scale, capped so the layout always has at least 320x240 units.
        appliedScale = Math.min(Ui.theme().menuScale, Math.min(width / 320f, height / 240f));
        super.func_146280_a(minecraft, Math.round(width / appliedScale), Math.round(height / appliedScale));
    }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Re-apply a changed scale, but not while the left mouse button is held.
        float desired = Math.min(Ui.theme().menuScale,
                Math.min(nativeWidth / 320f, nativeHeight / 240f));
        if (desired != appliedScale && !Mouse.isButtonDown(0))
            func_146280_a(field_146297_k, nativeWidth, nativeHeight);
        GL11.glPushMatrix();
        try {
            GL11.glScalef(appliedScale, appliedScale, 1f);
            drawContents(Math.round(mouseX / appliedScale),
                    Math.round(mouseY / appliedScale), partialTicks);
            Ui.notifications(field_146294_l, field_146295_m);
        } finally {
            GL11.glPopMatrix();
            Ui.finishFrame();
        }
    }

    @Override public void func_73866_w_() {
        // Use the client font.
        field_146289_q = Ui.font();
        field_146292_n.clear();
        sceneMode = AlienClient.get().config().studio.menuScene;
        if (sceneMode) {
            actionWidth = Math.min(235, field_146294_l - 36);
            actionX = (field_146294_l - actionWidth) / 2;
            int height = Math.max(21, Math.min(27, (field_146295_m - 130) / 5));
            int y = Math.max(117, field_146295_m / 2 - 12);
            field_146292_n.add(new MenuAction(1, actionX, y,
                    actionWidth, height, "Singleplayer", "world"));
            field_146292_n.add(new MenuAction(2, actionX, y + height + 5,
                    actionWidth, height, "Multiplayer", "grid"));
            field_146292_n.add(new MenuAction(3, actionX, y + (height + 5) * 2,
                    actionWidth, height, "Alien Studios", "spark"));
            field_146292_n.add(new Ui.Button(4, actionX, y + (height + 5) * 3,
                    (actionWidth - 6) / 2, 22, "Options"));
            field_146292_n.add(new Ui.Button(5, actionX + (actionWidth + 6) / 2,
                    y + (height + 5) * 3, (actionWidth - 6) / 2, 22, "Quit"));
            // Mods sits in the top-right corner.
            field_146292_n.add(new Ui.Button(6, field_146294_l - 62, 8,
                    52, 20, "Mods"));
            if (field_146295_m < 300) {
                field_146292_n.add(new Ui.Button(7, 10, 8, 64, 20, "Customize"));
                field_146292_n.add(new Ui.Button(8, 80, 8, 80, 20, "Gallery"));
                field_146292_n.add(new Ui.Button(9, 166, 8, 80, 20, "Scene"));
            } else {
                field_146292_n.add(new Ui.Button(7, 10, 8, 78, 20, "Customize"));
                field_146292_n.add(new Ui.Button(8, 94, 8, 97, 20, "Module Gallery"));
                field_146292_n.add(new Ui.Button(9, field_146294_l - 120,
                        field_146295_m - 40, 108, 22, "Scene controls"));
            }
            return;
        }
        panelWidth = Math.min(field_146294_l - 24, 710);
        panelHeight = Math.min(field_146295_m - 24, 360);
        left = (field_146294_l - panelWidth) / 2; top = (field_146295_m - panelHeight) / 2;
        heroWidth = Math.round(panelWidth * .49F);
        actionX = left + heroWidth + 8; actionWidth = panelWidth - heroWidth - 24;
        int buttonHeight = Math.max(21, Math.min(31, (panelHeight - 84) / 4));
        int y = top + 48;
        field_146292_n.add(new MenuAction(1, actionX, y, actionWidth, buttonHeight,
                "Singleplayer", "world"));
        field_146292_n.add(new MenuAction(2, actionX, y + buttonHeight + 7,
                actionWidth, buttonHeight, "Multiplayer", "grid"));
        field_146292_n.add(new MenuAction(3, actionX, y + (buttonHeight + 7) * 2,
                actionWidth, buttonHeight, "Alien Studios", "spark"));
        int footerY = y + (buttonHeight + 7) * 3;
        field_146292_n.add(new Ui.Button(4, actionX, footerY, (actionWidth - 6) / 2, 21, "Options"));
        field_146292_n.add(new Ui.Button(5, actionX + (actionWidth + 6) / 2, footerY,
                (actionWidth - 6) / 2, 21, "Quit"));
        field_146292_n.add(new Ui.Button(6, field_146294_l - 60, 7, 50, 18, "Mods"));
        field_146292_n.add(new Ui.Button(7, 10, 7, 75, 18, "Customize"));
        field_146292_n.add(new Ui.Button(8, 91, 7, 85, 18, "Module Gallery"));
        field_146292_n.add(new Ui.Button(9, field_146294_l - 112, field_146295_m - 40, 100, 20, "Scene controls"));
    }

    /** Draws the launcher independently from Minecraft's intended GUI scale. */
    public void drawContents(int mouseX, int mouseY, float partialTicks) {
        if (sceneMode) { drawInteractive(mouseX, mouseY, partialTicks); return; }
        int base = AlienClient.get().config().ui.surface;
        int interactive = AlienClient.get().config().ui.surfaceRaised;
        int heading = AlienClient.get().config().ui.text;
        int subtitle = AlienClient.get().config().ui.muted;
        if (!MenuScene.render(field_146294_l, field_146295_m))
            func_73733_a(0, 0, field_146294_l, field_146295_m, Ui.mix(base, 0xFF02040A, .28F), base);
        // Slowly drifting glow behind the brand area.
        double t = AlienClient.get().config().animations
                && !AlienClient.get().config().ui.reducedMotion
                ? System.currentTimeMillis() / 5500D : 0D;
        float orbX = (float)(field_146294_l * .26D + Math.sin(t) * field_146294_l * .025D);
        float orbY = (float)(field_146295_m * .48D + Math.cos(t) * field_146295_m * .025D);
        for (int i = 8; i >= 1; i--) {
            float radius = 34 + i * 14;
            Ui.rounded(orbX - radius, orbY - radius, radius * 2, radius * 2,
                    radius, Ui.alpha(Ui.accent(), .012F));
        }
        // Deterministic sparks, recomputed each frame without storing state.
        for (int i = 0; i < 27; i++) {
            int x = Math.floorMod(i * 137 + 43, Math.max(1, field_146294_l));
            int y = Math.floorMod(i * 73 + 11, Math.max(1, field_146295_m));
            Ui.rounded(x, y, 1.2F, 1.2F, .6F,
                Ui.alpha(AlienClient.get().config().ui.secondary, .16F));
        }
        Ui.shadow(left, top, panelWidth, panelHeight, 14,
            AlienClient.get().config().ui.shadow);
        Ui.rounded(left, top, panelWidth, panelHeight, 14,
            Ui.alpha(base, AlienClient.get().config().ui.opacity));
        Ui.rounded(actionX - 9, top + 11, actionWidth + 18, panelHeight - 22, 10,
            interactive);
        int heroCenter = left + heroWidth / 2;
        Ui.rounded(heroCenter - 26, top + 30, 52, 52, 16,
            Ui.mix(base, Ui.accent(), .10F));
        Ui.icon("alien", heroCenter - 17, top + 39, 34, Ui.accent());
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179109_b(heroCenter, top + 94, 0);
            GlStateManager.func_179152_a(2.5f, 2.5f, 1f);
            func_73732_a(field_146289_q, "ALIEN", 0, 0, heading);
        } finally { GlStateManager.func_179121_F(); }
        String version = "unified".toUpperCase(Locale.ROOT) + " EDITION";
        func_73732_a(field_146289_q, version, heroCenter, top + 124, subtitle);
        // Compact panels show only the first tagline line.
        if (panelHeight > 230) {
            func_73732_a(field_146289_q, "Your world. Reimagined.",
                    heroCenter, top + 155, heading);
            func_73732_a(field_146289_q, "Make every detail yours.",
                    heroCenter, top + 172, subtitle);
        } else if (panelWidth > 360) {
            func_73732_a(field_146289_q, "Your world. Reimagined.",
                    heroCenter, top + 151, subtitle);
        }
        String badge = "unified".equals("unified")
                ? "Unified / experimental" : "Architecture preview";
        int badgeWidth = Math.min(heroWidth - 20,
                field_146289_q.func_78256_a(badge) + 18);
        Ui.rounded(heroCenter - badgeWidth / 2, top + panelHeight - 33,
                badgeWidth, 18, 9, Ui.mix(base, Ui.accent(), .12F));
        func_73732_a(field_146289_q, badge, heroCenter, top + panelHeight - 28, Ui.accent());
        field_146289_q.func_78276_b("LET'S PLAY", actionX + 1, top + 25, subtitle);
        for (GuiButton button : field_146292_n) button.func_146112_a(field_146297_k, mouseX, mouseY);
        // Build info in the bottom corners.
        field_146289_q.func_78276_b("Minecraft Java 1.8.9 / Forge", 12, field_146295_m - 15, subtitle);
        String right = "ALIEN 0.11.0-alpha.1";
        field_146289_q.func_78276_b(right, field_146294_l - field_146289_q.func_78256_a(right) - 12,
                field_146295_m - 15, subtitle);
        float fade = Math.min(1, (System.nanoTime() - opened) / 220_000_000F);
        if (AlienClient.get().config().animations
                && !AlienClient.get().config().ui.reducedMotion && fade < 1)
            Ui.rounded(left, top, panelWidth, panelHeight, 14, Ui.alpha(base, (1 - fade) * .65F));
    }

    private void drawInteractive(int mouseX, int mouseY, float partialTicks) {
        MenuScene.render(field_146294_l, field_146295_m);
        Ui.gradient(0, 0, field_146294_l, field_146295_m, 0, 0x10210E35, 0x6631204C);
        int center = field_146294_l / 2;
        int logoY = Math.max(33, field_146295_m / 2 - 110);
        Ui.shadow(center - 22, logoY, 44, 44, 15, .4f);
        Ui.rounded(center - 22, logoY, 44, 44, 15,
                Ui.alpha(Ui.theme().surface, .82f));
        Ui.icon("alien", center - 16, logoY + 6, 32, Ui.accent());
        GlStateManager.func_179094_E();
        try { GlStateManager.func_179109_b(center, logoY + 52, 0);
            GlStateManager.func_179152_a(2.1f, 2.1f, 1f);
            func_73732_a(field_146289_q, "ALIEN", 0, 0, Ui.theme().text);
        } finally { GlStateManager.func_179121_F(); }
        func_73732_a(field_146289_q, "YOUR WORLD. REIMAGINED.", center,
                logoY + (field_146295_m < 300 ? 73 : 78), Ui.theme().text);
        for (GuiButton b : field_146292_n) b.func_146112_a(field_146297_k, mouseX, mouseY);
        Ui.text("Minecraft 1.8.9 / 0.11.0-alpha.1", 12, field_146295_m - 15, 0xFFEEE8FF);
    }

    @Override protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 1) field_146297_k.func_147108_a(new GuiSelectWorld(this));
        if (button.field_146127_k == 2) field_146297_k.func_147108_a(new StudioMultiplayerScreen(this));
        if (button.field_146127_k == 3) field_146297_k.func_147108_a(AlienMenuScreen.create(this));
        if (button.field_146127_k == 4) field_146297_k.func_147108_a(new GuiOptions(this, field_146297_k.field_71474_y));
        if (button.field_146127_k == 5) field_146297_k.func_71400_g();
        if (button.field_146127_k == 6) field_146297_k.func_147108_a(new GuiModList(this));
        if (button.field_146127_k == 7)
            field_146297_k.func_147108_a(new ThemeEditorScreen(this));
        if (button.field_146127_k == 8)
            field_146297_k.func_147108_a(new ModuleGalleryScreen(this));
        if (button.field_146127_k == 9)
            field_146297_k.func_147108_a(new MenuSceneScreen(this));
    }

    @Override public void func_73876_c() {}
    @Override protected void func_73869_a(char typedCharacter, int keyCode) {}

    /** Full-row action with icon and small affordance marker. */
    private final class MenuAction extends Ui.Button {
        private final String icon;
        MenuAction(int id, int x, int y, int w, int h, String label, String icon) {
            super(id, x, y, w, h, label); this.icon = icon;
        }
        @Override public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY) {
            field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                    && mouseX < field_146128_h + field_146120_f
                    && mouseY < field_146129_i + field_146121_g;
            int base = AlienClient.get().config().ui.surface;
            Ui.rounded(field_146128_h, field_146129_i, field_146120_f, field_146121_g, 7,
                    Ui.alpha(Ui.mix(base, Ui.accent(), field_146123_n ? .28F : .12F),
                    AlienMainMenu.this.sceneMode ? .85f : 1f));
            Ui.icon(icon, field_146128_h + 10, field_146129_i + (field_146121_g - 12) / 2F,
                    12, Ui.accent());
            AlienMainMenu.this.field_146289_q.func_78276_b(field_146126_j,
                    field_146128_h + 31, field_146129_i + (field_146121_g - 10) / 2,
                    AlienClient.get().config().ui.text);
            AlienMainMenu.this.field_146289_q.func_78276_b(">",
                    field_146128_h + field_146120_f - 15,
                    field_146129_i + (field_146121_g - 10) / 2,
                    AlienClient.get().config().ui.muted);
        }
    }
}
