package com.zendetia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.HostTest;
import com.zendetia.init.ModEntityTypes;
import com.zendetia.init.ModGameRules;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The own ability of each cow from Explosive to Mirror but the Miner (JOBS.md, "Each cow's own ability"). */
class AbilitiesExplosiveToMirrorTest extends HostTest {

    private Villager villager(double x, double z) {
        return spawn(EntityType.f_20566_, x, z);
    }

    /** The player's hits deal this much, as with a weapon in hand. */
    private void hitsFor(double damage) {
        player.m_21051_(Attributes.f_22281_).m_22100_(damage);
    }

    private int dropped(Item item) {
        return all(ItemEntity.class).stream().map(ItemEntity::m_32055_).filter(s -> s.m_150930_(item))
                .mapToInt(ItemStack::m_41613_).sum();
    }

    private static int amplifier(LivingEntity e, MobEffect effect) {
        MobEffectInstance held = e.getEffect(effect);
        return held == null ? -1 : held.m_19564_();
    }

    private boolean is(int x, int y, int z, Block block) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60713_(block);
    }

    private int iceAroundPlayer() {
        BlockPos p = player.m_20183_();
        int n = 0;
        for (BlockPos q : BlockPos.m_121940_(p.m_7918_(-2, -2, -2), p.m_7918_(2, 3, 2))) {
            if (level.m_8055_(q).m_60713_(Blocks.f_50126_)) n++;
        }
        return n;
    }

    private void set(int x, int y, int z, Block block) {
        level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    // ── Explosive ───────────────────────────────────────────────────────────

    @Test // Explosive, wild: a hit of 5 or more lights a 40-tick fuse, then it explodes (power 3) and is gone
    void wildExplosiveCowHitHardExplodesAfterItsFuse() {
        ExplosiveCowEntity cow = spawn(ModEntityTypes.EXPLOSIVE_COW, 3, 0);
        hitsFor(5);
        PlayerActions.attack(player, cow);
        tick(39);
        assertTrue(cow.m_6084_());
        assertEquals(20.0F, player.m_21223_());
        tick(1);
        assertTrue(cow.m_213877_());
        assertTrue(player.m_21223_() < 20.0F);
    }

    @Test // Explosive, tamed: the owner's target is charged and the cow explodes (power 4.5) within 2.5 blocks of it
    void tamedExplosiveCowChargesItsOwnersTargetAndExplodes() {
        ExplosiveCowEntity cow = tamed(ModEntityTypes.EXPLOSIVE_COW, 3, 0);
        Villager target = villager(3.5, 10.5);
        PlayerActions.attack(player, target);
        float afterHit = target.m_21223_();
        for (int t = 0; t < 40 && !cow.m_213877_(); t++) tick(1);
        assertTrue(cow.m_213877_());
        assertTrue(cow.m_20270_(target) < 2.5F);
        assertTrue(target.m_21223_() < afterHit);
    }

    // ── Ghost ───────────────────────────────────────────────────────────────

    @Test // Ghost: every 200 ticks it turns itself invisible for 100
    void ghostCowTurnsInvisibleEvery200Ticks() {
        GhostCowEntity cow = spawn(ModEntityTypes.GHOST_COW, 3, 0);
        tick(199);
        assertFalse(cow.m_21023_(MobEffects.f_19609_));
        tick(1);
        assertEquals(100, cow.getEffect(MobEffects.f_19609_).m_19557_());
    }

    @Test // Ghost: the owner's sneak-click holding an item makes the owner invisible for 600 ticks; 1200-tick cooldown
    void ghostCowMakesItsSneakingOwnerInvisible() {
        GhostCowEntity cow = tamed(ModEntityTypes.GHOST_COW, 3, 0);
        PlayerActions.hold(player, new ItemStack(Items.f_42587_));
        player.setShiftKeyDown(true);
        PlayerActions.interact(player, cow);
        assertEquals(600, player.getEffect(MobEffects.f_19609_).m_19557_());
        assertTrue(heard(player, "You fade into the shadows"));
        player.m_21195_(MobEffects.f_19609_);
        tick(20);
        PlayerActions.interact(player, cow);
        assertFalse(player.m_21023_(MobEffects.f_19609_));
        assertTrue(heard(player, "needs more time to recharge. (59s)"));
    }

    // ── Golden ──────────────────────────────────────────────────────────────

    @Test // Golden: drops 1-3 gold nuggets every 600 ticks
    void goldenCowDropsGoldNuggetsEvery600Ticks() {
        GoldenCowEntity cow = spawn(ModEntityTypes.GOLDEN_COW, 3, 0);
        cow.f_19796_.setSeed(1);
        tick(599);
        assertEquals(0, dropped(Items.f_42587_));
        tick(1);
        int nuggets = dropped(Items.f_42587_);
        assertTrue(nuggets >= 1 && nuggets <= 3, "nuggets: " + nuggets);
    }

    @Test // Golden, tamed: every 100 ticks, trades of villagers within 16 of the owner cost half their base less
    void goldenCowCheapensVillagerTradesForItsOwner() {
        tamed(ModEntityTypes.GOLDEN_COW, 3, 0);
        MerchantOffer near = new MerchantOffer(new ItemStack(Items.f_42587_, 9), new ItemStack(Items.f_42417_));
        MerchantOffer far = new MerchantOffer(new ItemStack(Items.f_42587_, 9), new ItemStack(Items.f_42417_));
        villager(5, 5).m_6616_().add(near);
        villager(30, 0).m_6616_().add(far);
        tick(99);
        assertEquals(0, near.m_45377_());
        tick(1);
        assertEquals(-5, near.m_45377_());
        assertEquals(0, far.m_45377_());
        tick(100);
        assertEquals(-5, near.m_45377_());
    }

    @Test // Golden: its death drops 1-3 gold ingots (a rare extra drop on a roll of 0 in 10)
    void goldenCowDropsGoldOnDeath() {
        GoldenCowEntity cow = spawn(ModEntityTypes.GOLDEN_COW, 3, 0);
        cow.f_19796_.setSeed(3);
        cow.m_6074_();
        int ingots = dropped(Items.f_42417_);
        assertTrue(ingots >= 1 && ingots <= 3, "ingots: " + ingots);
    }

    // ── Gravity ─────────────────────────────────────────────────────────────

    @Test // Gravity, wild: hunts the player; its hit sets their upward speed to 1.8 and gives Levitation III for 60
    void gravityCowKnocksThePlayerIntoTheAir() {
        spawn(ModEntityTypes.GRAVITY_COW, 6, 0);
        for (int t = 0; t < 100 && !player.m_21023_(MobEffects.f_19620_); t++) tick(1);
        assertEquals(2, amplifier(player, MobEffects.f_19620_));
        assertEquals(60, player.getEffect(MobEffects.f_19620_).m_19557_());
        assertEquals(1.8, player.m_20184_().f_82480_, 1e-9);
        assertEquals(17.0F, player.m_21223_());
    }

    @Test // Gravity, tamed: its owner's target 14 blocks away is reached and thrown up; following the owner waits for the fight
    void tamedGravityCowReachesItsOwnersFarTarget() {
        tamed(ModEntityTypes.GRAVITY_COW, 2, 0);
        Villager target = villager(0.5, 14);
        PlayerActions.attack(player, target);
        for (int t = 0; t < 200 && !target.m_21023_(MobEffects.f_19620_); t++) tick(1);
        assertEquals(2, amplifier(target, MobEffects.f_19620_));
    }

    // ── Gravity Flip ────────────────────────────────────────────────────────

    @Test // Gravity Flip: its owner's target gets Levitation XI for 400 ticks
    void gravityFlipCowLevitatesItsOwnersTarget() {
        tamed(ModEntityTypes.GRAVITY_FLIP_COW, 3, 0);
        Villager target = villager(0.5, 20);
        PlayerActions.attack(player, target);
        assertEquals(10, amplifier(target, MobEffects.f_19620_));
        assertEquals(400, target.getEffect(MobEffects.f_19620_).m_19557_());
    }

    @Test // Gravity Flip: a fall of 20 blocks costs it nothing
    void gravityFlipCowTakesNoFallDamage() {
        GravityFlipCowEntity cow = spawn(ModEntityTypes.GRAVITY_FLIP_COW, 3, 0);
        Villager villager = villager(6, 0);
        cow.m_6034_(3, 84, 0);
        villager.m_6034_(6, 84, 0);
        tick(60);
        assertTrue(cow.m_20096_() && villager.m_20096_());
        assertTrue(villager.m_21223_() < 20.0F);
        assertEquals(20.0F, cow.m_21223_());
    }

    // ── Ice ─────────────────────────────────────────────────────────────────

    @Test // Ice: its attacker is slowed (Slowness II, 60) and caged in ice around its feet and head, which is air again
          // 200 ticks later
    void iceCowCagesItsAttackerInIceThatMelts() {
        IceCowEntity cow = spawn(ModEntityTypes.ICE_COW, 3, 0);
        PlayerActions.attack(player, cow);
        assertEquals(1, amplifier(player, MobEffects.f_19597_));
        for (int[] p : new int[][] {{1, 64, 0}, {-1, 65, 1}, {0, 66, 0}, {1, 66, -1}}) {
            assertTrue(is(p[0], p[1], p[2], Blocks.f_50126_), Arrays.toString(p));
        }
        assertTrue(is(0, 64, 0, Blocks.f_50016_) && is(0, 65, 0, Blocks.f_50016_));
        tick(199);
        assertTrue(is(1, 64, 0, Blocks.f_50126_));
        tick(1);
        assertTrue(is(1, 64, 0, Blocks.f_50016_) && is(0, 66, 0, Blocks.f_50016_));
    }

    @Test // Ice: every 10 ticks, water sources within 3 across and 1 up or down turn to ice
    void iceCowFreezesWaterAroundIt() {
        spawn(ModEntityTypes.ICE_COW, 10.5, 0.5);
        set(13, 63, 0, Blocks.f_49990_);
        set(14, 63, 0, Blocks.f_49990_);
        tick(10);
        assertTrue(is(13, 63, 0, Blocks.f_50126_));
        assertTrue(is(14, 63, 0, Blocks.f_49990_));
    }

    // ── Inferno ─────────────────────────────────────────────────────────────

    @Test // Inferno, wild: hunts the player and breathes fire within 6 blocks: 12 s alight and 6 damage, once in 40 ticks
    void infernoCowBreathesFireAtThePlayer() {
        spawn(ModEntityTypes.INFERNO_COW, 5, 0);
        tick(1);
        assertEquals(240, player.getRemainingFireTicks());
        assertEquals(14.0F, player.m_21223_());
        tick(38);
        assertEquals(202, player.getRemainingFireTicks());
    }

    @Test // Inferno: whoever hits it burns for 8 s and becomes its target; its owner is spared both, also by the goals
          // that strike back, as by the Lightning Cow's
    void infernoCowSetsItsAttackerOnFire() {
        InfernoCowEntity wild = spawn(ModEntityTypes.INFERNO_COW, 3, 0);
        InfernoCowEntity own = tamed(ModEntityTypes.INFERNO_COW, 3, 3);
        LightningCowEntity lightning = tamed(ModEntityTypes.LIGHTNING_COW, -3, 3);
        PlayerActions.attack(player, own);
        PlayerActions.attack(player, lightning);
        assertEquals(0, player.getRemainingFireTicks());
        assertNull(own.m_5448_());
        PlayerActions.attack(player, wild);
        assertEquals(160, player.getRemainingFireTicks());
        assertSame(player, wild.m_5448_());
        tick(1);
        assertNotSame(player, own.m_5448_());
        assertNotSame(player, lightning.m_5448_());
    }

    @Test // Inferno: standing on a flammable block it leaves fire where it stands, every 20 ticks
    void infernoCowLeavesFireBehind() {
        set(3, 64, 3, Blocks.f_50132_);
        InfernoCowEntity cow = tamed(ModEntityTypes.INFERNO_COW, 3.5, 3.5);
        cow.m_6034_(3.5, 65, 3.5);
        tick(19);
        assertTrue(is(3, 65, 3, Blocks.f_50016_));
        tick(1);
        assertTrue(is(3, 65, 3, Blocks.f_50083_));
    }

    @Test // Inferno: its death sets the ground alight in a sphere of radius 8 around its block, also at negative x, z
    void infernoCowsDeathSetsASphereAlight() {
        InfernoCowEntity cow = spawn(ModEntityTypes.INFERNO_COW, -10.5, -10.5);
        InfernoCowEntity other = spawn(ModEntityTypes.INFERNO_COW, -12.5, -10.5);
        Villager villager = villager(-10.5, -14.5);
        cow.m_6074_();
        // The centre block is (-11, 64, -11): fire 8 blocks west of it, none 9 blocks east.
        assertTrue(is(-19, 64, -11, Blocks.f_50083_));
        assertTrue(is(-11, 64, -3, Blocks.f_50083_));
        assertTrue(is(-2, 64, -11, Blocks.f_50016_));
        assertTrue(is(-11, 64, -2, Blocks.f_50016_));
        assertEquals(6.0F, villager.m_21223_());
        assertEquals(60.0F, other.m_21223_());
    }

    // ── Jumpy ───────────────────────────────────────────────────────────────

    @Test // Jumpy, wild: leaps at the player (up at 1.2) and lands on them: 14 to the target, 5 to others within 3
    void jumpyCowLeapsOntoItsTargetAndStomps() {
        JumpyCowEntity cow = spawn(ModEntityTypes.JUMPY_COW, 4.3, 0.5);
        Villager bystander = villager(-2.5, 2);
        tick(2);
        assertEquals(65.2, cow.m_20186_(), 1e-9);
        for (int t = 0; t < 60 && player.m_21223_() == 20.0F; t++) tick(1);
        assertTrue(cow.m_20096_());
        assertEquals(6.0F, player.m_21223_());
        assertEquals(15.0F, bystander.m_21223_());
    }

    // ── Lightning ───────────────────────────────────────────────────────────

    @Test // Lightning: strikes its owner's target at once, then again every 80 ticks
    void lightningCowStrikesItsTargetEvery80Ticks() {
        tamed(ModEntityTypes.LIGHTNING_COW, 3, 0);
        Villager target = villager(3.5, 22);
        PlayerActions.attack(player, target);
        assertEquals(1, all(LightningBolt.class).size());
        float before = target.m_21223_();
        tick(1);
        assertTrue(target.m_21223_() < before);
        tick(78);
        assertTrue(all(LightningBolt.class).isEmpty());
        tick(1);
        List<LightningBolt> bolts = all(LightningBolt.class);
        assertEquals(1, bolts.size());
        assertEquals(target.m_20183_(), bolts.get(0).m_20183_());
    }

    @Test // Lightning: its own bolt beside it does not hurt it; in a thunderstorm it glows
    void lightningCowIsImmuneToLightningAndGlowsInStorms() {
        LightningCowEntity cow = tamed(ModEntityTypes.LIGHTNING_COW, 3, 0);
        Villager target = villager(4, 0);
        PlayerActions.attack(player, target);
        float before = target.m_21223_();
        tick(1);
        assertTrue(target.m_21223_() < before);
        assertEquals(30.0F, cow.m_21223_());
        assertFalse(cow.isGlowing());
        level.m_8606_(0, 1000, true, true);
        tick(1);
        assertTrue(cow.isGlowing());
    }

    // ── Magma ───────────────────────────────────────────────────────────────

    @Test // Magma, wild: breathes fire at the player within 5 blocks: 8 s alight and 3 damage, once in 60 ticks
    void magmaCowBreathesFireAtThePlayer() {
        spawn(ModEntityTypes.MAGMA_COW, 4.5, 0.5);
        tick(1);
        assertEquals(160, player.getRemainingFireTicks());
        assertEquals(17.0F, player.m_21223_());
        tick(58);
        assertEquals(102, player.getRemainingFireTicks());
    }

    @Test // Magma: its owner's order sends its breath (8 s alight) at another Magma Cow, which the fire does not hurt
    void magmaCowIsImmuneToFire() {
        tamed(ModEntityTypes.MAGMA_COW, 3, 0);
        MagmaCowEntity wild = spawn(ModEntityTypes.MAGMA_COW, 3, 3);
        hitsFor(2);
        PlayerActions.attack(player, wild);
        assertEquals(160, wild.getRemainingFireTicks());
        assertEquals(28.0F, wild.m_21223_());
    }

    @Test // Magma: standing on a flammable block it leaves fire where it stands, every 20 ticks
    void magmaCowLeavesAFireTrail() {
        set(3, 64, 3, Blocks.f_50132_);
        MagmaCowEntity cow = tamed(ModEntityTypes.MAGMA_COW, 3.5, 3.5);
        cow.m_6034_(3.5, 65, 3.5);
        tick(19);
        assertTrue(is(3, 65, 3, Blocks.f_50016_));
        tick(1);
        assertTrue(is(3, 65, 3, Blocks.f_50083_));
    }

    // ── Magnet ──────────────────────────────────────────────────────────────

    @Test // Magnet, wild: pulls a nearby mob toward it (0.08 a tick); not with the game rule doMagnetCowField off
    void magnetCowPullsNearbyMobsUnlessTheRuleIsOff() {
        Villager villager = villager(16.5, 0.5);
        spawn(ModEntityTypes.MAGNET_COW, 10.5, 0.5);
        tick(1);
        assertEquals(-0.08, villager.m_20184_().f_82479_, 1e-9);
        tick(20);
        assertTrue(villager.m_20185_() < 16.0);
        level.m_46469_().m_46170_(ModGameRules.DO_MAGNET_COW_FIELD).m_46246_(false, server);
        villager.m_20334_(0, 0, 0);
        double x = villager.m_20185_();
        tick(20);
        assertEquals(x, villager.m_20185_());
    }

    @Test // Magnet: the owner's empty-hand sneak-click cycles attract, repel, off; repel pushes mobs (0.10 a tick)
    void magnetCowModeCycledByItsOwnerRepels() {
        Villager villager = villager(8.5, 0.5);
        MagnetCowEntity cow = tamed(ModEntityTypes.MAGNET_COW, 3.5, 0.5);
        PlayerActions.hold(player, ItemStack.f_41583_);
        player.setShiftKeyDown(true);
        PlayerActions.interact(player, cow);
        assertEquals(1, cow.getMode());
        assertTrue(heard(player, "REPEL"));
        tick(1);
        assertEquals(0.10, villager.m_20184_().f_82479_, 1e-9);
        PlayerActions.interact(player, cow);
        assertTrue(heard(player, "OFF"));
        villager.m_20334_(0, 0, 0);
        tick(1);
        assertEquals(0.0, villager.m_20184_().f_82479_);
        PlayerActions.interact(player, cow);
        assertEquals(0, cow.getMode());
    }

    // ── Mirror ──────────────────────────────────────────────────────────────

    @Test // Mirror, wild: copies the nearest player's motion with x and z negated, facing the other way
    void mirrorCowCopiesTheNearestPlayersMovementMirrored() {
        MirrorCowEntity cow = spawn(ModEntityTypes.MIRROR_COW, 5.5, 0.5);
        player.m_146922_(30);
        double start = cow.m_20185_();
        for (int t = 0; t < 10; t++) {
            player.m_20334_(0.2, 0, 0.1);
            tick(1);
            assertEquals(-player.m_20184_().f_82479_, cow.m_20184_().f_82479_, 1e-9);
            assertEquals(-player.m_20184_().f_82481_, cow.m_20184_().f_82481_, 1e-9);
        }
        assertEquals(210.0F, cow.m_146908_());
        assertTrue(player.m_20185_() > 1.0 && cow.m_20185_() < start - 0.5);
    }

    @Test // Mirror, tamed: damage its owner takes from a mob goes back at the attacker in full
    void mirrorCowReflectsItsOwnersDamageOntoTheAttacker() {
        tamed(ModEntityTypes.MIRROR_COW, 3, 0);
        Vindicator attacker = EntityType.f_20493_.m_20615_(level);
        attacker.m_7678_(1.5, 64, 0.5, 0, 0);
        level.m_7967_(attacker);
        tick(1);
        float taken = 20.0F - player.m_21223_();
        assertTrue(taken > 0);
        assertEquals(attacker.m_21233_() - taken, attacker.m_21223_());
    }

    // ── Rules the abilities rest on ─────────────────────────────────────────

    @Test // A sitting cow skips its ability: no self-invisibility, no nuggets, no field
    void sittingCowsSkipTheirAbilities() {
        GhostCowEntity ghost = tamed(ModEntityTypes.GHOST_COW, 3, 0);
        GoldenCowEntity golden = tamed(ModEntityTypes.GOLDEN_COW, 3, 3);
        spawn(ModEntityTypes.MAGNET_COW, -3, 0).setSitting(true);
        Villager villager = villager(-6, 0);
        ghost.setSitting(true);
        golden.setSitting(true);
        tick(600);
        assertFalse(ghost.m_21023_(MobEffects.f_19609_));
        assertEquals(0, dropped(Items.f_42587_));
        assertEquals(-6.0, villager.m_20185_());
    }

    @Test // Owners are spared: a tamed Explosive lights no fuse; the field skips the owner and the owner's tamed cows
    void tamedCowsSpareTheirOwners() {
        hitsFor(6);
        ExplosiveCowEntity explosive = tamed(ModEntityTypes.EXPLOSIVE_COW, -3, 0);
        PlayerActions.attack(player, explosive);
        assertFalse(explosive.isIgnited());

        GoldenCowEntity ownCow = tamed(ModEntityTypes.GOLDEN_COW, 6.5, 0.5);
        Villager villager = villager(6.5, 3.5);
        tamed(ModEntityTypes.MAGNET_COW, 3.5, 0.5);
        tick(1);
        assertEquals(0.0, player.m_20184_().f_82479_);
        assertEquals(0.0, ownCow.m_20184_().f_82479_);
        assertTrue(villager.m_20184_().f_82481_ < 0);
    }

    @Test // Limits: small hits never light the fuse; the ice cage comes twice per attacker, then only slowness
    void abilityLimits() {
        ExplosiveCowEntity explosive = spawn(ModEntityTypes.EXPLOSIVE_COW, -3, 0);
        hitsFor(4.9);
        for (int i = 0; i < 3; i++) {
            PlayerActions.attack(player, explosive);
            tick(11);
        }
        assertFalse(explosive.isIgnited());

        IceCowEntity ice = spawn(ModEntityTypes.ICE_COW, 3, 0);
        for (int i = 0; i < 2; i++) {
            PlayerActions.attack(player, ice);
            assertTrue(iceAroundPlayer() > 0);
            tick(201);
        }
        assertEquals(0, iceAroundPlayer());
        player.m_21195_(MobEffects.f_19597_);
        PlayerActions.attack(player, ice);
        assertEquals(1, amplifier(player, MobEffects.f_19597_));
        assertEquals(0, iceAroundPlayer());
    }
}
