// Stand-in for Minecraft's ServerList: the saved servers.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ServerList {
    public final List<ServerData> servers = new ArrayList<ServerData>();
}
