// Stand-in for Minecraft's TextureManager: textures registered, bound, looked up and deleted by ResourceLocation.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<ResourceLocation, ITextureObject>();
    private final Map<String, Integer> dynamicCounts = new HashMap<String, Integer>();

    public boolean func_110579_a(ResourceLocation location, ITextureObject texture) {
        textures.put(location, texture);
        return true;
    }

    // A location nobody registered is loaded on first bind as a texture with its own GL id (there are no resource files).
    public void func_110577_a(ResourceLocation location) {
        ITextureObject texture = textures.get(location);
        if (texture == null) func_110579_a(location, texture = new AbstractTexture() {});
        GlStateManager.func_179144_i(texture.func_110552_b());
    }

    public ITextureObject func_110581_b(ResourceLocation location) { return textures.get(location); }

    public void func_147645_c(ResourceLocation location) { textures.remove(location); }

    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        Integer count = dynamicCounts.get(name);
        count = count == null ? 1 : count + 1;
        dynamicCounts.put(name, count);
        ResourceLocation location = new ResourceLocation("dynamic/" + name + "_" + count);
        func_110579_a(location, texture);
        return location;
    }
}
