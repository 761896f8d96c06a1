// Stand-in for Minecraft's AbstractTexture: takes a GL texture id from the GL stand-in when created.
package net.minecraft.client.renderer.texture;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture implements ITextureObject {
    private final int id = GL11.glGenTextures();

    public int func_110552_b() { return id; }
}
