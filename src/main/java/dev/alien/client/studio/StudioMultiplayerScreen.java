/*
 * Swaps the server list that GuiMultiplayer builds for a SceneServers subclass, reaching the
 * private "serverListSelector" / "field_146803_h" field by reflection. When scene() holds, the
 * list skips its own backgrounds and clips its drawing with a GL scissor, so the blurred backdrop
 * from func_146270_b shows around it. If MenuScene.render reports false, func_146270_b falls back
 * to the inherited drawing. Button id 8 and F5 both open a fresh screen with the same parent,
 * which builds and swaps in a new list through func_73866_w_.
 */
package dev.alien.client.studio;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.Ui;
import dev.alien.client.gui.ui.BackdropBlur;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ServerSelectionList;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/** Multiplayer menu drawn over the blurred studio menu scene. */
public final class StudioMultiplayerScreen extends GuiMultiplayer {
    /**
     * Kept so each recreated screen is built with the original parent rather than this one, which
     * keeps the chain of parents from growing on every refresh.
     */
    private final GuiScreen back;

    public StudioMultiplayerScreen(GuiScreen parent) {
        super(parent);
        this.back = parent;
    }

    /**
     * True only while the studio menuScene option is on and field_71441_e on the Minecraft
     * instance is null; the list methods below check it on every call, so toggling the option
     * takes effect on the next frame.
     */
    private static boolean scene() {
        return AlienClient.get().config().studio.menuScene
                && Minecraft.func_71410_x().field_71441_e == null;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Reads the list that super.func_73866_w_ just set up; the instanceof check means a second
        // call on a list that is already a SceneServers leaves it in place.
        ServerSelectionList previous = ReflectionHelper.getPrivateValue(GuiMultiplayer.class, this,
                "serverListSelector", "field_146803_h");
        if (!(previous instanceof SceneServers)) {
            SceneServers list = new SceneServers(this, field_146297_k, field_146294_l, field_146295_m);
            // The new list is given func_146795_p() and the old list's func_148193_k value, so
            // that state carries over the swap.
            list.func_148195_a(func_146795_p());
            list.func_148192_c(previous.func_148193_k());
            ReflectionHelper.setPrivateValue(GuiMultiplayer.class, this, list,
                    "serverListSelector", "field_146803_h");
        }
    }

    private static final class SceneServers extends ServerSelectionList {
        SceneServers(GuiMultiplayer owner, Minecraft mc, int width, int height) {
            // Passes 32, height - 64 and 36 as fixed bounds; with a height of 240 the second
            // argument is 176.
            super(owner, mc, width, height, 32, height - 64, 36);
        }

        @Override
        protected void drawContainerBackground(Tessellator tessellator) {
            if (!scene()) {
                super.drawContainerBackground(tessellator);
            }
        }

        @Override
        protected void func_148136_c(int startY, int endY, int startAlpha, int endAlpha) {
            if (!scene()) {
                super.func_148136_c(startY, endY, startAlpha, endAlpha);
            }
        }

        @Override
        public void func_148128_a(int mouseX, int mouseY, float partialTicks) {
            if (!scene()) {
                super.func_148128_a(mouseX, mouseY, partialTicks);
                return;
            }
            Minecraft mc = Minecraft.func_71410_x();
            // Converts GUI units into framebuffer pixels for glScissor, e.g. 1920 / 480 gives a
            // scale of 4.
            float scale = (float) mc.field_71443_c / field_148155_a;
            // The scissor and enable bits are pushed so the pop in finally undoes them even if the
            // inherited drawing throws.
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_SCISSOR_BIT);
            try {
                GL11.glEnable(GL11.GL_SCISSOR_TEST);
                // GL scissor boxes count up from the bottom edge, so the top is flipped: with
                // field_71440_d 1080, field_148154_c 200 and field_148153_b 32 at scale 4, the box
                // starts at y 280 and is 672 pixels tall.
                GL11.glScissor(0, mc.field_71440_d - Math.round(field_148154_c * scale),
                        mc.field_71443_c, Math.round((field_148154_c - field_148153_b) * scale));
                super.func_148128_a(mouseX, mouseY, partialTicks);
            } finally {
                GL11.glPopAttrib();
                // Issued after glPopAttrib, which changes GL state without going through
                // GlStateManager; func_146270_b ends with the same pair.
                GlStateManager.func_179090_x();
                GlStateManager.func_179098_w();
            }
        }
    }

    @Override
    public void func_146270_b(int tint) {
        // MenuScene.render draws the scene and reports whether it did; on false the inherited
        // background is used and nothing below runs.
        if (!MenuScene.render(field_146294_l, field_146295_m)) {
            super.func_146270_b(tint);
            return;
        }
        BackdropBlur.renderMenu(0.45F);
        Ui.rounded(0, 0, field_146294_l, field_146295_m, 0, 0x66301846);
        // Restore the GL state vanilla expects before it draws the options background.
        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
        GlStateManager.func_179090_x();
        GlStateManager.func_179098_w();
        GlStateManager.func_179117_G();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179144_i(0);
        field_146297_k.func_110434_K().func_110577_a(Gui.field_110325_k);
    }

    @Override
    protected void func_146284_a(GuiButton b) throws IOException {
        // Refresh recreates this screen so the scene list is kept.
        if (b.field_146127_k == 8 && b.field_146124_l) {
            // Only an id 8 button whose field_146124_l is true is caught here; every other press
            // goes to the inherited handler.
            field_146297_k.func_147108_a(new StudioMultiplayerScreen(back));
            return;
        }
        super.func_146284_a(b);
    }

    @Override
    protected void func_73869_a(char typed, int key) throws IOException {
        // F5 refreshes the same way as the refresh button.
        if (key == Keyboard.KEY_F5) {
            // Passes back, not this, matching the refresh button above.
            field_146297_k.func_147108_a(new StudioMultiplayerScreen(back));
            return;
        }
        super.func_73869_a(typed, key);
    }
}
