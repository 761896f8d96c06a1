// Stand-in for Minecraft's ModelRenderer: a model part with its boxes, pose and children.
// Drawing does nothing but walk the children.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

public class ModelRenderer {
    public float field_78795_f, field_78796_g, field_78808_h;
    public float field_78800_c, field_78797_d, field_78798_e;
    public float field_82906_o, field_82908_p, field_82907_q;
    public boolean field_78809_i, field_78806_j = true, field_78807_k;
    public final String field_78802_n;
    public List<ModelBox> field_78804_l = new ArrayList<ModelBox>();
    public List<ModelRenderer> field_78805_m;

    public ModelRenderer(ModelBase model, String name) {
        field_78802_n = name;
        model.field_78092_r.add(this);
    }
    public ModelRenderer(ModelBase model, int textureOffsetX, int textureOffsetY) { this(model, (String) null); }
    public ModelRenderer(ModelBase model) { this(model, (String) null); }

    public ModelRenderer func_78789_a(float x, float y, float z, int width, int height, int depth) {
        return func_78790_a(x, y, z, width, height, depth, 0.0F);
    }
    public ModelRenderer func_78790_a(float x, float y, float z, int width, int height, int depth, float inflate) {
        field_78804_l.add(new ModelBox(x, y, z, width, height, depth, inflate));
        return this;
    }
    public void func_78793_a(float x, float y, float z) { field_78800_c = x; field_78797_d = y; field_78798_e = z; }
    public void func_78785_a(float scale) {
        if (field_78807_k || !field_78806_j || field_78805_m == null) return;
        for (ModelRenderer child : field_78805_m) child.func_78785_a(scale);
    }
    public void func_78794_c(float scale) {}
}
