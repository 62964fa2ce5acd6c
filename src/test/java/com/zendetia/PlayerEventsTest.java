/*
 * Drives player events through the host and reads their effects on the world: the first-login
 * book, what a player's kill of a Magma Cow drops and grants, the box a tamed Tidal Cow raises
 * around a mob its owner shoots, and a spawn egg used on the ground. The last two tests cover the
 * guards those jobs rest on: a kill by a mob gives nothing, and an arrow at the shooter's own cow
 * or from a mob traps nothing. Helpers count book stacks, gather the stacks of every item entity
 * in the level, and spawn a vanilla mob as a target.
 */
package com.zendetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.entity.ClownCowEntity;
import com.zendetia.entity.MagmaCowEntity;
import com.zendetia.entity.TidalCowEntity;
import com.zendetia.init.ModEntityTypes;
import com.zendetia.init.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.PlayerActions;

/** Jobs E1-E3 (welcome book, kill loot and lore, the Tidal trap by arrow) and I8 (spawn eggs). */
class PlayerEventsTest extends HostTest {

    /**
     * Counts stacks, not items, so two books in one stack still count once.
     */
    private static long books(Player p) {
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42615_)).count();
    }

    /**
     * Reads every item entity in the level, so it reflects only the kill because these tests
     * create no other drops.
     */
    private List<ItemStack> drops() {
        return level.entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).m_32055_()).toList();
    }

    private PathfinderMob mob(double x, double z) {
        return spawn(EntityType.f_20499_, x, z);
    }

    /** The player, facing east (+x, yaw -90), shoots its bow; the world runs until the arrow has landed. */
    private void shootEast() {
        player.m_146922_(-90.0F);
        PlayerActions.shootBow(player);
        // Assertions run right after these five ticks, so the hit and any trap must already have
        // happened by then.
        tick(5);
    }

    @Test
    void e1_welcomeBookOnFirstLoginOnly() {
        assertEquals(1, books(player));
        // The book sits in the main hand because it went into the selected slot on login.
        assertEquals("Crazy Cows Player Guide", player.m_21120_(InteractionHand.MAIN_HAND).m_41783_().m_128461_("title"));
        // Clearing the inventory first means a second book handed out on relogging would show as a
        // count of 1.
        player.m_150109_().m_6211_();
        Host.logout(player);
        ServerPlayer again = Host.login(server, "Owner");
        // The same UUID shows this is the same player returning, so the book is tied to the
        // player, not to each login.
        assertEquals(player.m_20148_(), again.m_20148_());
        assertEquals(0, books(again));
    }

    @Test
    void e2_playerKillingAMagmaCowDropsItsLootAndLoreBook() {
        MagmaCowEntity cow = spawn(ModEntityTypes.MAGMA_COW, 2, 0);
        // At 1 health a single attack kills.
        cow.m_21153_(1.0F);
        level.f_46441_.setSeed(31337); // its first roll, 0.0245, falls under the 25 % lore chance
        PlayerActions.attack(player, cow);
        assertFalse(cow.m_6084_());
        List<ItemStack> drops = drops();
        assertTrue(drops.stream().anyMatch(s -> s.m_150930_(Items.f_42542_) && s.m_41613_() == 2), drops.toString());
        assertTrue(drops.stream().anyMatch(s -> s.m_150930_(Items.f_42615_)
                && s.m_41783_().m_128461_("title").equals("Magma Cow Field Report")), drops.toString());
        // The kill also completes the zendetia:kills/magma_cow advancement for the killer.
        var adv = server.m_129889_().m_136041_(new ResourceLocation("zendetia", "kills/magma_cow"));
        assertTrue(player.m_8960_().m_135996_(adv).m_8193_());
    }

    @Test
    void e3_ownersArrowTrapsTheMobInTheTidalCowsBox() {
        TidalCowEntity tidal = tamed(ModEntityTypes.TIDAL_COW, -6, -6);
        PathfinderMob mob = mob(5.5, 0.5);
        shootEast();
        // The mob at 5.5, 0.5 stands in block (5, 64, 0), the box's center; the box spans x 3..7,
        // y 63..67, z -2..2, so offset (2, 2, 0) lands on a side of the shell, (0, 3, 0) on its
        // top and (1, 1, -1) in the 3x3x3 water core.
        BlockPos center = new BlockPos(5, 64, 0);
        assertTrue(tidal.isTrapped(mob.m_20148_()));
        assertSame(mob, tidal.m_5448_());
        // A 5x5x5 box around the mob's block: glass shell with its floor beneath the mob, water inside.
        assertTrue(level.m_8055_(center.m_7495_()).m_60713_(Blocks.f_50058_));
        assertTrue(level.m_8055_(center.m_7918_(2, 2, 0)).m_60713_(Blocks.f_50058_));
        assertTrue(level.m_8055_(center.m_7918_(0, 3, 0)).m_60713_(Blocks.f_50058_));
        assertTrue(level.m_8055_(center.m_7918_(1, 1, -1)).m_60713_(Blocks.f_49990_));
        assertTrue(level.m_8055_(center).m_60713_(Blocks.f_49990_));
        // The cow's death takes the box down.
        tidal.m_6074_();
        // Once the box is gone the center is air again and the floor below is back to the ground
        // block.
        assertTrue(level.m_8055_(center).m_60795_() && level.m_8055_(center.m_7495_()).m_60713_(Blocks.f_50440_));
    }

    @Test
    void i8_spawnEggUsedOnTheGroundSpawnsItsCow() {
        ItemStack egg = new ItemStack(ModItems.MAGMA_COW_SPAWN_EGG.get());
        PlayerActions.hold(player, egg);
        // Clicking the top face of block (3, 63, 3) puts the cow on the block above it.
        PlayerActions.useOn(player, new BlockPos(3, 63, 3), Direction.UP);
        List<MagmaCowEntity> cows = level.entities().stream()
                .filter(e -> e instanceof MagmaCowEntity).map(e -> (MagmaCowEntity) e).toList();
        assertEquals(1, cows.size());
        assertEquals(ModEntityTypes.MAGMA_COW.get(), cows.get(0).m_6095_());
        assertEquals(new BlockPos(3, 64, 3), cows.get(0).m_20183_());
        // The single egg is used up.
        assertTrue(egg.m_41619_());
    }

    // Rules the jobs rest on.

    @Test
    void killsNotByAPlayerGiveNoLootAdvancementOrBook() {
        MagmaCowEntity cow = spawn(ModEntityTypes.MAGMA_COW, 2, 0);
        cow.m_21153_(1.0F);
        level.f_46441_.setSeed(31337); // a roll that would drop the book
        // The damage source is a mob, so no player is credited with the kill.
        cow.m_6469_(level.m_269111_().m_269333_(mob(4, 0)), 5.0F);
        assertFalse(cow.m_6084_());
        assertTrue(drops().stream().noneMatch(s -> s.m_150930_(Items.f_42542_) || s.m_150930_(Items.f_42615_)));
        var adv = server.m_129889_().m_136041_(new ResourceLocation("zendetia", "kills/magma_cow"));
        assertFalse(player.m_8960_().m_135996_(adv).m_8193_());
    }

    @Test
    void arrowsOnTheShootersOwnCowOrWithoutAPlayerShooterTrapNothing() {
        TidalCowEntity tidal = tamed(ModEntityTypes.TIDAL_COW, -6, -6);
        ClownCowEntity pet = tamed(ModEntityTypes.CLOWN_COW, 5.5, 0.5);
        shootEast();
        // The arrow did hit, so the missing trap comes from the ownership rule and not from a
        // miss.
        assertTrue(pet.m_21223_() < pet.m_21233_()); // the arrow hit it
        assertFalse(tidal.isTrapped(pet.m_20148_()));

        // Removing the pet clears the spot for a new target at the same place.
        pet.m_146870_();
        PathfinderMob mob = mob(5.5, 0.5);
        // The mob at x 1.5 owns the arrow; shot along +x at speed 3 with no spread, it reaches the
        // target within the five ticks, as the next assertions confirm.
        Arrow arrow = new Arrow(level, mob(1.5, 0.5)); // a mob's arrow, shot east
        arrow.m_6686_(1, 0, 0, 3.0F, 0.0F);
        level.m_7967_(arrow);
        tick(5);
        assertTrue(mob.m_21223_() < mob.m_21233_());
        assertFalse(tidal.isTrapped(mob.m_20148_()));
        // No box was built: the center block is still air.
        assertTrue(level.m_8055_(new BlockPos(5, 64, 0)).m_60795_());
    }
}
