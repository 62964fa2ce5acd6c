/*
 * Offers a static tame-or-release routine for any cow that implements ITameable, with no class
 * restriction, and makes use on blocks return PASS. On the server, a tamed cow is released only by
 * its owner. An untamed cow is bound to the using player, who spends one point of stack damage
 * unless m_7500_ is true. Cows without ITameable get PASS.
 */
package com.zendetia.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Taming item for cows.
 * Right-click an untamed cow to tame it.
 * Right-click your own tamed cow to release it.
 */
public class LightningCowTamerItem extends Item {

    public LightningCowTamerItem(Properties properties) {
        super(properties.m_41503_(3));
    }

    // Using it on blocks does nothing
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /**
     * Static, so callers need no item instance; hand picks which stack takes the damage.
     */
    public static InteractionResult tryTame(Player player,
                                             net.minecraft.world.entity.animal.Cow cow,
                                             InteractionHand hand) {
        if (cow instanceof com.zendetia.entity.ITameable tameable) {
            if (tameable.isTamed()) {
                // Release own cow
                if (!player.m_9236_().f_46443_
                        && player.m_20148_().equals(tameable.getOwnerUUID())) {
                    tameable.setTamed(false, null);
                    tameable.setSitting(false);
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§7Your tamed cow has been released."));
                }
                // Returns SUCCESS even when the cow belongs to someone else, so the interaction
                // ends here without a message.
                return InteractionResult.SUCCESS;
            } else {
                // Tame it
                if (!player.m_9236_().f_46443_) {
                    tameable.setTamed(true, player.m_20148_());
                    if (!player.m_7500_()) {
                        ItemStack stack = player.m_21120_(hand);
                        stack.m_41622_(1, player, p -> p.m_21190_(hand));
                    }
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§eCow tamed! It will now fight by your side."));
                }
                // The f_46443_ flag of the player's level is passed to m_19078_, so the tame
                // branch reports a side-dependent result on both sides.
                return InteractionResult.m_19078_(player.m_9236_().f_46443_);
            }
        }
        return InteractionResult.PASS;
    }
}
