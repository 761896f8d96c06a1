// Stand-in for Minecraft's LayerHeldItem: the item in hand, placed by the model's arm.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.EntityLivingBase;

public class LayerHeldItem implements LayerRenderer<EntityLivingBase> {
    private final RendererLivingEntity<?> renderer;

    public LayerHeldItem(RendererLivingEntity<?> renderer) { this.renderer = renderer; }

    @Override public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partial, float age, float yaw, float pitch, float scale) {
        if (entity.func_70694_bm() == null) return;
        ((ModelBiped) renderer.func_177087_b()).func_178718_a(0.0625F);
    }
    @Override public boolean func_177142_b() { return false; }
}
