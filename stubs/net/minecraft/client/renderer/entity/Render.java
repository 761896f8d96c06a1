// Stand-in for Minecraft's Render: draws one kind of entity. Drawing does nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public abstract class Render<T extends Entity> {
    protected final RenderManager field_76990_c;

    protected Render(RenderManager manager) { field_76990_c = manager; }

    public void func_76986_a(T entity, double x, double y, double z, float yaw, float partialTicks) {}
    public void func_76979_b(Entity entity, double x, double y, double z, float yaw, float partialTicks) {}
    protected abstract ResourceLocation func_110775_a(T entity);
}
