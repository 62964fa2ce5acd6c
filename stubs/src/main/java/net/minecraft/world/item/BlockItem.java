// Stand-in for Minecraft's BlockItem (host): the item of a block, named by its block; using it on a block face places
// the block. No placement states, collision checks or sounds.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block in the clicked block if that one can be replaced, else next to the clicked face. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState there = level.m_8055_(pos);
        if (!there.m_60795_() && !there.m_247087_()) {
            pos = pos.m_121945_(context.getClickedFace());
            there = level.m_8055_(pos);
            if (!there.m_60795_() && !there.m_247087_()) {
                return InteractionResult.FAIL;
            }
        }
        if (!level.f_46443_) {
            level.m_7731_(pos, block.m_49966_(), 3);
            Player player = context.getPlayer();
            if (player == null || !player.m_7500_()) {
                context.getItemInHand().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** The block's name key, block.namespace.path. */
    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    /** Its own id, or else its block's (an item made on demand for a block is not registered itself). */
    @Override
    public ResourceLocation registryName() {
        ResourceLocation own = super.registryName();
        return own != null ? own : ForgeRegistries.BLOCKS.m_7981_(block);
    }
}
