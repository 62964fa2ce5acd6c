/*
 * Sends the client a list of miner cows plus a packed target block and opens the miner manager
 * screen with them. The three lists are parallel, one index per cow, and encode and decode must
 * walk the fields in the same order.
 */
package com.zendetia.network;

import com.zendetia.client.screen.MinerCowManagerScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenMinerManagerPacket {
    public final List<String> names;
    public final List<UUID> uuids;
    public final List<Boolean> mining;
    public final long targetBlockPacked;

    public OpenMinerManagerPacket(List<String> names, List<UUID> uuids, List<Boolean> mining, long target) {
        this.names = names;
        this.uuids = uuids;
        this.mining = mining;
        this.targetBlockPacked = target;
    }

    public static void encode(OpenMinerManagerPacket pkt, FriendlyByteBuf buf) {
        buf.writeLong(pkt.targetBlockPacked);
        // Only the size of names goes on the wire, so uuids and mining must have at least that
        // many entries or get throws IndexOutOfBoundsException.
        buf.writeInt(pkt.names.size());
        for (int i = 0; i < pkt.names.size(); i++) {
            buf.m_130070_(pkt.names.get(i));
            buf.m_130077_(pkt.uuids.get(i));
            buf.writeBoolean(pkt.mining.get(i));
        }
    }

    public static OpenMinerManagerPacket decode(FriendlyByteBuf buf) {
        long target = buf.readLong();
        // The count is read before any entry, as encode writes it; a count of zero yields three
        // empty lists.
        int size = buf.readInt();
        List<String> names = new ArrayList<>();
        List<UUID> uuids = new ArrayList<>();
        List<Boolean> mining = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            names.add(buf.m_130277_());
            uuids.add(buf.m_130259_());
            mining.add(buf.readBoolean());
        }
        return new OpenMinerManagerPacket(names, uuids, mining, target);
    }

    public static void handle(OpenMinerManagerPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Wrapping the call in DistExecutor keeps MinerCowManagerScreen from being touched on
            // a dedicated server, and enqueueWork runs it on the main thread.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                MinerCowManagerScreen.open(pkt.names, pkt.uuids, pkt.mining, pkt.targetBlockPacked);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
