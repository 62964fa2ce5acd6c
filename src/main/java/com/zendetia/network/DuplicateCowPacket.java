/*
 * Client-to-server request to copy one of the sender's tamed cows for a diamond fee. On the main
 * thread the handler looks the cow up by UUID. It refuses with a chat message unless the cow is a
 * Cow implementing ITameable, tamed and owned by the sender, or if the sender has fewer than
 * COST_PER_COW diamonds across f_35974_. Only after both checks pass are diamonds removed. A new
 * entity of the original's type is then placed beside it, tamed to the sender, marked with
 * particles and added to the level.
 */
package com.zendetia.network;

import com.zendetia.entity.ITameable;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

public class DuplicateCowPacket {
    public final UUID cowUUID;
    public static final int COST_PER_COW = 5; // diamonds

    public DuplicateCowPacket(UUID cowUUID) { this.cowUUID = cowUUID; }

    public static void encode(DuplicateCowPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.cowUUID);
    }

    public static DuplicateCowPacket decode(FriendlyByteBuf buf) {
        return new DuplicateCowPacket(buf.m_130259_());
    }

    public static void handle(DuplicateCowPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerLevel level = player.m_284548_();

            // Find the source cow
            Entity entity = level.m_8791_(pkt.cowUUID);
            // A missing entity, or one that is not a Cow, ends the request before any diamonds are
            // counted or taken.
            if (!(entity instanceof Cow original)) {
                player.m_213846_(Component.m_237113_("§cCouldn't find that cow."));
                return;
            }
            // Ownership compares the sender's UUID with getOwnerUUID, so a cow tamed by another
            // player is refused the same way as a wild one.
            if (!(original instanceof ITameable tam) || !tam.isTamed() || !player.m_20148_().equals(tam.getOwnerUUID())) {
                player.m_213846_(Component.m_237113_("§cYou don't own that cow."));
                return;
            }

            // Check player has diamonds
            int diamonds = 0;
            // Counts diamonds across every stack in f_35974_, so five diamonds split as 3 and 2
            // over two slots still pass.
            for (ItemStack s : player.m_150109_().f_35974_) {
                if (s.m_150930_(Items.f_42415_)) diamonds += s.m_41613_();
            }
            if (diamonds < COST_PER_COW) {
                player.m_213846_(Component.m_237113_("§cNot enough diamonds! Need §b" + COST_PER_COW + "§c, have §b" + diamonds + "§c."));
                return;
            }

            // Consume diamonds
            int toConsume = COST_PER_COW;
            // Takes diamonds from stacks in slot order until the fee is met. With stacks of 3 and
            // then 4, the first loses 3 and the second loses 2.
            for (ItemStack s : player.m_150109_().f_35974_) {
                if (toConsume <= 0) break;
                if (s.m_150930_(Items.f_42415_)) {
                    int take = Math.min(s.m_41613_(), toConsume);
                    s.m_41774_(take);
                    toConsume -= take;
                }
            }

            // Spawn the duplicate
            @SuppressWarnings("unchecked")
            EntityType<? extends Cow> type = (EntityType<? extends Cow>) original.m_6095_();
            // The type is the original's own, so a cow subclass is duplicated as that same
            // subclass.
            Entity raw = type.m_20615_(level);
            if (raw instanceof Cow newCow) {
                // X and Z are each shifted by (r - 0.5) * 2 from the level's random source, so r =
                // 0.75 moves the copy +0.5. Y and yaw are copied from the original.
                newCow.m_7678_(
                        original.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 2,
                        original.m_20186_(),
                        original.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 2,
                        original.m_146908_(), 0f
                );
                newCow.m_21153_(newCow.m_21233_());

                // The duplicate is tamed to the same player
                if (newCow instanceof ITameable newTam) {
                    newTam.setTamed(true, player.m_20148_());
                }

                // Spawn effect
                level.m_8767_(ParticleTypes.f_123767_,
                        newCow.m_20185_(), newCow.m_20186_() + 1, newCow.m_20189_(),
                        20, 0.5, 0.5, 0.5, 0.1);
                // The entity joins the level only after its position, health, taming and particles
                // are set up.
                level.m_7967_(newCow);

                player.m_213846_(Component.m_237113_("§d[Duplicate Cow] Duplicated §f" +
                        original.m_7755_().getString() + "§d for §b5 diamonds§d!"));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
