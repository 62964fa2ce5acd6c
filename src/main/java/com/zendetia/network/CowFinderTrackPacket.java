/*
 * Client-to-server request that sets or clears the tracked cow stored on a held Cow Finder, then
 * replies with a fresh CowFinderPacket. A null UUID removes the TrackedCow tag. Any other UUID is
 * stored as a string, along with the cow's X and Z if a cow with that UUID is inside the 512
 * search box around the player. The reply lists every cow in that box, nearest first, with
 * distance, compass direction and an ownership status.
 */
package com.zendetia.network;

import com.zendetia.entity.ITameable;
import com.zendetia.item.CowFinderItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// ── C2S: player selected a cow to track, or a null UUID to stop tracking ──
public class CowFinderTrackPacket {
    public final UUID cowUUID;

    public CowFinderTrackPacket(UUID cowUUID) { this.cowUUID = cowUUID; }

    public static void encode(CowFinderTrackPacket pkt, FriendlyByteBuf buf) {
        // A presence flag comes before the UUID so that null can be sent; decode reads the flag
        // and only then the UUID.
        buf.writeBoolean(pkt.cowUUID != null);
        if (pkt.cowUUID != null) buf.m_130077_(pkt.cowUUID);
    }

    public static CowFinderTrackPacket decode(FriendlyByteBuf buf) {
        return new CowFinderTrackPacket(buf.readBoolean() ? buf.m_130259_() : null);
    }

    public static void handle(CowFinderTrackPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Store tracked cow UUID in Cow Finder item NBT
            Level currentLevel = player.m_9236_();
            // The tag changes only when the held item is a CowFinderItem, but the list reply below
            // is sent either way.
            if (currentLevel instanceof ServerLevel sl) {
                ItemStack held = player.m_21205_();
                if (pkt.cowUUID == null && held.m_41720_() instanceof CowFinderItem) {
                    held.m_41784_().m_128473_("TrackedCow");
                } else if (held.m_41720_() instanceof CowFinderItem) {
                    // If no matching cow is found in range, only the UUID is written, and any
                    // existing TrackedCowX and TrackedCowZ values stay as they were.
                    held.m_41784_().m_128359_("TrackedCow", pkt.cowUUID.toString());
                    // Store the target cow's position
                    Cow target = sl.m_45976_(Cow.class, player.m_20191_().m_82400_(512)).stream()
                            .filter(c -> pkt.cowUUID.equals(c.m_20148_()))
                            .findFirst().orElse(null);
                    if (target != null) {
                        held.m_41784_().m_128347_("TrackedCowX", target.m_20185_());
                        held.m_41784_().m_128347_("TrackedCowZ", target.m_20189_());
                    }
                }
            }

            // Re-send updated cow list
            List<String> names = new ArrayList<>(); List<UUID> uuids = new ArrayList<>();
            // The five lists are filled in a single pass, so index i describes the same cow in
            // each one.
            List<Double> dists = new ArrayList<>(); List<String> dirs = new ArrayList<>();
            List<String> statuses = new ArrayList<>();
            Level lvl2 = player.m_9236_();
            if (lvl2 instanceof ServerLevel sl2) {
                // Sorting by m_20270_ puts the nearest cow first; the same distance is worked out
                // again for the dists entry.
                sl2.m_45976_(Cow.class, player.m_20191_().m_82400_(512)).stream()
                        .sorted(Comparator.comparingDouble(c -> (double) player.m_20270_((net.minecraft.world.entity.Entity) c)))
                        .forEach(c -> {
                            names.add(CowFinderItem.toDisplayName(c.m_6095_().m_147048_()));
                            uuids.add(c.m_20148_());
                            dists.add((double) player.m_20270_((net.minecraft.world.entity.Entity) c));
                            dirs.add(CowFinderItem.getCompassDirection(player, c));
                            // Tamed and owned by this player gives MY_SIT or MY_COW, depending on
                            // isSitting. Tamed by anyone else gives OTHER. Untamed cows, and cows
                            // that are not ITameable, give WILD.
                            if (c instanceof ITameable t && t.isTamed()) {
                                if (player.m_20148_().equals(t.getOwnerUUID()))
                                    statuses.add(t.isSitting() ? "MY_SIT" : "MY_COW");
                                else statuses.add("OTHER");
                            } else statuses.add("WILD");
                        });
                // The reply goes only to the player who sent the request.
                PacketHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new CowFinderPacket(names, uuids, dists, dirs, statuses));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
