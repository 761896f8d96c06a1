// Stand-in for Minecraft's LayerRenderer: drawn after a living entity's model.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.entity.EntityLivingBase;

public interface LayerRenderer<E extends EntityLivingBase> {
    void func_177141_a(E entity, float limbSwing, float limbSwingAmount, float partialTicks, float age, float headYaw, float headPitch, float scale);
    boolean func_177142_b();
}
