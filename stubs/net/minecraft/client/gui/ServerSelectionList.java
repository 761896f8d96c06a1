// Stand-in for Minecraft's ServerSelectionList: the server rows of the multiplayer screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.renderer.Tessellator;

public class ServerSelectionList {
    protected int field_148155_a, field_148158_l, field_148153_b, field_148154_c;
    private ServerList servers;
    private int selected = -1;

    public ServerSelectionList(GuiMultiplayer owner, Minecraft mc, int width, int height, int top, int bottom, int slotHeight) {
        field_148155_a = width; field_148158_l = height; field_148153_b = top; field_148154_c = bottom;
    }

    public void func_148195_a(ServerList list) { servers = list; }
    public void func_148192_c(int index) { selected = index; }
    public int func_148193_k() { return selected; }

    /**
     * Unlike the game's list, rows, scrollbar and scrolling are skipped; only the background and
     * edge overlay hooks run.
     */
    public void func_148128_a(int mouseX, int mouseY, float partialTicks) {
        drawContainerBackground(Tessellator.func_178181_a());
        func_148136_c(0, field_148153_b, 255, 255);
        func_148136_c(field_148154_c, field_148158_l, 255, 255);
    }
    protected void drawContainerBackground(Tessellator tessellator) {}
    protected void func_148136_c(int startY, int endY, int startAlpha, int endAlpha) {}
}
