// Stand-in for Minecraft's ModelPlayer: the biped with its skin overlay parts; slim arms are 3 wide.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;

public class ModelPlayer extends ModelBiped {
    public ModelRenderer field_178734_a, field_178732_b, field_178733_c, field_178731_d, field_178730_v;

    public ModelPlayer(float inflate, boolean slim) {
        super(inflate);
        int arm = slim ? 3 : 4;
        field_178723_h = part(slim ? -2 : -3, -2, -2, arm, 12, 4, inflate, -5, 2, 0);
        field_178724_i = part(-1, -2, -2, arm, 12, 4, inflate, 5, 2, 0);
        field_178734_a = part(-1, -2, -2, arm, 12, 4, inflate + 0.25F, 5, 2, 0);
        field_178732_b = part(slim ? -2 : -3, -2, -2, arm, 12, 4, inflate + 0.25F, -5, 2, 0);
        field_178733_c = part(-2, 0, -2, 4, 12, 4, inflate + 0.25F, 1.9F, 12, 0);
        field_178731_d = part(-2, 0, -2, 4, 12, 4, inflate + 0.25F, -1.9F, 12, 0);
        field_178730_v = part(-4, 0, -2, 8, 12, 4, inflate + 0.25F, 0, 0, 0);
    }

    @Override public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch, float scale) {
        super.func_78088_a(entity, limbSwing, limbSwingAmount, age, headYaw, headPitch, scale);
        for (ModelRenderer part : new ModelRenderer[] {field_178734_a, field_178732_b, field_178733_c, field_178731_d, field_178730_v})
            part.func_78785_a(scale);
    }

    @Override public void func_78087_a(float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch, float scale, Entity entity) {
        super.func_78087_a(limbSwing, limbSwingAmount, age, headYaw, headPitch, scale, entity);
        func_178685_a(field_178724_i, field_178734_a);
        func_178685_a(field_178723_h, field_178732_b);
        func_178685_a(field_178722_k, field_178733_c);
        func_178685_a(field_178721_j, field_178731_d);
        func_178685_a(field_78115_e, field_178730_v);
    }
}
