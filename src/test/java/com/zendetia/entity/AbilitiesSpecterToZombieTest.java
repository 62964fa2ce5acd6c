package com.zendetia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zendetia.HostTest;
import com.zendetia.client.renderer.SpinCowRenderer;
import com.zendetia.init.ModEntityTypes;
import com.zendetia.init.ModGameRules;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import standin.Host;
import standin.PlayerActions;

/** Each cow's own ability, Specter to Zombie: every job from its trigger to its result, then the rules it rests on. */
class AbilitiesSpecterToZombieTest extends HostTest {

    private Vindicator vindicator(double x, double z) {
        return spawn(EntityType.f_20493_, x, z);
    }

    private void tickUntil(BooleanSupplier done, int most) {
        for (int i = 0; i < most && !done.getAsBoolean(); i++) tick(1);
        assertTrue(done.getAsBoolean(), "not reached in " + most + " ticks");
    }

    /** A seed whose source passes the check on its first draw. */
    private static long seedWhere(Predicate<RandomSource> check) {
        long seed = 0;
        while (!check.test(RandomSource.m_216335_(seed))) seed++;
        return seed;
    }

    /** The owner, crouching, right-clicks the cow holding a diamond (an item no other click takes). */
    private void crouchClick(ServerPlayer who, Entity cow) {
        who.setShiftKeyDown(true);
        PlayerActions.hold(who, new ItemStack(Items.f_42415_));
        PlayerActions.interact(who, cow);
    }

    private static int duration(ServerPlayer p, MobEffect effect) {
        MobEffectInstance e = p.getEffect(effect);
        return e == null ? 0 : e.m_19557_();
    }

    // Specter: every 40 ticks night vision and speed for 100 ticks, to its owner when tamed, to players within 6 when wild.
    @Test
    void specterBuffsItsOwnerAndWildNearbyPlayers() {
        ServerPlayer other = Host.login(server, "Other");
        other.m_6021_(50.5, 64, 0.5);
        tamed(ModEntityTypes.SPECTER_COW, -30.5, 0.5);
        spawn(ModEntityTypes.SPECTER_COW, 54.5, 0.5);
        tick(39);
        assertEquals(0, duration(player, MobEffects.f_19611_));
        tick(1);
        for (ServerPlayer p : List.of(player, other)) {
            assertEquals(100, duration(p, MobEffects.f_19611_));
            assertEquals(100, duration(p, MobEffects.f_19596_));
        }
    }

    // Spin: every 5th tick whatever is within 2.5 is flung 1.8 away and 0.6 up and takes 1; its renderer turns it 25 a tick.
    @Test
    void spinFlingsAndHurtsWhatIsCloseAndItsRendererTurnsIt() {
        TimeCowEntity victim = spawn(ModEntityTypes.TIME_COW, 7.5, 0.5);
        SpinCowEntity spin = spawn(ModEntityTypes.SPIN_COW, 5.5, 0.5);
        tick(5);
        assertEquals(20.0F - 1.0F, victim.m_21223_());
        assertEquals(new Vec3(1.8, 0.6, 0.0), victim.m_20184_());

        SpinCowRenderer renderer = new SpinCowRenderer(new EntityRendererProvider.Context());
        renderer.m_7392_(spin, 0.0F, 0.0F, new PoseStack(), null, 0);
        Matrix4f turned = new Matrix4f().rotate(Axis.f_252436_.m_252977_(180.0F + 5 * 25.0F));
        assertTrue(turned.equals(renderer.lastPose(), 1.0E-5F), renderer.lastPose().toString());
    }

    // Storm: its hit blows the target away (0.7 up) with Slowness II for 60 ticks; lightning strikes it 60 ticks after
    // the first hit, however often the cow hits it meanwhile.
    @Test
    void stormHitBlowsTargetAwayAndCallsLightningSixtyTicksLater() {
        TimeCowEntity target = spawn(ModEntityTypes.TIME_COW, 3.5, 0.5);
        StormCowEntity storm = tamed(ModEntityTypes.STORM_COW, 0.5, 2.5);
        PlayerActions.attack(player, target);
        tickUntil(() -> target.m_21023_(MobEffects.f_19597_), 40);
        assertEquals(0.7, target.m_20184_().f_82480_, 1.0E-9);
        MobEffectInstance slow = target.getEffect(MobEffects.f_19597_);
        assertEquals(60, slow.m_19557_());
        assertEquals(1, slow.m_19564_());
        target.m_6021_(storm.m_20185_() + 1.0, 64, storm.m_20189_()); // back within reach, at rest: hit again
        target.m_20334_(0, 0, 0);
        tick(30);
        assertTrue(target.getEffect(MobEffects.f_19597_).m_19557_() > 30, "hit again");
        target.m_6021_(40.5, 64, 0.5); // beyond the cow's reach from here on
        tick(29);
        assertTrue(all(LightningBolt.class).isEmpty());
        float beforeStrike = target.m_21223_();
        tick(1);
        LightningBolt bolt = all(LightningBolt.class).get(0);
        assertEquals(Vec3.m_82539_(target.m_20183_()), bolt.m_20182_());
        tick(1);
        assertEquals(beforeStrike - 5.0F, target.m_21223_());
    }

    // Swap, wild: every 120 ticks it trades places with the nearest player within 16.
    @Test
    void wildSwapCowTradesPlacesWithNearestPlayer() {
        SwapCowEntity swap = spawn(ModEntityTypes.SWAP_COW, 12.5, 4.5);
        tick(119);
        assertEquals(new Vec3(0.5, 64, 0.5), player.m_20182_());
        tick(1);
        assertEquals(new Vec3(12.5, 64, 4.5), player.m_20182_());
        assertEquals(new Vec3(0.5, 64, 0.5), swap.m_20182_());
    }

    // Swap, tamed: it runs whenever its owner is hurt, unless it sits, and swaps with the owner once a
    // hit leaves 6 health or less.
    @Test
    void swapCowRunsWhenOwnerIsHurtAndSwapsAtThreeHearts() {
        SwapCowEntity swap = tamed(ModEntityTypes.SWAP_COW, 9.5, 0.5);
        SwapCowEntity sitting = tamed(ModEntityTypes.SWAP_COW, 0.5, -6.5);
        sitting.setSitting(true);
        vindicator(-1.0, 0.5);
        tickUntil(() -> player.m_21223_() < 20.0F, 40);
        assertEquals(18.0F, player.m_21223_());
        tick(10);
        assertTrue(swap.m_20270_(player) > 11.0F, "runs from its owner: " + swap.m_20270_(player));
        assertEquals(new Vec3(0.5, 64, 0.5), player.m_20182_());
        assertEquals(new Vec3(0.5, 64, -6.5), sitting.m_20182_());
        sitting.m_146870_(); // out of the way of the swap below

        player.m_21153_(8.0F);
        tickUntil(() -> player.m_21223_() < 8.0F, 40);
        assertEquals(new Vec3(0.5, 64, 0.5), swap.m_20182_());
        assertTrue(player.m_20182_().distanceTo(new Vec3(0.5, 64, 0.5)) >= 8.0);
        assertTrue(heard(player, "Swapped! Run while you can!"));
    }

    // Thief: its hit empties one random hotbar slot and drops that stack where the cow stands.
    @Test
    void thiefHitEmptiesOneHotbarSlotIntoTheWorld() {
        ThiefCowEntity thief = spawn(ModEntityTypes.THIEF_COW, 3.5, 0.5);
        player.m_150109_().m_6836_(4, new ItemStack(Items.f_42415_, 16)); // slot 0 holds the welcome book
        thief.f_19796_.setSeed(3);
        int stolenSlot = List.of(0, 4).get(RandomSource.m_216335_(3).m_188503_(2));
        int keptSlot = stolenSlot == 0 ? 4 : 0;
        ItemStack expected = player.m_150109_().m_8020_(stolenSlot);
        tickUntil(() -> player.m_21223_() < 20.0F, 40);
        assertTrue(player.m_150109_().m_8020_(stolenSlot).m_41619_());
        assertFalse(player.m_150109_().m_8020_(keptSlot).m_41619_());
        ItemEntity drop = all(ItemEntity.class).get(0);
        assertSame(expected.m_41720_(), drop.m_32055_().m_41720_());
        assertEquals(expected.m_41613_(), drop.m_32055_().m_41613_());
        assertTrue(drop.m_32063_());
    }

    // Thief, tamed: it picks the nearest monster as its target.
    @Test
    void tamedThiefTargetsNearbyMonster() {
        ThiefCowEntity thief = tamed(ModEntityTypes.THIEF_COW, 3.5, 0.5);
        Vindicator monster = vindicator(8.5, 0.5);
        tick(1);
        assertSame(monster, thief.m_5448_());
    }

    // Tidal: the owner's attack boxes the target in glass and water and sets the owner down 10 out,
    // on top of what stands there, also at negative x and z.
    @Test
    void tidalTrapsOwnersTargetAndMovesOwnerTenBlocksOut() {
        tamed(ModEntityTypes.TIDAL_COW, -16.5, -18.5);
        Vindicator target = vindicator(-20.5, -20.5);
        player.m_6021_(-18.5, 64, -20.5);
        player.f_19796_.setSeed(11);
        double angle = RandomSource.m_216335_(11).m_188500_() * 2 * Math.PI;
        double tx = -21 + 0.5 + Math.cos(angle) * 10;
        double tz = -21 + 0.5 + Math.sin(angle) * 10;
        level.m_46597_(new BlockPos((int) Math.floor(tx), 64, (int) Math.floor(tz)), Blocks.STONE.m_49966_());

        PlayerActions.attack(player, target);
        int glass = 0;
        int water = 0;
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-23, 63, -23), new BlockPos(-19, 67, -19))) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50058_)) glass++;
            if (level.m_8055_(pos).m_60713_(Blocks.f_49990_)) water++;
        }
        assertEquals(98, glass);
        assertEquals(27, water);
        assertEquals(new Vec3(tx, 65, tz), player.m_20182_());
    }

    // Time: a wild Time Cow moves the day time on by 2000-5999 every 200 ticks while doTimeCowCycle is on, not when off.
    @Test
    void wildTimeCowMovesDayTimeOnlyWhileTheRuleIsOn() {
        TimeCowEntity cow = spawn(ModEntityTypes.TIME_COW, 3.5, 0.5);
        cow.f_19796_.setSeed(7);
        long skip = 2000 + RandomSource.m_216335_(7).m_188503_(4000);
        tick(200);
        assertEquals(200 + skip, level.m_46468_());
        setRule(ModGameRules.DO_TIME_COW_CYCLE, false);
        tick(200);
        assertEquals(400 + skip, level.m_46468_());
    }

    // Tiny: the owner's tamed Tiny Cows swarm whatever hurt their owner (2 damage a bite).
    @Test
    void tinyCowsSwarmTheOwnersAttacker() {
        List<TinyCowEntity> tinies = List.of(tamed(ModEntityTypes.TINY_COW, 3.5, 2.5),
                tamed(ModEntityTypes.TINY_COW, 3.5, -1.5), tamed(ModEntityTypes.TINY_COW, -2.5, 2.5));
        Vindicator attacker = vindicator(-1.0, 0.5);
        tickUntil(() -> player.m_21223_() < 20.0F, 40);
        for (TinyCowEntity tiny : tinies) {
            assertSame(attacker, tiny.m_5448_());
        }
        tickUntil(() -> attacker.m_21188_() instanceof TinyCowEntity, 40);
        assertTrue(attacker.m_21223_() <= 20.0F - 2.0F);
    }

    // Void: when its owner attacks, it blinks 2 blocks behind the target and flings the target 4-10 blocks away.
    @Test
    void voidCowBlinksBesideOwnersTargetAndFlingsIt() {
        VoidCowEntity cow = tamed(ModEntityTypes.VOID_COW, -3.5, 0.5);
        TimeCowEntity target = spawn(ModEntityTypes.TIME_COW, 4.5, 0.5);
        cow.f_19796_.setSeed(5);
        RandomSource same = RandomSource.m_216335_(5);
        double angle = same.m_188500_() * Math.PI * 2.0;
        double dist = 4.0 + same.m_188500_() * 6.0;
        PlayerActions.attack(player, target);
        assertEquals(new Vec3(4.5, 64, 0.5 + 2.0), cow.m_20182_());
        Vec3 flung = target.m_20182_();
        assertEquals(4.5 + Math.sin(angle) * dist, flung.f_82479_, 1.0E-9);
        assertEquals(0.5 + Math.cos(angle) * dist, flung.f_82481_, 1.0E-9);
        assertSame(target, cow.m_5448_());
    }

    // Weather: the owner, crouching with an item in hand, cycles clear, rain, thunder.
    @Test
    void weatherCowOwnerCyclesClearRainThunder() {
        WeatherCowEntity cow = tamed(ModEntityTypes.WEATHER_COW, 2.5, 0.5);
        crouchClick(player, cow);
        assertFalse(level.m_46471_());
        assertTrue(heard(player, "Clear skies!"));
        crouchClick(player, cow);
        assertTrue(level.m_46471_());
        assertFalse(level.m_46470_());
        crouchClick(player, cow);
        assertTrue(level.m_46470_());
        assertTrue(heard(player, "A thunderstorm rolls in!"));
    }

    // Zombie: its bite gives Hunger II for 200 ticks and, when the 1-in-4 roll says so, turns the bitten cow into a Zombie Cow.
    @Test
    void zombieBiteTurnsClownCowIntoZombieCow() {
        level.m_8615_(14000); // night: no daylight roll draws on the cow's random
        player.m_6021_(100.5, 64, 100.5);
        ZombieCowEntity zombie = spawn(ModEntityTypes.ZOMBIE_COW, 0.5, 0.5);
        ClownCowEntity clown = spawn(ModEntityTypes.CLOWN_COW, 3.5, 0.5);
        long seed = 0;
        while (RandomSource.m_216335_(seed).m_188503_(4) != 0) seed++;
        zombie.f_19796_.setSeed(seed);
        tickUntil(() -> clown.m_213877_(), 60);
        MobEffectInstance hunger = clown.getEffect(MobEffects.f_19612_);
        assertEquals(200, hunger.m_19557_());
        assertEquals(1, hunger.m_19564_());
        List<ZombieCowEntity> zombies = all(ZombieCowEntity.class);
        assertEquals(2, zombies.size());
        ZombieCowEntity risen = zombies.get(0) == zombie ? zombies.get(1) : zombies.get(0);
        assertEquals(clown.m_20182_(), risen.m_20182_());
        assertTrue(all(ClownCowEntity.class).isEmpty());
    }

    // ---- The rules these jobs rest on ----

    // Specter: a hit by a living attacker misses when its roll is under 0.3; hurt with no attacker (a fall) always lands.
    @Test
    void specterDodgesOnlyHitsFromLivingAttackers() {
        SpecterCowEntity cow = spawn(ModEntityTypes.SPECTER_COW, 2.5, 0.5);
        long dodge = seedWhere(r -> r.m_188501_() < 0.30F);
        cow.f_19796_.setSeed(dodge);
        assertFalse(PlayerActions.attack(player, cow));
        assertEquals(22.0F, cow.m_21223_());
        cow.f_19796_.setSeed(seedWhere(r -> r.m_188501_() >= 0.30F));
        assertTrue(PlayerActions.attack(player, cow));
        assertEquals(20.0F, cow.m_21223_());
        tick(10);
        cow.f_19796_.setSeed(dodge);
        cow.m_6021_(2.5, 74, 0.5); // a 10-block fall: 7 damage
        tickUntil(() -> cow.m_20186_() == 64.0, 40);
        assertEquals(13.0F, cow.m_21223_());
    }

    // Spin: a tamed one spares its owner and the owner's tamed cows, and does nothing while sitting.
    @Test
    void spinSparesItsOwnersSideAndRestsWhileSitting() {
        SpinCowEntity spin = tamed(ModEntityTypes.SPIN_COW, 2.0, 0.5);
        TimeCowEntity ownCow = tamed(ModEntityTypes.TIME_COW, 3.5, 0.5);
        TimeCowEntity stranger = spawn(ModEntityTypes.TIME_COW, 2.0, 2.5);
        PlayerActions.hold(player, new ItemStack(Items.f_42398_));
        PlayerActions.interact(player, spin); // the stick: sit
        tick(20);
        assertEquals(20.0F, stranger.m_21223_());
        PlayerActions.interact(player, spin); // and stand
        tick(5);
        assertEquals(19.0F, stranger.m_21223_());
        assertEquals(20.0F, player.m_21223_());
        assertEquals(20.0F, ownCow.m_21223_());
    }

    // Thief, tamed: it never robs its owner or a creative player; what it takes from another player is told to the owner.
    @Test
    void tamedThiefStealsOnlyFromOtherSurvivalPlayers() {
        ServerPlayer other = Host.login(server, "Other");
        other.m_6021_(4.5, 64, 0.5);
        other.setCreative(true);
        tamed(ModEntityTypes.THIEF_COW, 2.5, 0.5);
        tick(60);
        assertFalse(other.m_150109_().m_8020_(0).m_41619_());
        other.setCreative(false);
        tickUntil(() -> other.m_150109_().m_8020_(0).m_41619_(), 60);
        assertFalse(player.m_150109_().m_8020_(0).m_41619_());
        assertTrue(heard(player, "from Other!"));
    }

    // Time, tamed: the owner's crouch-click sets 13000 by day and 1000 of the next day by night; another player's click,
    // or the owner's with doTimeCowOwnerControl off, changes nothing.
    @Test
    void timeCowOwnerTogglesDayAndNight() {
        TimeCowEntity cow = tamed(ModEntityTypes.TIME_COW, 2.5, 0.5);
        ServerPlayer other = Host.login(server, "Other");
        crouchClick(other, cow);
        assertTrue(heard(other, "belongs to someone else"));
        assertEquals(0, level.m_46468_());
        crouchClick(player, cow);
        assertEquals(13000, level.m_46468_());
        crouchClick(player, cow);
        assertEquals(24000 + 1000, level.m_46468_());
        setRule(ModGameRules.DO_TIME_COW_OWNER_CONTROL, false);
        crouchClick(player, cow);
        assertEquals(25000, level.m_46468_());
        assertTrue(heard(player, "disabled by gamerule"));
    }

    // Tidal: a tamed one leaves water only after its owner (crouching, empty hand) turns that on; in rain it heals 0.5
    // every 40 ticks.
    @Test
    void tidalLeavesWaterWhenItsOwnerAllowsAndHealsInRain() {
        TidalCowEntity cow = tamed(ModEntityTypes.TIDAL_COW, 3.5, 0.5);
        BooleanSupplier water = () -> level.m_8055_(new BlockPos(3, 64, 0)).m_60713_(Blocks.f_49990_);
        tick(100);
        assertFalse(water.getAsBoolean());
        player.setShiftKeyDown(true);
        PlayerActions.interact(player, cow);
        assertTrue(heard(player, "Tidal Cow will now spawn water."));
        cow.f_19796_.setSeed(seedWhere(r -> r.m_188503_(5) == 0)); // the 1-in-5 roll of the next 10th tick passes
        tick(10);
        assertTrue(water.getAsBoolean());

        cow.m_21153_(20.0F);
        level.m_8606_(0, 6000, true, false);
        tick(40);
        assertEquals(20.5F, cow.m_21223_());
    }

    // Void: a target more than 24 from the cow is left alone when the owner attacks it.
    @Test
    void voidCowIgnoresFarTargets() {
        VoidCowEntity cow = tamed(ModEntityTypes.VOID_COW, -20.5, 0.5);
        TimeCowEntity target = spawn(ModEntityTypes.TIME_COW, 4.5, 0.5);
        PlayerActions.attack(player, target);
        assertEquals(new Vec3(-20.5, 64, 0.5), cow.m_20182_());
        assertEquals(new Vec3(4.5, 64, 0.5), target.m_20182_());
        assertNull(cow.m_5448_());
    }

    // Weather: a wild one sets its rolled weather every 200 ticks only while doWeatherCowCycle is on; the owner's cycle
    // is refused while doWeatherCowOwnerControl is off.
    @Test
    void weatherCowFollowsItsGameRules() {
        WeatherCowEntity wild = spawn(ModEntityTypes.WEATHER_COW, 3.5, 0.5);
        long rain = seedWhere(r -> r.m_188503_(3) == 1);
        setRule(ModGameRules.DO_WEATHER_COW_CYCLE, false);
        wild.f_19796_.setSeed(rain);
        tick(200);
        assertFalse(level.m_46471_());
        setRule(ModGameRules.DO_WEATHER_COW_CYCLE, true);
        wild.f_19796_.setSeed(rain);
        tick(200);
        assertTrue(level.m_46471_());
        assertFalse(level.m_46470_());

        WeatherCowEntity own = tamed(ModEntityTypes.WEATHER_COW, -3.5, 0.5);
        setRule(ModGameRules.DO_WEATHER_COW_OWNER_CONTROL, false);
        crouchClick(player, own);
        assertTrue(level.m_46471_());
        assertTrue(heard(player, "disabled by gamerule"));
    }

    // Zombie: a bite whose roll fails leaves a hungry Clown Cow; by day it catches fire (8 s) under open sky, not under a roof.
    @Test
    void zombieRollsForEachBiteAndBurnsOnlyUnderOpenSky() {
        player.m_6021_(100.5, 64, 100.5);
        level.m_8615_(14000);
        ZombieCowEntity biter = spawn(ModEntityTypes.ZOMBIE_COW, 0.5, 0.5);
        ClownCowEntity clown = spawn(ModEntityTypes.CLOWN_COW, 3.5, 0.5);
        biter.f_19796_.setSeed(seedWhere(r -> r.m_188503_(4) != 0));
        tickUntil(() -> clown.m_21023_(MobEffects.f_19612_), 60);
        assertTrue(clown.m_6084_());
        assertEquals(1, all(ZombieCowEntity.class).size());
        biter.m_146870_();
        clown.m_146870_();

        level.m_8615_(1000);
        ZombieCowEntity open = spawn(ModEntityTypes.ZOMBIE_COW, 20.5, 20.5);
        ZombieCowEntity roofed = spawn(ModEntityTypes.ZOMBIE_COW, 30.5, 20.5);
        level.m_46597_(new BlockPos(30, 70, 20), Blocks.STONE.m_49966_());
        open.f_19796_.setSeed(1);
        tickUntil(() -> open.getRemainingFireTicks() > 0, 200);
        assertEquals(8 * 20, open.getRemainingFireTicks());
        assertEquals(0, roofed.getRemainingFireTicks());
    }
}
