// Stand-in for Minecraft's GuiSelectWorld: a plain screen.
package net.minecraft.client.gui;

public class GuiSelectWorld extends GuiScreen {
    public GuiSelectWorld(GuiScreen parent) {}
}
