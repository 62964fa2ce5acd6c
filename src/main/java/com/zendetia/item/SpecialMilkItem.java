/*
 * Defines a drinkable item, set up per instance with a display name, name color, description and a
 * list of effects, that applies those effects when finished and lists them in its tooltip. Use
 * goes through ItemUtils.m_150959_ with the DRINK animation and a fixed 32 from m_8105_. m_5922_
 * then records the criteria trigger and use stat for a server player, applies each MilkEffect, and
 * returns a bucket or the remaining stack. The same effects list drives both the applied effects
 * and the tooltip lines, so the two stay in step.
 */
package com.zendetia.item;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Special Milk Item — a drinkable item that gives the drinker potion effects
 * (consumed on use).
 *
 * Each effect specifies a MobEffect, duration in ticks, and amplifier (0=level I, 1=level II, etc.)
 */
public class SpecialMilkItem extends Item {

    /**
     * One effect entry. The effect is resolved through get() only when the drink finishes or the
     * tooltip is built. durationTicks also gives the tooltip seconds as ticks / 20, and an
     * amplifier of 0 means level I.
     */
    public record MilkEffect(
            Supplier<MobEffect> effect,
            int durationTicks,
            int amplifier
    ) {}

    /**
     * Stored as the same list passed in, not copied; its order sets both the order the effects are
     * applied and the order of the tooltip lines.
     */
    private final List<MilkEffect> effects;
    private final String displayName;
    private final ChatFormatting nameColor;
    private final String description;

    public SpecialMilkItem(String displayName, ChatFormatting nameColor, String description, List<MilkEffect> effects) {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41495_(Items.f_42446_)); // Leaves an empty bucket when consumed
        this.displayName = displayName;
        this.nameColor = nameColor;
        this.description = description;
        this.effects = effects;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Criteria and stat updates happen only for a ServerPlayer; other living entities go
        // straight to the effects.
        if (entity instanceof ServerPlayer sp) {
            CriteriaTriggers.f_10592_.m_23682_(sp, stack);
            sp.m_36246_(Stats.f_12982_.m_12902_(this));
        }

        // Effects are applied only on the side where level.m_5776_() is false, and a fresh
        // MobEffectInstance is built from each entry on every drink.
        if (!level.m_5776_()) {
            for (MilkEffect e : effects) {
                entity.m_7292_(new MobEffectInstance(e.effect().get(), e.durationTicks, e.amplifier));
            }
        }

        // For a player failing the f_35937_ check, one item is taken and a bucket is made. If
        // m_41619_ now holds for the stack, the bucket takes its place as the result; otherwise
        // the bucket goes into the inventory and the reduced stack is returned below.
        if (entity instanceof Player player && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            ItemStack bucket = new ItemStack(Items.f_42446_);
            if (stack.m_41619_()) return bucket;
            player.m_150109_().m_36054_(bucket);
        }

        // Reached by non-players and by players passing the f_35937_ check: a stack for which
        // m_41619_ holds becomes a bucket, and any other stack is returned unchanged.
        return stack.m_41619_() ? new ItemStack(Items.f_42446_) : stack;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(description).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Effects:").m_130940_(ChatFormatting.DARK_GRAY));
        for (MilkEffect e : effects) {
            // The effect's m_19481_ string becomes a readable name by removing "effect." and
            // "minecraft." and turning underscores into spaces. For example,
            // "effect.minecraft.night_vision" becomes "night vision" and then "Night vision".
            String effectName = e.effect().get().m_19481_()
                    .replace("effect.", "")
                    .replace("minecraft.", "")
                    .replace("_", " ");
            // Capitalize first letter
            effectName = Character.toUpperCase(effectName.charAt(0)) + effectName.substring(1);
            // Integer division drops partial seconds, so 610 ticks shows as 30s.
            int seconds = e.durationTicks / 20;
            String amp = e.amplifier > 0 ? " " + toRoman(e.amplifier + 1) : "";
            tooltip.add(Component.m_237113_("  • " + effectName + amp + " (" + seconds + "s)")
                    .m_130940_(ChatFormatting.AQUA));
        }
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_(displayName).m_130940_(nameColor);
    }

    /**
     * Only 2 to 5 map to numerals; any other n, such as 6, falls back to its decimal digits. The
     * caller never passes 1, because an amplifier of 0 adds no suffix.
     */
    private static String toRoman(int n) {
        return switch (n) {
            case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; case 5 -> "V";
            default -> String.valueOf(n);
        };
    }
}
