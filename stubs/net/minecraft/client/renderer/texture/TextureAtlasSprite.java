// Stand-in for Minecraft's TextureAtlasSprite: a named area of the block atlas.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final float minU, maxU, minV, maxV;

    TextureAtlasSprite(float minU, float maxU, float minV, float maxV) {
        this.minU = minU; this.maxU = maxU; this.minV = minV; this.maxV = maxV;
    }

    public float func_94209_e() { return minU; }
    public float func_94212_f() { return maxU; }
    public float func_94206_g() { return minV; }
    public float func_94210_h() { return maxV; }
}
