package com.zendetia.item;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Cow Upgrade Template — right-click a TAMED cow to apply a permanent stat upgrade.
 *
 * Tiers (must be applied in order):
 *   Bronze template → +50% HP, Speed, Attack Damage
 *   Silver template → +100% HP, Speed, Attack Damage  (requires Bronze first)
 *   Gold template   → +200% HP, Speed, Attack Damage  (requires Silver first)
 *
 * The current upgrade tier is stored in the cow's PersistentData:
 *   Tag "CowUpgradeTier": int 0 (none) / 1 (bronze) / 2 (silver) / 3 (gold)
 */
public class CowUpgradeTemplateItem extends Item {

    /**
     * level must match the stored tier number. tryApply accepts a template only when its level is
     * the current tier + 1.
     */
    public enum Tier {
        BRONZE (1, 1.5f, "§6Bronze",  ChatFormatting.GOLD),
        SILVER (2, 2.0f, "§7Silver",  ChatFormatting.GRAY),
        GOLD   (3, 3.0f, "§eGold",    ChatFormatting.YELLOW);

        public final int   level;
        public final float multiplier;
        public final String displayName;
        public final ChatFormatting color;

        Tier(int level, float multiplier, String displayName, ChatFormatting color) {
            this.level       = level;
            this.multiplier  = multiplier;
            this.displayName = displayName;
            this.color       = color;
        }
    }

    // Stable UUIDs for attribute modifiers — one per attribute
    public static final UUID UUID_HEALTH = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890");
    /**
     * Changing any of these UUIDs would leave the old modifiers on already-upgraded cows, where
     * the next upgrade no longer removes them, so stats would add up.
     */
    public static final UUID UUID_SPEED  = UUID.fromString("b2c3d4e5-f6a7-8901-bcde-f12345678901");
    public static final UUID UUID_DAMAGE = UUID.fromString("c3d4e5f6-a7b8-9012-cdef-123456789012");

    public static final String NBT_TIER = "CowUpgradeTier";

    /**
     * Returns an item drop multiplier based on the cow's upgrade tier.
     */
    public static int getDropMultiplier(net.minecraft.world.entity.animal.Cow cow) {
        // Tiers 1 and 2 both double drops. Any value outside 1–3 gives 1.
        int tier = cow.getPersistentData().m_128451_(NBT_TIER);
        return switch (tier) {
            case 1 -> 2; // +1 Bronze
            case 2 -> 2; // +1 Silver
            case 3 -> 3; // +2 Gold
            default -> 1; // base 1
        };
    }

    private final Tier tier;

    public CowUpgradeTemplateItem(Tier tier) {
        super(new Properties().m_41487_(1));
        this.tier = tier;
    }

    public Tier getTier() { return tier; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(tier.displayName + " Upgrade Template")
            .m_130940_(tier.color));
        tooltip.add(Component.m_237113_("§7Right-click a tamed cow to upgrade it.")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("§7Multiplies all stats by §e" + tier.multiplier + "x§7.")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("§cOne use only. Must apply tiers in order.")
            .m_130940_(ChatFormatting.RED));
    }

    // ─── Apply upgrade to a cow ───────────────────────────────────────────────

    /**
     * Handles a player right-clicking a cow while holding an upgrade template.
     */
    public static void tryApply(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Cow cow)) return;
        // Cows that are not ITameable are left alone and the event is not cancelled.
        if (!(cow instanceof com.zendetia.entity.ITameable tam)) return;
        Player player = event.getEntity();
        ItemStack held = player.m_21120_(event.getHand());
        if (!(held.m_41720_() instanceof CowUpgradeTemplateItem templateItem)) return;
        // The event is cancelled before the checks run. Holding a template therefore suppresses
        // the cow's normal interaction even when the upgrade is refused.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // Must be tamed and owned by this player
        if (!tam.isTamed()) {
            player.m_213846_(Component.m_237113_("§cThis cow isn't tamed!"));
            return;
        }
        // A tamed cow with no owner UUID is treated as belonging to someone else.
        if (!player.m_20148_().equals(tam.getOwnerUUID())) {
            player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
            return;
        }
        // Server side only from here
        if (event.getLevel().m_5776_()) return;

        // Nothing is changed or consumed unless the tier check below passes. A refused click keeps
        // the template.
        Tier  tier        = templateItem.getTier();
        // Tier 0 means no upgrade yet.
        int   currentTier = cow.getPersistentData().m_128451_(NBT_TIER);

        // Enforce sequential order
        if (tier.level != currentTier + 1) {
            // For example, current 0 with a Silver template: 2 ≠ 1 and 2 > 0, so the player is
            // told to apply Bronze first. Reusing a template at or below the current tier lands in
            // this branch.
            if (tier.level <= currentTier) {
                player.m_213846_(Component.m_237113_(
                    "§cThis cow already has a " + tier.displayName + "§c or higher upgrade!"));
            } else {
                // Only current tiers 0 and 1 reach this branch. At tier 2 the Gold template is
                // exactly the next level, so it is accepted.
                String needed = currentTier == 0 ? "Bronze" : currentTier == 1 ? "Silver" : "Gold";
                player.m_213846_(Component.m_237113_(
                    "§cYou must apply the §e" + needed + "§c template first!"));
            }
            return;
        }

        // Apply permanent attribute modifiers (replaces by UUID so re-application is safe)
        applyModifier(cow, Attributes.f_22276_, UUID_HEALTH, tier.multiplier);
        // Each tier replaces the previous modifier instead of stacking. After Gold the cow has
        // 3.0x base, not 1.5 × 2 × 3.
        applyModifier(cow, Attributes.f_22279_, UUID_SPEED,  tier.multiplier);
        applyModifier(cow, Attributes.f_22281_, UUID_DAMAGE, tier.multiplier);

        // Heal to new max
        cow.m_21153_(cow.m_21233_());

        // Stamp tier
        cow.getPersistentData().m_128405_(NBT_TIER, tier.level);

        // Consume template
        if (!player.m_7500_()) held.m_41774_(1);

        player.m_213846_(Component.m_237113_(
            "§a[Upgrade] " + tier.displayName + "§a upgrade applied to "
            + cow.m_7755_().getString() + "!"));
    }

    private static void applyModifier(Cow cow,
                                       net.minecraft.world.entity.ai.attributes.Attribute attribute,
                                       UUID modUUID, float multiplier) {
        var inst = cow.m_21051_(attribute);
        // A cow without this attribute skips it. The other two modifiers are still applied.
        if (inst == null) return;
        // Remove old modifier with same UUID to allow safe replacement
        inst.m_22120_(modUUID);
        // The multiplier is applied on top of the base; feed it as a MULTIPLY_BASE bonus
        // multiplier - 1.0 because AttributeModifier adds to (1 + amount)
        double amount = (double) multiplier - 1.0;
        // For example, Gold 3.0 gives amount 2.0, so base health 10 becomes 10 + 10 × 2 = 30.
        inst.m_22125_(new AttributeModifier(modUUID, "cow_upgrade_template", amount,
            AttributeModifier.Operation.MULTIPLY_BASE));
    }
}
