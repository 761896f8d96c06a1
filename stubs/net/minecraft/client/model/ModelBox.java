// Stand-in for Minecraft's ModelBox: one cuboid of a model part.
package net.minecraft.client.model;

public class ModelBox {
    public ModelBox(float x, float y, float z, int width, int height, int depth, float inflate) {}
}
