// Stand-in for Minecraft's ITextureObject: a texture with a GL id.
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
    int func_110552_b();
}
