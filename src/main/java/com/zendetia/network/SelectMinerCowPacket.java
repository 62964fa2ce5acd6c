/*
 * Runs on the server when a client picks a miner cow and a target block: it finds that cow among
 * the sender's tamed miners, picks a digging direction from the target relative to the cow, and
 * starts it mining.
 */
package com.zendetia.network;

import com.zendetia.entity.MinerCowEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class SelectMinerCowPacket {
    public final UUID cowUUID;
    public final long targetBlockPacked;

    public SelectMinerCowPacket(UUID cowUUID, long targetBlockPacked) {
        this.cowUUID = cowUUID;
        this.targetBlockPacked = targetBlockPacked;
    }

    public static void encode(SelectMinerCowPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.cowUUID);
        buf.writeLong(pkt.targetBlockPacked);
    }

    public static SelectMinerCowPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the UUID is read before the long, matching
        // the order encode writes them.
        return new SelectMinerCowPacket(buf.m_130259_(), buf.readLong());
    }

    public static void handle(SelectMinerCowPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no owner to match, so the packet is dropped.
            if (player == null) return;

            Level level = player.m_9236_();
            if (level instanceof ServerLevel serverLevel) {
                BlockPos target = BlockPos.m_122022_(pkt.targetBlockPacked);
                
                // A cow that is not found, untamed, owned by another player or outside the 60.0
                // search leaves nothing done and no message sent.
                serverLevel.m_6443_(MinerCowEntity.class, player.m_20191_().m_82400_(60.0D), 
                    c -> c.isTamed() 
                        && player.m_20148_().equals(c.getOwnerUUID()) 
                        && pkt.cowUUID.equals(c.m_20148_())
                ).stream().findFirst().ifPresent(miner -> {
                    Direction dir = Direction.m_122366_(target.m_123341_() - miner.m_20185_(), 0, target.m_123343_() - miner.m_20189_());
                    // Though the middle argument is 0, UP or DOWN can still result; the player's
                    // m_6350_ value replaces it.
                    if (dir == Direction.UP || dir == Direction.DOWN) {
                        dir = player.m_6350_();
                    }
                    miner.startMining(dir, target);
                    player.m_213846_(Component.m_237113_("§6Miner Cow is heading to dig at that block! Punch it to stop."));
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
