// Stand-in for Minecraft's WorldProvider with Forge's sky, weather and cloud renderer slots.
package net.minecraft.world;

import net.minecraftforge.client.IRenderHandler;

public class WorldProvider {
    private final int dimension;
    private IRenderHandler sky, weather, clouds;

    public WorldProvider(int dimension) { this.dimension = dimension; }

    public int func_177502_q() { return dimension; }
    public IRenderHandler getSkyRenderer() { return sky; }
    public void setSkyRenderer(IRenderHandler renderer) { sky = renderer; }
    public IRenderHandler getWeatherRenderer() { return weather; }
    public void setWeatherRenderer(IRenderHandler renderer) { weather = renderer; }
    public IRenderHandler getCloudRenderer() { return clouds; }
    public void setCloudRenderer(IRenderHandler renderer) { clouds = renderer; }
}
