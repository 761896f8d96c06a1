// Stand-in for Minecraft's EntityRenderer: the lightmap switches and the private camera helpers
// the mod calls by reflection (field of view, hurt shake, view bobbing).
package net.minecraft.client.renderer;

public class EntityRenderer {
    private float fov = 70.0F;

    public void func_180436_i() {}
    public void func_175072_h() {}
    private float func_78481_a(float partialTicks, boolean useFovSetting) { return fov; }
    private void func_78482_e(float partialTicks) {}
    private void func_78475_f(float partialTicks) {}
}
