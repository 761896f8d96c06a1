// Stand-in for Minecraft's EntityPlayerSP: the local player with its movement input.
package net.minecraft.client.entity;

import net.minecraft.util.MovementInput;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    public final MovementInput field_71158_b = new MovementInput();

    public EntityPlayerSP(World world, String name) { super(world, name); }
}
