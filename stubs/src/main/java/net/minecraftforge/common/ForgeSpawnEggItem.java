// Stand-in for Forge's ForgeSpawnEggItem (host): a spawn egg whose entity type is looked up when used; used on a
// block face it spawns that type's entity there. No dispenser behaviour; its colours are not kept.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<?>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<?>> type, int backgroundColor, int highlightColor,
                             Properties properties) {
        super(properties);
        this.type = type;
    }

    public EntityType<?> getType() {
        return type.get();
    }

    /** Spawns the entity on the clicked face (inside the clicked block when it can be replaced). */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.getLevel();
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.getClickedPos();
        BlockState there = level.m_8055_(pos);
        BlockPos spawnAt = there.m_60795_() || there.m_247087_() ? pos : pos.m_121945_(context.getClickedFace());
        Entity entity = getType().m_20615_(level);
        if (entity == null) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        float yaw = player != null ? player.m_146908_() + 180.0F : 0.0F;
        entity.m_7678_(spawnAt.m_123341_() + 0.5, spawnAt.m_123342_(), spawnAt.m_123343_() + 0.5, yaw, 0.0F);
        level.m_7967_(entity);
        if (player == null || !player.m_7500_()) {
            context.getItemInHand().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
