/*
 * Places eight labelled buttons on a circle around the centre, with a Back button below, and opens
 * a different screen for each button id. func_73866_w_ works out the centre, radius and button
 * size from the current screen fields; drawContents reads them each frame to draw the title, the
 * centre icon and the buttons. It also records the label under the mouse in focus. Mouse presses
 * and keys are handled here without calling the superclass, so only left clicks on buttons and
 * Escape do anything.
 */
package dev.alien.client.studio;

import dev.alien.client.cosmetic.CosmeticStudioScreen;
import dev.alien.client.gui.AlienMenuScreen;
import dev.alien.client.gui.CombatStudioScreen;
import dev.alien.client.gui.Ui;
import dev.alien.client.world.WorldStudioScreen;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/** 8-direction router for every major ALIEN Studio surface. */
public final class StudioOrbitScreen extends AlienMenuScreen {
    private final GuiScreen back;
    /**
     * Set by func_73866_w_ and read by drawContents, so layout changes must happen there.
     */
    private int cx;
    private int cy;
    private int r;
    /**
     * Label of the last non-Back button the mouse was over; it stays set after the mouse leaves.
     */
    private String focus = "Render";

    public StudioOrbitScreen(GuiScreen parent) {
        super(parent);
        this.back = parent;
    }

    @Override
    public void func_73866_w_() {
        this.field_146289_q = Ui.font();
        this.field_146292_n.clear();
        cx = field_146294_l / 2;
        cy = field_146295_m / 2;
        // Radius clamped to 53..91: a field_146295_m of 240 gives (240 - 92) / 2 = 74, 150 gives
        // 53 and 400 gives 91.
        r = Math.max(53, Math.min(91, (field_146295_m - 92) / 2));
        int bh = field_146295_m < 300 ? 20 : 24;
        String[] labels = {"Render", "Player", "HUD", "World", "Cosmetics", "Configs", "Studios", "Combat"};
        for (int i = 0; i < labels.length; i++) {
            if (i == 7 && !"unified".equals("unified")) {
                continue;
            }
            // Starts at -π/2 and steps by π/4, so "Render" sits at the top, "HUD" at the right,
            // "Cosmetics" at the bottom and "Studios" at the left, since y grows downward. Each
            // 68-wide button is centred on its point, and its id is i + 1, giving 1 to 8.
            double angle = -Math.PI / 2 + i * Math.PI / 4;
            field_146292_n.add(new Ui.Button(i + 1, cx + (int) (Math.cos(angle) * r) - 34,
                    cy + (int) (Math.sin(angle) * r) - bh / 2, 68, bh, labels[i]));
        }
        field_146292_n.add(new Ui.Button(0, cx - 45, field_146295_m - 29, 90, 21, "Back"));
    }

    @Override
    public void drawContents(int mx, int my, float t) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.centered("ALIEN / ORBIT", cx, 15, Ui.theme().text);
        Ui.rounded(cx - 35, cy - 35, 70, 70, 35, Ui.alpha(Ui.accent(), .15F));
        Ui.icon("alien", cx - 24, cy - 24, 48, Ui.accent());
        for (GuiButton b : field_146292_n) {
            // Half-open box test on the button's position and size fields; id 0 is excluded, so
            // Back never becomes the focus label.
            if (mx >= b.field_146128_h && mx < b.field_146128_h + b.field_146120_f && my >= b.field_146129_i
                    && my < b.field_146129_i + b.field_146121_g && b.field_146127_k != 0) {
                focus = b.field_146126_j;
            }
            b.func_146112_a(field_146297_k, mx, my);
        }
        // Uses the same 300 threshold as the button height, so the focus label only shows on
        // taller screens.
        if (field_146295_m >= 300) {
            Ui.centered(focus, cx, field_146295_m - 52, Ui.theme().text);
        }
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        // Only one branch matches a given id; ids 1 to 3 index the array by id - 1, so id 2 opens
        // the "Player" category.
        if (b.field_146127_k == 0) {
            field_146297_k.func_147108_a(back);
        } else if (b.field_146127_k >= 1 && b.field_146127_k <= 3) {
            field_146297_k.func_147108_a(new ModuleGalleryScreen(this)
                    .openCategory(new String[] {"Render", "Player", "HUD"}[b.field_146127_k - 1]));
        }
        if (b.field_146127_k == 4) {
            field_146297_k.func_147108_a(new WorldStudioScreen(this));
        }
        if (b.field_146127_k == 5) {
            field_146297_k.func_147108_a(new CosmeticStudioScreen(this));
        }
        if (b.field_146127_k == 6) {
            field_146297_k.func_147108_a(new ProfileLibraryScreen(this));
        }
        // "Studios" opens an AlienMenuScreen whose parent is this screen.
        if (b.field_146127_k == 7) {
            field_146297_k.func_147108_a(new AlienMenuScreen(this));
        }
        if (b.field_146127_k == 8) {
            field_146297_k.func_147108_a(new CombatStudioScreen(this));
        }
    }

    @Override
    public void func_73876_c() {
    }

    @Override
    protected void func_73864_a(int x, int y, int button) throws IOException {
        // Only button 0 is acted on, and the loop stops at the first hit, so overlapping buttons
        // fire once.
        if (button == 0) {
            for (GuiButton b : field_146292_n) {
                if (b.func_146116_c(field_146297_k, x, y)) {
                    func_146284_a(b);
                    break;
                }
            }
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int key) {
        // Any key other than Escape is ignored.
        if (key == org.lwjgl.input.Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(back);
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
