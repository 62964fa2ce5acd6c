/*
 * Runs as a standalone console demo: it hand-builds two parents' ability lists, pools them, and
 * prints what DynamicAbilitySystem.generateAbility returns for that pool. The pool is the same
 * input to every call, so the four calls with false and the three with true all draw from the same
 * four abilities. Everything printed apart from the generated names, descriptions, types, powers
 * and effects is fixed text, so the parent summaries and the generation notes do not follow from
 * the objects built here.
 */
package com.zendetia.ability;

import java.util.ArrayList;
import java.util.List;

/**
 * Example showing hybrid cow + hybrid cow breeding
 */
public class HybridBreedingExample {
    
    public static void main(String[] args) {
        System.out.println("=== Hybrid Cow + Hybrid Cow Breeding ===\n");
        
        // First generation hybrids
        List<DynamicAbilitySystem.GeneratedAbility> hybrid1Abilities = new ArrayList<>();
        // The type is looked up in DynamicAbilitySystem.ABILITY_TYPES by a fixed index (3 here, 0
        // and 1 below), which must lie inside that array or the lookup throws
        // ArrayIndexOutOfBoundsException before the ability is built.
        hybrid1Abilities.add(new DynamicAbilitySystem.GeneratedAbility(
            "GEN_" + System.currentTimeMillis(),
            "GhostMinerAura",
            "Creates mining field with night vision",
            DynamicAbilitySystem.ABILITY_TYPES[3],
            0x808080,
            3.0f,
            List.of(
                new DynamicAbilitySystem.AbilityEffect("DIG", 3.0f, 200),
                new DynamicAbilitySystem.AbilityEffect("NIGHT_VISION", 2.0f, 300)
            )
        ));
        hybrid1Abilities.add(new DynamicAbilitySystem.GeneratedAbility(
            "GEN_" + System.currentTimeMillis(),
            "SpectralSpeed",
            "Enhanced movement while mining",
            DynamicAbilitySystem.ABILITY_TYPES[3],
            0x60FFB8,
            2.5f,
            List.of(
                new DynamicAbilitySystem.AbilityEffect("SPEED", 2.5f, 250)
            )
        ));
        
        // The second parent is built the same way, taking its types from indices 0 and 1, so the
        // pool below draws on three different entries of ABILITY_TYPES.
        List<DynamicAbilitySystem.GeneratedAbility> hybrid2Abilities = new ArrayList<>();
        hybrid2Abilities.add(new DynamicAbilitySystem.GeneratedAbility(
            "GEN_" + System.currentTimeMillis(),
            "FrostfireStrike",
            "Deals burning and freezing damage",
            DynamicAbilitySystem.ABILITY_TYPES[0],
            0xFF6600,
            4.0f,
            List.of(
                new DynamicAbilitySystem.AbilityEffect("BURN", 4.0f, 100),
                new DynamicAbilitySystem.AbilityEffect("FREEZE", 4.0f, 100)
            )
        ));
        hybrid2Abilities.add(new DynamicAbilitySystem.GeneratedAbility(
            "GEN_" + System.currentTimeMillis(),
            "ThermalShield",
            "Protection from temperature extremes",
            DynamicAbilitySystem.ABILITY_TYPES[1],
            0x0066CC,
            3.0f,
            List.of(
                new DynamicAbilitySystem.AbilityEffect("FIRE_RESIST", 3.0f, 400),
                new DynamicAbilitySystem.AbilityEffect("PROTECT", 3.0f, 200)
            )
        ));
        
        // These lines are literal labels written to match the abilities above; renaming or
        // changing an ability does not update them.
        System.out.println("Parent Hybrid 1 (Miner + Specter):");
        System.out.println("- GhostMinerAura: Mining with night vision");
        System.out.println("- SpectralSpeed: Enhanced movement");
        System.out.println("\nParent Hybrid 2 (Fire + Ice):");
        System.out.println("- FrostfireStrike: Burning and freezing damage");
        System.out.println("- ThermalShield: Temperature protection");
        
        System.out.println("\n--- Breeding Two Hybrids (Generation 2) ---");
        
        // Combine all abilities
        List<DynamicAbilitySystem.GeneratedAbility> parentPool = new ArrayList<>();
        // The pool holds four entries, hybrid 1's two followed by hybrid 2's two. addAll copies
        // the references into a new list, so generateAbility is never handed either parent list
        // itself.
        parentPool.addAll(hybrid1Abilities);
        parentPool.addAll(hybrid2Abilities);
        
        // Generate super-hybrid inheritance
        List<DynamicAbilitySystem.GeneratedAbility> superHybridAbilities = new ArrayList<>();
        
        // Makes four calls with the second argument false and prints each result field by field.
        // The inner loop prints one line per effect, so an ability with no effects prints only the
        // Effects: header.
        for (int i = 0; i < 4; i++) {
            DynamicAbilitySystem.GeneratedAbility superAbility = 
                DynamicAbilitySystem.generateAbility(parentPool, false);
            superHybridAbilities.add(superAbility);
            
            System.out.println("Super Ability " + (i + 1) + ": " + superAbility.getName());
            System.out.println("  " + superAbility.getDescription());
            System.out.println("  Type: " + superAbility.getType().getName() + ", Power: " + superAbility.getPower());
            System.out.println("  Effects:");
            for (DynamicAbilitySystem.AbilityEffect effect : superAbility.getEffects()) {
                System.out.println("    - " + effect.getName() + " (Power: " + effect.getPower() + ")");
            }
            System.out.println();
        }
        
        // What the super-hybrid can do
        System.out.println("--- What This Super-Hybrid Can Do ---");
        // This is fixed description text, and none of it is checked against the abilities
        // generated above.
        System.out.println("1. COMBAT MINING:");
        System.out.println("   - Mine while dealing fire/ice damage to enemies");
        System.out.println("   - Protected from all temperature damage");
        System.out.println("   - Night vision for cave combat");
        
        System.out.println("\n2. ULTIMATE UTILITY:");
        System.out.println("   - Automatic mining with speed boosts");
        System.out.println("   - Can mine in extreme conditions (nether, ice biomes)");
        System.out.println("   - Defends owner while mining");
        
        System.out.println("\n3. ENHANCED MUTATION CHANCE:");
        // The 20% figure is literal text; nothing in this method computes or applies it.
        System.out.println("   - Higher mutation chance (20% for Generation 2)");
        System.out.println("   - More powerful mutations possible");
        
        // Test mutation from super-hybrid
        System.out.println("\n--- Super Mutations (20% chance) ---");
        // Uses the same pool, but makes three calls with the second argument true. Only name,
        // description and power are printed for these results, not type or effects.
        for (int i = 0; i < 3; i++) {
            DynamicAbilitySystem.GeneratedAbility superMutation = 
                DynamicAbilitySystem.generateAbility(parentPool, true);
            System.out.println("Super Mutation " + (i + 1) + ": " + superMutation.getName());
            System.out.println("  " + superMutation.getDescription());
            System.out.println("  Power: " + superMutation.getPower());
            System.out.println();
        }
        
        // The closing notes are also fixed text.
        System.out.println("--- Generation Progression ---");
        System.out.println("Generation 0: Base cows (1-2 abilities each)");
        System.out.println("Generation 1: First hybrids (2-3 abilities)");
        System.out.println("Generation 2: Hybrid x Hybrid (3-4 abilities)");
        System.out.println("Generation 3+: Even more powerful (4-5+ abilities)");
        System.out.println("\nEach generation increases:");
        System.out.println("- Number of abilities");
        System.out.println("- Power levels");
        System.out.println("- Mutation chance");
        System.out.println("- Complexity of combinations");
    }
}
