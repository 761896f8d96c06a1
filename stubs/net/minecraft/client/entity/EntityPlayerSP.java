// Stand-in for Minecraft's EntityPlayerSP: the local player; each tick its movement input follows
// the movement key bindings.
package net.minecraft.client.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.MovementInput;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    public final MovementInput field_71158_b = new MovementInput();

    public EntityPlayerSP(World world, String name) { super(world, name); }

    @Override public void func_70071_h_() {
        GameSettings keys = Minecraft.func_71410_x().field_71474_y;
        // Unlike the game, jump and sneak (which scales movement by 0.3) are ignored.
        field_71158_b.field_78900_b = (keys.field_74351_w.func_151470_d() ? 1 : 0) - (keys.field_74368_y.func_151470_d() ? 1 : 0);
        field_71158_b.field_78902_a = (keys.field_74370_x.func_151470_d() ? 1 : 0) - (keys.field_74366_z.func_151470_d() ? 1 : 0);
        super.func_70071_h_();
    }
}
