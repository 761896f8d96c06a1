// Stand-in for Minecraft's ScreenShotHelper: writes a PNG of the display size (the stand-in has no
// picture, so it is blank) to <dir>/screenshots/<name> and returns the chat line.
package net.minecraft.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.client.shader.Framebuffer;

public class ScreenShotHelper {
    public static IChatComponent func_148259_a(File gameDirectory, String name, int width, int height, Framebuffer framebuffer) {
        // A null name fails here; Minecraft picks a timestamped file name.
        File file = new File(new File(gameDirectory, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
            return new ChatComponentText("Saved screenshot as " + file.getName());
        } catch (IOException exception) {
            return new ChatComponentText("Couldn't save screenshot: " + exception.getMessage());
        }
    }
}
