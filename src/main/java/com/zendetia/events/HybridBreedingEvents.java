/*
 * Pairs two tamed cows for hybrid breeding and brings them together. A player holding
 * Items.f_42405_ uses it on one owned ITameable cow, which is remembered in the player's
 * persistent data, then on a second, which turns the selection into an entry in two static maps
 * shared by all players. At the end of each server tick every pending pair is looked up across all
 * levels, both cows are sent toward each other, and once close enough
 * HybridBreedingItem.spawnHybrid is called and the pair is dropped. Logging out clears only a
 * half-finished selection.
 */
package com.zendetia.events;

import com.zendetia.entity.ITameable;
import com.zendetia.item.HybridBreedingItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "zendetia")
public class HybridBreedingEvents {

    /**
     * Key is the cow whose UUID string sorts first, value the other; held in memory only, so
     * pending pairs do not survive a restart.
     */
    private static final Map<UUID, UUID> PENDING_PAIRS = new HashMap<>();

    /**
     * Same key as PENDING_PAIRS, mapped to the player who made the pair, whose UUID is passed to
     * spawnHybrid.
     */
    private static final Map<UUID, UUID> PAIR_OWNER = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // Only the main-hand event is handled, so one click does not run the selection twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();

        if (stack.m_41720_() != Items.f_42405_) return;

        if (!(event.getTarget() instanceof LivingEntity target)) return;
        if (!(target instanceof ITameable tamedCow)) return;
        if (!tamedCow.isTamed()) return;

        // Only the cow's owner can select it; an ownerless cow gives null, which UUID.equals
        // treats as unequal, so it is rejected.
        if (!player.m_20148_().equals(tamedCow.getOwnerUUID())) return;

        // The event is cancelled before the f_46443_ check, so the interaction counts as handled
        // whatever that flag holds, while the selection itself is recorded only when the flag is
        // clear.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);

        if (player.m_9236_().f_46443_) return;

        UUID targetUUID = target.m_20148_();

        CompoundTag playerData = player.getPersistentData();
        String breedingMode = playerData.m_128461_("HybridBreedingMode");

        // The second step needs both the mode string and a stored first-parent UUID; otherwise
        // this click stores the cow as the first parent.
        if ("selecting_second".equals(breedingMode)
                && playerData.m_128403_("HybridBreedingParent1")) {

            UUID parent1UUID = playerData.m_128342_("HybridBreedingParent1");

            // Picking the first cow again pairs nothing and uses no item, but still clears the
            // selection below.
            if (!parent1UUID.equals(targetUUID)) {
                // Order the pair so the same two cows always share one key
                UUID cowA = parent1UUID.toString().compareTo(targetUUID.toString()) < 0
                        ? parent1UUID : targetUUID;
                UUID cowB = cowA.equals(parent1UUID) ? targetUUID : parent1UUID;

                // A pair already pending under the same key is overwritten, with this player as
                // its owner.
                PENDING_PAIRS.put(cowA, cowB);
                PAIR_OWNER.put(cowA, player.m_20148_());

                player.m_213846_(Component.m_237113_(
                        "§a[Hybrid Breeding] Both parents selected! They will walk toward each other to breed."));

                // One item is used per selection unless the player's m_150110_().f_35937_ flag is
                // set.
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            }

                // Runs for both outcomes above, so after either the player must start again from
                // the first parent.
                playerData.m_128473_("HybridBreedingParent1");
                playerData.m_128473_("HybridBreedingMode");

        } else {
            playerData.m_128362_("HybridBreedingParent1", targetUUID);
            playerData.m_128359_("HybridBreedingMode", "selecting_second");

            player.m_213846_(Component.m_237113_(
                    "§e[Hybrid Breeding] First parent selected! Now give wheat to another tamed cow."));

            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so pairs are processed once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING_PAIRS.isEmpty()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        Set<UUID> toRemove = new HashSet<>();

        // Iterates over a copy so PENDING_PAIRS can change while the loop runs without breaking
        // the iteration.
        for (Map.Entry<UUID, UUID> entry : new HashMap<>(PENDING_PAIRS).entrySet()) {
            UUID cowAUUID = entry.getKey();
            UUID cowBUUID = entry.getValue();

            if (toRemove.contains(cowAUUID)) continue;

            LivingEntity cowA = null;
            LivingEntity cowB = null;
            ServerLevel  spawnLevel = null;

            // Each level is searched, stopping once both cows are found; spawnLevel is the level
            // holding cowA, where the hybrid appears.
            for (ServerLevel sl : server.m_129785_()) {
                Entity eA = sl.m_8791_(cowAUUID);
                Entity eB = sl.m_8791_(cowBUUID);

                if (eA instanceof LivingEntity la && eA instanceof ITameable) {
                    cowA = la;
                    spawnLevel = sl;
                }
                if (eB instanceof LivingEntity lb && eB instanceof ITameable) {
                    cowB = lb;
                }
                if (cowA != null && cowB != null) break;
            }

            // A pair where either cow is not found in any level, or fails m_6084_, is dropped
            // rather than kept waiting.
            if (cowA == null || cowB == null || !cowA.m_6084_() || !cowB.m_6084_()) {
                toRemove.add(cowAUUID);
                continue;
            }

            // Path requests repeat every tick, and any exception from them is swallowed so the
            // distance check below still runs.
            try {
                if (cowA instanceof Mob mobA && mobA.m_21573_() != null)
                    mobA.m_21573_().m_5624_(cowB, 1.0);
                if (cowB instanceof Mob mobB && mobB.m_21573_() != null)
                    mobB.m_21573_().m_5624_(cowA, 1.0);
            } catch (Exception ignored) {}

            // Breeding happens once m_20280_ between the cows is at most 9.0.
            if (cowA.m_20280_(cowB) <= 9.0) {
                UUID ownerUUID = PAIR_OWNER.get(cowAUUID);

                try {
                    HybridBreedingItem.spawnHybrid(
                            (ITameable) cowA, (ITameable) cowB,
                            cowA, cowB, ownerUUID, spawnLevel);
                } catch (Exception e) {
                    // A failed spawn is reported with the exception's message to the owning player
                    // if online; the pair is removed either way.
                    if (ownerUUID != null) {
                        Player owner = server.m_6846_().m_11259_(ownerUUID);
                        if (owner != null)
                            owner.m_213846_(Component.m_237113_(
                                    "§c[Hybrid Breeding] Spawn failed: " + e.getMessage()));
                    }
                }

                toRemove.add(cowAUUID);
            }
        }

        // Removal waits until here; removing the partner key as well drops any entry keyed by
        // cowB, and the owner entry goes with its key.
        for (UUID uuid : toRemove) {
            UUID partner = PENDING_PAIRS.remove(uuid);
            if (partner != null) PENDING_PAIRS.remove(partner);
            PAIR_OWNER.remove(uuid);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears only the selection in persistent data; pairs already in PENDING_PAIRS keep
        // walking and can still breed.
        CompoundTag data = event.getEntity().getPersistentData();
        data.m_128473_("HybridBreedingParent1");
        data.m_128473_("HybridBreedingMode");
    }
}
