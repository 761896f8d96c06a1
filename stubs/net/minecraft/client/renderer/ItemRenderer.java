// Stand-in for Minecraft's ItemRenderer: the first-person hand. Drawing does nothing.
package net.minecraft.client.renderer;

public class ItemRenderer {
    public void func_78440_a(float partialTicks) {}
    public void func_78447_b(float partialTicks) {}
}
