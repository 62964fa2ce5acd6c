/*
 * Defines an item that stands for one cow's essence or soul and carries three ability texts, for
 * weapon, armor and tool. The constructor fixes every value and getters expose them. The name
 * override joins the cow name with the grade word in the item's colour. The tooltip override lists
 * the grade label and each ability, and leaves out the tool line when its text is empty. The three
 * NBT key constants are only declared here and are not read or written by this class.
 */
package com.zendetia.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Cow Essence/Soul item (stacks up to 16).
 *
 * Carries the ability descriptions for weapons, armor and (optionally) tools.
 * NBT key names used for imbued data:
 *   NBT_ABILITY_KEY   = "CowSoulAbility"
 *   NBT_ESSENCE_NAME  = "CowEssenceName"
 *   NBT_ABILITIES_MAP = "CowSoulAbilities"
 */
public class CowEssenceItem extends Item {

    /**
     * Drives both the name suffix and the tooltip label and colour; any value other than SOUL
     * falls back to the Essence wording and gold.
     */
    public enum Grade { ESSENCE, SOUL }

    private final String cowName;
    private final ChatFormatting color;
    private final Grade grade;
    private final String weaponAbility;
    private final String armorAbility;
    /**
     * An empty string means no tool ability and hides the tool tooltip line; it must not be null,
     * because the tooltip calls isEmpty on it.
     */
    private final String toolAbility;

    public static final String NBT_ABILITY_KEY   = "CowSoulAbility";
    public static final String NBT_ESSENCE_NAME  = "CowEssenceName";
    public static final String NBT_ABILITIES_MAP = "CowSoulAbilities";

    public CowEssenceItem(String cowName, ChatFormatting color, Grade grade,
                          String weaponAbility, String armorAbility) {
        // Delegates with an empty tool ability, so essences built this way show no tool line.
        this(cowName, color, grade, weaponAbility, armorAbility, "");
    }

    public CowEssenceItem(String cowName, ChatFormatting color, Grade grade,
                          String weaponAbility, String armorAbility, String toolAbility) {
        super(new Item.Properties().m_41487_(16));
        this.cowName       = cowName;
        this.color         = color;
        this.grade         = grade;
        this.weaponAbility = weaponAbility;
        this.armorAbility  = armorAbility;
        this.toolAbility   = toolAbility;
    }

    public String getCowName()        { return cowName; }
    public Grade  getGrade()          { return grade; }
    public String getWeaponAbility()  { return weaponAbility; }
    public String getArmorAbility()   { return armorAbility; }
    public String getToolAbility()    { return toolAbility; }

    @Override
    public Component m_7626_(ItemStack stack) {
        // For example, cowName "Nether Cow" with grade SOUL gives the name "Nether Cow Soul" in
        // the colour passed to the constructor.
        String gradeName = grade == Grade.SOUL ? "Soul" : "Essence";
        return Component.m_237113_(cowName + " " + gradeName)
            .m_130940_(color);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        ChatFormatting gradeColor = grade == Grade.SOUL ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GOLD;
        String gradeLabel = grade == Grade.SOUL ? "✦ Rare Soul" : "Essence";
        tooltip.add(Component.m_237113_(gradeLabel)
            .m_130940_(gradeColor));
        tooltip.add(Component.m_237113_("Use in the Soul Forge to imbue gear.")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("⚔ Weapon: " + weaponAbility)
            .m_130940_(ChatFormatting.YELLOW));
        // The extra spaces after "Armor:" and "Tool:" line their values up under the weapon line.
        tooltip.add(Component.m_237113_("🛡 Armor:  " + armorAbility)
            .m_130940_(ChatFormatting.AQUA));
        if (!toolAbility.isEmpty()) {
            tooltip.add(Component.m_237113_("⛏ Tool:   " + toolAbility)
                .m_130940_(ChatFormatting.GREEN));
        }
    }
}
