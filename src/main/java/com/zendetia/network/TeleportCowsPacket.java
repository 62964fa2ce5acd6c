/*
 * Moves the sender's tamed cows to the sender's position on the server, either one cow named by
 * UUID or every matching cow nearby. A null UUID means all cows, so encode writes a presence flag
 * before the optional UUID and decode reads the flag to know whether a UUID follows.
 */
package com.zendetia.network;

import com.zendetia.entity.ITameable;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraftforge.network.NetworkEvent;

public class TeleportCowsPacket {
    public final UUID cowUUID;

    public TeleportCowsPacket(UUID cowUUID) {
        this.cowUUID = cowUUID;
    }

    public static void encode(TeleportCowsPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.cowUUID != null);
        if (pkt.cowUUID != null) {
            buf.m_130077_(pkt.cowUUID);
        }
    }

    public static TeleportCowsPacket decode(FriendlyByteBuf buf) {
        boolean hasUUID = buf.readBoolean();
        UUID uuid = hasUUID ? buf.m_130259_() : null;
        return new TeleportCowsPacket(uuid);
    }

    public static void handle(TeleportCowsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            
            ServerLevel level = player.m_284548_();
            
            // For one cow, the entity must be a Cow that also implements ITameable, be tamed and
            // be owned by the sender; otherwise nothing happens and no message is sent.
            if (pkt.cowUUID != null) {
                // Teleport single cow
                Entity entity = level.m_8791_(pkt.cowUUID);
                if (entity instanceof Cow cow && cow instanceof ITameable t && t.isTamed() 
                    && player.m_20148_().equals(t.getOwnerUUID())) {
                    cow.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                    cow.m_21573_().m_26573_();
                    player.m_213846_(Component.m_237113_("§aCow teleported to you."));
                }
            } else {
                // Only Cow instances within the 512.0 search around the player that also implement
                // ITameable are matched, so other tameable entity types are not moved.
                level.m_6443_(
                    Cow.class,
                    player.m_20191_().m_82400_(512.0D), 
                    c -> c instanceof ITameable t1 && t1.isTamed() && player.m_20148_().equals(t1.getOwnerUUID())
                ).forEach(cow -> {
                    cow.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                    cow.m_21573_().m_26573_();
                });
                // This message is sent even when no cow matched.
                player.m_213846_(Component.m_237113_("§aAll tamed cows teleported to you."));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
