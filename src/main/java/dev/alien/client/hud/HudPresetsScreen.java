/*
 * Screen with four preset buttons, four theme buttons and a Done button; every change goes to the
 * HUD config and is saved at once. Button ids carry the meaning: 0 returns to the parent screen, 1
 * to 4 apply presets and 10 to 13 set a theme. The id ranges in initialisation and in the action
 * handler must stay in step.
 */
package dev.alien.client.hud;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/** Screen for choosing HUD presets and themes. */
public final class HudPresetsScreen extends PremiumScreen {
    private final GuiScreen parent;
    public HudPresetsScreen(GuiScreen parent) { this.parent = parent; }

    @Override public void func_73866_w_() {
        this.field_146289_q = dev.alien.client.gui.Ui.font();
        this.field_146292_n.clear();
        // The panel is at most 380 wide, keeps a 16-pixel margin on each side of narrow screens,
        // and is centred.
        int w = Math.min(380, this.field_146294_l - 32), x = (this.field_146294_l - w) / 2;
        String[] presetNames = {"PvP / target, keys, CPS, armor", "Survival / health, effects, coordinates", "Cinematic / minimal overlays", "Compact / original Alien layout"};
        // Preset buttons get ids 1 to 4, stacked 28 pixels apart from y 52.
        for (int i = 0; i < 4; i++) this.field_146292_n.add(new dev.alien.client.gui.Ui.Button(1 + i, x, 52 + i * 28, w, 23, presetNames[i]));
        String[] themes = {"Inherit", "Midnight", "Cyan", "Light"};
        // Theme buttons split the panel into quarters with a 4-pixel gap, with ids 10 to 13.
        for (int i = 0; i < 4; i++) this.field_146292_n.add(new dev.alien.client.gui.Ui.Button(10 + i, x + i * (w / 4), 174, w / 4 - 4, 20, themes[i]));
        this.field_146292_n.add(new dev.alien.client.gui.Ui.Button(0, this.field_146294_l / 2 - 50, this.field_146295_m - 28, 100, 20, "Done"));
    }

    @Override public void drawContents(int x, int y, float p) {
        dev.alien.client.gui.Ui.background(this.field_146294_l, this.field_146295_m);
        dev.alien.client.gui.Ui.centered("HUD PRESETS / THEMES", this.field_146294_l / 2, 16, dev.alien.client.gui.Ui.theme().text);
        super.drawContents(x, y, p);
    }

    @Override protected void func_146284_a(GuiButton b) throws IOException {
        HudConfig c = AlienClient.get().config().hud;
        if (b.field_146127_k == 0) { this.field_146297_k.func_147108_a(this.parent); return; }
        // Ids 1 to 3 map to named presets by index; id 4 applies the reference preset instead.
        if (b.field_146127_k >= 1 && b.field_146127_k <= 3) c.applyPreset(new String[]{"PvP", "Survival", "Cinematic"}[b.field_146127_k - 1]);
        if (b.field_146127_k == 4) c.applyReferencePreset();
        // These theme strings must match the button labels above, index for index.
        if (b.field_146127_k >= 10 && b.field_146127_k <= 13) c.theme = new String[]{"Inherit", "Midnight", "Cyan", "Light"}[b.field_146127_k - 10];
        // Every click other than Done saves, even one on an id with no action.
        AlienClient.get().save();
    }
    @Override public boolean func_73868_f() { return false; }
}
