// Stand-in for Minecraft's NetHandlerPlayClient: the player list by UUID.
package net.minecraft.client.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NetHandlerPlayClient {
    public final Map<UUID, NetworkPlayerInfo> players = new HashMap<UUID, NetworkPlayerInfo>();
    public NetworkPlayerInfo func_175102_a(UUID id) { return players.get(id); }
}
