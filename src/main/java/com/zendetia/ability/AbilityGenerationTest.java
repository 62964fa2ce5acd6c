/*
 * Console demo with its own main method that calls DynamicAbilitySystem.generateAbility with
 * different parent lists and mutation flags and prints the results. The ten standalone abilities
 * from section 1 become the parent pool for sections 2 and 3. Section 4 feeds each result back
 * into a growing pool and counts distinct names. calculateCombinations only multiplies hard-coded
 * counts, so its estimate does not change with the generator.
 */
package com.zendetia.ability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Test class to demonstrate the dynamic ability generation system
 */
public class AbilityGenerationTest {

    public static void main(String[] args) {
        System.out.println("=== Dynamic Ability Generation Test ===");
        
        // Test random ability generation
        System.out.println("\n1. Generating 10 random abilities:");
        // Kept so that sections 2 and 3 can reuse these ten as parents.
        List<DynamicAbilitySystem.GeneratedAbility> randomAbilities = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DynamicAbilitySystem.GeneratedAbility ability = DynamicAbilitySystem.generateAbility(
                new ArrayList<>(), false);
            randomAbilities.add(ability);
            System.out.println("  - " + ability.getName() + ": " + ability.getDescription() + 
                             " (Power: " + ability.getPower() + ")");
        }
        
        // Test breeding ability generation
        System.out.println("\n2. Breeding 5 hybrid abilities from parents:");
        for (int i = 0; i < 5; i++) {
            DynamicAbilitySystem.GeneratedAbility hybrid = DynamicAbilitySystem.generateAbility(
                randomAbilities, false);
            System.out.println("  - " + hybrid.getName() + ": " + hybrid.getDescription() + 
                             " (Type: " + hybrid.getType().getName() + ")");
        }
        
        // Test mutation generation
        System.out.println("\n3. Generating 5 mutations:");
        for (int i = 0; i < 5; i++) {
            DynamicAbilitySystem.GeneratedAbility mutation = DynamicAbilitySystem.generateAbility(
                randomAbilities, true);
            System.out.println("  - " + mutation.getName() + ": " + mutation.getDescription() + 
                             " (Power: " + mutation.getPower() + ")");
        }
        
        // Test extreme variety - generate many abilities and count unique names
        System.out.println("\n4. Combination Analysis:");
        Set<String> uniqueNames = new HashSet<>();
        List<DynamicAbilitySystem.GeneratedAbility> testAbilities = new ArrayList<>();
        
        // testAbilities grows by one on each pass, so call i sees i earlier abilities and call 0
        // gets an empty pool; i % 10 == 0 flags calls 0, 10, ..., 90, ten in all, as mutations.
        for (int i = 0; i < 100; i++) {
            DynamicAbilitySystem.GeneratedAbility ability = DynamicAbilitySystem.generateAbility(
                testAbilities, i % 10 == 0); // Every 10th is a mutation
            testAbilities.add(ability);
            // The set keeps one entry per distinct name, so its size is the unique count printed
            // below.
            uniqueNames.add(ability.getName());
        }
        
        System.out.println("  Generated 100 abilities with " + uniqueNames.size() + " unique names");
        System.out.println("  Estimated total combinations: " + calculateCombinations());
        
        // Show a sample ability with full details
        System.out.println("\n5. Sample ability with effects:");
        // Index 0 is the first call of section 4, made with an empty pool and the mutation flag
        // set.
        DynamicAbilitySystem.GeneratedAbility sample = testAbilities.get(0);
        System.out.println("  Ability: " + sample.getName());
        System.out.println("  Description: " + sample.getDescription());
        System.out.println("  Type: " + sample.getType().getName());
        System.out.println("  Power: " + sample.getPower());
        System.out.println("  Effects:");
        for (DynamicAbilitySystem.AbilityEffect effect : sample.getEffects()) {
            System.out.println("    - " + effect.getName() + " (Power: " + effect.getPower() + 
                             ", Duration: " + effect.getDuration() + ")");
        }
    }
    
    private static long calculateCombinations() {
        int elements = 10;
        int actions = 10;
        int effects = 10;
        int modifiers = 10;
        int templates = 10;
        int types = 5;
        
        // Calculate various combination types
        long basic = (long) elements * actions * effects * types;
        long withModifiers = basic * modifiers;
        long withTemplates = basic * templates;
        long mutations = 4 * 4 * 4;
        long breeding = basic * basic; // Two abilities combining
        
        return basic + withModifiers + withTemplates + mutations + breeding;
    }
}
