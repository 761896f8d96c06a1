// Stand-in for Minecraft's RenderPlayer: posts RenderPlayerEvent.Pre (cancelled: not drawn) and
// Post around the living-entity draw. Made with the armour, held item and head layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class RenderPlayer extends RendererLivingEntity<AbstractClientPlayer> {
    public RenderPlayer(RenderManager manager, boolean slim) {
        super(manager, new ModelPlayer(0.0F, slim));
        func_177094_a(new LayerBipedArmor(this));
        func_177094_a(new LayerHeldItem(this));
        func_177094_a(new LayerCustomHead(func_177087_b().field_78116_c));
    }

    @Override public ModelPlayer func_177087_b() { return (ModelPlayer) super.func_177087_b(); }

    @Override public void func_76986_a(AbstractClientPlayer player, double x, double y, double z, float yaw, float partialTicks) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTicks, x, y, z))) return;
        super.func_76986_a(player, x, y, z, yaw, partialTicks);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTicks, x, y, z));
    }

    @Override protected ResourceLocation func_110775_a(AbstractClientPlayer player) { return player.func_110306_p(); }
}
