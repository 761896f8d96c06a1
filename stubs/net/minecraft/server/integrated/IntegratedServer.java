// Stand-in for Minecraft's IntegratedServer: only the singleplayer world's name.
package net.minecraft.server.integrated;

public class IntegratedServer {
    private final String worldName;
    public IntegratedServer(String worldName) { this.worldName = worldName; }
    public String func_71270_I() { return worldName; }
}
