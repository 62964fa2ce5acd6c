/*
 * Server-to-client message carrying the Cow Finder list as five parallel lists, where one index
 * describes one cow. encode writes the count from cowNames, then each cow's name, UUID, distance,
 * direction and status in that order. decode reads the fields back in the same order, so the two
 * methods must change together. handle queues the work for the main thread and opens
 * CowFinderScreen only on the client dist.
 */
package com.zendetia.network;

import com.zendetia.client.screen.CowFinderScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

// ── S2C: server sends cow list to open the Cow Finder screen ──
public class CowFinderPacket {
    /**
     * The other four lists must be at least as long as this one, since encode indexes all of them
     * by its size.
     */
    public final List<String> cowNames;
    public final List<UUID>   cowUUIDs;
    public final List<Double> distances;
    public final List<String> directions;
    /**
     * Meaning, as built by CowFinderTrackPacket: WILD is untamed, MY_COW and MY_SIT are tamed by
     * the receiving player (standing or sitting), and OTHER is tamed by someone else.
     */
    public final List<String> statuses; // "WILD" | "MY_COW" | "MY_SIT" | "OTHER"

    public CowFinderPacket(List<String> names, List<UUID> uuids,
                            List<Double> dists, List<String> dirs, List<String> statuses) {
        this.cowNames   = names;
        this.cowUUIDs   = uuids;
        this.distances  = dists;
        this.directions = dirs;
        this.statuses   = statuses;
    }

    /**
     * An empty list writes only a zero count, and decode then builds five empty lists.
     */
    public static void encode(CowFinderPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.cowNames.size());
        for (int i = 0; i < pkt.cowNames.size(); i++) {
            buf.m_130070_(pkt.cowNames.get(i));
            buf.m_130077_(pkt.cowUUIDs.get(i));
            buf.writeDouble(pkt.distances.get(i));
            buf.m_130070_(pkt.directions.get(i));
            buf.m_130070_(pkt.statuses.get(i));
        }
    }

    public static CowFinderPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<String> names = new ArrayList<>(), dirs = new ArrayList<>();
        List<UUID> uuids  = new ArrayList<>();
        List<Double> dists = new ArrayList<>();
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            names.add(buf.m_130277_()); uuids.add(buf.m_130259_());
            dists.add(buf.readDouble()); dirs.add(buf.m_130277_());
            statuses.add(buf.m_130277_());
        }
        return new CowFinderPacket(names, uuids, dists, dirs, statuses);
    }

    public static void handle(CowFinderPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor keeps the client-only screen class from being called on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> CowFinderScreen.open(pkt.cowNames, pkt.cowUUIDs, pkt.distances, pkt.directions, pkt.statuses)));
        ctx.get().setPacketHandled(true);
    }
}
