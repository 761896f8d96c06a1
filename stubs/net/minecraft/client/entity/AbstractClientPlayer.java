// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, with skin type and skin.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class AbstractClientPlayer extends EntityPlayer {
    private String skinType = "default";

    public AbstractClientPlayer(World world, String name) { super(world, name); }

    public String func_175154_l() { return skinType; }
    public void setSkinType(String type) { skinType = type; }
    /**
     * Always Steve; Minecraft varies per player.
     */
    public ResourceLocation func_110306_p() { return new ResourceLocation("textures/entity/steve.png"); }
}
