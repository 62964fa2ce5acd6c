/*
 * Exercises the milk, essence and soul-gear jobs through player actions. These cover milking and
 * drinking, essence drops on death, forging and grinding gear in menus, and what forged gear does
 * when worn, held or swung. placeAndOpen, give and forged form one path: the block is placed and
 * opened, gear and essence are quick-moved from the hotbar into the forge, and the result is taken
 * from its slot and held. Slot numbers are menu indices, so hotbar slot n is HOTBAR + n in the
 * forge and 29 + n in the grinder. Game rules set through setRule turn each behaviour off, and
 * tests check both settings.
 */
package com.zendetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.HostTest;
import com.zendetia.block.SoulForgeBlock;
import com.zendetia.entity.GoldenCowEntity;
import com.zendetia.entity.IceCowEntity;
import com.zendetia.init.ModEntityTypes;
import com.zendetia.init.ModGameRules;
import com.zendetia.init.ModItems;
import com.zendetia.init.ModMilkAndEssences;
import com.zendetia.inventory.SoulForgeMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Jobs M1-M7: special milk, essence drops, the Soul Forge and Grinder, and what forged gear does. */
class MilkEssenceSoulJobsTest extends HostTest {
    /**
     * The exact text serves as a key in the gear's ability tag and as the line the screens draw,
     * so both checks depend on it matching character for character.
     */
    private static final String SCORCHING = "Scorching Strike — sets target on fire for 5s on hit";
    // Forge menu slots: 0 gear, 1 essence, 2 result, then inventory 9-35 at 3-29 and the hotbar 0-8 at 30-38.
    private static final int HOTBAR = 30;

    private MobEffectInstance effect(MobEffect effect) {
        return player.getEffect(effect);
    }

    /** The player places a block item on the grass at x, 0 and right-clicks the placed block with an empty hand. */
    private BlockPos placeAndOpen(Item blockItem, int x) {
        PlayerActions.hold(player, new ItemStack(blockItem));
        // Clicking the top face of the grass at y 63 places the block at y 64, the position the
        // second click opens.
        PlayerActions.useOn(player, new BlockPos(x, 63, 0), Direction.UP);
        BlockPos pos = new BlockPos(x, 64, 0);
        PlayerActions.useOn(player, pos, Direction.UP);
        return pos;
    }

    private void give(int hotbarSlot, ItemStack stack) {
        // Writes straight into inventory slots 0-8, the hotbar, which the forge menu shows at
        // HOTBAR + slot.
        player.m_150109_().m_6836_(hotbarSlot, stack);
    }

    /** Gear forged in a Soul Forge with one essence, through the menu, and then held. */
    private ItemStack forged(ItemStack gear, Item essence) {
        placeAndOpen(ModItems.SOUL_FORGE.get(), 2);
        give(1, gear);
        give(2, new ItemStack(essence));
        // Quick-moving from the hotbar sends the gear to the gear slot and the essence to the
        // essence slot; clicking the result slot then puts the forged item on the cursor.
        PlayerActions.quickMove(player, HOTBAR + 1);
        PlayerActions.quickMove(player, HOTBAR + 2);
        PlayerActions.clickSlot(player, SoulForgeMenu.SLOT_RESULT);
        ItemStack result = player.f_36096_.getCarried();
        // Clearing the cursor means the result is not also handed back to the inventory when the
        // screen closes.
        player.f_36096_.setCarried(ItemStack.f_41583_);
        PlayerActions.closeScreen();
        PlayerActions.hold(player, result);
        return result;
    }

    private static CompoundTag abilities(ItemStack stack) {
        // The nested tag maps each ability name to its level, read below as 1 or 4.
        return stack.m_41783_().m_128469_("CowSoulAbilities");
    }

    @Test // M1
    void bucketOnAnIceCowGivesIceMilkWhoseDrinkGivesItsEffectsAndABucket() {
        IceCowEntity cow = spawn(ModEntityTypes.ICE_COW, 2, 0);
        PlayerActions.hold(player, new ItemStack(Items.f_42446_));
        // Clicking the ice cow with the bucket replaces the bucket in hand with ice milk.
        PlayerActions.interact(player, cow);
        assertTrue(player.m_21205_().m_150930_(ModMilkAndEssences.ICE_MILK.get()));
        assertTrue(heard(player, "You milked a Ice Cow!"));

        PlayerActions.useItem(player); // 32 ticks of drinking
        // Drinking gives each of the two effects for 2400 ticks.
        assertEquals(2400, effect(MobEffects.f_19591_).m_19557_());
        assertEquals(2400, effect(MobEffects.f_19606_).m_19557_());
        // The empty bucket comes back to the hand.
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_));

        // With special milking off, the same click yields plain milk.
        setRule(ModGameRules.DO_COW_SPECIAL_MILKING, false);
        PlayerActions.interact(player, cow);
        assertTrue(player.m_21205_().m_150930_(Items.MILK_BUCKET));
    }

    @Test // M2
    void aModCowsDeathDropsItsEssenceWhenTheTenPercentRollSaysSo() {
        IceCowEntity lucky = spawn(ModEntityTypes.ICE_COW, 5, 0);
        IceCowEntity unlucky = spawn(ModEntityTypes.ICE_COW, -5, 0);
        lucky.f_19796_.setSeed(70049);   // first roll 0.0996, under 0.10
        unlucky.f_19796_.setSeed(80056); // first roll 0.73
        for (IceCowEntity cow : List.of(lucky, unlucky)) {
            // 1000 damage kills each cow; each drop roll uses that cow's own random source, which
            // the seeds fixed.
            cow.m_6469_(level.m_269111_().m_269264_(), 1000);
        }
        assertEquals(1, essences(lucky));
        assertEquals(0, essences(unlucky));
    }

    private long essences(IceCowEntity cow) {
        // Counts essence items within 2 blocks of one cow; the cows stand 10 blocks apart, so
        // their drops are never counted together.
        return level.m_45976_(ItemEntity.class, cow.m_20191_().m_82400_(2)).stream()
                .filter(e -> e.m_32055_().m_150930_(ModMilkAndEssences.ICE_ESSENCE.get())).count();
    }

    @Test // M3
    void soulForgeImbuesASwordTakingUsesTheInputsAndClosingGivesThemBack() {
        BlockPos pos = placeAndOpen(ModItems.SOUL_FORGE.get(), 2);
        // Confirms the placed block is the forge before the menu is used.
        assertInstanceOf(SoulForgeBlock.class, level.m_8055_(pos).m_60734_());
        AbstractContainerMenu menu = player.f_36096_;
        give(1, new ItemStack(Items.IRON_SWORD));
        give(2, new ItemStack(ModMilkAndEssences.MAGMA_ESSENCE.get(), 2));
        PlayerActions.quickMove(player, HOTBAR + 1);
        PlayerActions.quickMove(player, HOTBAR + 2);
        // Before anything is taken, the screen previews the ability the forge would add.
        assertTrue(Minecraft.m_91087_().renderFrame(0, 0).drawnText().contains("⚗ " + SCORCHING));

        PlayerActions.clickSlot(player, SoulForgeMenu.SLOT_RESULT);
        // Taking moves the forged sword to the cursor, uses one of the two essences and empties
        // the gear slot.
        ItemStack sword = menu.getCarried();
        assertTrue(sword.m_150930_(Items.IRON_SWORD));
        assertEquals(1, abilities(sword).m_128451_(SCORCHING));
        assertTrue(menu.m_38853_(SoulForgeMenu.SLOT_WEAPON).m_7993_().m_41619_());
        assertEquals(1, menu.m_38853_(SoulForgeMenu.SLOT_ESSENCE).m_7993_().m_41613_());
        var advancement = server.m_129889_().m_136041_(new ResourceLocation("zendetia", "crafting/forge_weapon"));
        // Taking a forged weapon grants the forge_weapon advancement.
        assertTrue(player.m_8960_().m_135996_(advancement).m_8193_());

        PlayerActions.clickSlot(player, HOTBAR + 3); // the forged sword put down in hotbar slot 3
        // An axe left in the gear slot and the remaining essence must both come back to the
        // inventory when the screen closes.
        give(4, new ItemStack(Items.IRON_AXE));
        PlayerActions.quickMove(player, HOTBAR + 4);
        PlayerActions.closeScreen();
        assertNull(player.f_36096_);
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.IRON_AXE)));
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModMilkAndEssences.MAGMA_ESSENCE.get())));
    }

    @Test // M4
    void soulGrinderCleansesAForgedSword() {
        ItemStack sword = forged(new ItemStack(Items.IRON_SWORD), ModMilkAndEssences.MAGMA_ESSENCE.get());
        give(5, sword);
        PlayerActions.hold(player, ItemStack.f_41583_);
        placeAndOpen(ModItems.SOUL_GRINDER.get(), -2);
        PlayerActions.hold(player, ItemStack.f_41583_);
        // Grinder menu: 0 input, 1 output, inventory 9-35 at 2-28, hotbar 0-8 at 29-37.
        PlayerActions.quickMove(player, 29 + 5);
        List<String> text = Minecraft.m_91087_().renderFrame(0, 0).drawnText();
        assertTrue(text.contains("Will remove:") && text.contains("• " + SCORCHING), text.toString());

        // Quick-moving from the output slot takes the cleansed sword: the input slot empties, and
        // exactly one iron sword is left in the inventory, so the forged one was replaced, not
        // copied.
        PlayerActions.quickMove(player, 1);
        assertTrue(player.f_36096_.m_38853_(0).m_7993_().m_41619_());
        List<ItemStack> swords = player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.IRON_SWORD)).toList();
        assertEquals(1, swords.size());
        assertFalse(swords.get(0).m_41782_());
    }

    @Test // M5
    void forgedSwordSetsTheTargetOnFireUnlessTheRuleIsOff() {
        forged(new ItemStack(Items.IRON_SWORD), ModMilkAndEssences.MAGMA_ESSENCE.get());
        GoldenCowEntity first = spawn(ModEntityTypes.GOLDEN_COW, 2, 2);
        PlayerActions.attack(player, first);
        // (5 + 1) * 20: the ability's 5 seconds plus one, at 20 ticks a second, gives 120 fire
        // ticks.
        assertEquals((5 + 1) * 20, first.getRemainingFireTicks());

        // With weapon effects off, a hit with the same sword sets no fire.
        setRule(ModGameRules.DO_COW_ESSENCE_WEAPON_EFFECTS, false);
        GoldenCowEntity second = spawn(ModEntityTypes.GOLDEN_COW, -2, 2);
        PlayerActions.attack(player, second);
        assertEquals(0, second.getRemainingFireTicks());
    }

    @Test // M6
    void forgedArmourWornAndAForgedToolHeldGiveTheirPassives() {
        ItemStack chest = forged(new ItemStack(Items.IRON_CHESTPLATE), ModMilkAndEssences.ICE_ESSENCE.get());
        assertEquals(1, abilities(chest).m_128451_("Frost Aura — passively slows nearby enemies"));
        // ARMOR_START + 2 is the third armour slot, where the chestplate counts as worn.
        player.m_150109_().m_6836_(Inventory.ARMOR_START + 2, chest);
        PlayerActions.hold(player, ItemStack.f_41583_);
        // One tick lets the worn passive apply; no forged tool is held yet, so haste must be
        // absent.
        tick(1);
        assertEquals(0, effect(MobEffects.f_19606_).m_19564_()); // Frost Aura: resistance I
        assertNull(effect(MobEffects.f_19598_));

        forged(new ItemStack(Items.IRON_PICKAXE), ModMilkAndEssences.MAGMA_ESSENCE.get());
        tick(1);
        assertEquals(1, effect(MobEffects.f_19598_).m_19564_()); // Magma Drill: haste II
        // The held drill's haste lasts 50 ticks.
        assertEquals(50, effect(MobEffects.f_19598_).m_19557_());
    }

    @Test // M7
    void magmaDrillSmeltsWhatItBreaksAndVoidExcavatorBreaksTheFiveCube() {
        forged(new ItemStack(Items.IRON_PICKAXE), ModMilkAndEssences.MAGMA_ESSENCE.get());
        BlockPos cobble = new BlockPos(0, 64, 3);
        level.m_46597_(cobble, Blocks.f_50652_.m_49966_());
        // Breaking the placed block with the drill leaves one drop in the world, in its smelted
        // form.
        PlayerActions.breakBlock(player, cobble);
        assertTrue(level.m_8055_(cobble).m_60795_());
        List<ItemStack> drops = all(ItemEntity.class).stream().map(ItemEntity::m_32055_).toList();
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_150930_(Blocks.STONE.m_5456_()), drops.toString()); // smelted cobblestone

        ItemStack pick = forged(new ItemStack(Items.IRON_PICKAXE), ModMilkAndEssences.VOID_SOUL.get());
        assertEquals(1, abilities(pick).m_128451_("Void Excavator — instant 5x5x5 cube mining"));
        BlockPos centre = new BlockPos(0, 58, 0);
        // The centre is at y 58, below the surface; each block within 2 of it on every axis, 5 x 5
        // x 5 = 125 in all, becomes air, while blocks 3 away stay stone.
        PlayerActions.breakBlock(player, centre);
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++)
                for (int dz = -2; dz <= 2; dz++)
                    assertTrue(level.m_8055_(centre.m_7918_(dx, dy, dz)).m_60795_());
        assertTrue(level.m_8055_(centre.m_7918_(3, 0, 0)).m_60713_(Blocks.STONE));
        assertTrue(level.m_8055_(centre.m_7918_(0, -3, 0)).m_60713_(Blocks.STONE));

        // Magnet Mine gathers the items around into the inventory; what does not fit stays on the ground.
        forged(new ItemStack(Items.IRON_PICKAXE), ModMilkAndEssences.MAGNET_ESSENCE.get());
        // Main slots 1 onward are filled with full stacks of stone, so the gem has nowhere to go.
        for (int slot = 1; slot < Inventory.MAIN_SIZE; slot++) give(slot, new ItemStack(Blocks.STONE, 64));
        ItemEntity gem = new ItemEntity(level, 20.5, 64, 0.5, new ItemStack(Items.f_42415_));
        level.m_7967_(gem);
        PlayerActions.breakBlock(player, new BlockPos(20, 63, 0));
        // The gem entity is still alive because it could not be picked up.
        assertTrue(gem.m_6084_());
    }

    // ---- the rules these jobs rest on ----

    @Test // M3/M4: the soul blocks' slot rules; armour takes the armour ability; an ability stops at 4 stacks
    void soulSlotRulesArmourAbilityAndTheCapOfFour() {
        placeAndOpen(ModItems.SOUL_FORGE.get(), 2);
        AbstractContainerMenu menu = player.f_36096_;
        give(1, new ItemStack(Items.f_42415_));
        // A diamond is neither gear nor essence: quick-moving it and placing it by hand in both
        // input slots both leave those slots empty.
        PlayerActions.quickMove(player, HOTBAR + 1);
        PlayerActions.clickSlot(player, HOTBAR + 1);
        PlayerActions.clickSlot(player, SoulForgeMenu.SLOT_ESSENCE);
        PlayerActions.clickSlot(player, SoulForgeMenu.SLOT_WEAPON);
        assertTrue(menu.m_38853_(SoulForgeMenu.SLOT_WEAPON).m_7993_().m_41619_());
        assertTrue(menu.m_38853_(SoulForgeMenu.SLOT_ESSENCE).m_7993_().m_41619_());
        PlayerActions.clickSlot(player, HOTBAR + 1); // the diamond back

        give(2, new ItemStack(Items.IRON_CHESTPLATE));
        // Five essences for four rounds: each round adds one level, up to 4.
        give(3, new ItemStack(ModMilkAndEssences.MAGMA_ESSENCE.get(), 5));
        PlayerActions.quickMove(player, HOTBAR + 2);
        PlayerActions.quickMove(player, HOTBAR + 3);
        for (int i = 0; i < 4; i++) { // take the result and forge it again
            PlayerActions.clickSlot(player, SoulForgeMenu.SLOT_RESULT);
            PlayerActions.clickSlot(player, SoulForgeMenu.SLOT_WEAPON);
        }
        ItemStack chest = menu.m_38853_(SoulForgeMenu.SLOT_WEAPON).m_7993_();
        assertEquals(4, abilities(chest).m_128451_("Heat Shield — immunity to fire damage"));
        // Once the ability is at 4, the result slot stays empty even though one essence is left.
        assertTrue(menu.m_38853_(SoulForgeMenu.SLOT_RESULT).m_7993_().m_41619_());
        var advancement = server.m_129889_().m_136041_(new ResourceLocation("zendetia", "crafting/forge_armor"));
        // Forging armour grants the separate forge_armor advancement.
        assertTrue(player.m_8960_().m_135996_(advancement).m_8193_());
        PlayerActions.quickMove(player, SoulForgeMenu.SLOT_ESSENCE); // the last essence out ...
        PlayerActions.quickMove(player, 3); // ... and refused back in (it lands in inventory slot 9)
        assertTrue(menu.m_38853_(SoulForgeMenu.SLOT_ESSENCE).m_7993_().m_41619_());
        PlayerActions.closeScreen();

        placeAndOpen(ModItems.SOUL_GRINDER.get(), -2);
        give(4, new ItemStack(Items.IRON_SWORD));
        PlayerActions.quickMove(player, 29 + 4); // the grinder takes only forged gear
        // A plain iron sword quick-moved into the grinder stays out of its input slot.
        assertTrue(player.f_36096_.m_38853_(0).m_7993_().m_41619_());
    }

    @Test // M6: armour and tool passives stop with doCowEssenceArmorPassives off
    void passivesStopWithTheirRuleOff() {
        // The ice chestplate is worn and the magma pickaxe held, then the rule is turned off
        // before the first tick, so neither effect appears.
        ItemStack chest = forged(new ItemStack(Items.IRON_CHESTPLATE), ModMilkAndEssences.ICE_ESSENCE.get());
        player.m_150109_().m_6836_(Inventory.ARMOR_START + 2, chest);
        forged(new ItemStack(Items.IRON_PICKAXE), ModMilkAndEssences.MAGMA_ESSENCE.get());
        setRule(ModGameRules.DO_COW_ESSENCE_ARMOR_PASSIVES, false);
        tick(1);
        assertNull(effect(MobEffects.f_19606_));
        assertNull(effect(MobEffects.f_19598_));
    }
}
