package com.zendetia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zendetia.HostTest;
import com.zendetia.client.renderer.HybridCowRenderer;
import com.zendetia.ability.DynamicAbilitySystem.GeneratedAbility;
import com.zendetia.init.ModEntityTypes;

import java.util.List;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.PlayerActions;

/** Jobs H1-H3: breeding two tamed cows with wheat, the hybrid's fighting, and its colour on the client and across a reload. */
class HybridBreedingTest extends HostTest {

    private List<HybridCowEntity> hybrids() {
        return level.entities().stream().filter(e -> e instanceof HybridCowEntity).map(e -> (HybridCowEntity) e).toList();
    }

    /** The owner gives wheat to both cows, then the world runs until a new hybrid stands between them. */
    private HybridCowEntity breed(Entity a, Entity b) {
        int before = hybrids().size();
        PlayerActions.hold(player, new ItemStack(Items.f_42405_, 5));
        PlayerActions.interact(player, a);
        PlayerActions.interact(player, b);
        for (int i = 0; i < 100 && hybrids().size() == before; i++) tick(1);
        assertEquals(before + 1, hybrids().size(), "no hybrid was bred");
        return hybrids().get(before);
    }

    /** A hybrid loaded from the save of another, as a new entity with its own id, tamed to the player. */
    private HybridCowEntity loadedFrom(HybridCowEntity saved, int colour, double x, double z) {
        CompoundTag tag = saved.save(new CompoundTag());
        tag.m_128473_("UUID");
        tag.m_128405_("HybridColor", colour);
        HybridCowEntity loaded = ModEntityTypes.HYBRID_COW.get().m_20615_(level);
        loaded.load(tag);
        loaded.m_7678_(x, 64, z, 0, 0);
        level.m_7967_(loaded);
        return loaded;
    }

    /** A monster 6 blocks east of the hybrid. */
    private Vindicator monsterBeside(HybridCowEntity hybrid) {
        return spawn(EntityType.f_20493_, hybrid.m_20185_() + 6.0, hybrid.m_20189_());
    }

    /** The texture the hybrid's renderer draws it with. */
    private static String texture(HybridCowEntity cow) {
        HybridCowRenderer renderer = new HybridCowRenderer(new EntityRendererProvider.Context());
        renderer.m_7392_(cow, 0.0F, 0.0F, new PoseStack(), null, 0);
        return renderer.lastTexture().toString();
    }

    // H1: wheat on two of the owner's tamed cows; they walk together and a tamed hybrid with both parents' abilities appears.
    @Test
    void wheatOnTwoOwnCowsBreedsATamedHybridBetweenThem() {
        ThiefCowEntity thief = tamed(ModEntityTypes.THIEF_COW, 2.5, 0.5);
        StormCowEntity storm = tamed(ModEntityTypes.STORM_COW, 2.5, 8.5);
        PlayerActions.hold(player, new ItemStack(Items.f_42405_, 5));
        PlayerActions.interact(player, thief);
        assertTrue(heard(player, "First parent selected!"));
        PlayerActions.interact(player, storm);
        assertTrue(heard(player, "Both parents selected!"));
        assertEquals(3, player.m_21205_().m_41613_());
        tick(1);
        assertTrue(hybrids().isEmpty());

        for (int i = 0; i < 100 && hybrids().isEmpty(); i++) tick(1);
        HybridCowEntity hybrid = hybrids().get(0);
        assertTrue(thief.m_20280_(storm) <= 9.0);
        assertEquals(new Vec3((thief.m_20185_() + storm.m_20185_()) / 2, 64, (thief.m_20189_() + storm.m_20189_()) / 2),
                hybrid.m_20182_());
        assertTrue(hybrid.isTamed());
        assertEquals(player.m_20148_(), hybrid.getOwnerUUID());
        List<String> names = hybrid.getAbilities().stream().map(GeneratedAbility::getName).toList();
        assertTrue(names.contains("ThiefPower") && names.contains("StormPower"), names.toString());
        assertTrue(heard(player, "Success! Created a Generation 0 hybrid with " + names.size() + " abilities"));
    }

    // H2: a tamed hybrid of two Berserker Cows casts its inherited DAMAGE (power 6) on a monster near its owner, and
    // goes on defending its owner once the monster hurts them.
    @Test
    void tamedHybridCastsItsOffensiveAbilityOnAMonsterNearItsOwner() {
        HybridCowEntity hybrid = breed(tamed(ModEntityTypes.BERSERKER_COW, 2.5, 2.5),
                tamed(ModEntityTypes.BERSERKER_COW, 2.5, -1.5));
        Vindicator monster = monsterBeside(hybrid);
        tick(1);
        assertSame(monster, hybrid.m_5448_());
        assertEquals(20.0F - 6.0F, monster.m_21223_());
        player.m_6469_(level.m_269111_().m_269333_(monster), 1.0F);
        tick(2);
        assertSame(monster, hybrid.m_5448_());
    }

    // H2: an archer 10 blocks off is out of reach of a blow: a hybrid of Magma Cows answers it with its BURN (1.5
    // damage), not with its attack of 4.
    @Test
    void hybridAnswersADistantArcherWithItsAbilityNotABlow() {
        HybridCowEntity hybrid;
        do { // a random mutation may add other effects
            hybrid = breed(tamed(ModEntityTypes.MAGMA_COW, 2.5, 2.5), tamed(ModEntityTypes.MAGMA_COW, 2.5, -1.5));
        } while (hybrid.hasMutation());
        hybrid.m_6021_(10.5, 64, 10.5); // away from its parents, sitting
        hybrid.setSitting(true);
        PathfinderMob archer = spawn(EntityType.f_20558_, 20.5, 10.5);
        Arrow arrow = new Arrow(level, archer);
        arrow.m_6686_(-1, 0, 0, 3.0F, 0.0F);
        level.m_7967_(arrow);
        tick(5);
        assertEquals(20.0F - 1.5F, archer.m_21223_());
    }

    // H2: a hybrid of Boulder Cows throws its cobblestone boulder from 2 above its own block, also at
    // negative x and z.
    @Test
    void hybridBoulderStartsAboveItsOwnBlockAtNegativeCoordinates() {
        player.m_6021_(-18.5, 64, -18.5);
        HybridCowEntity hybrid = breed(tamed(ModEntityTypes.BOULDER_COW, -20.3, -20.3),
                tamed(ModEntityTypes.BOULDER_COW, -20.3, -16.3));
        monsterBeside(hybrid);
        tick(1);
        FallingBlockEntity boulder = (FallingBlockEntity) level.entities().stream()
                .filter(e -> e instanceof FallingBlockEntity).findFirst().orElseThrow();
        assertTrue(boulder.getBlockState().m_60713_(Blocks.f_50652_));
        assertEquals(new Vec3(Math.floor(hybrid.m_20185_()) + 0.5, 64 + 2, Math.floor(hybrid.m_20189_()) + 0.5),
                boulder.m_20182_());
    }

    // H3: the hybrid's colour, its red parents' mix, is what its renderer reads, also after a save and reload (which
    // keeps it sitting, as every cow); and a reloaded hybrid passes its colour on to its own young.
    @Test
    void hybridColourReachesTheRendererSurvivesReloadAndPassesOn() {
        HybridCowEntity hybrid = breed(tamed(ModEntityTypes.BERSERKER_COW, 2.5, 2.5),
                tamed(ModEntityTypes.BERSERKER_COW, 2.5, -1.5));
        int colour = hybrid.getHybridColor();
        // Parents of 0xFF0000: every way of mixing leaves green and blue low.
        assertTrue(((colour >> 8) & 0xFF) <= 40 && (colour & 0xFF) <= 40, Integer.toHexString(colour));

        hybrid.setSitting(true);
        HybridCowEntity reloaded = ModEntityTypes.HYBRID_COW.get().m_20615_(level);
        reloaded.load(hybrid.save(new CompoundTag()));
        hybrid.setSitting(false);
        assertTrue(reloaded.isSitting());
        assertEquals(colour, reloaded.getHybridColor());
        assertEquals(hybrid.hasMutation(), reloaded.hasMutation());
        assertEquals(texture(hybrid), texture(reloaded));

        // Two hybrids saved grey (0x808080): their young's lightness stays in the middle, never near white or black.
        HybridCowEntity young = breed(loadedFrom(hybrid, 0x808080, -3.5, 2.5), loadedFrom(hybrid, 0x808080, -3.5, -1.5));
        int c = young.getHybridColor();
        int[] rgb = {(c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF};
        int lightness = (Math.max(rgb[0], Math.max(rgb[1], rgb[2])) + Math.min(rgb[0], Math.min(rgb[1], rgb[2]))) / 2;
        assertTrue(lightness >= 40 && lightness <= 215, Integer.toHexString(c));
        assertEquals(1, young.getGeneration());
    }

    // H1 rules: another player's or an untamed cow takes no wheat; the first parent clicked twice makes no pair; a pair
    // whose cow is gone breeds nothing.
    @Test
    void breedingNeedsTwoDifferentLivingCowsOfTheClicker() {
        ServerPlayer other = Host.login(server, "Other");
        TimeCowEntity wild = spawn(ModEntityTypes.TIME_COW, 2.5, 4.5);
        TimeCowEntity othersCow = spawn(ModEntityTypes.TIME_COW, 2.5, 6.5);
        othersCow.setTamed(true, other.m_20148_());
        TimeCowEntity mine = tamed(ModEntityTypes.TIME_COW, 2.5, 0.5);
        TimeCowEntity mine2 = tamed(ModEntityTypes.TIME_COW, 2.5, -4.5);
        PlayerActions.hold(player, new ItemStack(Items.f_42405_, 5));
        PlayerActions.interact(player, wild);
        PlayerActions.interact(player, othersCow);
        assertEquals(5, player.m_21205_().m_41613_());
        assertFalse(heard(player, "[Hybrid Breeding]"));

        PlayerActions.interact(player, mine);
        PlayerActions.interact(player, mine);
        assertEquals(4, player.m_21205_().m_41613_());
        PlayerActions.interact(player, mine2);
        assertEquals(2, chat(player).stream().filter(l -> l.contains("First parent selected!")).count());

        PlayerActions.interact(player, mine);
        assertTrue(heard(player, "Both parents selected!"));
        mine2.m_146870_();
        tick(40);
        assertTrue(hybrids().isEmpty());
    }
}
