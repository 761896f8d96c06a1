/*
 * Shows a side panel of buttons that cycle or toggle the shared studio settings for the menu
 * backdrop, and lets the player orbit and zoom that backdrop's camera with the mouse. Every change
 * is written straight into the studio config and saved; button clicks then rebuild the buttons so
 * their labels show the new values. A left press left of the panel starts a drag and switches the
 * camera to Fixed. Drag motion turns yaw and pitch, release ends the drag and saves, and the wheel
 * steps the distance.
 */
package dev.alien.client.studio;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public final class MenuSceneScreen extends PremiumScreen {
    private final GuiScreen parent;
    /**
     * Last pointer position during a drag; each motion event turns the camera by the offset from
     * it and then moves it to the current point, so rotation follows each small step rather than
     * the total distance from the press.
     */
    private int dragX, dragY;
    private boolean dragging;

    public MenuSceneScreen(GuiScreen parent) { this.parent = parent; }

    /**
     * Fetched fresh on each call rather than held in a field, so every edit goes to the config
     * object the client returns at that moment.
     */
    private StudioConfig studio() { return AlienClient.get().config().studio; }

    @Override
    public void func_73866_w_() {
        field_146289_q = Ui.font();
        field_146292_n.clear();

        // The button column starts 196 pixels from the right edge, inside the rounded panel drawn
        // from 207 pixels in.
        int x = field_146294_l - 196;
        int y = 46;
        // Row spacing shrinks on short windows so six rows fit above Done; e.g. height 240 gives
        // (240 - 86) / 6 = 25 and buttons 21 tall, while tall windows stop at spacing 31 and
        // height 24.
        int step = Math.min(31, (field_146295_m - 86) / 6);
        int bh = Math.min(24, step - 4);
        field_146292_n.add(new Ui.Button(1, x, y, 180, bh, "Scene / " + studio().scene));
        field_146292_n.add(new Ui.Button(2, x, y + step, 180, bh, "Time / " + studio().time));
        field_146292_n.add(new Ui.Button(3, x, y + step * 2, 180, bh, "Weather / " + studio().weather));
        field_146292_n.add(new Ui.Button(4, x, y + step * 3, 180, bh, "Camera / " + (studio().orbit ? "Orbit" : "Fixed")));
        field_146292_n.add(new Ui.Button(5, x, y + step * 4, 180, bh, "3D backdrop / " + (studio().menuScene ? "ON" : "OFF")));
        field_146292_n.add(new Ui.Button(6, x, y + step * 5, 180, bh, "Reset camera"));
        field_146292_n.add(new Ui.Button(0, x, field_146295_m - 35, 180, 24, "Done"));
    }

    /**
     * Returns the option after current, wrapping from last to first; a current value not in the
     * array, including null, falls back to the first option, e.g. {A, B, C} with C gives A.
     */
    private String next(String current, String[] options) {
        for (int i = 0; i < options.length; i++) if (options[i].equals(current)) return options[(i + 1) % options.length];
        return options[0];
    }

    @Override protected void func_146284_a(GuiButton button) {
        // Done saves and leaves at once, so the shared save and rebuild below don't run for a
        // screen being closed.
        if (button.field_146127_k == 0) { AlienClient.get().save(); field_146297_k.func_147108_a(parent); return; }
        if (button.field_146127_k == 1) studio().scene = next(studio().scene, StudioConfig.SCENES);
        if (button.field_146127_k == 2) studio().time = next(studio().time, StudioConfig.TIMES);
        if (button.field_146127_k == 3) studio().weather = next(studio().weather, StudioConfig.WEATHER);
        if (button.field_146127_k == 4) studio().orbit = !studio().orbit;
        if (button.field_146127_k == 5) studio().menuScene = !studio().menuScene;
        if (button.field_146127_k == 6) { studio().cameraYaw = 25; studio().cameraPitch = 16; studio().cameraDistance = 25; }
        // Every other id falls through to one save and a rebuild, so labels such as the Time text
        // show the value just chosen.
        AlienClient.get().save();
        func_73866_w_();
    }

    @Override
    public void drawContents(int x, int y, float partialTicks) {
        // The flat background is drawn only when MenuScene.render returns false.
        if (!MenuScene.render(field_146294_l, field_146295_m)) Ui.background(field_146294_l, field_146295_m);
        Ui.rounded(field_146294_l - 207, 35, 199, field_146295_m - 42, 12,
                Ui.alpha(Ui.theme().surface, .88f));
        Ui.text("ALIEN / MENU SCENE", 16, 16, Ui.theme().text);
        Ui.text("Drag scenery to orbit / scroll to zoom", 16, field_146295_m - 22, Ui.theme().text);
        super.drawContents(x, y, partialTicks);
    }

    @Override
    protected void func_73864_a(int x, int y, int button) throws java.io.IOException {
        // Only presses left of the panel start a drag, with a 3-pixel gap beside it; orbit is
        // switched off and the buttons rebuilt so the Camera label reads Fixed.
        if (button == 0 && x < field_146294_l - 210) {
            dragging = true;
            dragX = x;
            dragY = y;
            studio().orbit = false;
            func_73866_w_();
        }
        super.func_73864_a(x, y, button);
    }

    @Override
    protected void func_146273_a(int x, int y, int clickedMouseButton, long timeSinceLastClick) {
        if (dragging) {
            // Yaw changes by 0.5 per horizontal pixel and pitch by 0.3 per vertical pixel; e.g. a
            // 10-pixel move right adds 5 to yaw. normalize runs after each step.
            studio().cameraYaw += (x - dragX) * .5f;
            studio().cameraPitch += (y - dragY) * .3f;
            studio().normalize();
            dragX = x;
            dragY = y;
        }
    }

    @Override
    protected void func_146286_b(int x, int y, int state) {
        // Drag steps only change memory; the config is saved once here, on release.
        dragging = false;
        AlienClient.get().save();
        super.func_146286_b(x, y, state);
    }

    @Override
    public void func_146274_d() throws java.io.IOException {
        super.func_146274_d();
        int wheel = org.lwjgl.input.Mouse.getEventDWheel();
        if (wheel != 0) {
            // Each wheel event moves the distance by exactly one, whatever the delta's size: wheel
            // up lowers it, wheel down raises it.
            studio().cameraDistance += wheel > 0 ? -1 : 1;
            studio().normalize();
            AlienClient.get().save();
        }
    }
}
