// Stand-in for Minecraft's TextureMap (block atlas): each sprite name gets the next cell of a 32 x 32 grid when first asked for.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class TextureMap extends AbstractTexture {
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");
    private static final int GRID = 32;
    private final Map<String, TextureAtlasSprite> sprites = new LinkedHashMap<String, TextureAtlasSprite>();

    public TextureAtlasSprite func_110572_b(String name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite == null) {
            int cell = sprites.size() % (GRID * GRID), x = cell % GRID, y = cell / GRID;
            sprite = new TextureAtlasSprite(x / (float) GRID, (x + 1) / (float) GRID, y / (float) GRID, (y + 1) / (float) GRID);
            sprites.put(name, sprite);
        }
        return sprite;
    }
}
