// Stand-in for Minecraft's LayerBipedArmor: the inner and outer armour models.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.entity.EntityLivingBase;

public class LayerBipedArmor implements LayerRenderer<EntityLivingBase> {
    protected ModelBiped field_177189_c, field_177186_d;

    public LayerBipedArmor(RendererLivingEntity<?> renderer) { func_177177_a(); }

    protected void func_177177_a() {
        field_177189_c = new ModelBiped(0.5F);
        field_177186_d = new ModelBiped(1.0F);
    }

    @Override public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partial, float age, float yaw, float pitch, float scale) {}
    @Override public boolean func_177142_b() { return false; }
}
