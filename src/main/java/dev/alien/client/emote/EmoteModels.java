/*
 * Hooks a player renderer so emotes can pose its body and armor. prepare swaps the renderer's
 * mainModel for a PlayerModel and replaces the armor, custom-head and held-item layers with
 * emote-aware ones. PlayerModel and ArmorModel each wrap their limbs in ArticulatedLimb and own a
 * Rig that records rest positions. On every func_78087_a call the rig resets the parts, the base
 * class sets its own angles, and then the emote pose from EmoteManager is added on top.
 */
package dev.alien.client.emote;

import dev.alien.client.AlienClient;

import java.util.List;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

final class EmoteModels {
    /**
     * Returns true when the renderer is already hooked or the hook succeeds. Returns false when
     * the model is any class other than exactly ModelPlayer, or when reflection fails. The
     * instanceof test makes repeated calls on the same renderer do nothing.
     */
    static boolean prepare(RenderPlayer render, AbstractClientPlayer player) {
        if (render.func_177087_b() instanceof PlayerModel) {
            return true;
        }
        if (render.func_177087_b().getClass() != ModelPlayer.class) {
            return false;
        }
        try {
            // Only the skin type "slim" selects the slim model; any other value, including null,
            // gives the wide one.
            ReflectionHelper.setPrivateValue(RendererLivingEntity.class, render, new PlayerModel("slim".equals(player.func_175154_l())), "mainModel", "field_77045_g");
            // The list is changed in place, so the renderer picks up the new layers without its
            // field being set again.
            List<Object> layers = (List<Object>)ReflectionHelper.getPrivateValue(RendererLivingEntity.class, render, "layerRenderers", "field_177097_h");
            for (int i = 0; i < layers.size(); i++) {
                // Armor and head layers are matched by exact class, so subclasses of them stay as
                // they are; held-item layers use instanceof, so subclasses are wrapped too.
                if (layers.get(i).getClass() == LayerBipedArmor.class) {
                    layers.set(i, new ArmorLayer(render));
                } else if (layers.get(i).getClass() == LayerCustomHead.class) {
                    // The model is read after the swap above, so the new head layer is built on
                    // the PlayerModel's head part, which the rig poses.
                    layers.set(i, new LayerCustomHead(render.func_177087_b().field_78116_c));
                } else if (layers.get(i) instanceof LayerHeldItem) {
                    // The existing layer instance is wrapped rather than rebuilt, so its own
                    // rendering is reused unchanged.
                    layers.set(i, new HeldItemLayer((LayerRenderer<EntityLivingBase>)layers.get(i)));
                }
            }
            return true;
        } catch (RuntimeException failure) {
            AlienClient.LOG.warn("Emote pose hook unavailable", failure);
            return false;
        }
    }

    /**
     * Lets callers read a bend from any part; a plain ModelRenderer reports 0.
     */
    static float bend(ModelRenderer part) {
        return part instanceof ArticulatedLimb ? ((ArticulatedLimb)part).bend : 0.0F;
    }

    /**
     * Acts only on the part that Rig maps to EmotePose.RIGHT_ARM, and only when it has been
     * wrapped as an ArticulatedLimb.
     */
    static void hand(ModelBiped model, float scale) {
        if (model.field_178723_h instanceof ArticulatedLimb) {
            ((ArticulatedLimb)model.field_178723_h).handTransform(scale);
        }
    }

    /**
     * Replaces the four limbs with ArticulatedLimb wrappers around the originals, plus the four
     * overlay parts when skin is true. With skin false, the left limbs reuse the right limbs'
     * first two values; slim changes the arm values from 4 and -3 to 3 and -2. skin true requires
     * m to be a ModelPlayer, or the cast throws.
     */
    private static void wrap(ModelBiped m, boolean skin, boolean slim, float inflation) {
        m.field_178723_h = new ArticulatedLimb(m, m.field_178723_h, 40, 16, slim ? -2.0F : -3.0F, true, slim ? 3 : 4, inflation);
        m.field_178724_i = new ArticulatedLimb(m, m.field_178724_i, skin ? 32 : 40, skin ? 48 : 16, -1.0F, true, slim ? 3 : 4, inflation);
        m.field_178721_j = new ArticulatedLimb(m, m.field_178721_j, 0, 16, -2.0F, false, 4, inflation);
        m.field_178722_k = new ArticulatedLimb(m, m.field_178722_k, skin ? 16 : 0, skin ? 48 : 16, -2.0F, false, 4, inflation);
        if (skin) {
            ModelPlayer p = (ModelPlayer)m;
            // Overlay parts always use 0.25 inflation, whatever inflation argument was passed.
            p.field_178732_b = new ArticulatedLimb(p, p.field_178732_b, 40, 32, slim ? -2.0F : -3.0F, true, slim ? 3 : 4, 0.25F);
            p.field_178734_a = new ArticulatedLimb(p, p.field_178734_a, 48, 48, -1.0F, true, slim ? 3 : 4, 0.25F);
            p.field_178731_d = new ArticulatedLimb(p, p.field_178731_d, 0, 32, -2.0F, false, 4, 0.25F);
            p.field_178733_c = new ArticulatedLimb(p, p.field_178733_c, 0, 48, -2.0F, false, 4, 0.25F);
        }
    }

    /**
     * Records the six parts' rest positions once, so each frame can start again from rest and
     * emote offsets never pile up. The parts order matches the EmotePose constants HEAD through
     * LEFT_LEG.
     */
    private static final class Rig {
        final ModelRenderer[] parts;
        final ModelRenderer[] joints;
        /**
         * Holds three coordinates for each of the six parts; part i is stored at i*3.
         */
        final float[] points = new float[18];
        final EmotePose pose = new EmotePose();

        Rig(ModelBiped model) {
            parts = new ModelRenderer[] { model.field_78116_c, model.field_78115_e, model.field_178723_h, model.field_178724_i, model.field_178721_j, model.field_178722_k };
            // The four limbs come first, then the four overlays in the same order, so joints[i]
            // and joints[i + 4] cover the same limb.
            joints = model instanceof ModelPlayer
                    ? new ModelRenderer[] { model.field_178723_h, model.field_178724_i, model.field_178721_j, model.field_178722_k, ((ModelPlayer)model).field_178732_b, ((ModelPlayer)model).field_178734_a, ((ModelPlayer)model).field_178731_d, ((ModelPlayer)model).field_178733_c }
                    : new ModelRenderer[] { model.field_178723_h, model.field_178724_i, model.field_178721_j, model.field_178722_k };
            // Runs inside constructors that call wrap first, so the saved positions belong to the
            // wrapped parts.
            for (int i = 0; i < 6; i++) {
                points[i * 3] = parts[i].field_78800_c;
                points[i * 3 + 1] = parts[i].field_78797_d;
                points[i * 3 + 2] = parts[i].field_78798_e;
            }
        }

        /**
         * The cast to ArticulatedLimb holds only because every constructor calls wrap before it
         * builds the Rig.
         */
        void reset() {
            for (ModelRenderer joint : joints) {
                ((ArticulatedLimb)joint).bend = 0.0F;
            }
            for (int i = 0; i < 6; i++) {
                ModelRenderer p = parts[i];
                p.field_78808_h = 0.0F;
                p.field_78796_g = 0.0F;
                p.field_78795_f = 0.0F;
                p.field_78800_c = points[i * 3];
                p.field_78797_d = points[i * 3 + 1];
                p.field_78798_e = points[i * 3 + 2];
            }
        }

        /**
         * Angles are added to the base class's values, so an emote offsets the normal pose rather
         * than replacing it. Positions, and the pose's lift, sway and yaw, are left alone here.
         */
        void apply(Entity entity, float age, boolean armor) {
            EmoteManager manager = AlienClient.get().emotes();
            // When there is no manager or modelPose returns false, the normal pose computed by
            // super stays as it is.
            if (manager == null || !manager.modelPose(entity, age, pose)) {
                return;
            }
            for (int i = 0; i < 6; i++) {
                parts[i].field_78795_f += pose.angles[i * 3];
                parts[i].field_78796_g += pose.angles[i * 3 + 1];
                parts[i].field_78808_h += pose.angles[i * 3 + 2];
            }
            // When articulation is off, bends keep the zero that reset gave them. For example,
            // joints[5] takes bends[1].
            if (AlienClient.get().config().emotes.articulated) {
                // Overlay limbs take the bend of the limb they cover.
                for (int i = 0; i < joints.length; i++) {
                    ((ArticulatedLimb)joints[i]).bend = pose.bends[i % 4];
                }
            }
            // Tells the manager whether this was an armor model or the body model.
            manager.modelApplied(armor);
        }
    }

    private static final class PlayerModel extends ModelPlayer {
        final Rig rig;

        PlayerModel(boolean slim) {
            super(0.0F, slim);
            // wrap must run before the Rig is created, so the rig captures and casts the wrapped
            // limbs.
            EmoteModels.wrap(this, true, slim, 0.0F);
            rig = new Rig(this);
        }

        @Override
        public void func_178718_a(float scale) {
            super.func_178718_a(scale);
            EmoteModels.hand(this, scale);
        }

        @Override
        public void func_78087_a(float limbSwing, float limbSwingAmount, float age, float yaw, float pitch, float scale, Entity entity) {
            // The order reset, super, apply is required: super must start from rest values, and
            // apply must come after it so the offsets land on top. func_178685_a then runs on each
            // pair using the final posed angles.
            rig.reset();
            super.func_78087_a(limbSwing, limbSwingAmount, age, yaw, pitch, scale, entity);
            rig.apply(entity, age, false);
            func_178685_a(field_78116_c, field_178720_f);
            func_178685_a(field_78115_e, field_178730_v);
            func_178685_a(field_178723_h, field_178732_b);
            func_178685_a(field_178724_i, field_178734_a);
            func_178685_a(field_178721_j, field_178731_d);
            func_178685_a(field_178722_k, field_178733_c);
        }
    }

    /**
     * Poses armor the same way, without overlay parts, using the scale as limb inflation; only the
     * head pair goes through func_178685_a.
     */
    private static final class ArmorModel extends ModelBiped {
        final Rig rig;

        ArmorModel(float scale) {
            super(scale);
            EmoteModels.wrap(this, false, false, scale);
            rig = new Rig(this);
        }

        @Override
        public void func_78087_a(float limbSwing, float limbSwingAmount, float age, float yaw, float pitch, float scale, Entity entity) {
            rig.reset();
            super.func_78087_a(limbSwing, limbSwingAmount, age, yaw, pitch, scale, entity);
            rig.apply(entity, age, true);
            func_178685_a(field_78116_c, field_178720_f);
        }
    }

    private static final class ArmorLayer extends LayerBipedArmor {
        ArmorLayer(RendererLivingEntity<?> renderer) {
            super(renderer);
        }

        /**
         * Makes both armor models the layer holds, at scales 0.5 and 1.0, emote-posed ArmorModel
         * instances.
         */
        @Override
        protected void func_177177_a() {
            field_177189_c = new ArmorModel(0.5F);
            field_177186_d = new ArmorModel(1.0F);
        }
    }

    /**
     * Wraps the original held-item layer so the active emote can hide the item.
     */
    private static final class HeldItemLayer implements LayerRenderer<EntityLivingBase> {
        final LayerRenderer<EntityLivingBase> original;

        HeldItemLayer(LayerRenderer<?> original) {
            this.original = (LayerRenderer<EntityLivingBase>)original;
        }

        @Override
        public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partial, float age, float yaw, float pitch, float scale) {
            // Skips drawing the item when the emote manager asks for it to be hidden; otherwise
            // passes every argument to the original layer.
            if (!AlienClient.get().emotes().hideItem(entity)) {
                this.original.func_177141_a(entity, limbSwing, limbSwingAmount, partial, age, yaw, pitch, scale);
            }
        }

        @Override
        public boolean func_177142_b() {
            // Forwards to the original unchanged.
            return this.original.func_177142_b();
        }
    }
}
