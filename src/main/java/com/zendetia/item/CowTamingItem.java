/*
 * Tames or releases a cow with an item tied to one Cow class given at construction. tryTame passes
 * on cows of other classes or on cows that do not implement ITameable. On a tamed cow, the server
 * releases it only when its owner is the one using the item. On an untamed cow, the server makes
 * this player the owner, damages the held stack by one unless m_7500_ is true, and sends a
 * message.
 */
package com.zendetia.item;

import com.zendetia.entity.ITameable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Taming item typed to one cow class.
 *
 * Usage:
 *   - Right-click tamed cow (yours): release it.
 *   - Right-click untamed cow of matching type: tame it.
 */
public class CowTamingItem extends Item {

    private final Class<? extends Cow> targetClass;

    public CowTamingItem(Class<? extends Cow> targetClass,
                         Properties properties) {
        super(properties.m_41503_(3));
        this.targetClass = targetClass;
    }

    /**
     * This is not an override, so it runs only when other code calls it.
     */
    public InteractionResult tryTame(Player player, Cow cow, InteractionHand hand) {
        // isInstance also accepts subclasses of targetClass.
        if (!targetClass.isInstance(cow)) return InteractionResult.PASS;

        if (cow instanceof ITameable tameable) {
            if (tameable.isTamed()) {
                // Release only if it's the player's own cow
                if (!player.m_9236_().f_46443_
                        && player.m_20148_().equals(tameable.getOwnerUUID())) {
                    tameable.setTamed(false, null);
                    tameable.setSitting(false);
                    player.m_213846_(Component.m_237113_("§7Your tamed cow has been released."));
                }
                // A tamed cow that belongs to someone else still returns SUCCESS, so the click is
                // used up with no effect and no message.
                return InteractionResult.SUCCESS;
            } else {
                // Tame it
                if (!player.m_9236_().f_46443_) {
                    tameable.setTamed(true, player.m_20148_());
                    if (!player.m_7500_()) {
                        ItemStack stack = player.m_21120_(hand);
                        stack.m_41622_(1, player, p -> p.m_21190_(hand));
                    }
                    player.m_213846_(Component.m_237113_("§aCow tamed! It will now fight by your side."));
                }
                return InteractionResult.m_19078_(player.m_9236_().f_46443_);
            }
        }

        return InteractionResult.PASS;
    }
}
