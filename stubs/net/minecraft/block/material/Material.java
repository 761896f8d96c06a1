// Stand-in for Minecraft's Material: water and lava.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151586_h = new Material();
    public static final Material field_151587_i = new Material();
}
