/*
 * Message carrying three parallel lists (cow name, sitting flag and UUID for each index) that
 * opens CowRadarScreen with them on the client. encode writes the count taken from cowNames, then
 * the name, boolean and UUID for each cow. decode reads the same fields in the same order. handle
 * queues the work for the main thread and makes the screen call only on the client dist.
 */
package com.zendetia.network;

import com.zendetia.client.screen.CowRadarScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class CowRadarPacket {

    /**
     * sitting and cowUUIDs must have at least as many entries as cowNames, because encode loops
     * over the size of cowNames.
     */
    public final List<String>  cowNames;
    public final List<Boolean> sitting;
    public final List<UUID>    cowUUIDs;

    public CowRadarPacket(List<String> names, List<Boolean> sitting, List<UUID> uuids) {
        this.cowNames = names;
        this.sitting  = sitting;
        this.cowUUIDs = uuids;
    }

    public static void encode(CowRadarPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.cowNames.size());
        for (int i = 0; i < msg.cowNames.size(); i++) {
            buf.m_130070_(msg.cowNames.get(i));
            buf.writeBoolean(msg.sitting.get(i));
            buf.m_130077_(msg.cowUUIDs.get(i));
        }
    }

    public static CowRadarPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        List<String>  names = new ArrayList<>();
        List<Boolean> sits  = new ArrayList<>();
        List<UUID>    uuids = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            names.add(buf.m_130277_());
            sits.add(buf.readBoolean());
            uuids.add(buf.m_130259_());
        }
        return new CowRadarPacket(names, sits, uuids);
    }

    public static void handle(CowRadarPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The screen opens on the main thread, and DistExecutor keeps the client screen class from
        // loading on a server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> CowRadarScreen.open(msg.cowNames, msg.sitting, msg.cowUUIDs)
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
