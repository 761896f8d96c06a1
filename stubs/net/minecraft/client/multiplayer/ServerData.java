// Stand-in for Minecraft's ServerData: the joined server's name and address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78847_a;
    public String field_78845_b;
    public ServerData(String name, String address) { field_78847_a = name; field_78845_b = address; }
}
