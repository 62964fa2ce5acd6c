/*
 * On the server, using this item collects the cows inside the player's bounding box grown by 256
 * that are tamed and owned by this player. It sends their display names, sitting flags and UUIDs
 * to that player in one packet. Unlike the finder, the ownership filter is applied in the query
 * itself and the results are not sorted. The display-name helper is a private copy of the finder's
 * conversion.
 */
package com.zendetia.item;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Cow Radar — scans the player's own tamed cows within 256 blocks
 * and sends the list to the client.
 */
public class CowRadarItem extends Item {

    public CowRadarItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel sl) {
            List<String> names  = new ArrayList<>();
            List<Boolean> sits  = new ArrayList<>();
            // Each forEach call appends to all three lists, so the same index describes one cow.
            List<UUID>   uuids  = new ArrayList<>();

            // Scan all cows within 256 blocks, filtered to player's own
            sl.m_6443_(Cow.class, player.m_20191_().m_82400_(256.0),
                c -> c instanceof com.zendetia.entity.ITameable t
                    && t.isTamed()
                    && player.m_20148_().equals(t.getOwnerUUID()))
                .forEach(c -> {
                    // The cast cannot fail, because the query predicate already required
                    // ITameable.
                    com.zendetia.entity.ITameable t = (com.zendetia.entity.ITameable) c;
                    String rawName = c.m_6095_().m_147048_();
                    // Convert "custom_entity_type" → "Custom Entity Type" for display
                    names.add(toDisplayName(rawName));
                    sits.add(t.isSitting());
                    uuids.add(c.m_20148_());
                });

            com.zendetia.network.PacketHandler.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                new com.zendetia.network.CowRadarPacket(names, sits, uuids));
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    /**
     * Only the segment after the first colon is kept, so "a:b:c" gives "B"; empty pieces from
     * doubled underscores are skipped, and the trailing space is trimmed.
     */
    private static String toDisplayName(String typeKey) {
        // e.g. "zendetia:nether_cow" → "Nether Cow"
        String name = typeKey.contains(":") ? typeKey.split(":")[1] : typeKey;
        String[] parts = name.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!p.isEmpty()) sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(" ");
        }
        return sb.toString().trim();
    }
}
