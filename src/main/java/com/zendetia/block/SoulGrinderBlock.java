/*
 * Defines a block with a shorter box that, when a player uses it, opens a SoulGrinderMenu titled
 * by the translation key container.zendetia.soul_grinder, through Forge's NetworkHooks.openScreen.
 */
package com.zendetia.block;

import com.zendetia.inventory.SoulGrinderMenu;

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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class SoulGrinderBlock extends Block {

    // Slightly shorter than a full block
    private static final VoxelShape SHAPE =
            Block.m_49796_(0, 0, 0, 16, 14, 16);

    public SoulGrinderBlock(Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The guard is the same as in SoulForgeBlock: the menu opens only when level.f_46443_ is
        // false and the player is a ServerPlayer. Here the opening goes through
        // NetworkHooks.openScreen instead of a method on the player.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            MenuProvider provider = new SimpleMenuProvider(
                    (id, inv, p) -> new SoulGrinderMenu(id, inv),
                    Component.m_237115_("container.zendetia.soul_grinder"));
            net.minecraftforge.network.NetworkHooks.openScreen(sp, provider);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Both remaining overrides return constants, false for every state and 1.0f for every
     * position, and neither depends on SHAPE.
     */
    public boolean m_48673_(BlockState state) {
        return false;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0f;
    }
}
