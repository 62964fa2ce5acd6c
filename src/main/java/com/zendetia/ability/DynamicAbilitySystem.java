/*
 * Builds randomized abilities from fixed word lists, from parent abilities, or as fixed-shape
 * mutations, and packages each one as a GeneratedAbility. generateAbility is the public entry
 * point. It picks one of three paths: a pure mutation, inheriting from the parents (a variation of
 * one parent or a blend of several), or a new ability built from a name template. Every path works
 * out a name, description, type, color and power, then adds effects from generateEffects or
 * generateMutationEffects and an ID from generateUniqueId. Randomness comes from the calling
 * thread's ThreadLocalRandom, and the static arrays are only read.
 */
package com.zendetia.ability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Generates abilities dynamically based on parent inheritance
 * Creates procedural abilities from name templates, parent combinations and mutations
 */
public class DynamicAbilitySystem {
    
    // Base ability name components
    private static final String[] ELEMENTS = {"Fire", "Ice", "Lightning", "Earth", "Water", "Air", "Shadow", "Light", "Void", "Cosmic"};
    private static final String[] ACTIONS = {"Strike", "Aura", "Shield", "Blast", "Wave", "Storm", "Field", "Barrier", "Vortex", "Pulse"};
    private static final String[] EFFECTS = {"Burn", "Freeze", "Shock", "Heal", "Damage", "Protect", "Teleport", "Boost", "Drain", "Amplify"};
    /**
     * "Cosmic" is in both MODIFIERS and ELEMENTS, so a template using both slots can repeat the
     * word, as in "CosmicCosmicStorm".
     */
    private static final String[] MODIFIERS = {"Super", "Hyper", "Ultra", "Mega", "Giga", "Tera", "Nova", "Quantum", "Cosmic", "Divine"};
    
    // Ability name templates
    private static final String[] TEMPLATES = {
        "{ELEMENT}{ACTION}",
        "{MODIFIER}{ELEMENT}{ACTION}",
        "{ELEMENT}{EFFECT}{ACTION}",
        "{MODIFIER}{EFFECT}",
        "{ELEMENT}{ACTION}{EFFECT}",
        "Dual{ELEMENT}{ACTION}",
        "Tri{ELEMENT}{ACTION}",
        "Omni{ACTION}",
        "Chaos{ACTION}",
        "Primal{ELEMENT}{ACTION}"
    };
    
    // Ability types with weights (base chances)
    public static final AbilityType[] ABILITY_TYPES = {
        new AbilityType("OFFENSIVE", 0.3f, 0xFF0000, "Deals damage to enemies"),
        new AbilityType("DEFENSIVE", 0.25f, 0x0066CC, "Protects the cow and owner"),
        new AbilityType("UTILITY", 0.2f, 0x00AA00, "Provides useful functions"),
        new AbilityType("PASSIVE", 0.15f, 0xFFAA00, "Always active effects"),
        new AbilityType("MUTATION", 0.1f, 0xFF00FF, "Rare reality-bending powers")
    };
    
    /**
     * Generate an ability, either as a mutation, from the parents' abilities, or from scratch
     */
    public static GeneratedAbility generateAbility(List<GeneratedAbility> parentAbilities, boolean isMutation) {
        // This single generator is passed down to every helper, so one call draws all its random
        // values from the calling thread's generator.
        ThreadLocalRandom random = ThreadLocalRandom.current();
        
        // Mutations are completely different
        if (isMutation && random.nextFloat() < 0.3f) { // 30% chance of a pure mutation
            // Worked odds with isMutation true and a non-empty parent list: 0.3 pure mutation, 0.7
            // × 0.7 = 0.49 inherited, and the remaining 0.21 is a template ability forced to the
            // MUTATION type.
            return generateRandomMutation(random);
        }
        
        // If we have parents, chance to inherit their properties
        if (!parentAbilities.isEmpty() && random.nextFloat() < 0.7f) { // 70% inheritance rate
            // parentAbilities must not be null; an empty list always skips inheritance. The
            // inherited path ignores isMutation, so an inherited ability keeps whatever types its
            // parents give it.
            return combineParentAbilities(parentAbilities, random);
        }
        
        // Generate completely new ability
        return generateNewAbility(random, isMutation);
    }
    
    /**
     * Combine parent ability properties
     */
    private static GeneratedAbility combineParentAbilities(List<GeneratedAbility> parents, ThreadLocalRandom random) {
        // Single parent = variation
        if (parents.size() == 1) {
            // With exactly one parent there is nothing to blend, so the result is a variation of
            // that parent rather than a combination.
            return mutateAbility(parents.get(0), random);
        }
        
        // Multiple parents = combination
        int combineCount = Math.min(2 + random.nextInt(2), parents.size()); // 2-3 abilities combined
        // Shuffling a copy leaves the caller's list in its original order. Collections.shuffle
        // uses its own default source rather than the passed ThreadLocalRandom. combineCount is 2
        // or 3 and is capped by the list size, so two parents always give 2.
        List<GeneratedAbility> selectedParents = new ArrayList<>(parents);
        Collections.shuffle(selectedParents);
        // subList is a view of the shuffled copy: the first combineCount entries become the
        // blended parents.
        selectedParents = selectedParents.subList(0, combineCount);
        
        // Combine properties
        String name = combineNames(selectedParents, random);
        // Each property is blended on its own, so the name, type, color and power of the result
        // can come from different mixes of the same parents.
        String description = combineDescriptions(selectedParents, random);
        AbilityType type = combineTypes(selectedParents, random);
        int color = combineColors(selectedParents, random);
        float power = combinePower(selectedParents, random);
        
        // Effects come from the blended type and power, so stronger blends get more effects.
        return new GeneratedAbility(
            generateUniqueId(),
            name,
            description,
            type,
            color,
            power,
            generateEffects(type, power, random)
        );
    }
    
    /**
     * Mutate an existing ability
     */
    private static GeneratedAbility mutateAbility(GeneratedAbility original, ThreadLocalRandom random) {
        // Keep core identity but modify properties
        String name = mutateName(original.getName(), random);
        // The 70/30 roll below keeps the parent's type most of the time. The random replacement
        // can land on the same type again.
        String description = mutateDescription(original.getDescription(), random);
        AbilityType type = random.nextFloat() < 0.7f ? original.getType() : 
                          ABILITY_TYPES[random.nextInt(ABILITY_TYPES.length)];
        // The power multiplier runs from 0.8 to 1.2, capped at 10. For example, 5 becomes 4 to 6,
        // while 9 × 1.2 = 10.8 is clamped to 10. There is no lower floor beyond 0.8 × the
        // original.
        int color = mutateColor(original.getColor(), random);
        float power = Math.min(10.0f, original.getPower() * (0.8f + random.nextFloat() * 0.4f));
        
        return new GeneratedAbility(
            generateUniqueId(),
            name,
            description,
            type,
            color,
            power,
            generateEffects(type, power, random)
        );
    }
    
    /**
     * Generate completely new ability from templates
     */
    private static GeneratedAbility generateNewAbility(ThreadLocalRandom random, boolean isMutation) {
        // The template is picked uniformly from all ten TEMPLATES entries.
        String template = TEMPLATES[random.nextInt(TEMPLATES.length)];
        String name = fillTemplate(template, random);
        // This relies on MUTATION being the last entry of ABILITY_TYPES. Reordering that array
        // would change which type mutations receive.
        AbilityType type = isMutation ? ABILITY_TYPES[ABILITY_TYPES.length - 1] : 
                          ABILITY_TYPES[random.nextInt(ABILITY_TYPES.length)];
        
        // Power falls in [1, 4), and the mutation doubling below makes it [2, 8).
        float power = 1.0f + random.nextFloat() * 3.0f; // 1-4 power
        if (isMutation) power *= 2.0f; // Mutations are stronger
        
        return new GeneratedAbility(
            generateUniqueId(),
            name,
            generateDescription(name, random),
            type,
            generateColor(type, random),
            power,
            generateEffects(type, power, random)
        );
    }
    
    /**
     * Generate random mutation (completely unpredictable)
     */
    private static GeneratedAbility generateRandomMutation(ThreadLocalRandom random) {
        // Eight words in each list give 64 possible mutation names.
        String[] mutationElements = {"Reality", "Quantum", "Dimensional", "Temporal", "Ethereal", "Cosmic", "Void", "Infinite"};
        String[] mutationActions = {"Manipulation", "Distortion", "Fracture", "Cascade", "Resonance", "Convergence", "Divergence", "Singularity"};
        
        String element = mutationElements[random.nextInt(mutationElements.length)];
        String action = mutationActions[random.nextInt(mutationActions.length)];
        String name = element + action;
        
        // The description and color are fixed for every pure mutation. Only the name and the power
        // (5 to 10) vary, and the effects are always the same three.
        return new GeneratedAbility(
            generateUniqueId(),
            name,
            "Warps the very fabric of reality around the cow",
            ABILITY_TYPES[ABILITY_TYPES.length - 1], // MUTATION type
            0xFF00FF, // Magenta
            5.0f + random.nextFloat() * 5.0f, // 5-10 power
            generateMutationEffects()
        );
    }
    
    // Helper methods for generation
    private static String fillTemplate(String template, ThreadLocalRandom random) {
        // replace() swaps every occurrence of a placeholder with the same chosen word. All four
        // words are drawn even when the template does not use a slot. For example, "Omni{ACTION}"
        // still consumes four random picks.
        return template
            .replace("{ELEMENT}", ELEMENTS[random.nextInt(ELEMENTS.length)])
            .replace("{ACTION}", ACTIONS[random.nextInt(ACTIONS.length)])
            .replace("{EFFECT}", EFFECTS[random.nextInt(EFFECTS.length)])
            .replace("{MODIFIER}", MODIFIERS[random.nextInt(MODIFIERS.length)]);
    }
    
    /**
     * The name does not depend on the parents. It is one of five prefixes plus a number from 1000
     * to 9999, for example "Hybrid4821".
     */
    private static String combineNames(List<GeneratedAbility> abilities, ThreadLocalRandom random) {
        String[] prefixes = {"Fusion", "Hybrid", "Chimeric", "Amalgam", "Synthesis"};
        String prefix = prefixes[random.nextInt(prefixes.length)];
        return prefix + (1000 + random.nextInt(9000));
    }
    
    /**
     * Produces text shaped like "Unleashes a <hybrid phrase> vortex that Inferno and Frost". The
     * parent descriptors from extractPowerType are joined with " and " and placed at the end.
     */
    private static String combineDescriptions(List<GeneratedAbility> abilities, ThreadLocalRandom random) {
        String[] actions = {"Channels", "Unleashes", "Manifests", "Generates", "Creates"};
        String[] results = {"energy field", "aura", "barrier", "vortex", "storm"};
        
        String action = actions[random.nextInt(actions.length)];
        String result = results[random.nextInt(results.length)];
        
        // Extract specific properties from parent abilities
        StringBuilder parentPowers = new StringBuilder();
        // This takes at most three parents, which matches the largest combineCount.
        for (int i = 0; i < Math.min(abilities.size(), 3); i++) {
            if (i > 0) parentPowers.append(" and ");
            String abilityName = abilities.get(i).getName();
            String powerType = extractPowerType(abilityName);
            parentPowers.append(powerType);
        }
        
        // Create more specific and actionable description
        String specificEffect = generateHybridEffect(parentPowers.toString(), random);
        
        return String.format("%s a %s %s that %s", 
            action, specificEffect, result, parentPowers.toString());
    }
    
    /**
     * Picks uniformly from the nine phrases below. The parentPowers argument does not influence
     * the choice.
     */
    private static String generateHybridEffect(String parentPowers, ThreadLocalRandom random) {
        String[] hybridEffects = {
            "burns enemies for 3 seconds while healing allies",
            "creates an explosive barrier that damages enemies and protects allies",
            "summons elemental spirits that fight for the cow",
            "generates a storm that combines fire and ice to damage and slow enemies",
            "creates a dual-nature field that both heals and damages based on target",
            "unleashes a vortex that pulls enemies in and damages them with combined elements",
            "forms a protective shield that reflects damage back at attackers",
            "creates an area where allies gain speed and enemies take damage over time",
            "summons meteors made of combined elements that explode on impact"
        };
        
        return hybridEffects[random.nextInt(hybridEffects.length)];
    }
    
    /**
     * Matching is a case-insensitive substring test, and the first keyword in order wins.
     * "FireIceStrike" gives "Inferno" because fire is tested first. A name with no keyword falls
     * back to its first eight characters: "OmniPulse" becomes "OmniPuls" and "Fusion1234" becomes
     * "Fusion12".
     */
    private static String extractPowerType(String abilityName) {
        // Extract meaningful power types from ability names
        if (abilityName.toLowerCase().contains("fire")) return "Inferno";
        if (abilityName.toLowerCase().contains("ice")) return "Frost";
        if (abilityName.toLowerCase().contains("boulder")) return "Boulder";
        if (abilityName.toLowerCase().contains("lightning")) return "Lightning";
        if (abilityName.toLowerCase().contains("heal")) return "Healing";
        if (abilityName.toLowerCase().contains("shield")) return "Protection";
        if (abilityName.toLowerCase().contains("void")) return "Void";
        if (abilityName.toLowerCase().contains("cosmic")) return "Cosmic";
        if (abilityName.toLowerCase().contains("shadow")) return "Shadow";
        if (abilityName.toLowerCase().contains("earth")) return "Earth";
        
        // Default to the first 8 characters of the ability name
        return abilityName.length() > 8 ? abilityName.substring(0, 8) : abilityName;
    }
    
    /**
     * Types are counted as HashMap keys. AbilityType defines no equals or hashCode, so counting is
     * by instance, which works because abilities built here share the ABILITY_TYPES instances.
     * Ties go to whichever type the map iterates first, since only a strictly greater count
     * replaces the leader.
     */
    private static AbilityType combineTypes(List<GeneratedAbility> abilities, ThreadLocalRandom random) {
        // 70% chance to inherit most common type, 30% random
        Map<AbilityType, Integer> typeCounts = new HashMap<>();
        for (GeneratedAbility ability : abilities) {
            typeCounts.merge(ability.getType(), 1, Integer::sum);
        }
        
        AbilityType mostCommon = null;
        int maxCount = 0;
        for (Map.Entry<AbilityType, Integer> entry : typeCounts.entrySet()) {
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                mostCommon = entry.getKey();
            }
        }
        
        // mostCommon is null only for an empty list. Otherwise it is kept 70% of the time and
        // replaced by a uniform random type 30% of the time.
        return (mostCommon != null && random.nextFloat() < 0.7f) ? mostCommon : 
               ABILITY_TYPES[random.nextInt(ABILITY_TYPES.length)];
    }
    
    /**
     * Each channel is averaged with integer division, shifted by its own jitter of -20 to +20, and
     * clamped to 0–255. For 0xFF0000 and 0x0066CC the averages are r=127, g=51 and b=102 before
     * jitter. The result has no alpha byte. An empty list would divide by zero.
     */
    private static int combineColors(List<GeneratedAbility> abilities, ThreadLocalRandom random) {
        // Average the colors with some randomness
        int r = 0, g = 0, b = 0;
        for (GeneratedAbility ability : abilities) {
            int color = ability.getColor();
            r += (color >> 16) & 0xFF;
            g += (color >> 8) & 0xFF;
            b += color & 0xFF;
        }
        
        r = r / abilities.size() + random.nextInt(41) - 20; // ±20 variation
        g = g / abilities.size() + random.nextInt(41) - 20;
        b = b / abilities.size() + random.nextInt(41) - 20;
        
        r = Math.max(0, Math.min(255, r));
        g = Math.max(0, Math.min(255, g));
        b = Math.max(0, Math.min(255, b));
        
        return (r << 16) | (g << 8) | b;
    }
    
    /**
     * Worked example: parents with power 4 and 8 average to 6. The 0.8–1.2 multiplier gives 4.8 to
     * 7.2, and any result is capped at 10.
     */
    private static float combinePower(List<GeneratedAbility> abilities, ThreadLocalRandom random) {
        float totalPower = 0;
        for (GeneratedAbility ability : abilities) {
            totalPower += ability.getPower();
        }
        // Average power with some variation
        return Math.min(10.0f, (totalPower / abilities.size()) * (0.8f + random.nextFloat() * 0.4f));
    }
    
    /**
     * Repeated single-parent inheritance stacks words: "SuperFireStrike" can become
     * "SuperFireStrikeMega" in the next generation.
     */
    private static String mutateName(String original, ThreadLocalRandom random) {
        String[] mutations = {"Super", "Hyper", "Ultra", "Mega", "Enhanced", "Improved", "Advanced"};
        String mutation = mutations[random.nextInt(mutations.length)];
        
        // 50% chance to prefix, 50% to suffix
        return random.nextBoolean() ? mutation + original : original + mutation;
    }
    
    /**
     * 70% of the time the description passes through unchanged. Otherwise the whole text is
     * lowercased and prefixed, for example "Greatly burns enemies for 3 seconds and deals fire
     * damage". Repeated mutation can stack prefixes.
     */
    private static String mutateDescription(String original, ThreadLocalRandom random) {
        String[] boosts = {"Greatly ", "Massively ", "Incredibly ", "Unbelievably "};
        if (random.nextFloat() < 0.3f) {
            return boosts[random.nextInt(boosts.length)] + original.toLowerCase();
        }
        return original;
    }
    
    /**
     * Only one of the three channels moves, by -30 to +30, and it is clamped to 0–255. The other
     * two channels are kept exactly.
     */
    private static int mutateColor(int original, ThreadLocalRandom random) {
        int r = (original >> 16) & 0xFF;
        int g = (original >> 8) & 0xFF;
        int b = original & 0xFF;
        
        // Shift one color component
        int shift = random.nextInt(61) - 30; // ±30 shift
        switch (random.nextInt(3)) {
            case 0: r = Math.max(0, Math.min(255, r + shift)); break;
            case 1: g = Math.max(0, Math.min(255, g + shift)); break;
            case 2: b = Math.max(0, Math.min(255, b + shift)); break;
        }
        
        return (r << 16) | (g << 8) | b;
    }
    
    /**
     * Keywords are tested in order as substrings of the lowercased name, and the first match
     * decides the text. "FireIceStrike" gets the fire text. "lightning" is tested before "light",
     * so "LightningWave" never reaches the shield text.
     */
    private static String generateDescription(String name, ThreadLocalRandom random) {
        // Create more specific and actionable descriptions
        String lowerName = name.toLowerCase();
        
        if (lowerName.contains("fire")) {
            return "Burns enemies for 3 seconds and deals fire damage";
        } else if (lowerName.contains("ice")) {
            return "Freezes enemies for 2 seconds and slows movement";
        } else if (lowerName.contains("lightning")) {
            return "Strikes enemies with lightning that deals 4 damage";
        } else if (lowerName.contains("earth") || lowerName.contains("boulder")) {
            return "Throws rocks at enemies that deal 3 damage";
        } else if (lowerName.contains("water")) {
            return "Heals the owner for 2 hearts every 5 seconds";
        } else if (lowerName.contains("air")) {
            return "Gives owner speed boost and knockback resistance";
        } else if (lowerName.contains("shadow")) {
            return "Makes owner invisible for 3 seconds when attacked";
        } else if (lowerName.contains("light")) {
            return "Creates a protective shield that blocks 50% damage";
        } else if (lowerName.contains("void")) {
            return "Teleports enemies away when they get too close";
        } else if (lowerName.contains("cosmic")) {
            return "Summons meteors that damage all nearby enemies";
        } else if (lowerName.contains("heal")) {
            return "Heals the owner for 3 hearts instantly";
        } else if (lowerName.contains("shield") || lowerName.contains("protect")) {
            return "Gives owner damage resistance for 10 seconds";
        } else if (lowerName.contains("speed")) {
            return "Increases owner movement speed by 50% for 8 seconds";
        } else if (lowerName.contains("teleport")) {
            return "Teleports owner away when attacked";
        } else if (lowerName.contains("burn")) {
            return "Sets enemies on fire for 4 seconds";
        } else if (lowerName.contains("stun")) {
            return "Stuns enemies for 2 seconds";
        } else if (lowerName.contains("damage")) {
            return "Deals 5 damage to all nearby enemies";
        }
        
        // Fallback generic descriptions
        String[] templates = {
            "Damages nearby enemies",
            "Heals the owner", 
            "Protects from damage",
            "Increases speed"
        };
        
        // A name with none of the keywords, such as "OmniPulse", gets one of these four generic
        // texts, chosen uniformly.
        return templates[random.nextInt(templates.length)];
    }
    
    /**
     * Returns a lowercase key that generateSpecificEffect switches on. "lightning" is tested
     * before "light" so that lightning names are not caught by the shorter word. Unmatched names
     * give "mystical", which falls to the generic branch there.
     */
    private static String extractElementFromName(String name) {
        String lowerName = name.toLowerCase();
        if (lowerName.contains("fire")) return "fire";
        if (lowerName.contains("ice")) return "ice";
        if (lowerName.contains("lightning")) return "lightning";
        if (lowerName.contains("earth")) return "earth";
        if (lowerName.contains("water")) return "water";
        if (lowerName.contains("air")) return "air";
        if (lowerName.contains("shadow")) return "shadow";
        if (lowerName.contains("light")) return "light";
        if (lowerName.contains("void")) return "void";
        if (lowerName.contains("cosmic")) return "cosmic";
        return "mystical";
    }
    
    /**
     * The element is lowercased again before the switch, so mixed-case input still reaches its
     * case. Each branch picks uniformly among four phrases.
     */
    private static String generateSpecificEffect(String element, ThreadLocalRandom random) {
        switch (element.toLowerCase()) {
            case "fire":
                String[] fireEffects = {"burns enemies for 3 seconds", "sets enemies on fire", "creates fire explosion", "damages nearby enemies"};
                return fireEffects[random.nextInt(fireEffects.length)];
            case "ice":
                String[] iceEffects = {"freezes enemies for 2 seconds", "slows enemies by 50%", "creates ice barrier", "damages and slows enemies"};
                return iceEffects[random.nextInt(iceEffects.length)];
            case "lightning":
                String[] lightningEffects = {"strikes enemies with lightning", "stuns nearby enemies", "chains lightning to multiple enemies", "gives allies speed boost"};
                return lightningEffects[random.nextInt(lightningEffects.length)];
            case "earth":
                String[] earthEffects = {"raises stone walls", "knocks down enemies", "creates earth shield", "throws rock spikes"};
                return earthEffects[random.nextInt(earthEffects.length)];
            case "water":
                String[] waterEffects = {"heals allies for 3 hearts", "pushes enemies back", "creates water shield", "extinguishes fires"};
                return waterEffects[random.nextInt(waterEffects.length)];
            case "air":
                String[] airEffects = {"creates tornado", "gives allies speed boost", "pushes enemies away", "creates wind barrier"};
                return airEffects[random.nextInt(airEffects.length)];
            case "shadow":
                String[] shadowEffects = {"turns invisible for 5 seconds", "creates shadow clones", "steals life from enemies", "blinds enemies for 3 seconds"};
                return shadowEffects[random.nextInt(shadowEffects.length)];
            case "light":
                String[] lightEffects = {"reveals hidden enemies", "creates blinding flash", "heals allies", "damages undead enemies"};
                return lightEffects[random.nextInt(lightEffects.length)];
            case "void":
                String[] voidEffects = {"teleports enemies randomly", "absorbs projectiles", "removes enemy buffs", "ignores armor damage"};
                return voidEffects[random.nextInt(voidEffects.length)];
            case "cosmic":
                String[] cosmicEffects = {"summons meteors", "pulls enemies together", "gives allies regeneration", "reverses damage on allies"};
                return cosmicEffects[random.nextInt(cosmicEffects.length)];
            default:
                String[] genericEffects = {"damages enemies", "heals allies", "creates protective barrier", "increases speed"};
                return genericEffects[random.nextInt(genericEffects.length)];
        }
    }
    
    /**
     * One variation is added to all three channels, shifting the type's base color lighter or
     * darker before clamping. With OFFENSIVE 0xFF0000 and +10, red clamps at 255, giving 0xFF0A0A.
     * With -25 it gives 0xE60000.
     */
    private static int generateColor(AbilityType type, ThreadLocalRandom random) {
        int base = type.getColor();
        // Add some random variation
        int variation = random.nextInt(51) - 25; // ±25 variation
        int r = Math.max(0, Math.min(255, ((base >> 16) & 0xFF) + variation));
        int g = Math.max(0, Math.min(255, ((base >> 8) & 0xFF) + variation));
        int b = Math.max(0, Math.min(255, (base & 0xFF) + variation));
        return (r << 16) | (g << 8) | b;
    }
    
    /**
     * The count is (int)(1 + power / 2): power 1 gives 1 effect, power 4 gives 3, and power 10
     * gives 6. Each effect is drawn independently of the type.
     */
    private static List<AbilityEffect> generateEffects(AbilityType type, float power, ThreadLocalRandom random) {
        List<AbilityEffect> effects = new ArrayList<>();
        
        // Number of effects depends on power
        int effectCount = (int)(1 + power / 2); // More power = more effects
        
        for (int i = 0; i < effectCount; i++) {
            effects.add(generateRandomEffect(power, random));
        }
        
        return effects;
    }
    
    /**
     * Every pure mutation gets this same list of three effects, with descending power and
     * duration.
     */
    private static List<AbilityEffect> generateMutationEffects() {
        List<AbilityEffect> effects = new ArrayList<>();
        
        // Mutations have powerful, unique effects
        effects.add(new AbilityEffect("REALITY_WARP", 10.0f, 100));
        effects.add(new AbilityEffect("TIME_DISTORT", 8.0f, 80));
        effects.add(new AbilityEffect("SPACE_BEND", 6.0f, 60));
        
        return effects;
    }
    
    private static AbilityEffect generateRandomEffect(float power, ThreadLocalRandom random) {
        String[] effectTypes = {"DAMAGE", "HEAL", "SPEED", "PROTECTION", "TELEPORT", "STUN", "BURN", "FREEZE", "SHOCK", "LEVITATE"};
        String effectType = effectTypes[random.nextInt(effectTypes.length)];
        
        // Effect strength is 50% to 100% of the ability power. The duration grows linearly: power
        // 4 gives (int)(60 × 5) = 300.
        float effectPower = power * (0.5f + random.nextFloat() * 0.5f);
        int duration = (int)(60 * (1 + power)); // Higher power = longer duration
        
        return new AbilityEffect(effectType, effectPower, duration);
    }
    
    private static String generateUniqueId() {
        // The ID joins the current time in milliseconds with a random number from 0 to 9999, for
        // example "ABILITY_<millis>_42".
        return "ABILITY_" + System.currentTimeMillis() + "_" + ThreadLocalRandom.current().nextInt(10000);
    }
    
    // Data classes
    public static class AbilityType {
        /**
         * A type label such as "OFFENSIVE", shared by reference across abilities.
         */
        private final String name;
        /**
         * The base chance listed in ABILITY_TYPES. The random picks in this class are uniform and
         * do not read it.
         */
        private final float weight;
        /**
         * A packed 0xRRGGBB color that generateColor uses as the base for new abilities.
         */
        private final int color;
        private final String description;
        
        public AbilityType(String name, float weight, int color, String description) {
            this.name = name;
            this.weight = weight;
            this.color = color;
            this.description = description;
        }
        
        public String getName() { return name; }
        public float getWeight() { return weight; }
        public int getColor() { return color; }
        public String getDescription() { return description; }
    }
    
    public static class GeneratedAbility {
        /**
         * An ID built by generateUniqueId for every ability produced in this class.
         */
        private final String id;
        private final String name;
        private final String description;
        private final AbilityType type;
        private final int color;
        /**
         * Power is capped at 10 in the mutate and combine paths. Pure mutations reach at most 10,
         * and template abilities at most 8.
         */
        private final float power;
        private final List<AbilityEffect> effects;
        
        public GeneratedAbility(String id, String name, String description, AbilityType type, 
                               int color, float power, List<AbilityEffect> effects) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.type = type;
            this.color = color;
            this.power = power;
            // The list reference is stored as given, so getEffects returns the same list the
            // generator built.
            this.effects = effects;
        }
        
        public String getId() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public AbilityType getType() { return type; }
        public int getColor() { return color; }
        public float getPower() { return power; }
        public List<AbilityEffect> getEffects() { return effects; }
    }
    
    public static class AbilityEffect {
        /**
         * One of the effect labels, such as "DAMAGE" or "REALITY_WARP".
         */
        private final String name;
        private final float power;
        /**
         * 60 × (1 + power) for random effects, or a fixed value for mutation effects.
         */
        private final int duration;
        
        public AbilityEffect(String name, float power, int duration) {
            this.name = name;
            this.power = power;
            this.duration = duration;
        }
        
        public String getName() { return name; }
        public float getPower() { return power; }
        public int getDuration() { return duration; }
    }
}
