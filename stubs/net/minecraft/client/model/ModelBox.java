// Stand-in for Minecraft's ModelBox: one cuboid of a model part.
package net.minecraft.client.model;

public class ModelBox {
    public final float x, y, z, inflate;
    public final int width, height, depth;
    public ModelBox(float x, float y, float z, int width, int height, int depth, float inflate) {
        this.x = x; this.y = y; this.z = z; this.width = width; this.height = height; this.depth = depth; this.inflate = inflate;
    }
}
