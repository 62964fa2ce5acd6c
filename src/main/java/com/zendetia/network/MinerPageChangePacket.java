/*
 * Client-to-server message carrying one page number, sent and read as a single int. On the main
 * thread the handler passes it to setPage only when the sender's f_36096_ field holds a
 * MinerCowMenu; otherwise nothing happens.
 */
package com.zendetia.network;

import com.zendetia.inventory.MinerCowMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class MinerPageChangePacket {
    public final int page;
    public MinerPageChangePacket(int page) { this.page = page; }

    public static void encode(MinerPageChangePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.page);
    }
    public static MinerPageChangePacket decode(FriendlyByteBuf buf) {
        return new MinerPageChangePacket(buf.readInt());
    }

    public static void handle(MinerPageChangePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (player.f_36096_ instanceof MinerCowMenu menu) {
                // The number is passed on unchecked; any range limit is up to setPage.
                menu.setPage(pkt.page);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
