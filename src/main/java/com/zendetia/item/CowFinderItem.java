/*
 * On the server, using this item gathers every Cow inside the player's bounding box grown by 512
 * in each direction and orders them nearest first. It then sends one packet to that player with
 * parallel lists of display names, UUIDs, distances, compass directions and ownership statuses. If
 * the held stack carries a TrackedCow UUID that parses and that cow is in the results, its current
 * X and Z are written back into the stack's tag. The name and direction helpers are public
 * statics, so they can be used without an instance.
 */
package com.zendetia.item;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Cow Finder — scans ALL cows within 512 blocks, including wild ones,
 * sorted by distance, and sends the list to the client.
 * If the held stack has a TrackedCow UUID, that cow's position is stored
 * in the stack's NBT.
 */
public class CowFinderItem extends Item {

    public CowFinderItem(Properties props) { super(props); }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§dLocates ALL cows nearby")
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237113_("§7Tamed, wild, and everything in between.")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("§7Click a cow entry to track it.")
            .m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel sl) {
            ItemStack heldStack = player.m_21120_(hand);
            java.util.UUID trackedUUID = null;
            // A missing tag or a malformed UUID string leaves trackedUUID null, so no position
            // gets written.
            if (heldStack.m_41782_() && heldStack.m_41783_().m_128441_("TrackedCow")) {
                try { trackedUUID = java.util.UUID.fromString(heldStack.m_41783_().m_128461_("TrackedCow")); }
                catch (IllegalArgumentException ignored) { trackedUUID = null; }
            }
            // Copied into a local that is never reassigned, because the forEach lambda below
            // cannot capture trackedUUID, which is assigned more than once.
            java.util.UUID selectedTrackedUUID = trackedUUID;
            // Collect ALL cows within 512 blocks — no tamed requirement
            List<String> names    = new ArrayList<>();
            List<UUID>   uuids    = new ArrayList<>();
            List<Double> distList = new ArrayList<>();
            List<String> dirList  = new ArrayList<>();
            // Each lambda call appends to all five lists, so the same index in every list
            // describes the same cow.
            List<String> statuses = new ArrayList<>(); // "MY_COW" | "MY_SIT" | "OTHER" | "WILD"

            // Sorting by distance to the player puts the nearest cow at index 0.
            sl.m_45976_(Cow.class, player.m_20191_().m_82400_(512.0)).stream()
                .sorted(java.util.Comparator
                    .comparingDouble(c -> player.m_20270_(c)))
                .forEach(c -> {
                    String rawName = c.m_6095_().m_147048_();
                    names.add(toDisplayName(rawName));
                    uuids.add(c.m_20148_());
                    distList.add((double) player.m_20270_(c));
                    dirList.add(getCompassDirection(player, c));
                    // Only the tracked cow's position is refreshed; if it is out of range,
                    // whatever TrackedCowX and TrackedCowZ the stack already holds stay unchanged.
                    if (selectedTrackedUUID != null && selectedTrackedUUID.equals(c.m_20148_())) {
                        heldStack.m_41784_().m_128347_("TrackedCowX", c.m_20185_());
                        heldStack.m_41784_().m_128347_("TrackedCowZ", c.m_20189_());
                    }

                    // A tamed cow owned by this player gets MY_SIT or MY_COW depending on
                    // isSitting, one tamed by anyone else gets OTHER, and a cow that is untamed or
                    // does not implement ITameable gets WILD.
                    if (c instanceof com.zendetia.entity.ITameable t && t.isTamed()) {
                        if (player.m_20148_().equals(t.getOwnerUUID())) {
                            statuses.add(t.isSitting() ? "MY_SIT" : "MY_COW");
                        } else {
                            statuses.add("OTHER");
                        }
                    } else {
                        statuses.add("WILD");
                    }
                });

            com.zendetia.network.PacketHandler.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                new com.zendetia.network.CowFinderPacket(names, uuids, distList, dirList, statuses));
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }

    /**
     * For example, "zendetia:nether_cow" becomes "Nether Cow". Only the text between the first and
     * second colon is used, and empty pieces from doubled underscores are skipped.
     */
    public static String toDisplayName(String typeKey) {
        String name = typeKey.contains(":") ? typeKey.split(":")[1] : typeKey;
        String[] parts = name.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!p.isEmpty()) sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1)).append(" ");
        }
        // The trim removes the space added after the last word; a key made only of underscores
        // returns an empty string.
        return sb.toString().trim();
    }

    public static String getCompassDirection(net.minecraft.world.entity.Entity from, net.minecraft.world.entity.Entity to) {
        double dx = to.m_20185_() - from.m_20185_();
        double dz = to.m_20189_() - from.m_20189_();
        // atan2(dz, dx) measures from +X toward +Z, and adding 90 turns negative Z into 0; for
        // example, a cow straight toward -Z gives atan2 of -90, then 0, which maps to N.
        double angle = Math.toDegrees(Math.atan2(dz, dx));
        angle = (angle + 90) % 360;
        // Java's % keeps the sign, so negative results are shifted into 0 to 360; for example,
        // atan2 of -135 becomes -45 and then 315, which gives NW.
        if (angle < 0) angle += 360;
        
        // Eight 45-degree sectors are centred on each direction, and the N sector wraps across 0.
        if (angle < 22.5 || angle >= 337.5) return "N";
        if (angle < 67.5) return "NE";
        if (angle < 112.5) return "E";
        if (angle < 157.5) return "SE";
        if (angle < 202.5) return "S";
        if (angle < 247.5) return "SW";
        if (angle < 292.5) return "W";
        return "NW";
    }

}
