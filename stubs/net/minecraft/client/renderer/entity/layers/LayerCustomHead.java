// Stand-in for Minecraft's LayerCustomHead: a block or skull worn on the head part.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.EntityLivingBase;

public class LayerCustomHead implements LayerRenderer<EntityLivingBase> {
    public LayerCustomHead(ModelRenderer head) {}

    @Override public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partial, float age, float yaw, float pitch, float scale) {}
    @Override public boolean func_177142_b() { return true; }
}
