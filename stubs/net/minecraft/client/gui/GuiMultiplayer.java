// Stand-in for Minecraft's GuiMultiplayer: keeps its server list in the private field
// field_146803_h, created the first time func_73866_w_ runs.
package net.minecraft.client.gui;

import net.minecraft.client.multiplayer.ServerList;

public class GuiMultiplayer extends GuiScreen {
    private final ServerList servers = new ServerList();
    private ServerSelectionList field_146803_h;

    public GuiMultiplayer(GuiScreen parent) {}

    @Override public void func_73866_w_() {
        // Later calls never resize the list, unlike Minecraft.
        if (field_146803_h == null) {
            field_146803_h = new ServerSelectionList(this, field_146297_k, field_146294_l, field_146295_m, 32, field_146295_m - 64, 36);
            field_146803_h.func_148195_a(servers);
        }
    }

    @Override public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146270_b(0);
        field_146803_h.func_148128_a(mouseX, mouseY, partialTicks);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    public ServerList func_146795_p() { return servers; }
}
