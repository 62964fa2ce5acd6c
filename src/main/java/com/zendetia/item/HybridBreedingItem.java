/*
 * Provides a static routine that builds a hybrid cow from two parents and places it between them.
 * It marks the hybrid tamed to the given owner, adds it to the server level with a burst of
 * particles, and messages the owner the hybrid's generation, ability count and mutation flag when
 * the owner's UUID resolves to a player through the server's player list. The item's own
 * entity-interaction override always returns PASS, so it does nothing by itself.
 */
package com.zendetia.item;

import com.zendetia.entity.HybridCowEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Hybrid Breeding Staff — spawns a tamed Hybrid Cow from two parent cows,
 * with inherited abilities and possible mutations.
 */
public class HybridBreedingItem extends Item {

    public HybridBreedingItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player,
                                       net.minecraft.world.entity.LivingEntity target,
                                       InteractionHand hand) {
        // Returning PASS leaves the interaction to be handled elsewhere.
        return InteractionResult.PASS;
    }
    public static void spawnHybrid(com.zendetia.entity.ITameable parent1, com.zendetia.entity.ITameable parent2,
                                   net.minecraft.world.entity.LivingEntity entity1, net.minecraft.world.entity.LivingEntity entity2,
                                   java.util.UUID ownerUUID, net.minecraft.server.level.ServerLevel sl) {

        HybridCowEntity hybrid = HybridCowEntity.createHybrid(parent1, parent2, sl);
        // X and Z use the midpoint, but Y takes the higher parent's value; for example, parents at
        // Y 64 and 70 place the hybrid at 70.
        double spawnX = (entity1.m_20185_() + entity2.m_20185_()) / 2.0;
        double spawnY = Math.max(entity1.m_20186_(), entity2.m_20186_());
        double spawnZ = (entity1.m_20189_() + entity2.m_20189_()) / 2.0;
        hybrid.m_6034_(spawnX, spawnY, spawnZ);
        // Ownership is set before m_7967_ adds the entity, so the hybrid enters the level already
        // tamed.
        hybrid.setTamed(true, ownerUUID);
        hybrid.m_21530_();
        sl.m_7967_(hybrid);
        // Eight particles with 0.5 spread on each axis are centred one block above the spawn
        // point.
        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123750_,
            spawnX, spawnY + 1.0, spawnZ, 8, 0.5, 0.5, 0.5, 0.1);
        
        // A null owner, or one that cannot be found, skips only the message; the hybrid is still
        // spawned.
        if (ownerUUID != null) {
            net.minecraft.world.entity.player.Player owner = sl.m_7654_().m_6846_().m_11259_(ownerUUID);
            if (owner != null) {
                owner.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§a[Hybrid Breeding] Success! Created a Generation " + hybrid.getGeneration() +
                    " hybrid with " + hybrid.getAbilities().size() + " abilities" +
                    (hybrid.hasMutation() ? " and a MUTATION!" : "!")));
            }
        }
    }
}
