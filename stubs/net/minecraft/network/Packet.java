package net.minecraft.network;

/** Stand-in for the host's Packet: something sent to a client. */
public interface Packet {
}
