// Stand-in for Minecraft's ModelBiped: head, hat layer, body, arms and legs; the head follows the
// look angles and the limbs swing with walking.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;

public class ModelBiped extends ModelBase {
    public ModelRenderer field_78116_c, field_178720_f, field_78115_e, field_178723_h, field_178724_i, field_178721_j, field_178722_k;

    public ModelBiped(float inflate) {
        field_78116_c = part(-4, -8, -4, 8, 8, 8, inflate, 0, 0, 0);
        field_178720_f = part(-4, -8, -4, 8, 8, 8, inflate + 0.5F, 0, 0, 0);
        field_78115_e = part(-4, 0, -2, 8, 12, 4, inflate, 0, 0, 0);
        field_178723_h = part(-3, -2, -2, 4, 12, 4, inflate, -5, 2, 0);
        field_178724_i = part(-1, -2, -2, 4, 12, 4, inflate, 5, 2, 0);
        field_178721_j = part(-2, 0, -2, 4, 12, 4, inflate, -1.9F, 12, 0);
        field_178722_k = part(-2, 0, -2, 4, 12, 4, inflate, 1.9F, 12, 0);
    }

    protected ModelRenderer part(float x, float y, float z, int w, int h, int d, float inflate, float px, float py, float pz) {
        ModelRenderer part = new ModelRenderer(this).func_78790_a(x, y, z, w, h, d, inflate);
        part.func_78793_a(px, py, pz);
        return part;
    }

    @Override public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch, float scale) {
        func_78087_a(limbSwing, limbSwingAmount, age, headYaw, headPitch, scale, entity);
        for (ModelRenderer part : new ModelRenderer[] {field_78116_c, field_78115_e, field_178723_h, field_178724_i, field_178721_j, field_178722_k, field_178720_f})
            part.func_78785_a(scale);
    }

    @Override public void func_78087_a(float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch, float scale, Entity entity) {
        field_78116_c.field_78796_g = headYaw / 57.29578F;
        field_78116_c.field_78795_f = headPitch / 57.29578F;
        float swing = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        field_178723_h.field_78795_f = swing;
        field_178724_i.field_78795_f = -swing;
        field_178721_j.field_78795_f = -swing * 1.4F;
        field_178722_k.field_78795_f = swing * 1.4F;
        func_178685_a(field_78116_c, field_178720_f);
    }

    public void func_178718_a(float scale) { field_178723_h.func_78794_c(scale); }
}
