// Stand-in for Minecraft's VertexFormat: a format handed to WorldRenderer, with no contents.
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
