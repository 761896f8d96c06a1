// Stand-in for Minecraft's DynamicTexture: a GL id and the pixels of the image it was made from.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public class DynamicTexture extends AbstractTexture {
    private final int[] pixels;

    public DynamicTexture(BufferedImage image) {
        pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
