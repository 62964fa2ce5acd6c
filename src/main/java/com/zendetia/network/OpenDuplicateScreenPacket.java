/*
 * Server-to-client message that opens DuplicateCowScreen with a per-cow cost and names paired with
 * UUIDs by index. The wire layout is the cost, then the count, then a name and UUID for each cow,
 * and encode and decode must keep that order. handle queues the screen call for the main thread
 * and runs it only on the client dist.
 */
package com.zendetia.network;

import com.zendetia.client.screen.DuplicateCowScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

// ── S2C: open the duplicate screen ──────────────────────────
public class OpenDuplicateScreenPacket {
    public final List<String> cowNames;
    public final List<UUID>   cowUUIDs;
    /**
     * Written before the count, so decode must read it first.
     */
    public final int          costPerCow;

    public OpenDuplicateScreenPacket(List<String> names, List<UUID> uuids, int cost) {
        this.cowNames   = names;
        this.cowUUIDs   = uuids;
        this.costPerCow = cost;
    }

    public static void encode(OpenDuplicateScreenPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.costPerCow);
        // The count comes from cowNames, so cowUUIDs needs at least as many entries.
        buf.writeInt(pkt.cowNames.size());
        for (int i = 0; i < pkt.cowNames.size(); i++) {
            buf.m_130070_(pkt.cowNames.get(i));
            buf.m_130077_(pkt.cowUUIDs.get(i));
        }
    }

    public static OpenDuplicateScreenPacket decode(FriendlyByteBuf buf) {
        int cost = buf.readInt();
        int size = buf.readInt();
        List<String> names = new ArrayList<>();
        List<UUID>   uuids = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            names.add(buf.m_130277_());
            uuids.add(buf.m_130259_());
        }
        return new OpenDuplicateScreenPacket(names, uuids, cost);
    }

    public static void handle(OpenDuplicateScreenPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DuplicateCowScreen.open(pkt.cowNames, pkt.cowUUIDs, pkt.costPerCow)));
        ctx.get().setPacketHandled(true);
    }
}
