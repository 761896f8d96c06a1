// Stand-in for Forge's RenderPlayerEvent: around each player's draw; Pre cancelled means not drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderPlayerEvent extends Event {
    public final EntityPlayer entityPlayer;
    public final RenderPlayer renderer;
    public final float partialRenderTick;
    public final double x, y, z;

    public RenderPlayerEvent(EntityPlayer player, RenderPlayer renderer, float partialRenderTick, double x, double y, double z) {
        this.entityPlayer = player; this.renderer = renderer; this.partialRenderTick = partialRenderTick; this.x = x; this.y = y; this.z = z;
    }

    public static class Pre extends RenderPlayerEvent {
        public Pre(EntityPlayer player, RenderPlayer renderer, float tick, double x, double y, double z) { super(player, renderer, tick, x, y, z); }
        @Override public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(EntityPlayer player, RenderPlayer renderer, float tick, double x, double y, double z) { super(player, renderer, tick, x, y, z); }
    }
}
