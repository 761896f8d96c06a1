/*
 * Makes a substitute part that copies an existing model part's state and takes its slot in the
 * model's list. The substitute draws as two stacked 6-unit boxes, with the lower box rotated by
 * bend around a hinge offset. While bend is near zero it uses the inherited single-part rendering,
 * and handTransform applies the same hinge rotation so held items can follow the lower half.
 */
package dev.alien.client.emote;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;

/** Takes the place of a limb in its model and renders it as two halves hinged in the middle. */
final class ArticulatedLimb extends ModelRenderer {
    private final ModelRenderer upper;
    private final ModelRenderer lower;
    private final float hinge;

    /**
     * Set by the caller before drawing; magnitudes under 0.0001 draw the limb unsplit.
     */
    float bend;
    /**
     * Counts split draws across all instances.
     */
    static long drawn;

    /**
     * arm selects the hinge offset (4 or 6) and the upper box's start (-2 or 0). The lower half
     * reads texture rows 6 below the upper half.
     */
    ArticulatedLimb(ModelBase model, ModelRenderer original, int textureOffsetX, int textureOffsetY, float x, boolean arm, int width, float inflation) {
        super(model, original.field_78802_n);
        // The original's slot is found first so the substitute can take exactly that position.
        int index = model.field_78092_r.indexOf(original);
        field_78804_l.addAll(original.field_78804_l);
        field_78805_m = original.field_78805_m;
        field_78809_i = original.field_78809_i;
        ModelBase.func_178685_a(original, this);
        field_82906_o = original.field_82906_o;
        field_82908_p = original.field_82908_p;
        field_82907_q = original.field_82907_q;
        field_78806_j = original.field_78806_j;
        field_78807_k = original.field_78807_k;

        hinge = arm ? 4.0f : 6.0f;
        upper = new ModelRenderer(model, textureOffsetX, textureOffsetY);
        upper.field_78809_i = field_78809_i;
        upper.func_78790_a(x, arm ? -2.0f : 0.0f, -2.0f, width, 6, 4, inflation);
        lower = new ModelRenderer(model, textureOffsetX, textureOffsetY + 6);
        lower.field_78809_i = field_78809_i;
        lower.func_78790_a(x, 0.0f, -2.0f, width, 6, 4, inflation);
        lower.field_78797_d = hinge;

        // Drops both halves and this part from the list, then puts this part in the original's
        // slot; if the original was not listed (index -1), this part stays out of the list.
        model.field_78092_r.remove(upper);
        model.field_78092_r.remove(lower);
        model.field_78092_r.remove(this);
        if (index >= 0) model.field_78092_r.set(index, this);
    }

    @Override
    public void func_78785_a(float scale) {
        if (field_78807_k || !field_78806_j) return;
        // Near-zero bend falls back to the inherited drawing of the copied state.
        if (Math.abs(bend) < 0.0001f) {
            super.func_78785_a(scale);
            return;
        }

        ++drawn;
        // The calls before try and in finally are paired, so they stay balanced even if a child's
        // draw throws.
        GlStateManager.func_179094_E();
        try {
            GlStateManager.func_179109_b(field_82906_o, field_82908_p, field_82907_q);
            GlStateManager.func_179109_b(field_78800_c * scale, field_78797_d * scale, field_78798_e * scale);
            if (field_78808_h != 0.0f) GlStateManager.func_179114_b(field_78808_h * 57.29578f, 0.0f, 0.0f, 1.0f);
            if (field_78796_g != 0.0f) GlStateManager.func_179114_b(field_78796_g * 57.29578f, 0.0f, 1.0f, 0.0f);
            if (field_78795_f != 0.0f) GlStateManager.func_179114_b(field_78795_f * 57.29578f, 1.0f, 0.0f, 0.0f);

            upper.func_78785_a(scale);
            // The lower half's rotation is refreshed from bend right before drawing, so it always
            // matches the current value.
            lower.field_78795_f = bend;
            lower.func_78785_a(scale);
            if (field_78805_m != null) for (ModelRenderer child : field_78805_m) child.func_78785_a(scale);
        } finally {
            GlStateManager.func_179121_F();
        }
    }

    /** Applies the hinge bend to the current transformation, e.g. for a held item. */
    void handTransform(float scale) {
        // Uses the same threshold as drawing, so items move only when the limb is drawn split.
        if (Math.abs(bend) < 0.0001f) return;
        GlStateManager.func_179109_b(0.0f, hinge * scale, 0.0f);
        GlStateManager.func_179114_b(bend * 57.29578f, 1.0f, 0.0f, 0.0f);
        GlStateManager.func_179109_b(0.0f, -hinge * scale, 0.0f);
    }
}
