/*
 * Shows a sky picker in which each of eight cards draws a live preview through
 * SceneShaders.skyPreview, next to palette, speed and reset controls. Button presses write into
 * the shared scene config, save it and rebuild the layout so the labels match the new state. A
 * toggle switches between two sets of sky names; the sliders write through their own callbacks
 * instead.
 */
package dev.alien.client.scene;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/** Preview-first sky picker. Every choice is actual GPU output. */
public final class SceneSkyScreen extends PremiumScreen {
    private final GuiScreen parent;
    /**
     * Not saved anywhere, so each new instance starts on the first name set.
     */
    private boolean legacy;

    public SceneSkyScreen(GuiScreen parent) { this.parent = parent; }
    private SceneConfig c() { return AlienClient.get().config().scenes; }

    @Override public void func_73866_w_() {
        this.field_146289_q = Ui.font();
        this.field_146292_n.clear();
        this.field_146292_n.add(new Ui.Button(6, this.field_146294_l - 157, 9, 78, 20, "Realistic"));
        this.field_146292_n.add(new Ui.Button(7, this.field_146294_l - 73, 9, 59, 20, "Details"));
        // Width is capped at 520 and split into three columns with two 7-pixel gaps; a 400-wide
        // screen gives w 372, x 14 and cw 119.
        int w = Math.min(520, this.field_146294_l - 28), x = (this.field_146294_l - w) / 2, cw = (w - 14) / 3;
        // Row pitch is clamped to 20..49, so a 300-high screen gives (300 - 180) / 3 = 40.
        int step = Math.max(20, Math.min(49, (this.field_146295_m - 180) / 3));
        String[] names = legacy ? new String[]{"Cosmic", "BlackHole", "Aurora", "SnowClouds", "Fire", "Sunset", "Ocean", "Storm"}
                : new String[]{"Galaxy", "Aether", "Nocturne", "Amethyst", "Opaline", "Rain", "Snow", "Fire"};
        // Card i goes to column i % 3 and row i / 3, so the eight names fill rows 0 to 2 with ids
        // 10 to 17.
        for (int i = 0; i < names.length; i++) this.field_146292_n.add(new SkyCard(10 + i, x + i % 3 * (cw + 7), 48 + i / 3 * step, cw, step - 4, names[i]));
        int y = this.field_146295_m - 125;
        this.field_146292_n.add(new Ui.Button(2, x, y, w / 2 - 4, 21, "Palette / " + c().palette));
        this.field_146292_n.add(new Ui.Button(3, x + w / 2 + 4, y, w / 2 - 4, 21, legacy ? "Video sky styles" : "Earlier Alien skies"));
        this.field_146292_n.add(new Ui.Slider(30, x, y + 27, w / 2 - 4, 23, "Animation speed", 0, 3, .05F, c().skySpeed, v -> c().skySpeed = v));
        this.field_146292_n.add(new Ui.Slider(31, x + w / 2 + 4, y + 27, w / 2 - 4, 23, "Liveliness", 0, 1, .05F, c().skyLiveliness, v -> c().skyLiveliness = v));
        this.field_146292_n.add(new Ui.Slider(32, x, y + 55, w / 2 - 4, 23, "Breathing speed", 0, 3, .05F, c().skyBreathing, v -> c().skyBreathing = v));
        this.field_146292_n.add(new Ui.Button(4, x + w / 2 + 4, y + 55, w / 2 - 4, 23, "Sky OFF"));
        this.field_146292_n.add(new Ui.Button(5, x, this.field_146295_m - 30, w / 2 - 4, 22, "Reset sky controls"));
        this.field_146292_n.add(new Ui.Button(0, x + w / 2 + 4, this.field_146295_m - 30, w / 2 - 4, 22, "Done"));
    }

    @Override protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) { AlienClient.get().save(); this.field_146297_k.func_147108_a(parent); return; }
        // Sliders report through their own callback; a rebuild here would end the drag.
        if (button.field_146127_k >= 30 && button.field_146127_k <= 32) return;
        // The Realistic button and the cards also turn the scene on, so picking a sky makes it
        // show.
        if (button.field_146127_k == 6) { c().sky = "Realistic"; c().enabled = true; }
        if (button.field_146127_k == 7) { this.field_146297_k.func_147108_a(new SkyPolishScreen(this)); return; }
        // A card's label is the sky name it stores.
        if (button.field_146127_k >= 10 && button.field_146127_k < 18) { c().sky = button.field_146126_j; c().enabled = true; }
        // Cycles through PALETTES; an unrecognized palette counts as index 0, so the next
        // press picks index 1.
        if (button.field_146127_k == 2) { int i = 0; for (int n = 0; n < SceneConfig.PALETTES.length; n++) if (SceneConfig.PALETTES[n].equals(c().palette)) i = n; c().palette = SceneConfig.PALETTES[(i + 1) % SceneConfig.PALETTES.length]; }
        if (button.field_146127_k == 3) legacy = !legacy;
        if (button.field_146127_k == 4) c().sky = "Off";
        if (button.field_146127_k == 5) { c().skySpeed = 1; c().skyLiveliness = .6F; c().skyBreathing = 1; c().palette = "Alien"; }
        // Every other action saves and rebuilds the buttons, which refreshes the palette and
        // name-set labels.
        AlienClient.get().save(); this.func_73866_w_();
    }

    @Override public void drawContents(int mx, int my, float partial) {
        Ui.background(this.field_146294_l, this.field_146295_m);
        Ui.text("ALIEN / LIVING SKY", 14, 14, Ui.theme().text);
        Ui.text(c().sky + " / " + SceneShaders.status(), 14, 29, Ui.theme().muted);
        super.drawContents(mx, my, partial);
    }

    /**
     * Saves again on close, covering exits that skip the Done button.
     */
    @Override public void func_146281_b() { AlienClient.get().save(); }

    private final class SkyCard extends Ui.Button {
        SkyCard(int id, int x, int y, int w, int h, String text) { super(id, x, y, w, h, text); }
        @Override public void func_146112_a(Minecraft client, int mx, int my) {
            // The card is highlighted when its label equals the configured sky.
            boolean selected = field_146126_j.equals(c().sky);
            Ui.rounded(field_146128_h, field_146129_i, field_146120_f, field_146121_g, 5, selected ? Ui.accent() : Ui.theme().surfaceRaised);
            // Looks up the label in SKIES for the preview; with no match the preview falls back to
            // index 0.
            int index = 0; for (int i = 0; i < SceneConfig.SKIES.length; i++) if (SceneConfig.SKIES[i].equals(field_146126_j)) index = i;
            // The enclosing screen's field_146294_l and field_146295_m serve as the GUI size for
            // scaling the preview viewport to pixels.
            SceneShaders.skyPreview(c(), index, field_146128_h + 2, field_146129_i + 2, field_146120_f - 4, field_146121_g - 4, field_146294_l, field_146295_m);
            // A translucent strip is drawn over the preview's bottom edge so the centered label
            // stays legible.
            Ui.rounded(field_146128_h + 2, field_146129_i + field_146121_g - 13, field_146120_f - 4, 11, 0, 0xAA100E24);
            Ui.centered(field_146126_j, field_146128_h + field_146120_f / 2.0F, field_146129_i + field_146121_g - 12, Ui.theme().text);
        }
    }
}
