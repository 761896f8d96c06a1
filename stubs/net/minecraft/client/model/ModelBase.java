// Stand-in for Minecraft's ModelBase: the list of parts and the texture size.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;

public abstract class ModelBase {
    public List<ModelRenderer> field_78092_r = new ArrayList<ModelRenderer>();
    public int field_78090_t = 64, field_78089_u = 32;

    public void func_78088_a(Entity entity, float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch, float scale) {}
    public void func_78087_a(float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch, float scale, Entity entity) {}

    public static void func_178685_a(ModelRenderer source, ModelRenderer target) {
        target.field_78795_f = source.field_78795_f;
        target.field_78796_g = source.field_78796_g;
        target.field_78808_h = source.field_78808_h;
        target.field_78800_c = source.field_78800_c;
        target.field_78797_d = source.field_78797_d;
        target.field_78798_e = source.field_78798_e;
    }
}
