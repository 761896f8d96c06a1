// Stand-in for Forge's GuiOpenEvent: a listener may replace the screen about to open.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.common.eventhandler.Event;

public class GuiOpenEvent extends Event {
    public GuiScreen gui;
    public GuiOpenEvent(GuiScreen gui) { this.gui = gui; }
    @Override public boolean isCancelable() { return true; }
}
