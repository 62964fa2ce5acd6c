/*
 * Console demo that builds two hand-made parent abilities through the GeneratedAbility constructor
 * and prints them. It then calls generateAbility on that two-element list three times without the
 * mutation flag and once with it, printing each result's name, description, type, power and
 * effects. The capability and combined-effect paragraphs are literal text, printed whatever the
 * generator returned, so they describe intent rather than inspect any result.
 */
package com.zendetia.ability;

import java.util.ArrayList;
import java.util.List;

/**
 * Example showing specific breeding between Miner Cow and Specter Cow
 */
public class BreedingExample {

    public static void main(String[] args) {
        System.out.println("=== Miner Cow + Specter Cow Breeding Example ===\n");
        
        // Define parent abilities (simulated)
        List<DynamicAbilitySystem.GeneratedAbility> parentAbilities = new ArrayList<>();
        
        // Miner Cow abilities (simplified representation)
        DynamicAbilitySystem.GeneratedAbility minerAbility = new DynamicAbilitySystem.GeneratedAbility(
            "BASE_Miner", 
            "MinerPower", 
            "Inherited Miner powers", 
            DynamicAbilitySystem.ABILITY_TYPES[2],
            0x808080, 
            2.5f,
            List.of(
                new DynamicAbilitySystem.AbilityEffect("DIG", 3.0f, 200),
                new DynamicAbilitySystem.AbilityEffect("TOUCH", 2.0f, 150)
            )
        );
        // Indexes 2 here and 3 for the second parent need ABILITY_TYPES to hold at least four
        // elements, or the access throws ArrayIndexOutOfBoundsException; the effect lists come
        // from List.of and cannot be modified.
        parentAbilities.add(minerAbility);
        
        // Specter Cow abilities (simplified representation)
        DynamicAbilitySystem.GeneratedAbility specterAbility = new DynamicAbilitySystem.GeneratedAbility(
            "BASE_Specter", 
            "SpecterPower", 
            "Inherited Specter powers", 
            DynamicAbilitySystem.ABILITY_TYPES[3],
            0x60FFB8, 
            2.0f,
            List.of(
                new DynamicAbilitySystem.AbilityEffect("NIGHT_VISION", 2.0f, 300),
                new DynamicAbilitySystem.AbilityEffect("SPEED", 1.5f, 250),
                new DynamicAbilitySystem.AbilityEffect("PHASE", 1.0f, 100)
            )
        );
        // After this add the pool holds exactly two parents, and the same list is passed to all
        // four generateAbility calls below.
        parentAbilities.add(specterAbility);
        
        System.out.println("Parent Abilities:");
        System.out.println("1. " + minerAbility.getName() + ": " + minerAbility.getDescription());
        // These effect summaries are literal strings that repeat the constructor arguments by
        // hand, so changing a parent's effects means editing this text too, and the same goes for
        // the Specter summary two lines down.
        System.out.println("   Effects: DIG (power 3.0), TOUCH (power 2.0)");
        System.out.println("2. " + specterAbility.getName() + ": " + specterAbility.getDescription());
        System.out.println("   Effects: NIGHT_VISION (power 2.0), SPEED (power 1.5), PHASE (power 1.0)");
        
        System.out.println("\n--- Breeding Result (No Mutation) ---");
        
        // Generate hybrid abilities (no mutation)
        List<DynamicAbilitySystem.GeneratedAbility> hybridAbilities = new ArrayList<>();
        // Three separate calls on the unchanged parent list; how far the results differ depends
        // entirely on generateAbility.
        for (int i = 0; i < 3; i++) {
            DynamicAbilitySystem.GeneratedAbility hybridAbility = 
                DynamicAbilitySystem.generateAbility(parentAbilities, false);
            hybridAbilities.add(hybridAbility);
            
            // i + 1 turns the zero-based loop index into the one-based numbering shown to the
            // reader.
            System.out.println("Hybrid Ability " + (i + 1) + ": " + hybridAbility.getName());
            System.out.println("  Description: " + hybridAbility.getDescription());
            System.out.println("  Type: " + hybridAbility.getType().getName());
            System.out.println("  Power: " + hybridAbility.getPower());
            System.out.println("  Effects:");
            // Prints every effect the generator attached, so the number of lines per hybrid
            // follows the returned effect list.
            for (DynamicAbilitySystem.AbilityEffect effect : hybridAbility.getEffects()) {
                System.out.println("    - " + effect.getName() + " (Power: " + effect.getPower() + 
                                 ", Duration: " + effect.getDuration() + ")");
            }
            System.out.println();
        }
        
        // From here the output is fixed text that never reads hybridAbilities, so it prints the
        // same claims whatever the three hybrids turned out to be.
        System.out.println("--- What This Hybrid Cow Can Do ---");
        System.out.println("1. MINING ABILITIES:");
        System.out.println("   - Can mine blocks automatically (inherited from Miner Cow)");
        System.out.println("   - Has enhanced mining speed and efficiency");
        System.out.println("   - Can place torches and fill holes");
        
        System.out.println("\n2. SPECTER ABILITIES:");
        System.out.println("   - Grants permanent night vision to owner");
        System.out.println("   - Provides speed boost when following owner");
        System.out.println("   - Can phase through walls occasionally");
        
        System.out.println("\n3. COMBINED EFFECTS:");
        System.out.println("   - Can mine in darkness without torches (night vision)");
        System.out.println("   - Mines faster than normal due to speed boost");
        System.out.println("   - Can reach ores through walls with phasing");
        
        // The heading's percentage is only text; the call below passes true directly, so this
        // section always requests a mutation instead of rolling for one.
        System.out.println("\n--- With Mutation (15% chance) ---");
        
        // Generate a mutation
        DynamicAbilitySystem.GeneratedAbility mutation = 
            DynamicAbilitySystem.generateAbility(parentAbilities, true);
        System.out.println("MUTATION: " + mutation.getName());
        System.out.println("Description: " + mutation.getDescription());
        System.out.println("Power: " + mutation.getPower());
        // The example names that follow are literal, not derived from the mutation just generated.
        System.out.println("This would add an extra ultra-rare ability like:");
        System.out.println("- QuantumMining: Mine through any material instantly");
        System.out.println("- GhostPickaxe: Mine blocks from a distance");
        System.out.println("- VoidOre: Pull valuable ores from other dimensions");
    }
}
