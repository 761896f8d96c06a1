// Stand-in for Minecraft's GuiInventory: a plain screen, and the helper that draws an entity in a
// GUI through the render manager.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.EntityLivingBase;

public class GuiInventory extends GuiScreen {
    public static void func_147046_a(int x, int y, int scale, float mouseX, float mouseY, EntityLivingBase entity) {
        Minecraft.func_71410_x().func_175598_ae().func_147940_a(entity, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F);
    }
}
