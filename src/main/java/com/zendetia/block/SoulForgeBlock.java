/*
 * Defines a block that, when a player uses it, opens a fresh SoulForgeMenu titled by the
 * translation key container.zendetia.soul_forge, through the player's m_5893_ call.
 */
package com.zendetia.block;

import com.zendetia.inventory.SoulForgeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class SoulForgeBlock extends Block {
    public SoulForgeBlock(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu is opened only when level.f_46443_ is false and the player is a ServerPlayer.
        // The factory ignores its third argument and builds a new menu from the window id and
        // inventory on each opening.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            MenuProvider provider = new SimpleMenuProvider((id, inv, p)
                    -> new com.zendetia.inventory.SoulForgeMenu(id, inv),
                    Component.m_237115_("container.zendetia.soul_forge"));
            sp.m_5893_(provider);
        }
        // The same flag, passed to InteractionResult.m_19078_, picks what is returned, whether or
        // not a menu was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    public boolean m_48673_(BlockState state) {
        return false;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0f;
    }
}
