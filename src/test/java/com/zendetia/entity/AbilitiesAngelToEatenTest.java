package com.zendetia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.HostTest;
import com.zendetia.init.ModEntityTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.PlayerActions;

/** The own ability of each cow from Angel to Eaten (JOBS.md, "Each cow's own ability"), from trigger to result. */
class AbilitiesAngelToEatenTest extends HostTest {

    private Vindicator vindicator(double x, double z) {
        return spawn(EntityType.f_20493_, x, z);
    }

    /** A vindicator within reach of the owner: its melee goal hits the owner (2 damage) on the next tick. */
    private Vindicator attackerBesideOwner() {
        return vindicator(player.m_20185_() + 1.0, player.m_20189_());
    }

    /** The amplifier of the effect the entity has, -1 without it. */
    private static int amplifier(LivingEntity e, MobEffect effect) {
        MobEffectInstance held = e.getEffect(effect);
        return held == null ? -1 : held.m_19564_();
    }

    /** Positions of the block on layer y within r blocks (a square) of x, z. */
    private List<BlockPos> blocks(Block block, int x, int z, int r, int y) {
        List<BlockPos> found = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                BlockPos p = new BlockPos(x + dx, y, z + dz);
                if (level.m_8055_(p).m_60713_(block)) found.add(p);
            }
        }
        return found;
    }

    // ── Angel ───────────────────────────────────────────────────────────────

    @Test // Angel: revives its dying owner (1 HP, Regeneration II, Absorption, Fire Resistance); the angel dies
    void angelCowSacrificesItselfToSaveItsDyingOwner() {
        AngelCowEntity angel = tamed(ModEntityTypes.ANGEL_COW, 3, 0);
        player.m_21153_(2);
        attackerBesideOwner();
        tick(1);
        assertTrue(player.m_6084_());
        assertEquals(1.0F, player.m_21223_());
        assertEquals(1, amplifier(player, MobEffects.f_19605_));
        assertEquals(900, player.getEffect(MobEffects.f_19605_).m_19557_());
        assertTrue(player.m_21023_(MobEffects.f_19617_) && player.m_21023_(MobEffects.f_19607_));
        assertFalse(angel.m_6084_());
        assertTrue(heard(player, "sacrificed itself to save you"));
    }

    @Test // Angel, wild: heals players within 6 blocks every 60 ticks; cheats death once (full health, Resistance V)
    void wildAngelCowHealsPlayersNearbyAndCheatsDeathOnce() {
        AngelCowEntity angel = spawn(ModEntityTypes.ANGEL_COW, 3, 0);
        tick(59);
        assertFalse(player.m_21023_(MobEffects.f_19605_));
        tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19605_) && player.m_21023_(MobEffects.f_19617_));

        angel.m_21153_(2);
        assertFalse(PlayerActions.attack(player, angel));
        assertEquals(30.0F, angel.m_21223_());
        assertEquals(4, amplifier(angel, MobEffects.f_19606_));
        angel.m_21153_(2);
        assertTrue(PlayerActions.attack(player, angel));
        assertFalse(angel.m_6084_());
    }

    // ── Architect ───────────────────────────────────────────────────────────

    @Test // Architect: its owner's attacker gets an archer tower (2 vindicators locked on it) built 20-35 blocks away
    void architectCowBuildsAnArcherTowerAgainstItsOwnersAttacker() {
        tamed(ModEntityTypes.ARCHITECT_COW, 3, 0);
        Vindicator attacker = attackerBesideOwner();
        level.f_46441_.setSeed(1);
        tick(1);
        List<Vindicator> tower = all(Vindicator.class).stream().filter(v -> v != attacker).toList();
        assertEquals(2, tower.size());
        tower.forEach(v -> assertSame(attacker, v.m_5448_()));
        assertTowerFloorAround(attacker);
    }

    @Test // Architect, wild: its hit on a player builds an archer tower 20-35 blocks from that player
    void wildArchitectCowHittingAPlayerBuildsATowerNearThem() {
        ArchitectCowEntity cow = spawn(ModEntityTypes.ARCHITECT_COW, 2, 0.5);
        PlayerActions.attack(player, cow);
        level.f_46441_.setSeed(1);
        tick(1);
        assertEquals(16.0F, player.m_21223_());
        assertEquals(2, all(Vindicator.class).size());
        assertTowerFloorAround(player);
    }

    /** The 5 x 5 cobblestone floor of one tower on the grass layer, 20-35 blocks (plus its width) from the entity. */
    private void assertTowerFloorAround(Entity from) {
        List<BlockPos> floor = blocks(Blocks.f_50652_, 0, 0, 40, 63);
        assertEquals(25, floor.size());
        floor.forEach(p -> {
            double d = Math.hypot(p.m_123341_() - from.m_20185_(), p.m_123343_() - from.m_20189_());
            assertTrue(d > 18 && d < 41, p.toString());
        });
    }

    @Test // Architect: a hut built against the owner's attacker is pulled down a day (24000 ticks) later
    void architectCowHutIsGoneADayLater() {
        tamed(ModEntityTypes.ARCHITECT_COW, 3, 0);
        Vindicator attacker = attackerBesideOwner();
        level.f_46441_.setSeed(2);
        tick(1);
        attacker.m_146870_();
        assertEquals(1, blocks(Blocks.f_50087_, 0, 0, 40, 64).size());
        assertEquals(25, blocks(Blocks.f_50652_, 0, 0, 40, 63).size());
        tick(23999);
        assertEquals(1, blocks(Blocks.f_50087_, 0, 0, 40, 64).size());
        tick(1);
        assertTrue(blocks(Blocks.f_50087_, 0, 0, 40, 64).isEmpty());
        assertTrue(blocks(Blocks.f_50652_, 0, 0, 40, 63).isEmpty());
    }

    @Test // Architect: dying wild places one vanilla structure where it died; a tamed one leaves none
    void architectCowDyingWildPlacesAVanillaStructure() {
        ArchitectCowEntity pet = tamed(ModEntityTypes.ARCHITECT_COW, 3, 0);
        pet.m_6074_();
        assertTrue(level.placedStructures().isEmpty());
        ArchitectCowEntity wild = spawn(ModEntityTypes.ARCHITECT_COW, 40, 40);
        level.f_46441_.setSeed(31337); // its first roll picks the first id of the cow's list, a village
        wild.m_6074_();
        assertEquals(1, level.placedStructures().size());
        assertEquals(new ChunkPos(wild.m_20183_()), level.placedStructures().get(0).chunkPos());
        assertTrue(level.placedStructures().get(0).toString().startsWith("minecraft:village_plains "));
    }

    // ── Backwards ───────────────────────────────────────────────────────────

    @Test // Backwards: a player who hurts its owner has its controls (motion) reversed for 300 ticks
    void backwardsCowReversesTheControlsOfItsOwnersAttacker() {
        tamed(ModEntityTypes.BACKWARDS_COW, 3, 0);
        ServerPlayer rival = Host.login(server, "Rival");
        PlayerActions.attack(rival, player);
        assertEquals(300, rival.getPersistentData().m_128451_("BackwardsCurse"));
        assertEquals(2, amplifier(rival, MobEffects.f_19604_));
        assertEquals(3, amplifier(rival, MobEffects.f_19597_));
        assertTrue(heard(rival, "controls have been reversed for 15 seconds"));
        rival.m_20334_(0.3, 0, 0);
        double x = rival.m_20185_();
        tick(1);
        assertTrue(rival.m_20185_() < x);
        assertEquals(299, rival.getPersistentData().m_128451_("BackwardsCurse"));
    }

    @Test // Backwards: a mob attacker gets Slowness XI and Blindness, once per 600-tick cooldown; the cow walks
          // backwards
    void backwardsCowCursesAMobAttackerOncePerCooldownAndWalksBackwards() {
        BackwardsCowEntity cow = tamed(ModEntityTypes.BACKWARDS_COW, 3, 0);
        Vindicator attacker = attackerBesideOwner();
        tick(1);
        assertEquals(10, amplifier(attacker, MobEffects.f_19597_));
        assertEquals(300, attacker.getEffect(MobEffects.f_19610_).m_19557_());
        attacker.m_21219_();
        tick(20);
        assertEquals(16.0F, player.m_21223_());
        assertFalse(attacker.m_21023_(MobEffects.f_19597_));

        cow.m_20334_(0.2, 0, 0);
        tick(1);
        assertTrue(cow.m_20184_().f_82479_ < 0);
        assertEquals(cow.m_146908_() + 180.0F, cow.getYBodyRot());
    }

    // ── Berserker ───────────────────────────────────────────────────────────

    @Test // Berserker, wild: hunts the nearest player, hits it for 4 and gains Speed II from the hit
    void wildBerserkerCowHuntsPlayers() {
        BerserkerCowEntity cow = spawn(ModEntityTypes.BERSERKER_COW, 4, 0);
        tick(20);
        assertSame(player, cow.m_5448_());
        assertEquals(16.0F, player.m_21223_());
        assertEquals(1, amplifier(cow, MobEffects.f_19596_));
    }

    @Test // Berserker, tamed: targets monsters, not players; below a quarter of its health it gets Speed III,
          // Strength III and Resistance
    void tamedBerserkerCowHuntsMonstersAndRagesAtLowHealth() {
        BerserkerCowEntity cow = tamed(ModEntityTypes.BERSERKER_COW, 3, 0);
        Vindicator monster = vindicator(10, 0);
        cow.m_21153_(9);
        tick(20);
        assertSame(monster, cow.m_5448_());
        assertEquals(2, amplifier(cow, MobEffects.f_19596_));
        assertEquals(2, amplifier(cow, MobEffects.f_19600_));
        assertTrue(cow.m_21023_(MobEffects.f_19606_));
    }

    // ── Boulder ─────────────────────────────────────────────────────────────

    @Test // Boulder: throws a snowball boulder at a target 4-20 blocks away; the hit deals 5 damage
    void boulderCowThrowsBouldersDealingFiveDamage() {
        spawn(ModEntityTypes.BOULDER_COW, 10.5, 0.5); // 10 blocks from the player
        tick(1);
        assertEquals(1, all(Snowball.class).size());
        tick(8);
        assertTrue(all(Snowball.class).isEmpty());
        assertEquals(15.0F, player.m_21223_());
    }

    @Test // Boulder: its melee hit launches the target 0.8 up; its death turns the grass within 4 blocks to dirt
          // and explodes
    void boulderCowLaunchesWhatItHitsAndWrecksTheGroundOnDeath() {
        spawn(ModEntityTypes.BOULDER_COW, 1.5, 0.5);
        tick(1);
        assertEquals(12.0F, player.m_21223_());
        assertEquals(0.8, player.m_20184_().f_82480_, 1e-9);

        ServerPlayer other = Host.login(server, "Other");
        BoulderCowEntity dying = spawn(ModEntityTypes.BOULDER_COW, 30.5, 30.5);
        other.m_6021_(32.5, 64, 30.5);
        dying.m_6074_();
        assertEquals(49, blocks(Blocks.f_50493_, 30, 30, 4, 63).size());
        assertTrue(other.m_21223_() < 20.0F);
    }

    // ── Cheese ──────────────────────────────────────────────────────────────

    @Test // Cheese, tamed: every 300 ticks drops a pile of 10 foods for its owner and says so; food aura for players
    void cheeseCowDropsFoodForItsOwner() {
        tamed(ModEntityTypes.CHEESE_COW, 3, 0);
        tick(299);
        assertTrue(all(ItemEntity.class).isEmpty());
        tick(1);
        assertEquals(10, all(ItemEntity.class).size());
        assertTrue(heard(player, "Your Cheese Cow dropped some food for you!"));
        assertTrue(player.m_21023_(MobEffects.f_19618_) && player.m_21023_(MobEffects.f_19605_));
    }

    @Test // Cheese: the owner's crouch-click holding an item mutes its messages; wild, it drops 1-2 food every 100
          // ticks
    void cheeseCowMutedByItsOwnerAndDroppingFoodWild() {
        CheeseCowEntity cow = tamed(ModEntityTypes.CHEESE_COW, 3, 0);
        player.setShiftKeyDown(true);
        PlayerActions.hold(player, new ItemStack(Items.f_42451_));
        PlayerActions.interact(player, cow);
        assertTrue(heard(player, "Food notifications"));
        spawn(ModEntityTypes.CHEESE_COW, -20, 0);
        tick(300);
        assertFalse(heard(player, "dropped some food"));
        assertEquals(10, all(ItemEntity.class).stream().filter(i -> i.m_20185_() > 0).count());
        List<ItemEntity> wildDrops = all(ItemEntity.class).stream().filter(i -> i.m_20185_() < 0).toList();
        assertEquals(3, wildDrops.size());
        wildDrops.forEach(i -> assertTrue(i.m_32055_().m_41613_() >= 1 && i.m_32055_().m_41613_() <= 2));
    }

    // ── Clown ───────────────────────────────────────────────────────────────

    @Test // Clown: every 200 ticks spawns 1-3 Tiny Cows tamed to its owner
    void clownCowSpawnsTinyCowsForItsOwner() {
        ClownCowEntity clown = tamed(ModEntityTypes.CLOWN_COW, 3, 0);
        clown.f_19796_.setSeed(3);
        tick(199);
        assertTrue(all(TinyCowEntity.class).isEmpty());
        tick(1);
        List<TinyCowEntity> tinies = all(TinyCowEntity.class);
        assertTrue(tinies.size() >= 1 && tinies.size() <= 3, tinies.toString());
        tinies.forEach(t -> assertTrue(t.isTamed() && player.m_20148_().equals(t.getOwnerUUID())));
    }

    @Test // Clown: releasing it (shears) releases its Tiny Cows too
    void releasingTheClownCowReleasesItsTinyCows() {
        ClownCowEntity clown = tamed(ModEntityTypes.CLOWN_COW, 3, 0);
        tick(200);
        PlayerActions.hold(player, new ItemStack(Items.f_42574_));
        PlayerActions.interact(player, clown);
        assertFalse(clown.isTamed());
        assertFalse(all(TinyCowEntity.class).isEmpty());
        all(TinyCowEntity.class).forEach(t -> assertNull(t.getOwnerUUID()));
    }

    // ── Cosmic ──────────────────────────────────────────────────────────────

    @Test // Cosmic: a 300 HP boss whose bar the player sees; phase 2 below 65 %, phase 3 below 30 % (a quarter of
          // the damage), Udder Chaos below 10 %
    void cosmicCowIsABossWithPhasesAndUdderChaos() {
        CosmicCowEntity cosmic = spawn(ModEntityTypes.COSMIC_COW, 20, 0);
        tick(1);
        assertEquals(300.0F, cosmic.m_21223_());
        assertEquals(1, player.bossBars().size());
        BossEvent bar = player.bossBars().iterator().next();
        assertEquals("✦ Cosmic Cow ✦", bar.getName().getString());
        DamageSource hit = player.m_269291_().m_269075_(player);
        cosmic.m_6469_(hit, 120);
        tick(1);
        assertEquals("✦ Cosmic Cow — Supernova Rising ✦", bar.getName().getString());
        assertEquals(0.6F, bar.getProgress(), 1e-6);
        tick(10);
        cosmic.m_6469_(hit, 160);
        tick(1);
        assertEquals("✦ Cosmic Cow — The Heat Death ✦", bar.getName().getString());
        assertTrue(heard(player, "UDDER CHAOS"));
        tick(10);
        cosmic.m_6469_(hit, 8);
        assertEquals(18.0F, cosmic.m_21223_());
    }

    @Test // Cosmic: abilities follow the phase: Lunar Kick (after 180 ticks, player within 8) in phase 1; Event
          // Horizon, ready after 220 ticks, waits for phase 2, and so does Comet Stampede, whose Brittle mark makes
          // the player's next hit, and only that one, deal half again
    void cosmicCowAbilitiesFollowItsPhase() {
        player.setCreative(true);
        CosmicCowEntity cosmic = spawn(ModEntityTypes.COSMIC_COW, 5, 0);
        tick(185);
        assertTrue(heard(player, "Lunar Kick"));
        assertEquals(2.5, player.m_20184_().f_82480_, 1e-9);
        assertTrue(player.m_21023_(MobEffects.f_19591_));
        tick(40);
        assertFalse(heard(player, "Event Horizon"));
        cosmic.m_21153_(150);
        tick(1);
        assertTrue(heard(player, "Event Horizon"));
        assertTrue(heard(player, "Comet Stampede"));
        player.m_6021_(0.5, 64, 0.5); // down from the kicks, within the stampede's 14 blocks
        tick(1);
        DamageSource hit = player.m_269291_().m_269075_(player);
        cosmic.m_6469_(hit, 10);
        assertEquals(135.0F, cosmic.m_21223_());
        tick(11);
        cosmic.m_6469_(hit, 10);
        assertEquals(125.0F, cosmic.m_21223_());
    }

    // ── Crystal ─────────────────────────────────────────────────────────────

    @Test // Crystal: a roll under 40 % deflects a hit on its owner, who takes nothing; a higher roll lets it through
    void crystalCowDeflectsAHitOnItsOwner() {
        CrystalCowEntity crystal = tamed(ModEntityTypes.CRYSTAL_COW, 3, 0);
        attackerBesideOwner();
        crystal.f_19796_.setSeed(4096); // first roll 0.098
        tick(1);
        assertEquals(20.0F, player.m_21223_());
        crystal.f_19796_.setSeed(1); // first roll 0.73
        tick(20);
        assertEquals(18.0F, player.m_21223_());
    }

    @Test // Crystal: reflects 40 % of the damage it takes onto the attacker; drops 2-5 extra crystal loot on death
    void crystalCowReflectsDamageAndDropsExtraLoot() {
        CrystalCowEntity crystal = spawn(ModEntityTypes.CRYSTAL_COW, 3, 0);
        PlayerActions.attack(player, crystal);
        assertEquals(38.0F, crystal.m_21223_());
        assertEquals(19.2F, player.m_21223_(), 1e-5);
        crystal.f_19796_.setSeed(1);
        crystal.m_6074_();
        List<ItemStack> loot = all(ItemEntity.class).stream().map(ItemEntity::m_32055_)
                .filter(stack -> stack.m_41720_() == Items.f_151049_).toList();
        assertEquals(1, loot.size());
        int n = loot.get(0).m_41613_();
        assertTrue(n >= 2 && n <= 5, "count " + n);
    }

    // ── Disco ───────────────────────────────────────────────────────────────

    @Test // Disco, wild: flashes its target and everything within 6 blocks with Nausea, Blindness and Slowness II
    void discoCowFlashesNearbyEntities() {
        spawn(ModEntityTypes.DISCO_COW, 3, 0);
        Vindicator bystander = vindicator(6, 0);
        tick(1);
        assertEquals(200, player.getEffect(MobEffects.f_19604_).m_19557_());
        assertEquals(100, player.getEffect(MobEffects.f_19610_).m_19557_());
        assertEquals(1, amplifier(player, MobEffects.f_19597_));
        assertTrue(bystander.m_21023_(MobEffects.f_19604_) && bystander.m_21023_(MobEffects.f_19610_));
    }

    @Test // Disco, tamed: flashes its owner's target but spares the owner and the owner's cows; again after 80 ticks
    void tamedDiscoCowSparesItsOwnerAndFlashesAgainAfterItsCooldown() {
        tamed(ModEntityTypes.DISCO_COW, 3, 0);
        AngelCowEntity friend = tamed(ModEntityTypes.ANGEL_COW, 4, 1);
        Vindicator target = vindicator(5, 0);
        PlayerActions.attack(player, target);
        assertTrue(target.m_21023_(MobEffects.f_19604_));
        assertFalse(player.m_21023_(MobEffects.f_19604_));
        assertFalse(friend.m_21023_(MobEffects.f_19604_));
        target.m_21219_();
        tick(79);
        assertFalse(target.m_21023_(MobEffects.f_19604_));
        tick(1);
        assertTrue(target.m_21023_(MobEffects.f_19604_));
    }

    // ── Drunk ───────────────────────────────────────────────────────────────

    @Test // Drunk: its owner's attacker gets Nausea III, Weakness V and Slowness II for 200 ticks, once per attacker
    void drunkCowGetsItsOwnersAttackerDrunkOnce() {
        tamed(ModEntityTypes.DRUNK_COW, 3, 0);
        Vindicator attacker = attackerBesideOwner();
        tick(1);
        assertEquals(2, amplifier(attacker, MobEffects.f_19604_));
        assertEquals(4, amplifier(attacker, MobEffects.f_19613_));
        assertEquals(1, amplifier(attacker, MobEffects.f_19597_));
        assertEquals(200, attacker.getEffect(MobEffects.f_19613_).m_19557_());
        attacker.m_21219_();
        tick(20);
        assertEquals(16.0F, player.m_21223_());
        assertFalse(attacker.m_21023_(MobEffects.f_19613_));
    }

    @Test // Drunk, wild: every 30 ticks a new random speed (0.05-0.85); every 40 ticks Nausea to all within 5 blocks
    void wildDrunkCowStaggersAndSpreadsNausea() {
        DrunkCowEntity cow = spawn(ModEntityTypes.DRUNK_COW, 3, 0);
        cow.f_19796_.setSeed(1);
        tick(30);
        double speed = cow.m_21051_(Attributes.f_22279_).getBaseValue();
        assertTrue(speed >= 0.05 && speed < 0.85 && speed != 0.26, "speed " + speed);
        assertFalse(player.m_21023_(MobEffects.f_19604_));
        tick(10);
        assertTrue(player.m_21023_(MobEffects.f_19604_));
    }

    // ── Duplicate ───────────────────────────────────────────────────────────

    @Test // Duplicate, wild: hurt and alive, it splits off two clones at its current health; a clone does not split
    void wildDuplicateCowSplitsIntoClonesWhenHurt() {
        DuplicateCowEntity cow = spawn(ModEntityTypes.DUPLICATE_COW, 3, 0);
        PlayerActions.attack(player, cow);
        List<DuplicateCowEntity> cows = all(DuplicateCowEntity.class);
        assertEquals(3, cows.size());
        cows.forEach(c -> assertEquals(18.0F, c.m_21223_()));
        PlayerActions.attack(player, cows.get(2));
        assertEquals(3, all(DuplicateCowEntity.class).size());
    }

    @Test // Duplicate, tamed: its owner's attacker gets a clone (the owner's, at half health) sent after it
    void duplicateCowSendsACloneAfterItsOwnersAttacker() {
        DuplicateCowEntity cow = tamed(ModEntityTypes.DUPLICATE_COW, 3, 0);
        Vindicator attacker = attackerBesideOwner();
        tick(1);
        List<DuplicateCowEntity> clones = all(DuplicateCowEntity.class).stream().filter(c -> c != cow).toList();
        assertEquals(1, clones.size());
        DuplicateCowEntity clone = clones.get(0);
        assertEquals(player.m_20148_(), clone.getOwnerUUID());
        assertEquals(10.0F, clone.m_21223_());
        assertSame(attacker, clone.m_5448_());
    }

    // ── Eaten ───────────────────────────────────────────────────────────────

    @Test // Eaten: shrinks in the last 30 % of its 600-tick life, then is reborn in place, still its owner's
    void eatenCowShrinksAndIsRebornEvery600Ticks() {
        EatenCowEntity cow = tamed(ModEntityTypes.EATEN_COW, 3, 0);
        tick(420);
        assertFalse(cow.m_6162_());
        tick(1);
        assertTrue(cow.m_6162_());
        tick(179);
        assertFalse(cow.m_6084_());
        List<EatenCowEntity> now = all(EatenCowEntity.class);
        assertEquals(1, now.size());
        EatenCowEntity reborn = now.get(0);
        assertEquals(player.m_20148_(), reborn.getOwnerUUID());
        assertFalse(reborn.m_6162_());
        assertEquals(cow.m_20182_(), reborn.m_20182_());
    }

    @Test // Eaten: takes 30 % of a hit on its owner, the owner the other 70 %
    void eatenCowTakesThirtyPercentOfItsOwnersDamage() {
        EatenCowEntity cow = tamed(ModEntityTypes.EATEN_COW, 3, 0);
        attackerBesideOwner();
        tick(1);
        assertEquals(20.0F - 1.4F, player.m_21223_(), 1e-5);
        assertEquals(20.0F - 0.6F, cow.m_21223_(), 1e-5);
    }

    // ── Sitting ─────────────────────────────────────────────────────────────

    @Test // Sitting cows skip their abilities: no Tiny Cows, no rebirth, no Berserker rage
    void sittingCowsSkipTheirAbilities() {
        ClownCowEntity clown = tamed(ModEntityTypes.CLOWN_COW, 3, 0);
        EatenCowEntity eaten = tamed(ModEntityTypes.EATEN_COW, -3, 0);
        BerserkerCowEntity berserker = tamed(ModEntityTypes.BERSERKER_COW, 0, 3);
        berserker.m_21153_(9);
        PlayerActions.hold(player, new ItemStack(Items.f_42398_));
        List.of(clown, eaten, berserker).forEach(c -> PlayerActions.interact(player, c));
        tick(600);
        assertTrue(all(TinyCowEntity.class).isEmpty());
        assertTrue(eaten.m_6084_() && !eaten.m_6162_());
        assertFalse(berserker.m_21023_(MobEffects.f_19600_));
    }
}
