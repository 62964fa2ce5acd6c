/*
 * Right-click item that has ArchitectCowEntity build one of three fixed structures, chosen by the
 * Structure value given to the constructor. On a ServerLevel it finds the heightmap top of the
 * column four blocks along +X and +Z from the player's block. It then runs the matching spawn
 * method and sends the player a chat line. When the level's f_46443_ flag is set, it returns at
 * once without building anything.
 */
package com.zendetia.item;

import com.zendetia.entity.ArchitectCowEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * One item class, three variants via enum.
 * Right-click spawns the chosen structure next to the player, snapped to the terrain.
 * Server-side only; client does nothing.
 */
public class StructureSpawnerItem extends Item {

    /**
     * Each constant has one spawn call and one message in the switch below. A new constant needs
     * its own case there, or using the item builds nothing while still returning the m_19090_
     * result.
     */
    public enum Structure { TOWER, HUT, CAMP }

    private final Structure structure;

    public StructureSpawnerItem(Structure structure, Properties props) {
        super(props);
        this.structure = structure;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(
            Level level, Player player, InteractionHand hand) {

        // This early return is the client path, where nothing is spawned and no message is sent.
        if (level.f_46443_) return InteractionResultHolder.m_19098_(
                player.m_21120_(hand));

        if (level instanceof ServerLevel sl) {
            // Place 4 blocks out on X and Z from the player's feet, on the surface
            BlockPos playerPos = player.m_20183_();
            // MOTION_BLOCKING_NO_LEAVES ignores leaves when finding the surface. For example, a
            // player standing at block (10, 64, -3) targets the column at (14, ?, 1), with Y taken
            // from the heightmap.
            BlockPos surface   = sl.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    playerPos.m_7918_(4, 0, 4));

            switch (structure) {
                case TOWER  -> {
                    // Only the tower spawn is also given the player.
                    ArchitectCowEntity.spawnTowerAt(sl, surface, player);
                    player.m_213846_(Component
                            .m_237113_("§7[ArchitectCow] Spawned Archer Tower."));
                }
                case HUT    -> {
                    ArchitectCowEntity.spawnHutAt(sl, surface);
                    player.m_213846_(Component
                            .m_237113_("§7[ArchitectCow] Spawned Cobblestone Hut."));
                }
                case CAMP   -> {
                    ArchitectCowEntity.spawnCampAt(sl, surface);
                    player.m_213846_(Component
                            .m_237113_("§7[ArchitectCow] Spawned Moofenstein Camp."));
                }
            }
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }

        // Fallback for a level that is neither flagged by f_46443_ nor a ServerLevel.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
}
