/*
 * Builds the main effects editor: toggle and cycle buttons, three sliders that write straight into
 * the effects config through callbacks, and a six-digit hex field for the primary color. Each
 * toggle is saved and the widgets are then rebuilt. The navigation buttons first try to commit the
 * hex field, then open the camera, presets, particle or scene screens with this one as parent.
 * Keyboard repeat is switched on when widgets are built and off in func_146281_b, which also
 * saves.
 */
package dev.alien.client.world;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.ModernTextField;
import dev.alien.client.scene.SceneStudioScreen;

import java.io.IOException;
import java.util.Locale;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

public final class EffectsScreen extends PremiumScreen {
    private final GuiScreen parent;
    private GuiTextField color;
    private String message = "Effects are local, optional and limited by the performance profile";

    public EffectsScreen(GuiScreen parent) { this.parent = parent; }
    /**
     * The config is read fresh on each call because Reset swaps in a new object, and a kept
     * reference would then edit a detached copy.
     */
    private EffectsConfig settings() { return AlienClient.get().config().effects; }

    @Override
    public void func_73866_w_() {
        this.field_146289_q = Ui.font();
        Keyboard.enableRepeatEvents(true);
        this.field_146292_n.clear();
        field_146292_n.add(new Ui.Button(11, field_146294_l - 108, 7, 98, 21, "Scene Studio"));
        // Width is capped at 300 with 15px margins, and rows step 22px down from y 34.
        int w = Math.min(300, field_146294_l - 30), x = (field_146294_l - w) / 2, y = 34;
        // The slider callbacks capture this object; after a Reset the rebuild binds new sliders to
        // the replacement.
        EffectsConfig c = settings();
        field_146292_n.add(new Ui.Button(1, x, y, w, 20, "Visual effects: " + on(c.enabled))); y += 22;
        field_146292_n.add(new Ui.Button(2, x, y, w / 2 - 3, 20, "Movement: " + on(c.movement))); field_146292_n.add(new Ui.Button(3, x + w / 2 + 3, y, w / 2 - 3, 20, "Landing: " + on(c.landing))); y += 22;
        field_146292_n.add(new Ui.Button(4, x, y, w / 2 - 3, 20, "Trails: " + on(c.trails))); field_146292_n.add(new Ui.Button(5, x + w / 2 + 3, y, w / 2 - 3, 20, "Quality: " + c.quality)); y += 22;
        field_146292_n.add(new StudioSlider(20, x, y, w, "Effect distance", 4, 64, c.distance, new StudioSlider.Change() { public void set(float value) { c.distance = value; } })); y += 22;
        // The slider value is rounded to a whole budget; e.g. 95.6 becomes 96.
        field_146292_n.add(new StudioSlider(21, x, y, w, "Particle budget", 0, 256, c.budget, new StudioSlider.Change() { public void set(float value) { c.budget = Math.round(value); } })); y += 22;
        field_146292_n.add(new StudioSlider(22, x, y, w, "Particle size", 1, 8, c.size, new StudioSlider.Change() { public void set(float value) { c.size = value; } })); y += 22;
        this.color = new ModernTextField(30, this.field_146289_q, x, y, w / 2 - 3, 20); this.color.func_146203_f(6);
        // The field is prefilled with the current color as six uppercase hex digits; e.g. 0xAF83FF
        // shows "AF83FF".
        this.color.func_146180_a(String.format(Locale.ROOT, "%06X", c.color & 0xffffff));
        field_146292_n.add(new Ui.Button(6, x + w / 2 + 3, y, w / 2 - 3, 20, "Apply RGB hex")); y += 22;
        field_146292_n.add(new Ui.Button(7, x, y, w / 2 - 3, 20, "Reset effects")); field_146292_n.add(new Ui.Button(0, x + w / 2 + 3, y, w / 2 - 3, 20, "Done"));
        // Three equal buttons share the width with two 6px gaps; e.g. w 300 gives third 96.
        int third = (w - 12) / 3;
        field_146292_n.add(new Ui.Button(8, x, y + 22, third, 20, "Camera"));
        field_146292_n.add(new Ui.Button(9, x + third + 6, y + 22, third, 20, "Presets"));
        field_146292_n.add(new Ui.Button(10, x + (third + 6) * 2, y + 22, third, 20, "Particles"));
    }

    private static String on(boolean value) { return value ? "ON" : "OFF"; }
    @Override protected void func_146284_a(GuiButton button) throws IOException {
        EffectsConfig c = settings();
        switch (button.field_146127_k) {
            // Done commits the hex field before leaving. An invalid field only sets the message,
            // and the screen still closes.
            case 0: applyColor(); field_146297_k.func_147108_a(parent); return;
            case 1: c.enabled = !c.enabled; break;
            case 2: c.movement = !c.movement; break;
            case 3: c.landing = !c.landing; break;
            case 4: c.trails = !c.trails; break;
            // Quality cycles Low to Balanced to High to Low; an unknown value goes to Low.
            case 5: c.quality = "Low".equals(c.quality) ? "Balanced" : "Balanced".equals(c.quality) ? "High" : "Low"; break;
            case 6: applyColor(); break;
            // Replaces the config with fresh defaults, in which every toggle starts off.
            case 7: AlienClient.get().config().effects = new EffectsConfig(); break;
            case 8: applyColor(); field_146297_k.func_147108_a(new VisualStyleScreen(this)); return;
            case 9: applyColor(); field_146297_k.func_147108_a(new AtmospherePresetScreen(this)); return;
            case 10: applyColor(); field_146297_k.func_147108_a(new ParticleStudioScreen(this)); return;
            case 11: applyColor(); field_146297_k.func_147108_a(new SceneStudioScreen(this)); return;
            // Unknown ids return without saving or rebuilding.
            default: return;
        }
        AlienClient.get().save(); func_73866_w_();
    }
    private void applyColor() {
        // Only exactly six hex digits are accepted, so the parsed value never exceeds 0xFFFFFF and
        // is saved at once. Any other text leaves the stored color as it was.
        if (color.func_146179_b().matches("[0-9a-fA-F]{6}")) { settings().color = Integer.parseInt(color.func_146179_b(), 16); AlienClient.get().save(); message = "Color saved"; }
        else message = "Use exactly six hexadecimal digits";
    }

    @Override public void drawContents(int mx, int my, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.card(Math.max(8, field_146294_l / 2 - 174), 6, Math.min(348, field_146294_l - 16), field_146295_m - 12);
        Ui.text("ALIEN / EFFECTS", 14, 13, Ui.accent()); this.color.func_146194_f(); super.drawContents(mx, my, partialTicks);
        // The status message is drawn only when the screen is taller than 270.
        if (field_146295_m > 270) func_73732_a(field_146289_q, message, field_146294_l / 2, field_146295_m - 24, 0xB7ADC9);
    }
    /**
     * Clicks reach the text field before super handles the buttons.
     */
    @Override protected void func_73864_a(int x, int y, int button) throws IOException { this.color.func_146192_a(x, y, button); super.func_73864_a(x, y, button); }
    /**
     * Escape commits the color and returns; every other key goes to the hex field, so buttons get
     * no keyboard input.
     */
    @Override protected void func_73869_a(char c, int code) throws IOException { if (code == Keyboard.KEY_ESCAPE) { applyColor(); field_146297_k.func_147108_a(parent); } else this.color.func_146201_a(c, code); }
    @Override public void func_73876_c() { this.color.func_146178_a(); }
    @Override public void func_146281_b() { Keyboard.enableRepeatEvents(false); AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
