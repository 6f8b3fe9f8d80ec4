// Stand-in for Minecraft's player connection: the packets sent to the client, recorded for the host.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final List<Packet> sentPackets = new ArrayList<>();

    public void send(Packet packet) {
        sentPackets.add(packet);
    }
}
