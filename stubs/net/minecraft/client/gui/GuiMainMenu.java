// Stand-in for Minecraft's GuiMainMenu: the vanilla title screen, a plain screen.
package net.minecraft.client.gui;

public class GuiMainMenu extends GuiScreen {
}
