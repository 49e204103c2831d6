package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's NetHandlerPlayServer: keeps what was sent to the player. */
public class NetHandlerPlayServer {
    public final List<Packet> sentPackets = new ArrayList<>();

    public void func_147359_a(Packet packet) {
        sentPackets.add(packet);
    }
}
