package dev.alien.client.gui;

import dev.alien.client.AlienClient;
import dev.alien.client.combat.CombatConfig;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

public final class CombatStudioScreen extends PremiumScreen {
    private final GuiScreen parent; private int left, panelWidth;
    private boolean tuning;
    public CombatStudioScreen(GuiScreen parent) { this.parent = parent; }
    private CombatConfig config() { return AlienClient.get().config().combat; }
    @Override public void func_73866_w_() {
        field_146289_q = Ui.font(); Keyboard.enableRepeatEvents(false);
        panelWidth = Math.min(450, field_146294_l - 30); left = (field_146294_l - panelWidth) / 2;
        field_146292_n.clear();
        int third = (panelWidth - 12) / 3;
        String[] presets = { "OFF", "LEGIT", "FULL" };
        for (int i = 0; i < 3; i++) field_146292_n.add(new Ui.Button(10 + i,
                left + i * (third + 6), 45,
                third, 23, presets[i] + (presets[i].equals(config().preset) ? " *" : "")));
        int tab = (panelWidth - 12) / 3;
        field_146292_n.add(new Ui.Button(20, left, 77, tab, 22, "Switches"));
        field_146292_n.add(new Ui.Button(21, left + tab + 6, 77, tab, 22, "Aim / CPS"));
        field_146292_n.add(new Ui.Button(22, left + (tab + 6) * 2, 77, tab, 22, "Full modules"));
        if (!tuning) {
            CombatConfig c = config();
            toggle(30, left, 110, panelWidth, "Combat master", c.enabled);
            int half = (panelWidth - 8) / 2;
            toggle(31, left, 140, half, "Aim assist", c.aimAssist);
            toggle(32, left + half + 8, 140, half, "Click assist", c.clickAssist);
            toggle(33, left, 170, half, "Hold LMB to aim", c.requireAttackHeld);
            toggle(34, left + half + 8, 170, half, "Visible targets", c.visibleTargetsOnly);
        } else {
            CombatConfig c = config();
            int stride = Math.max(24, Math.min(37, (field_146295_m - 148) / 4));
            slider(40, 109, "Aim strength", .01F, 1F, .01F, c.aimStrength, v -> c.aimStrength = v);
            slider(41, 109 + stride, "Aim field of view", 5F, 180F, 1F,
                    c.aimFov, v -> c.aimFov = v);
            slider(42, 109 + stride * 2, "Target select range", 2F, 6F, .1F,
                    c.targetRange, v -> c.targetRange = v);
            slider(43, 109 + stride * 3, "Click assist CPS", 1F, 12F, 1F,
                    c.clicksPerSecond, v -> c.clicksPerSecond = v);
        }
        boolean multiplayer = field_146297_k.field_71441_e != null && !field_146297_k.func_71356_B();
        if (multiplayer) field_146292_n.add(new Ui.Button(50, left, field_146295_m - 28, panelWidth / 2 - 5, 21,
                AlienClient.get().combatSession().isApproved(field_146297_k.field_71441_e, config())
                ? "Revoke access" : "Allow on server"));
        field_146292_n.add(new Ui.Button(0, multiplayer ? left + panelWidth / 2 + 5 : left + panelWidth / 2 - 62,
                field_146295_m - 28, multiplayer ? panelWidth / 2 - 5 : 124, 21, "Done"));
    }
    private void toggle(int id, int x, int y, int w, String name, boolean enabled) {
        field_146292_n.add(new Ui.Button(id, x, y, w, 22, name + ": " + (enabled ? "ON" : "OFF"))); }
    private void slider(int id, int y, String name, float min, float max, float step,
            float value, Consumer<Float> setter) {
        field_146292_n.add(new ValueSlider(id, left, y, panelWidth, name, min, max, step, value, v -> {
            setter.accept(v); config().preset = "CUSTOM";
        }, () -> { config().normalize(); AlienClient.get().save(); }));
    }
    @Override protected void func_146284_a(GuiButton button) throws IOException {
        int id = button.field_146127_k;
        if (id == 0) { AlienClient.get().save(); field_146297_k.func_147108_a(parent); return; }
        if (id == 22) { field_146297_k.func_147108_a(new FullToolsScreen(this)); return; }
        if (id == 50) {
            if (field_146297_k.field_71441_e != null && !field_146297_k.func_71356_B()) {
                if (AlienClient.get().combatSession().isApproved(field_146297_k.field_71441_e, config()))
                    AlienClient.get().combatSession().revoke();
                else AlienClient.get().combatSession().approve(field_146297_k.field_71441_e, config(), false);
            }
            func_73866_w_(); return;
        }
        CombatConfig c = config();
        if (id >= 10 && id <= 12) c.applyPreset(new String[] { "OFF", "LEGIT", "FULL" }[id - 10]);
        else if (id == 20 || id == 21) tuning = id == 21;
        else if (id >= 30 && id <= 34) {
            c.preset = "CUSTOM";
            if (id == 30) c.enabled = !c.enabled;
            else if (id == 31) c.aimAssist = !c.aimAssist;
            else if (id == 32) c.clickAssist = !c.clickAssist;
            else if (id == 33) c.requireAttackHeld = !c.requireAttackHeld;
            else c.visibleTargetsOnly = !c.visibleTargetsOnly;
        } else return;
        c.normalize(); AlienClient.get().save(); func_73866_w_();
    }
    @Override public void drawContents(int mouseX, int mouseY, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m); Ui.card(left - 10, 7, panelWidth + 20, field_146295_m - 14);
        Ui.icon("combat", left + 1, 15, 13, Ui.accent());
        Ui.text("COMBAT STUDIO", left + 22, 16, Ui.theme().text);
        String status = "Profile: " + config().preset + " / " + (config().enabled ? "MASTER ON" : "MASTER OFF");
        Ui.text(status, left + panelWidth - field_146289_q.func_78256_a(status), 17, Ui.theme().muted);
        Ui.text("Presets and controls save with your active profile", left, 32, Ui.theme().muted);
        // On a remote server, show whether this session is allowed.
        if (field_146297_k.field_71441_e != null && !field_146297_k.func_71356_B())
            Ui.text(AlienClient.get().combatSession().isApproved(field_146297_k.field_71441_e, config())
                    ? "This server session: ALLOWED" : "This server session: BLOCKED", left, 62, Ui.theme().muted);
        super.drawContents(mouseX, mouseY, partialTicks);
        if (field_146295_m > 330) {
            Ui.centered("Aim tracks players; click assist requires holding left mouse.",
                    field_146294_l / 2F, field_146295_m - 58, Ui.theme().muted);
            Ui.centered("Combat changes gameplay. Check the rules of your server.",
                    field_146294_l / 2F, field_146295_m - 45, Ui.theme().muted);
        }
    }
    @Override protected void func_73869_a(char character, int key) throws IOException {
        if (key == Keyboard.KEY_ESCAPE) { AlienClient.get().save(); field_146297_k.func_147108_a(parent); } else super.func_73869_a(character, key);
    }
    @Override public void func_146281_b() { AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
