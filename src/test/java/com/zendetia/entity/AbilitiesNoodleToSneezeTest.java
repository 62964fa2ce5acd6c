package com.zendetia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.HostTest;
import com.zendetia.init.ModEntityTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Each cow's own ability (JOBS.md), Noodle to Sneeze. */
class AbilitiesNoodleToSneezeTest extends HostTest {

    /** A mob with no goals of its own (it stands still), at x, z. */
    private Mob mob(double x, double z) {
        return spawn(EntityType.f_20558_, x, z);
    }

    private Block block(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /** The effect's "amplifier/duration", or null when the entity does not have it. */
    private static String effect(LivingEntity entity, MobEffect effect) {
        MobEffectInstance held = entity.getEffect(effect);
        return held == null ? null : held.m_19564_() + "/" + held.m_19557_();
    }

    private static void assertMotion(double x, double y, double z, Entity entity) {
        Vec3 d = entity.m_20184_();
        assertEquals(x, d.f_82479_, 1e-9, "x motion");
        assertEquals(y, d.f_82480_, 1e-9, "y motion");
        assertEquals(z, d.f_82481_, 1e-9, "z motion");
    }

    private void tickUntilHurt(LivingEntity victim) {
        float health = victim.m_21223_();
        for (int i = 0; i < 60 && victim.m_21223_() == health; i++) tick(1);
    }

    // Noodle: the tamed cow catches its falling owner on a 3x3 slime platform one block above the ground (y 64),
    // centred on the owner's block (x -3.5 and z -7.5 are blocks -4 and -8), built once; the owner lands on it
    // unhurt, and the platform goes 600 ticks later.
    @Test
    void noodleCatchesFallingOwnerOnSlimePlatform() {
        tamed(ModEntityTypes.NOODLE_COW, -6.5, -7.5);
        player.m_6021_(-3.5, 80, -7.5);
        tick(40);
        assertEquals(65.0, player.m_20186_());
        assertTrue(player.m_20096_());
        assertEquals(20.0F, player.m_21223_());
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                assertEquals(Blocks.f_50374_, block(-4 + dx, 64, -8 + dz), dx + "," + dz);
            }
        }
        assertEquals(1, chat(player).stream().filter(line -> line.contains("placed a slime platform")).count());
        tick(600);
        assertEquals(Blocks.f_50016_, block(-4, 64, -8));
    }

    // Noodle, wild: every 40 ticks it fills the air under it with slime; every 30 ticks all within 5 get Nausea (60).
    @Test
    void wildNoodleDropsSlimeUnderItAndGivesNausea() {
        spawn(ModEntityTypes.NOODLE_COW, 3.5, 0.5);
        tick(30);
        assertEquals("0/60", effect(player, MobEffects.f_19604_));
        tick(9);
        PlayerActions.breakBlock(player, new BlockPos(3, 63, 0)); // at tick 39, the grass under the cow
        tick(1);
        assertEquals(Blocks.f_50374_, block(3, 63, 0));
    }

    // Phantom: no block holds it: one buried in stone at y 55 rises through it (0.15 a tick) and then hovers in the
    // block above the ground (y 64), not falling back.
    @Test
    void phantomRisesThroughStoneAndHoversAboveTheGround() {
        PhantomCowEntity cow = spawn(ModEntityTypes.PHANTOM_COW, 5.5, 5.5);
        cow.m_6021_(5.5, 55, 5.5);
        tick(20);
        assertEquals(58.0, cow.m_20186_(), 1e-6);
        tick(80);
        assertEquals(64, cow.m_20183_().m_123342_());
        assertEquals(0.0, cow.m_20184_().f_82480_);
    }

    // Phantom, tamed: its hit on the owner's attacker, on a roll under 0.05 (seed 4640), phases the victim down to the
    // lowest free two-block gap starting 50 below it (y 14 up); here a cave at y 20.
    @Test
    void tamedPhantomHitPhasesVictimDown() {
        PhantomCowEntity cow = tamed(ModEntityTypes.PHANTOM_COW, 2.5, 0.5);
        Mob attacker = mob(3.5, 0.5);
        for (int y : new int[] {20, 21, 40, 41}) level.m_7471_(new BlockPos(3, y, 0), false);
        cow.f_19796_.setSeed(4640);
        attacker.m_7327_(player);
        tickUntilHurt(attacker);
        assertEquals(20.0, attacker.m_20186_(), 1e-9);
        assertEquals(3.5, attacker.m_20185_(), 1e-9);
    }

    // Plague: its bite gives Wither I (120), Weakness II and Hunger II (100 each); every 40 ticks everything within 4
    // gets Wither I for 60.
    @Test
    void plagueBitesAndWithersAround() {
        Mob bystander = mob(4.5, 3.5);
        spawn(ModEntityTypes.PLAGUE_COW, 2.0, 0.5);
        tickUntilHurt(player);
        assertEquals(17.0F, player.m_21223_());
        assertEquals("0/120", effect(player, MobEffects.f_19615_));
        assertEquals("1/100", effect(player, MobEffects.f_19613_));
        assertEquals("1/100", effect(player, MobEffects.f_19612_));
        assertNull(effect(bystander, MobEffects.f_19615_));
        tick(40 - player.f_19797_);
        assertEquals("0/60", effect(bystander, MobEffects.f_19615_));
    }

    // Poison: its bite gives Poison II (100) and Slowness I (60) and leaves a cloud at the victim's feet: radius 2.5,
    // 80 ticks after a wait of 10, Poison II for 120 and Slowness I for 80.
    @Test
    void poisonBitePoisonsAndLeavesPoisonCloud() {
        PoisonCowEntity cow = spawn(ModEntityTypes.POISON_COW, 2.0, 0.5);
        tickUntilHurt(player);
        assertEquals("1/100", effect(player, MobEffects.f_19614_));
        assertEquals("0/60", effect(player, MobEffects.f_19597_));
        List<AreaEffectCloud> clouds = level.entities().stream()
                .filter(AreaEffectCloud.class::isInstance).map(AreaEffectCloud.class::cast).toList();
        assertEquals(1, clouds.size());
        AreaEffectCloud cloud = clouds.get(0);
        assertSame(cow, cloud.getOwner());
        assertEquals(player.m_20182_(), cloud.m_20182_());
        assertEquals(2.5F, cloud.m_19743_());
        assertEquals(80, cloud.m_19748_());
        assertEquals(List.of("poison 1/120", "slowness 0/80"), cloud.getEffects().stream()
                .map(e -> e.m_19544_().getName() + " " + e.m_19564_() + "/" + e.m_19557_()).toList());
    }

    // Quantum, wild: every 80 ticks it blinks up to 12 blocks on x and z, only onto a spot whose floor block is solid;
    // the spot's column is floored, so at negative x (here only even columns have ground) it lands on ground.
    @Test
    void wildQuantumBlinksOntoSolidGroundAtNegativeCoordinates() {
        for (int x = -43; x <= -17; x += 2) {
            for (int z = -43; z <= -17; z++) level.m_7471_(new BlockPos(x, 63, z), false);
        }
        QuantumCowEntity cow = spawn(ModEntityTypes.QUANTUM_COW, -29.5, -29.5);
        cow.f_19796_.setSeed(3);
        tick(79);
        assertEquals(-29.5, cow.m_20185_());
        tick(1);
        assertNotEquals(-29.5, cow.m_20185_());
        assertTrue(Math.abs(cow.m_20185_() + 29.5) <= 12 && Math.abs(cow.m_20189_() + 29.5) <= 12);
        tick(5);
        assertEquals(64.0, cow.m_20186_());
        assertEquals(Blocks.f_50440_, level.m_8055_(cow.m_20183_().m_7495_()).m_60734_());
    }

    // Quantum, tamed: every 80 ticks it blinks to within 1.5 of an owner more than 6 away; when a mob hurts the owner it
    // blinks to within 0.75 of the attacker and targets it.
    @Test
    void tamedQuantumBlinksToItsOwnerAndToTheOwnersAttacker() {
        QuantumCowEntity cow = tamed(ModEntityTypes.QUANTUM_COW, 0.5, 60.5);
        tick(79);
        assertTrue(cow.m_20189_() > 30);
        tick(1);
        assertTrue(Math.abs(cow.m_20185_() - 0.5) <= 1.5 && Math.abs(cow.m_20189_() - 0.5) <= 1.5);
        Mob attacker = mob(-20.5, 10.5);
        attacker.m_7327_(player);
        assertTrue(Math.abs(cow.m_20185_() + 20.5) <= 0.75 && Math.abs(cow.m_20189_() - 10.5) <= 0.75);
        assertSame(attacker, cow.m_5448_());
    }

    // Rainbow: when a mob hurts its owner, the owner gets one of ten blessings for 400 ticks (seed 1: the sixth,
    // Strength II).
    @Test
    void rainbowBlessesItsHurtOwner() {
        RainbowCowEntity cow = tamed(ModEntityTypes.RAINBOW_COW, 2.5, 0.5);
        cow.f_19796_.setSeed(1);
        mob(4.5, 0.5).m_7327_(player);
        assertEquals("1/400", effect(player, MobEffects.f_19600_));
    }

    // Rider, wild: on its first tick it summons a random registered mob (of no blocklisted kind) and rides it, once.
    @Test
    void wildRiderArrivesRidingARandomMob() {
        level.f_46441_.setSeed(5);
        RiderCowEntity cow = spawn(ModEntityTypes.RIDER_COW, 4.5, 0.5);
        tick(1);
        Entity mount = cow.getVehicle();
        assertTrue(mount instanceof Mob && !(mount instanceof RiderCowEntity));
        assertTrue(level.entities().contains(mount));
        assertEquals(4.5, mount.m_20185_());
        tick(20);
        assertSame(mount, cow.getVehicle());
    }

    // Rider, tamed: the owner's attack summons an ally at the cow that targets the owner's target; the owner's
    // sneak-click holding an item turns summoning off and dismisses the allies.
    @Test
    void tamedRiderSummonsAlliesUntilItsOwnerSneakClicksIt() {
        RiderCowEntity cow = tamed(ModEntityTypes.RIDER_COW, 2.5, 0.5);
        Mob victim = mob(-2.5, 0.5);
        PlayerActions.attack(player, victim);
        List<Mob> allies = allies(cow, victim);
        assertEquals(1, allies.size());
        Mob ally = allies.get(0);
        assertSame(victim, ally.m_5448_());
        assertEquals(cow.m_20182_(), ally.m_20182_());
        assertTrue(heard(player, "to fight for you!"));

        player.setShiftKeyDown(true);
        PlayerActions.hold(player, new ItemStack(Items.f_42415_));
        PlayerActions.interact(player, cow);
        assertFalse(cow.isSpawning());
        assertTrue(ally.m_213877_());
        assertTrue(heard(player, "Mob spawning disabled. Spawned mobs dismissed."));
        PlayerActions.attack(player, victim);
        assertEquals(List.of(), allies(cow, victim));
    }

    // Rider, tamed: a mob's hit on the owner brings an ally also when that mob ticks after the cow; once their targets
    // are dead, the allies look for other enemies but never pick one another.
    @Test
    void tamedRiderAnswersEachHitOnItsOwnerAndItsAlliesSpareEachOther() {
        RiderCowEntity cow = tamed(ModEntityTypes.RIDER_COW, 2.5, 0.5);
        Mob victim = mob(-2.5, 0.5);
        level.f_46441_.setSeed(4); // allies: a plain mob, then a vindicator, an Enemy
        PlayerActions.attack(player, victim);
        Mob attacker = spawn(EntityType.f_20493_, 1.5, 0.5); // beside the owner, ticking after the cow
        tick(2);
        List<Mob> allies = allies(cow, victim).stream().filter(m -> m != attacker).toList();
        assertEquals(2, allies.size());
        assertTrue(allies.stream().anyMatch(m -> m instanceof Vindicator));
        victim.m_6074_();
        attacker.m_6074_();
        tick(20);
        allies.forEach(ally -> assertFalse(allies.contains(ally.m_5448_())));
    }

    private List<Mob> allies(Mob cow, Mob victim) {
        return level.entities().stream().filter(e -> e instanceof Mob && e != cow && e != victim)
                .map(Mob.class::cast).toList();
    }

    // Screaming: a scream starts every 150 ticks (ticks 1, 150, 300...) and throws everything within 10 away from the cow
    // (1.5 out, 0.5 up) with Speed III (60) and Nausea II (80).
    @Test
    void screamingCowPushesEverythingAwayEvery150Ticks() {
        spawn(ModEntityTypes.SCREAMING_COW, 3.5, 0.5);
        tick(1);
        assertMotion(-1.5, 0.5, 0, player);
        assertEquals("2/60", effect(player, MobEffects.f_19596_));
        assertEquals("1/80", effect(player, MobEffects.f_19604_));
        tick(147);
        player.m_6021_(0.5, 64, 0.5); // back within reach
        tick(1);
        assertEquals(0.0, player.m_20184_().f_82479_, 1e-9);
        tick(1);
        assertMotion(-1.5, 0.5, 0, player);
    }

    // Shadow: a wild one is invisible (40 ticks, renewed each tick) in the dark (at night, light 0) but not by day, a
    // tamed one never; its hit blinds for 80.
    @Test
    void shadowTurnsInvisibleInTheDarkAndItsHitBlinds() {
        ShadowCowEntity tamed = tamed(ModEntityTypes.SHADOW_COW, 2.0, 12.5);
        ShadowCowEntity cow = spawn(ModEntityTypes.SHADOW_COW, 2.0, 0.5);
        tick(1);
        assertNull(effect(cow, MobEffects.f_19609_));
        assertEquals(15.0F, player.m_21223_());
        assertEquals("0/80", effect(player, MobEffects.f_19610_));
        level.m_8615_(14000);
        tick(1);
        assertEquals("0/40", effect(cow, MobEffects.f_19609_));
        assertNull(effect(tamed, MobEffects.f_19609_));
    }

    // Shrink: hurt, it punches its attacker back at once (4 damage, Slowness IV and Weakness III for 60); every 20 ticks
    // everything within 7 gets Slowness III, Weakness II and Mining Fatigue III for 40.
    @Test
    void shrinkPunchesBackAtOnceAndWeakensAround() {
        Mob bystander = mob(3.5, 5.5);
        ShrinkCowEntity cow = spawn(ModEntityTypes.SHRINK_COW, 3.5, 0.5);
        PlayerActions.attack(player, cow);
        assertEquals(16.0F, player.m_21223_());
        assertEquals("3/60", effect(player, MobEffects.f_19597_));
        assertEquals("2/60", effect(player, MobEffects.f_19613_));
        tick(19);
        assertNull(effect(bystander, MobEffects.f_19597_));
        tick(1);
        assertEquals("2/40", effect(bystander, MobEffects.f_19597_));
        assertEquals("1/40", effect(bystander, MobEffects.f_19613_));
        assertEquals("2/40", effect(bystander, MobEffects.f_19599_));
    }

    // Sneeze, tamed: the mob that hurts its owner is sneezed away: 3 damage, launched 3.5 away from
    // the cow and 1.8 up.
    @Test
    void sneezeCowSneezesItsOwnersAttackerAway() {
        tamed(ModEntityTypes.SNEEZE_COW, 0.5, 3.5);
        Mob attacker = mob(0.5, 7.5);
        attacker.m_7327_(player);
        assertEquals(17.0F, attacker.m_21223_());
        assertMotion(0, 1.8, 3.5, attacker);
        tick(5);
        assertTrue(attacker.m_20189_() > 15 && attacker.m_20186_() > 66, attacker.m_20182_().toString());
    }

    // Sneeze, wild: every 60 ticks everything within 6 is launched 2.5 away from the cow and 1.6 up, and takes 2.
    @Test
    void wildSneezeCowLaunchesEverythingNearbyEvery60Ticks() {
        spawn(ModEntityTypes.SNEEZE_COW, 0.5, 3.5);
        tick(59);
        assertEquals(20.0F, player.m_21223_());
        tick(1);
        assertEquals(18.0F, player.m_21223_());
        assertMotion(0, 1.6, -2.5, player);
    }

    // ── Rules the abilities rest on ─────────────────────────────────────────

    // Noodle: a fall of 4 blocks or less (owner from y 68 onto the ground top at 64) gets no platform.
    @Test
    void noodleLeavesShortFallsAlone() {
        tamed(ModEntityTypes.NOODLE_COW, 2.5, 0.5);
        player.m_6021_(0.5, 68, 0.5);
        tick(20);
        assertEquals(64.0, player.m_20186_());
        assertFalse(heard(player, "slime platform"));
    }

    // Phantom: a roll of 0.05 or more (seed 0: 0.73) leaves the hit victim where it is.
    @Test
    void phantomHitWithoutTheLuckyRollDoesNotPhase() {
        PhantomCowEntity cow = tamed(ModEntityTypes.PHANTOM_COW, 2.5, 0.5);
        Mob attacker = mob(3.5, 0.5);
        cow.f_19796_.setSeed(0);
        attacker.m_7327_(player);
        tickUntilHurt(attacker);
        assertTrue(attacker.m_21223_() < 20.0F);
        assertEquals(64.0, attacker.m_20186_());
    }

    // Sitting tamed cows skip their timed abilities: no Plague aura, no scream, no Quantum blink to the far owner.
    @Test
    void sittingCowsSkipTheirTimedAbilities() {
        Mob stranger = mob(5.5, 0.5);
        List<ITameable> cows = List.of(tamed(ModEntityTypes.PLAGUE_COW, 5.5, 2.5),
                tamed(ModEntityTypes.SCREAMING_COW, 5.5, -1.5), tamed(ModEntityTypes.QUANTUM_COW, 0.5, 40.5));
        cows.forEach(cow -> cow.setSitting(true));
        tick(80);
        assertNull(effect(stranger, MobEffects.f_19615_));
        assertNull(effect(stranger, MobEffects.f_19604_));
        assertEquals(5.5, stranger.m_20185_());
        assertEquals(40.5, ((Entity) cows.get(2)).m_20189_());
    }

    // Owner exemptions: a tamed Screaming cow's push spares the owner and the owner's tamed cows but throws a stranger;
    // a tamed Sneeze cow never launches anyone by itself.
    @Test
    void tamedScreamingAndSneezeCowsLeaveTheirOwnerAlone() {
        Mob stranger = mob(3.5, 2.5);
        RainbowCowEntity friend = tamed(ModEntityTypes.RAINBOW_COW, 3.5, -1.5);
        tamed(ModEntityTypes.SCREAMING_COW, 3.5, 0.5);
        tamed(ModEntityTypes.SNEEZE_COW, 1.5, 0.5);
        tick(1);
        assertMotion(0, 0.5, 1.5, stranger);
        assertNull(effect(player, MobEffects.f_19604_));
        assertNull(effect(friend, MobEffects.f_19604_));
        tick(59);
        assertEquals(20.0F, player.m_21223_());
        assertEquals(0.5, player.m_20185_());
        assertEquals(3.5, friend.m_20185_());
    }

    // Owner exemptions: a tamed Shrink's debuffs and a tamed Plague's aura reach a stranger but spare the owner and
    // the owner's tamed cows.
    @Test
    void tamedShrinkAndPlagueSpareTheirOwnerAndItsCows() {
        Mob stranger = mob(3.5, 2.5);
        RainbowCowEntity friend = tamed(ModEntityTypes.RAINBOW_COW, 3.5, -1.5);
        ShrinkCowEntity shrink = tamed(ModEntityTypes.SHRINK_COW, 3.5, 0.5);
        tamed(ModEntityTypes.PLAGUE_COW, 2.5, 0.5);
        tick(40);
        assertEquals(2, stranger.getEffect(MobEffects.f_19597_).m_19564_());
        assertEquals(0, stranger.getEffect(MobEffects.f_19615_).m_19564_());
        for (LivingEntity spared : List.of(player, friend, shrink)) {
            assertNull(effect(spared, MobEffects.f_19597_));
            assertNull(effect(spared, MobEffects.f_19615_));
        }
    }

    // Shrink: after a punch back it does not punch again for 20 ticks, however hard the next hit. An archer's arrow
    // is no blow: the archer, 10 blocks off, is not punched.
    @Test
    void shrinkPunchBackWaitsTwentyTicks() {
        ShrinkCowEntity shot = spawn(ModEntityTypes.SHRINK_COW, 0.5, -40.5);
        Mob archer = mob(0.5, -50.5);
        Arrow arrow = new Arrow(level, archer);
        arrow.m_6686_(0, 0, 1, 3.0F, 0.0F);
        level.m_7967_(arrow);
        tick(5);
        assertTrue(shot.m_21223_() < shot.m_21233_());
        assertEquals(20.0F, archer.m_21223_());

        ShrinkCowEntity cow = tamed(ModEntityTypes.SHRINK_COW, 2.5, 0.5);
        Mob first = mob(3.5, 0.5);
        Mob second = mob(3.5, 30.5);
        first.m_7327_(cow);
        assertEquals(16.0F, first.m_21223_());
        assertTrue(cow.m_6469_(cow.m_269291_().m_269333_(second), 10.0F));
        assertEquals(20.0F, second.m_21223_());
        tick(20);
        second.m_7327_(cow);
        assertEquals(16.0F, second.m_21223_());
    }

    // Rider, tamed: besides the owner's attacks, it summons an ally every 1200 ticks while summoning is on.
    @Test
    void tamedRiderSummonsAnAllyEvery1200Ticks() {
        RiderCowEntity cow = tamed(ModEntityTypes.RIDER_COW, 2.5, 0.5);
        Mob bystander = mob(-2.5, 0.5);
        tick(1199);
        assertEquals(List.of(), allies(cow, bystander));
        tick(1);
        assertEquals(1, allies(cow, bystander).size());
        assertTrue(heard(player, "to fight for you!"));
    }
}
