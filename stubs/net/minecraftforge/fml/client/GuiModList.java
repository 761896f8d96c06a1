// Stand-in for FML's GuiModList: a plain screen.
package net.minecraftforge.fml.client;

import net.minecraft.client.gui.GuiScreen;

public class GuiModList extends GuiScreen {
    /**
     * The parent is ignored here; FML goes back to it when the list closes.
     */
    public GuiModList(GuiScreen parent) {}
}
