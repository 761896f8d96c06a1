// Stand-in for Minecraft's MovementInput: forward and strafe input of the local player.
package net.minecraft.util;

public class MovementInput {
    public float field_78902_a, field_78900_b;
}
