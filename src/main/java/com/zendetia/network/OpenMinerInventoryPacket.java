/*
 * Message carrying a single int entity id. On the client main thread the handler returns early if
 * the f_91074_ or f_91073_ field is null, then looks the id up in f_91073_ and checks whether the
 * result is a MinerCowEntity. The matching branch takes no action, so receiving this message has
 * no visible effect.
 */
package com.zendetia.network;

import com.zendetia.entity.MinerCowEntity;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenMinerInventoryPacket {
    public final int cowEntityId;
    public OpenMinerInventoryPacket(int id) { this.cowEntityId = id; }
    public static void encode(OpenMinerInventoryPacket pkt, FriendlyByteBuf buf) { buf.writeInt(pkt.cowEntityId); }
    public static OpenMinerInventoryPacket decode(FriendlyByteBuf buf) { return new OpenMinerInventoryPacket(buf.readInt()); }
    public static void handle(OpenMinerInventoryPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            // Returning early here means the lookup below never runs against a null f_91073_.
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;
            Entity e = mc.f_91073_.m_6815_(pkt.cowEntityId);
            if (e instanceof MinerCowEntity) {
                // No client-side action is taken for the miner cow here.
            }
        }));
        ctx.get().setPacketHandled(true);
    }
}
