// Stand-in for Minecraft's RendererLivingEntity: posts RenderLivingEvent.Pre/Post around the
// model, sets the model's angles and draws it, calls each layer, and posts Specials.Pre for the
// name tag. Its model and layer list are private as in the game; the mod reaches them by name.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class RendererLivingEntity<T extends EntityLivingBase> extends Render<T> {
    private ModelBase field_77045_g;
    private List<LayerRenderer<T>> field_177097_h = new ArrayList<LayerRenderer<T>>();

    public RendererLivingEntity(RenderManager manager, ModelBase model) {
        super(manager);
        field_77045_g = model;
    }

    public ModelBase func_177087_b() { return field_77045_g; }
    public <V extends EntityLivingBase, U extends LayerRenderer<V>> boolean func_177094_a(U layer) {
        @SuppressWarnings("unchecked") LayerRenderer<T> cast = (LayerRenderer<T>) layer;
        return field_177097_h.add(cast);
    }

    @Override public void func_76986_a(T entity, double x, double y, double z, float yaw, float partialTicks) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(entity, this, x, y, z))) return;
        float body = entity.field_70760_ar + (entity.field_70761_aq - entity.field_70760_ar) * partialTicks;
        float head = entity.field_70758_at + (entity.field_70759_as - entity.field_70758_at) * partialTicks;
        float pitch = entity.field_70127_C + (entity.field_70125_A - entity.field_70127_C) * partialTicks;
        float age = entity.field_70173_aa + partialTicks;
        float moved = (float) Math.sqrt(Math.pow(entity.field_70165_t - entity.field_70169_q, 2) + Math.pow(entity.field_70161_v - entity.field_70166_s, 2));
        float swing = age * 0.6F, amount = Math.min(1.0F, moved * 4.0F);
        field_77045_g.func_78088_a(entity, swing, amount, age, MathHelper.func_76142_g(head - body), pitch, 0.0625F);
        for (LayerRenderer<T> layer : new ArrayList<LayerRenderer<T>>(field_177097_h))
            layer.func_177141_a(entity, swing, amount, partialTicks, age, MathHelper.func_76142_g(head - body), pitch, 0.0625F);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Specials.Pre(entity, this, x, y, z));
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post(entity, this, x, y, z));
    }
}
