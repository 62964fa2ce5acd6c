/*
 * Message with no payload: encode writes nothing, decode returns a new empty instance, and handle
 * only marks the packet handled, without queuing any work.
 */
package com.zendetia.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class MinerChestLinkPacket {
    public MinerChestLinkPacket() {}
    public static void encode(MinerChestLinkPacket pkt, FriendlyByteBuf buf) {}
    public static MinerChestLinkPacket decode(FriendlyByteBuf buf) { return new MinerChestLinkPacket(); }
    public static void handle(MinerChestLinkPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
