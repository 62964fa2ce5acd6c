/*
 * Combines a weapon, tool or armor piece with a CowEssenceItem into a one-item copy whose
 * "CowSoulAbilities" compound gains one stack of the essence's ability for that gear category,
 * capped at four stacks. Every change to the forge container calls back into m_6199_, which
 * rebuilds the preview in the result slot through updateResult; the updatingResult flag keeps the
 * result write inside updateResult from recursing. Taking the result spends one of each input,
 * grants an advancement on the server and recomputes the preview. Shift-clicks route gear and
 * essences to their own slots and results into the player inventory, and closing returns the
 * inputs and discards the preview.
 */
package com.zendetia.inventory;

import com.zendetia.item.CowEssenceItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public class SoulForgeMenu extends AbstractContainerMenu {
    public static final int SLOT_WEAPON = 0;
    public static final int SLOT_ESSENCE = 1;
    public static final int SLOT_RESULT = 2;

    /**
     * The container's change hook forwards to the menu's m_6199_, so placing or removing an input,
     * and the result write itself, trigger a recompute.
     */
    private final Container forgeContainer = new SimpleContainer(3) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            SoulForgeMenu.this.m_6199_(this);
        }
    };
    /**
     * True only while updateResult runs, so the setItem on the result slot, which fires the change
     * hook again, does not re-enter updateResult.
     */
    private boolean updatingResult = false;

    /**
     * The buffer carries nothing this menu reads.
     */
    public SoulForgeMenu(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        this(windowId, playerInv);
    }

    public SoulForgeMenu(int windowId, Inventory playerInv) {
        super(ModMenuTypes.SOUL_FORGE_MENU.get(), windowId);

        this.m_38897_(new Slot(forgeContainer, SLOT_WEAPON, 44, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return isWeaponOrArmor(stack);
            }
        });
        // An essence is rejected when its ability for the current gear category already sits at
        // four stacks, the same cap updateResult applies.
        this.m_38897_(new Slot(forgeContainer, SLOT_ESSENCE, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                if (!(stack.m_41720_() instanceof CowEssenceItem essence)) {
                    return false;
                }

                ItemStack weapon = forgeContainer.m_8020_(SLOT_WEAPON);
                // With no gear, or gear without a tag, any essence is accepted; if it then has no
                // ability for that category, updateResult simply leaves the result empty.
                if (weapon.m_41619_() || !weapon.m_41782_()) {
                    return true;
                }

                boolean isTool = isToolItem(weapon);
                boolean isWeapon = isWeaponItem(weapon);
                // Category precedence is tool first, then weapon, otherwise armor.
                String ability = isTool ? essence.getToolAbility() : isWeapon ? essence.getWeaponAbility() : essence.getArmorAbility();
                if (ability == null || ability.isEmpty()) {
                    return false;
                }

                // A missing compound or key reads as zero stacks, so untouched abilities always
                // pass; for example {X:4} rejects an essence whose ability is X, while {X:3}
                // accepts it.
                CompoundTag abilities = weapon.m_41783_().m_128469_("CowSoulAbilities");
                return abilities.m_128451_(ability) < 4;
            }
        });
        this.m_38897_(new Slot(forgeContainer, SLOT_RESULT, 80, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // Copied before the inputs are spent, because consuming may empty the weapon slot
                // and the copy is what picks the advancement.
                ItemStack input = forgeContainer.m_8020_(SLOT_WEAPON).m_41777_();
                // One weapon and one essence are spent per take, matching the single-item result.
                consumeInput(SLOT_WEAPON);
                consumeInput(SLOT_ESSENCE);
                super.m_142406_(player, stack);
                // Advancements exist only on the server; armor grants forge_armor, while weapons
                // and tools both grant forge_weapon.
                if (player instanceof ServerPlayer serverPlayer) {
                    if (input.m_41720_() instanceof ArmorItem) {
                        grantAdvancement(serverPlayer, "crafting/forge_armor");
                    } else {
                        grantAdvancement(serverPlayer, "crafting/forge_weapon");
                    }
                }
                // Recomputes so stacked inputs left in the slots offer the next preview.
                updateResult();
            }
        });

        // The 27 main inventory slots become menu indices 3–29 and the hotbar 30–38; for example
        // row 1, col 2 maps to inventory index 2+9+9=20 drawn at (44,102).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void m_6199_(net.minecraft.world.Container container) {
        super.m_6199_(container);
        if (updatingResult) {
            return;
        }
        updateResult();
    }

    /**
     * Builds the preview from copies only, so the input stacks stay untouched until the result is
     * taken.
     */
    private void updateResult() {
        updatingResult = true;
        try {
            ItemStack weapon = forgeContainer.m_8020_(SLOT_WEAPON);
            ItemStack essence = forgeContainer.m_8020_(SLOT_ESSENCE);

            // The result slot is written only when it is not already empty, which avoids a
            // needless change notification.
            if (weapon.m_41619_() || essence.m_41619_() || !(essence.m_41720_() instanceof CowEssenceItem essenceItem)) {
                if (!forgeContainer.m_8020_(SLOT_RESULT).m_41619_()) {
                    forgeContainer.m_6836_(SLOT_RESULT, ItemStack.f_41583_);
                }
                return;
            }

            // Forced to a count of one so a stacked input still yields a single forged item.
            ItemStack result = weapon.m_41777_();
            result.m_41764_(1);
            sanitizeEnchantmentDuplicates(result);
            CompoundTag tag = result.m_41784_();
            boolean isWeapon = isWeaponItem(weapon);
            boolean isTool = isToolItem(weapon);
            String ability = isTool ? essenceItem.getToolAbility() : isWeapon ? essenceItem.getWeaponAbility() : essenceItem.getArmorAbility();
            if (ability == null || ability.isEmpty()) {
                if (!forgeContainer.m_8020_(SLOT_RESULT).m_41619_()) {
                    forgeContainer.m_6836_(SLOT_RESULT, ItemStack.f_41583_);
                }
                return;
            }

            // getCompound can hand back a fresh compound when the key is absent, which is why it
            // is put back into the tag after incrementing.
            CompoundTag abilities = tag.m_128469_("CowSoulAbilities");
            // Worked case: {X:2} with an X essence becomes {X:3}; at four no result is offered.
            int currentStacks = abilities.m_128451_(ability);
            if (currentStacks >= 4) {
                if (!forgeContainer.m_8020_(SLOT_RESULT).m_41619_()) {
                    forgeContainer.m_6836_(SLOT_RESULT, ItemStack.f_41583_);
                }
                return;
            }
            abilities.m_128405_(ability, currentStacks + 1);
            tag.m_128365_("CowSoulAbilities", abilities);
            // CowSoulAbility holds only the latest ability applied, while CowSoulAbilities keeps
            // the counts for all of them.
            tag.m_128359_("CowSoulAbility", ability);
            tag.m_128359_("CowEssenceName", essenceItem.getCowName());
            tag.m_128379_("CowSoulForged", true);
            // The old prefix is stripped first, so reforging shows one "Soul-Forged " rather than
            // a repeated one.
            result.m_41714_(Component.m_237113_("Soul-Forged ").m_130940_(ChatFormatting.LIGHT_PURPLE)
                    .m_7220_(stripSoulForgedPrefix(weapon.m_41786_())));

            // The lore list is rebuilt from scratch and replaces any earlier lore, each line
            // stored as a JSON-serialized component.
            CompoundTag display = result.m_41698_("display");
            ListTag lore = new ListTag();
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                    Component.m_237113_("Soul-Forged Abilities").m_130940_(ChatFormatting.GOLD))));
            // Sorting gives a fixed lore order however the compound orders its keys.
            List<String> sortedKeys = new ArrayList<>(abilities.m_128431_());
            sortedKeys.sort(Comparator.naturalOrder());
            for (String key : sortedKeys) {
                // A key whose value reads as zero is still shown as x1.
                int count = Math.max(1, abilities.m_128451_(key));
                lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                        Component.m_237113_("- " + key + " x" + count).m_130940_(ChatFormatting.GRAY))));
            }
            display.m_128365_("Lore", lore);

            ItemStack currentResult = forgeContainer.m_8020_(SLOT_RESULT);
            // The preview is written only when it differs, which avoids redundant slot updates.
            if (!ItemStack.m_41728_(currentResult, result)) {
                forgeContainer.m_6836_(SLOT_RESULT, result);
            }
        } finally {
            updatingResult = false;
        }
    }

    /**
     * Shift-click routing: the result goes to player slots 3–38 filling from the end, other forge
     * slots go to the player, and player slots send gear to the weapon slot and essences to the
     * essence slot; anything else moves nowhere.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            result = slotStack.m_41777_();
            if (index == SLOT_RESULT) {
                if (!this.m_38903_(slotStack, 3, 39, true)) {
                    return ItemStack.f_41583_;
                }
                slot.m_40234_(slotStack, result);
            } else if (index < 3) {
                if (!this.m_38903_(slotStack, 3, 39, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (isWeaponOrArmor(slotStack)) {
                if (!this.m_38903_(slotStack, SLOT_WEAPON, SLOT_WEAPON + 1, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (slotStack.m_41720_() instanceof CowEssenceItem) {
                if (!this.m_38903_(slotStack, SLOT_ESSENCE, SLOT_ESSENCE + 1, false)) {
                    return ItemStack.f_41583_;
                }
            }

            if (slotStack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }

            // An unchanged count means nothing moved; returning empty ends the repeated
            // shift-click.
            if (slotStack.m_41613_() == result.m_41613_()) {
                return ItemStack.f_41583_;
            }

            // Runs the slot's take logic, so shift-taking the result also spends the inputs and
            // grants the advancement.
            slot.m_142406_(player, slotStack);
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Only the server hands back items; the result is merely a preview, so clearing it loses
        // nothing.
        if (player.m_9236_().m_5776_()) {
            return;
        }

        returnInputToPlayer(player, SLOT_WEAPON);
        returnInputToPlayer(player, SLOT_ESSENCE);
        forgeContainer.m_6836_(SLOT_RESULT, ItemStack.f_41583_);
    }

    public static boolean isWeaponOrArmor(ItemStack stack) {
        return isWeaponItem(stack) || stack.m_41720_() instanceof ArmorItem || isToolItem(stack);
    }

    private static boolean isWeaponItem(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem || stack.m_41720_() instanceof TridentItem;
    }

    public static boolean isToolItem(ItemStack stack) {
        return stack.m_41720_() instanceof PickaxeItem || stack.m_41720_() instanceof ShovelItem || stack.m_41720_() instanceof HoeItem;
    }

    /**
     * Copies, shrinks and writes back instead of shrinking in place, so the change goes through
     * setItem and the container's hook fires.
     */
    private void consumeInput(int slotIndex) {
        ItemStack stack = forgeContainer.m_8020_(slotIndex);
        if (stack.m_41619_()) {
            return;
        }
        ItemStack updated = stack.m_41777_();
        updated.m_41774_(1);
        if (updated.m_41619_()) {
            forgeContainer.m_6836_(slotIndex, ItemStack.f_41583_);
        } else {
            forgeContainer.m_6836_(slotIndex, updated);
        }
    }

    /**
     * A matching prefix is removed by plain text, which rebuilds the name as an unstyled literal;
     * otherwise the original name is copied unchanged.
     */
    private static Component stripSoulForgedPrefix(Component originalName) {
        String plain = originalName.getString();
        String prefix = "Soul-Forged ";
        if (plain.startsWith(prefix)) {
            return Component.m_237113_(plain.substring(prefix.length()));
        }
        return originalName.m_6881_();
    }

    // Keeps a single entry per enchantment id, at the highest level found.
    private static void sanitizeEnchantmentDuplicates(ItemStack stack) {
        // Worked case: entries a:2, a:4, b:1 become a:4 and b:1; entries with a blank id are
        // dropped, only id and lvl survive, and the new order follows HashMap iteration.
        ListTag ench = stack.m_41785_();
        if (ench.isEmpty()) {
            return;
        }

        Map<String, Integer> highestById = new HashMap<>();
        for (int i = 0; i < ench.size(); i++) {
            CompoundTag enchantment = ench.m_128728_(i);
            String id = enchantment.m_128461_("id");
            int lvl = enchantment.m_128451_("lvl");
            if (!id.isEmpty()) {
                highestById.merge(id, lvl, Math::max);
            }
        }

        ListTag deduped = new ListTag();
        for (Map.Entry<String, Integer> entry : highestById.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("id", entry.getKey());
            tag.m_128405_("lvl", entry.getValue());
            deduped.add(tag);
        }
        stack.m_41784_().m_128365_("Enchantments", deduped);
    }

    /**
     * Looks up the advancement under the "zendetia" namespace, does nothing when it is absent, and
     * otherwise awards each criterion the progress lists.
     */
    private static void grantAdvancement(ServerPlayer player, String idPath) {
        Advancement advancement = player.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation("zendetia", idPath));
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    /**
     * The stack in the slot is copied into the player's inventory, then the slot is cleared.
     */
    private void returnInputToPlayer(Player player, int slotIndex) {
        ItemStack stack = forgeContainer.m_8020_(slotIndex);
        if (stack.m_41619_()) {
            return;
        }
        ItemStack copy = stack.m_41777_();
        player.m_150109_().m_150079_(copy);
        forgeContainer.m_6836_(slotIndex, ItemStack.f_41583_);
    }
}
