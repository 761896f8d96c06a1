// Stand-in for Minecraft's ServerData: the joined server's address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78845_b;
    public ServerData(String address) { field_78845_b = address; }
}
