// Stand-in for Minecraft's Cow (host): the animal most of the mod's entities extend, with its base attributes, spawn
// rule and milking with a bucket; no sounds or breeding of its own.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /** createAttributes: the cow's base set, which the mod's cows extend. */
    public static AttributeSupplier.Builder m_28307_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.2)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    /** mobInteract: a bucket milks the cow; the bucket used becomes a milk bucket (kept as well in creative). */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (!held.m_150930_(Items.f_42446_)) {
            return super.m_6071_(player, hand);
        }
        ItemStack milk = new ItemStack(Items.MILK_BUCKET);
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }
        if (held.m_41619_()) {
            player.m_21008_(hand, milk);
        } else {
            player.m_150109_().m_150079_(milk);
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /** checkAnimalSpawnRules: an animal may spawn standing on grass. */
    public static boolean m_218104_(EntityType<? extends Animal> type, LevelAccessor level, MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        return level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50440_);
    }
}
