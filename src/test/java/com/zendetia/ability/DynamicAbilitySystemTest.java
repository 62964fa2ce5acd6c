/*
 * Checks generateAbility over 400 draws per rule, covering generation from no parents, from two
 * parents, from one parent, and with the mutation flag. Draws that took another branch are skipped
 * by their name or effects, and a count of the matching draws checks that the branch occurs often
 * enough. assertEffectsFollowPower is the rule shared by every branch: effect count, effect power
 * range and duration all derive from the ability's power.
 */
package com.zendetia.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.ability.DynamicAbilitySystem.AbilityEffect;
import com.zendetia.ability.DynamicAbilitySystem.AbilityType;
import com.zendetia.ability.DynamicAbilitySystem.GeneratedAbility;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules generateAbility rests on. Its randomness cannot be seeded, so each rule is checked over
 * many draws, on what every draw of that branch must satisfy.
 */
class DynamicAbilitySystemTest {

    /**
     * More draws make a branch less likely to go unseen; the tests that count matching draws rely
     * on this.
     */
    private static final int DRAWS = 400;
    /**
     * Index 0 is taken as the offensive type and index 4 as mutation, so reordering ABILITY_TYPES
     * breaks these tests.
     */
    private static final AbilityType OFFENSIVE = DynamicAbilitySystem.ABILITY_TYPES[0];
    private static final AbilityType MUTATION = DynamicAbilitySystem.ABILITY_TYPES[4];

    /**
     * Builds a parent carrying one DAMAGE effect at its own power, lasting 100.
     */
    private static GeneratedAbility parent(String name, AbilityType type, int color, float power) {
        return new GeneratedAbility("P_" + name, name, "parent " + name, type, color, power,
                List.of(new AbilityEffect("DAMAGE", power, 100)));
    }

    private static void assertEffectsFollowPower(GeneratedAbility a) {
        // Worked example: power 4 gives (int)(1 + 2) = 3 effects, each of power 2 to 4 lasting
        // (int)(60 × 5) = 300; power 1.5 gives 1 effect lasting 150.
        assertEquals((int) (1 + a.getPower() / 2), a.getEffects().size(), a.getName());
        for (AbilityEffect e : a.getEffects()) {
            assertTrue(e.getPower() >= a.getPower() * 0.5f - 1e-4 && e.getPower() <= a.getPower() + 1e-4, a.getName());
            assertEquals((int) (60 * (1 + a.getPower())), e.getDuration(), a.getName());
        }
    }

    @Test
    void generationFromNothingStaysWithinItsRanges() {
        for (int i = 0; i < DRAWS; i++) {
            GeneratedAbility a = DynamicAbilitySystem.generateAbility(new ArrayList<>(), false);
            assertTrue(a.getPower() >= 1f && a.getPower() <= 4f, "power " + a.getPower());
            assertTrue(List.of(DynamicAbilitySystem.ABILITY_TYPES).contains(a.getType()));
            assertTrue(a.getId().startsWith("ABILITY_"));
            assertTrue(!a.getName().contains("{") && !a.getDescription().isEmpty(), a.getName());
            assertEffectsFollowPower(a);
        }
    }

    @Test
    void twoParentsCombineIntoAFusionOfTheirColourAndPower() {
        List<GeneratedAbility> parents = List.of(
                parent("FireStrike", OFFENSIVE, 0xFF0000, 4f),
                parent("IceShield", DynamicAbilitySystem.ABILITY_TYPES[1], 0x0066CC, 6f));
        int combined = 0;
        for (int i = 0; i < DRAWS; i++) {
            GeneratedAbility a = DynamicAbilitySystem.generateAbility(parents, false);
            // Only names of a fusion prefix plus four digits are checked; other draws took a
            // branch that does not inherit.
            if (!a.getName().matches("(Fusion|Hybrid|Chimeric|Amalgam|Synthesis)\\d{4}")) continue;
            combined++;
            // mean power 5, scaled by 0.8 to 1.2
            assertTrue(a.getPower() >= 4f - 1e-4 && a.getPower() <= 6f + 1e-4, "power " + a.getPower());
            // channel means 127/51/102, each shifted by at most 20
            int c = a.getColor();
            // Worked example: 0xFF0000 and 0x0066CC average to red (255 + 0) / 2 = 127, green (0 +
            // 102) / 2 = 51, blue (0 + 204) / 2 = 102.
            assertTrue(Math.abs(((c >> 16) & 0xFF) - 127) <= 20 && Math.abs(((c >> 8) & 0xFF) - 51) <= 20
                    && Math.abs((c & 0xFF) - 102) <= 20, Integer.toHexString(c));
            // The two element words come in either order, so both endings are accepted.
            assertTrue(a.getDescription().endsWith("that Inferno and Frost")
                    || a.getDescription().endsWith("that Frost and Inferno"), a.getDescription());
            assertEffectsFollowPower(a);
        }
        // 70 % of draws inherit
        assertTrue(combined > DRAWS / 2, "inherited " + combined + " of " + DRAWS);
    }

    @Test
    void oneParentIsVariedKeepingItsName() {
        GeneratedAbility original = parent("MinerPower", OFFENSIVE, 0x336699, 9.5f);
        int varied = 0;
        for (int i = 0; i < DRAWS; i++) {
            GeneratedAbility a = DynamicAbilitySystem.generateAbility(List.of(original), false);
            if (!a.getName().contains("MinerPower")) continue;
            varied++;
            assertTrue(a.getName().length() > "MinerPower".length());
            // 9.5 x 0.8 .. 9.5 x 1.2, capped at 10
            assertTrue(a.getPower() >= 7.6f - 1e-4 && a.getPower() <= 10f, "power " + a.getPower());
            int c = a.getColor(), changed = 0;
            for (int shift : new int[] {16, 8, 0}) {
                int d = Math.abs(((c >> shift) & 0xFF) - ((0x336699 >> shift) & 0xFF));
                assertTrue(d <= 30);
                if (d != 0) changed++;
            }
            // At most one of the three channels shifts, by up to 30.
            assertTrue(changed <= 1, Integer.toHexString(c));
        }
        assertTrue(varied > DRAWS / 2, "varied " + varied);
    }

    @Test
    void mutationAlwaysGivesTheMutationType() {
        int pure = 0;
        for (int i = 0; i < DRAWS; i++) {
            GeneratedAbility a = DynamicAbilitySystem.generateAbility(new ArrayList<>(), true);
            assertSame(MUTATION, a.getType(), a.getName());
            // The pure mutation branch is recognised by three effects led by REALITY_WARP.
            if (a.getEffects().size() == 3 && a.getEffects().get(0).getName().equals("REALITY_WARP")) {
                pure++;
                assertTrue(a.getPower() >= 5f && a.getPower() <= 10f);
                assertEquals(0xFF00FF, a.getColor());
            } else {
                // a new ability forced to MUTATION: power 1..4 doubled
                assertTrue(a.getPower() >= 2f && a.getPower() <= 8f, "power " + a.getPower());
            }
        }
        // Both mutation branches must appear within the 400 draws.
        assertTrue(pure > 0 && pure < DRAWS, "pure mutations " + pure);
    }
}
