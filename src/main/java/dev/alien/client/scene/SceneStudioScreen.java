/*
 * Settings screen for scene effects and two self cosmetics. The build step reads the shared scene
 * and cosmetic config and turns it into toggle buttons whose labels show the current ON/OFF state.
 * The action handler flips the matching config field, saves, and rebuilds so the labels catch up.
 * Sliders write straight into the config through callbacks. The accent and sky-style buttons open
 * child screens that receive this screen as their parent.
 */
package dev.alien.client.scene;

import dev.alien.client.AlienClient;
import dev.alien.client.cosmetic.CosmeticConfig;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ColorPickerScreen;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public final class SceneStudioScreen extends PremiumScreen {
    private final GuiScreen parent;
    public SceneStudioScreen(GuiScreen parent) {this.parent = parent;}
    private SceneConfig scenes() {return AlienClient.get().config().scenes;}
    private CosmeticConfig.Accessory outfit() {return AlienClient.get().config().cosmetics.self;}
    private String mark(boolean on) {return on ? "ON" : "OFF";}

    @Override public void func_73866_w_() {
        field_146289_q = Ui.font(); field_146292_n.clear();
        // w caps at 520, half is one of two columns with an 8px gutter, and h is the pitch of five
        // rows. Example: a 400x300 screen gives w=372, x=14, half=182 and h=min(36, 185/5=37)=36.
        int w = Math.min(520, field_146294_l - 28), x = (field_146294_l - w) / 2, half = (w - 8) / 2, h = Math.min(36, (field_146295_m - 115) / 5);
        SceneConfig s = scenes();
        String[] labels = {"Shockwave / " + mark(s.shockwave), "Cape / " + mark("CAPE".equals(outfit().back)), "Trail / " + mark(outfit().trail),
                "Cute World / " + mark(s.cute), "Cyberspace / " + mark("Cyberspace".equals(s.mode)), "X-Ray bones / " + mark("Skeleton".equals(s.mode)),
                "Glass / " + mark("Glass".equals(s.mode)), "Chroma / " + mark("Chroma".equals(s.mode)), "Sky / " + s.sky};
        // Ids 1 to 9 follow label order; i%2 picks the column and i/2 the row, so the ninth label
        // (Sky) sits alone on row 4 left, and the Scene FX button below fills row 4 right.
        for (int i = 0; i < labels.length; i++) field_146292_n.add(new Ui.Button(i + 1, x + (i % 2) * (half + 8), 46 + (i / 2) * h, half, h - 4, labels[i]));
        field_146292_n.add(new Ui.Button(20, x + half + 8, 46 + 4 * h, half, h - 4, "Scene FX / " + mark(s.enabled)));
        // Slider callbacks set the config field directly; the action handler returns early for ids
        // 30 and 31, so slider changes are saved only on Done or on close.
        field_146292_n.add(new Ui.Slider(30, x, field_146295_m - 62, half, 23, "Strength", .1F, 1, .05F, s.strength, v -> s.strength = v));
        field_146292_n.add(new Ui.Slider(31, x + half + 8, field_146295_m - 62, half, 23, "Shockwave radius", 1, 12, .25F, s.radius, v -> s.radius = v));
        field_146292_n.add(new Ui.Button(22, field_146294_l - 113, 6, 99, 21, "Sky styles"));
        field_146292_n.add(new Ui.Button(21, x, field_146295_m - 28, half, 21, "Choose accent"));
        field_146292_n.add(new Ui.Button(0, x + half + 8, field_146295_m - 28, half, 21, "Done"));
    }

    @Override protected void func_146284_a(GuiButton b) throws IOException {
        SceneConfig s = scenes(); CosmeticConfig.Accessory a = outfit();
        // Sliders report through their own callback; a rebuild here would end the drag.
        if (b.field_146127_k == 30 || b.field_146127_k == 31) return;
        if (b.field_146127_k == 0) {AlienClient.get().save(); field_146297_k.func_147108_a(parent); return;}
        // Turning an effect on also sets the master enabled flag so the change shows at once; here
        // only id 20 switches it off.
        if (b.field_146127_k == 1) {s.shockwave = !s.shockwave; s.enabled = true;}
        // Cape and trail live in the cosmetic config, so they force animations and the cosmetics
        // master switch on instead of the scene flag.
        if (b.field_146127_k == 2) {a.back = "CAPE".equals(a.back) ? "NONE" : "CAPE"; a.animations = true; a.capeShimmer = true; AlienClient.get().config().cosmetics.enabled = true;}
        if (b.field_146127_k == 3) {a.trail = !a.trail; a.trailStyle = "Ribbon"; a.animations = true; AlienClient.get().config().cosmetics.enabled = true;}
        if (b.field_146127_k == 4) {s.cute = !s.cute; s.enabled = true;}
        // Ids 5-8 index MODES[1..4], so those entries must follow the strings the labels test
        // (Cyberspace, Skeleton, Glass, Chroma) for the ON marks to match; picking the active mode
        // again falls back to Natural.
        if (b.field_146127_k >= 5 && b.field_146127_k <= 8) {String mode = SceneConfig.MODES[b.field_146127_k - 4]; s.mode = mode.equals(s.mode) ? "Natural" : mode; s.enabled = true;}
        // Steps to the next sky and wraps at the end of SKIES, relying on skyIndex() giving the
        // current sky's position.
        if (b.field_146127_k == 9) {s.sky = SceneConfig.SKIES[(s.skyIndex() + 1) % SceneConfig.SKIES.length]; s.enabled = true;}
        if (b.field_146127_k == 20) s.enabled = !s.enabled;
        // The picker gets the colour with a full alpha byte, and its result is masked back to
        // 24-bit RGB before storing.
        if (b.field_146127_k == 21) {field_146297_k.func_147108_a(new ColorPickerScreen(this, "Scene accent", 0xFF000000 | s.color, false, v -> s.color = v & 0xFFFFFF)); return;}
        if (b.field_146127_k == 22) {field_146297_k.func_147108_a(new SceneSkyScreen(this)); return;}
        // Every toggle id ends here; rebuilding the widgets refreshes their ON/OFF labels.
        AlienClient.get().save(); func_73866_w_();
    }

    @Override public void drawContents(int mouseX, int mouseY, float delta) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.text("ALIEN / SCENE STUDIO", 14, 14, Ui.theme().text);
        // The shader status line is trimmed to the screen width minus the margins so it cannot run
        // off screen.
        Ui.text(Ui.font().func_78269_a(SceneShaders.status(), field_146294_l - 28), 14, 29, Ui.theme().muted);
        super.drawContents(mouseX, mouseY, delta);
    }
    /**
     * Closing always saves, which covers slider changes the action handler skips.
     */
    @Override public void func_146281_b() {AlienClient.get().save();}
    @Override public boolean func_73868_f() {return false;}
}
