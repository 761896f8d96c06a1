// Stand-in for Minecraft's RenderManager: the player renderers by skin type, the renderers by
// entity class, the view angles and the shadow and bounding-box switches.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.ResourceLocation;

public class RenderManager {
    private final Map<String, RenderPlayer> skinMap = new HashMap<String, RenderPlayer>();
    public Map<Class<? extends Entity>, Render<? extends Entity>> field_78729_o = new HashMap<Class<? extends Entity>, Render<? extends Entity>>();
    public float field_78735_i, field_78732_j;
    private boolean shadows = true, boundingBoxes;

    public RenderManager() {
        skinMap.put("default", new RenderPlayer(this, false));
        skinMap.put("slim", new RenderPlayer(this, true));
        field_78729_o.put(EntityItem.class, new Render<EntityItem>(this) {
            @Override protected ResourceLocation func_110775_a(EntityItem entity) { return null; }
        });
    }

    public Map<String, RenderPlayer> getSkinMap() { return skinMap; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> Render<T> func_78715_a(Class<? extends Entity> type) { return (Render<T>) field_78729_o.get(type); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> Render<T> renderer(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (Render<T>) skinMap.get(((AbstractClientPlayer) entity).func_175154_l());
        }
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            Render<T> render = (Render<T>) field_78729_o.get(type);
            if (render != null) return render;
        }
        return null;
    }

    public boolean func_147940_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        Render<Entity> render = renderer(entity);
        if (render == null) return false;
        render.func_76986_a(entity, x, y, z, yaw, partialTicks);
        render.func_76979_b(entity, x, y, z, yaw, partialTicks);
        return true;
    }

    public boolean func_178627_a() { return shadows; }
    public void func_178633_a(boolean value) { shadows = value; }
    public boolean func_178634_b() { return boundingBoxes; }
    public void func_178629_b(boolean value) { boundingBoxes = value; }
    public void func_178631_a(float viewY) { field_78735_i = viewY; }
}
