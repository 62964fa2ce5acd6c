/*
 * Builds the mod's milk items and cow essence items and queues each one with a single deferred
 * item register under the "zendetia" namespace. Every field pairs a lowercase registry name with a
 * lambda that constructs the item. The lambda runs only once the register is attached to the Forge
 * mod event bus and the item registry event fires; after that, each RegistryObject handle resolves
 * to its item. Milks receive a display name, a text colour, flavour text and an ordered list of
 * MilkEffect entries. Essences receive a bare name, a colour, a grade constant and three ability
 * strings.
 */
package com.zendetia.init;

import com.zendetia.item.CowEssenceItem;
import com.zendetia.item.SpecialMilkItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All milk and essence items.
 * 48 milks, each with its own effect list.
 * 46 essence-grade essences + 5 soul-grade essences.
 */
public class ModMilkAndEssences {

    /**
     * Declared before every other field because Java runs static initializers in text order. If it
     * came later, the first ITEMS.register call would read a null field and class loading would
     * fail. The namespace string prefixes every name, so "magma_milk" becomes zendetia:magma_milk.
     * Registering the same name twice into one DeferredRegister throws, so each string below must
     * stay unique. Calling get() on any of these RegistryObject fields before the registry event
     * has run fails, because a handle is filled only after its supplier has been invoked.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "zendetia");

    // ==========================================================================
    // MILKS
    // ==========================================================================

    public static final RegistryObject<SpecialMilkItem> MAGMA_MILK       = ITEMS.register("magma_milk",
        () -> new SpecialMilkItem("Magma Milk", ChatFormatting.RED,
            "A scalding bucket of magma cow milk.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19607_, 3600, 1)
            )));

    /**
     * Each MilkEffect receives its MobEffects field through a lambda rather than as a value, so
     * that static field is read only when the supplier is called, not when this class loads. The
     * two numbers follow the supplier. List.of keeps the given order, rejects null entries and
     * returns an unmodifiable list. This list matches SHRINK_MILK's entry for entry.
     */
    public static final RegistryObject<SpecialMilkItem> ICE_MILK         = ITEMS.register("ice_milk",
        () -> new SpecialMilkItem("Ice Milk", ChatFormatting.AQUA,
            "Chillingly cold milk. Don't ask where it came from.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 2400, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 2400, 0)
            )));

    /**
     * The only milk whose first number is 1800; the others use 600, 900, 1200, 2400, 3600, 4800 or
     * 6000.
     */
    public static final RegistryObject<SpecialMilkItem> LIGHTNING_MILK   = ITEMS.register("lightning_milk",
        () -> new SpecialMilkItem("Lightning Milk", ChatFormatting.YELLOW,
            "Electrifying. Your tongue tingles for hours.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 1800, 1),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19598_, 1800, 0)
            )));

    /**
     * One of three milks using 6000, the largest first number in the file; CHEESE_MILK and
     * TIDAL_MILK are the other two.
     */
    public static final RegistryObject<SpecialMilkItem> GOLDEN_MILK      = ITEMS.register("golden_milk",
        () -> new SpecialMilkItem("Golden Milk", ChatFormatting.GOLD,
            "Shimmering gold. Smells faintly of coins.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19621_, 6000, 1),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19617_, 6000, 1)
            )));

    /**
     * f_19606_ is the field listed most often among the milks, in 13 of the 48. Here it is paired
     * with f_19611_, which also appears in SHADOW_MILK, SPECTER_MILK and MINER_MILK.
     */
    public static final RegistryObject<SpecialMilkItem> ZOMBIE_MILK     = ITEMS.register("zombie_milk",
        () -> new SpecialMilkItem("Zombie Milk", ChatFormatting.GREEN,
            "Undead-enriched. Surprisingly filling.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 3600, 1),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19611_, 3600, 0)
            )));

    /**
     * f_19609_ also appears in SHADOW_MILK, SPECTER_MILK, PHANTOM_MILK and THIEF_MILK, each time
     * with second number 0, so this is the only milk that gives it 1.
     */
    public static final RegistryObject<SpecialMilkItem> GHOST_MILK      = ITEMS.register("ghost_milk",
        () -> new SpecialMilkItem("Ghost Milk", ChatFormatting.WHITE,
            "You can almost see through it.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19609_, 3600, 1)
            )));

    /**
     * Shares f_19606_ and 1200 with QUANTUM_MILK but uses second number 2 instead of 0.
     * BOULDER_MILK keeps the 2 with 3600.
     */
    public static final RegistryObject<SpecialMilkItem> EXPLOSIVE_MILK   = ITEMS.register("explosive_milk",
        () -> new SpecialMilkItem("Explosive Milk", ChatFormatting.DARK_RED,
            "Drink carefully. Very carefully.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 1200, 2)
            )));

    /**
     * The same two fields, in the same order, as RIDER_MILK. That list uses 2400 instead of 1200
     * and lowers the f_19603_ entry's second number from 2 to 1.
     */
    public static final RegistryObject<SpecialMilkItem> TINY_MILK        = ITEMS.register("tiny_milk",
        () -> new SpecialMilkItem("Tiny Milk", ChatFormatting.LIGHT_PURPLE,
            "It comes in a thimble. Extremely potent.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 1200, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19603_, 1200, 2)
            )));

    /**
     * The only entry in the file with second number 3. It is paired with 600, the smallest first
     * number, which otherwise appears only in COSMIC_MILK.
     */
    public static final RegistryObject<SpecialMilkItem> POISON_MILK     = ITEMS.register("poison_milk",
        () -> new SpecialMilkItem("Poison Milk", ChatFormatting.DARK_GREEN,
            "Counterintuitively, this one keeps the poison away.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19617_, 600,  3)
            )));

    /**
     * The same two fields as SPECTER_MILK, both at 0, but in the opposite order and with 3600
     * instead of 4800. Because List.of preserves order, the two lists are not equal.
     */
    public static final RegistryObject<SpecialMilkItem> SHADOW_MILK     = ITEMS.register("shadow_milk",
        () -> new SpecialMilkItem("Shadow Milk", ChatFormatting.DARK_GRAY,
            "Dark as midnight. Tastes like secrets.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19609_, 3600, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19611_, 3600, 0)
            )));

    /**
     * DARK_PURPLE is shared with GRAVITY_MILK, SHRINK_MILK and GRAVITY_FLIP_MILK. Void has no
     * ESSENCE-grade entry further down, only VOID_SOUL.
     */
    public static final RegistryObject<SpecialMilkItem> VOID_MILK       = ITEMS.register("void_milk",
        () -> new SpecialMilkItem("Void Milk", ChatFormatting.DARK_PURPLE,
            "It looks into you.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 1200, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 1200, 1)
            )));

    /**
     * Pairs f_19606_ at 0 with f_19617_ at 1, both at 2400; f_19617_ is the field POISON_MILK uses
     * alone.
     */
    public static final RegistryObject<SpecialMilkItem> PLAGUE_MILK     = ITEMS.register("plague_milk",
        () -> new SpecialMilkItem("Plague Milk", ChatFormatting.DARK_GREEN,
            "Somehow, this makes you immune. For now.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 2400, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19617_, 2400, 1)
            )));

    /**
     * A single f_19600_ entry at 900 and 2. STORM_MILK and DRUNK_MILK also list that field alone,
     * at 2400 and 1200 respectively, both with second number 1.
     */
    public static final RegistryObject<SpecialMilkItem> BERSERKER_MILK  = ITEMS.register("berserker_milk",
        () -> new SpecialMilkItem("Berserker Milk", ChatFormatting.RED,
            "Pure rage, bottled.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19600_, 900, 2)
            )));

    /**
     * Pairs f_19596_ at 2 with f_19603_ at 1, both at 2400; see TINY_MILK for the 1200 version.
     */
    public static final RegistryObject<SpecialMilkItem> RIDER_MILK      = ITEMS.register("rider_milk",
        () -> new SpecialMilkItem("Rider Milk", ChatFormatting.GOLD,
            "Tastes like saddle leather and freedom.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 2400, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19603_, 2400, 1)
            )));

    /**
     * GRAVITY_FLIP_MILK repeats this list exactly, except that both first numbers drop from 2400
     * to 900.
     */
    public static final RegistryObject<SpecialMilkItem> GRAVITY_MILK    = ITEMS.register("gravity_milk",
        () -> new SpecialMilkItem("Gravity Milk", ChatFormatting.DARK_PURPLE,
            "Everything feels lighter after this.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 2400, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19603_, 2400, 1)
            )));

    /**
     * Five entries, the longest list in the file. Every entry uses 600 and 0, and each of the five
     * fields appears once.
     */
    public static final RegistryObject<SpecialMilkItem> COSMIC_MILK     = ITEMS.register("cosmic_milk",
        () -> new SpecialMilkItem("Cosmic Milk", ChatFormatting.LIGHT_PURPLE,
            "A taste of the universe itself. Momentarily overwhelming.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 600, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19600_, 600, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 600, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19605_, 600, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19621_, 600, 0)
            )));

    /**
     * Both entries have second number 2. DUPLICATE_MILK lists the same fields in the same order at
     * 3600 with second number 1.
     */
    public static final RegistryObject<SpecialMilkItem> ANGEL_MILK      = ITEMS.register("angel_milk",
        () -> new SpecialMilkItem("Angel Milk", ChatFormatting.WHITE,
            "Holy and pure. Heals you just by smelling it.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19605_, 2400, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19617_, 2400, 2)
            )));

    /**
     * 4800 appears only here and in EATEN_MILK.
     */
    public static final RegistryObject<SpecialMilkItem> SPECTER_MILK    = ITEMS.register("specter_milk",
        () -> new SpecialMilkItem("Specter Milk", ChatFormatting.DARK_AQUA,
            "You can see, but can you be seen?",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19611_, 4800, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19609_, 4800, 0)
            )));

    /**
     * MINER_MILK starts with this exact entry and adds one f_19611_ entry, so the two lists differ
     * only by that line.
     */
    public static final RegistryObject<SpecialMilkItem> ARCHITECT_MILK  = ITEMS.register("architect_milk",
        () -> new SpecialMilkItem("Architect Milk", ChatFormatting.GOLD,
            "Your hands feel unusually nimble.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19598_, 3600, 2)
            )));

    /**
     * Among the milks, GRAY is used only here and in BOULDER_MILK.
     */
    public static final RegistryObject<SpecialMilkItem> MINER_MILK      = ITEMS.register("miner_milk",
        () -> new SpecialMilkItem("Miner Milk", ChatFormatting.GRAY,
            "Smells like stone dust and determination.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19598_, 3600, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19611_, 3600, 0)
            )));

    /**
     * Its effect list equals MIRROR_MILK's. The two stay separate items because each registry name
     * yields its own registration; only the names, colour and text tell them apart.
     */
    public static final RegistryObject<SpecialMilkItem> CRYSTAL_MILK    = ITEMS.register("crystal_milk",
        () -> new SpecialMilkItem("Crystal Milk", ChatFormatting.AQUA,
            "Crisp and reflective. Like drinking mirrors.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 2400, 1)
            )));

    /**
     * CLOWN_MILK holds the same two fields in reverse order: f_19618_ at 0 first, then f_19621_ at
     * 1, all at 3600. Here f_19621_ comes first with 2.
     */
    public static final RegistryObject<SpecialMilkItem> RAINBOW_MILK    = ITEMS.register("rainbow_milk",
        () -> new SpecialMilkItem("Rainbow Milk", ChatFormatting.LIGHT_PURPLE,
            "All the colors. All the effects.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19621_, 3600, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19618_, 3600, 0)
            )));

    /**
     * Both entries use 2400 and 0; f_19621_ leads, as it does in GOLDEN_MILK and RAINBOW_MILK.
     */
    public static final RegistryObject<SpecialMilkItem> MAGNET_MILK     = ITEMS.register("magnet_milk",
        () -> new SpecialMilkItem("Magnet Milk", ChatFormatting.DARK_GRAY,
            "Items seem attracted to you after drinking this.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19621_, 2400, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 2400, 0)
            )));

    /**
     * A single f_19606_ entry at 1200 and 0, the lowest numbers that field receives alongside
     * COSMIC_MILK's 600.
     */
    public static final RegistryObject<SpecialMilkItem> QUANTUM_MILK    = ITEMS.register("quantum_milk",
        () -> new SpecialMilkItem("Quantum Milk", ChatFormatting.BLUE,
            "Exists in multiple states until drunk.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 1200, 0)
            )));

    /**
     * GREEN is shared with ZOMBIE_MILK, SNEEZE_MILK and NOODLE_MILK. This list is ANGEL_MILK's
     * with 3600 and second number 1.
     */
    public static final RegistryObject<SpecialMilkItem> DUPLICATE_MILK  = ITEMS.register("duplicate_milk",
        () -> new SpecialMilkItem("Duplicate Milk", ChatFormatting.GREEN,
            "Two for the price of one. Except there's only one.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19605_, 3600, 1),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19617_, 3600, 1)
            )));

    /**
     * The same pairs as VOID_MILK in reverse order. VOID lists f_19591_ first at 1200; here
     * f_19596_ comes first at 2400 with 1.
     */
    public static final RegistryObject<SpecialMilkItem> SWAP_MILK       = ITEMS.register("swap_milk",
        () -> new SpecialMilkItem("Swap Milk", ChatFormatting.YELLOW,
            "A strange feeling, like you just moved without moving.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 2400, 1),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 2400, 0)
            )));

    /**
     * Both entries use 2400 and 0. f_19598_ otherwise appears in LIGHTNING, ARCHITECT, MINER and
     * SCREAMING milks.
     */
    public static final RegistryObject<SpecialMilkItem> TIME_MILK       = ITEMS.register("time_milk",
        () -> new SpecialMilkItem("Time Milk", ChatFormatting.BLUE,
            "Somehow this takes longer to drink than it should.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 2400, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19598_, 2400, 0)
            )));

    /**
     * f_19618_ appears in five milks: RAINBOW, WEATHER, CHEESE, CLOWN and EATEN. Here it follows
     * f_19606_, both at 3600 and 0.
     */
    public static final RegistryObject<SpecialMilkItem> WEATHER_MILK    = ITEMS.register("weather_milk",
        () -> new SpecialMilkItem("Weather Milk", ChatFormatting.AQUA,
            "Tastes like rain. Comforting, somehow.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 3600, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19618_, 3600, 0)
            )));

    /**
     * EATEN_MILK has the same two fields, order and second numbers, with 4800 in place of 6000.
     */
    public static final RegistryObject<SpecialMilkItem> CHEESE_MILK     = ITEMS.register("cheese_milk",
        () -> new SpecialMilkItem("Cheese Milk", ChatFormatting.YELLOW,
            "Pre-cheese milk. The most powerful milk of all.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19618_, 6000, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19605_, 6000, 0)
            )));

    /**
     * The second of two milks whose list is just f_19606_ at 2400 and 1, the other being
     * CRYSTAL_MILK.
     */
    public static final RegistryObject<SpecialMilkItem> MIRROR_MILK     = ITEMS.register("mirror_milk",
        () -> new SpecialMilkItem("Mirror Milk", ChatFormatting.WHITE,
            "Perfectly clear. You can see yourself in it.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 2400, 1)
            )));

    /**
     * Its single entry, f_19621_ at 1200 and 2, is identical to DISCO_MILK's.
     */
    public static final RegistryObject<SpecialMilkItem> SNEEZE_MILK     = ITEMS.register("sneeze_milk",
        () -> new SpecialMilkItem("Sneeze Milk", ChatFormatting.GREEN,
            "Variable effects. Hold your breath while drinking.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19621_, 1200, 2)
            )));

    /**
     * The single entry matches the second entry of VOID_MILK: f_19596_ at 1200 and 1.
     */
    public static final RegistryObject<SpecialMilkItem> BACKWARDS_MILK  = ITEMS.register("backwards_milk",
        () -> new SpecialMilkItem("Backwards Milk", ChatFormatting.GOLD,
            "The label is printed in reverse.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 1200, 1)
            )));

    /**
     * Its list equals ICE_MILK's. Only the colour DARK_PURPLE, the names and the text differ.
     */
    public static final RegistryObject<SpecialMilkItem> SHRINK_MILK     = ITEMS.register("shrink_milk",
        () -> new SpecialMilkItem("Shrink Milk", ChatFormatting.DARK_PURPLE,
            "Everything around you seems larger after drinking this.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 2400, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 2400, 0)
            )));

    /**
     * The same single entry as SNEEZE_MILK; the colours are LIGHT_PURPLE here and GREEN there.
     */
    public static final RegistryObject<SpecialMilkItem> DISCO_MILK      = ITEMS.register("disco_milk",
        () -> new SpecialMilkItem("Disco Milk", ChatFormatting.LIGHT_PURPLE,
            "Contains the essence of a good time.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19621_, 1200, 2)
            )));

    /**
     * f_19618_ at 0 comes before f_19621_ at 1, both at 3600. RAINBOW_MILK reverses the order and
     * raises f_19621_ to 2.
     */
    public static final RegistryObject<SpecialMilkItem> CLOWN_MILK      = ITEMS.register("clown_milk",
        () -> new SpecialMilkItem("Clown Milk", ChatFormatting.RED,
            "Honk.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19618_, 3600, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19621_, 3600, 1)
            )));

    /**
     * The only milk that gives f_19591_ second number 2; every other use of that field has 0.
     */
    public static final RegistryObject<SpecialMilkItem> NOODLE_MILK     = ITEMS.register("noodle_milk",
        () -> new SpecialMilkItem("Noodle Milk", ChatFormatting.GREEN,
            "Elastic and bouncy. Your legs feel springy.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 3600, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19603_, 3600, 0)
            )));

    /**
     * Lists f_19606_ at 1 before f_19600_ at 0. It shares 1200 with EXPLOSIVE_MILK but has a lower
     * second number on f_19606_.
     */
    public static final RegistryObject<SpecialMilkItem> SPIN_MILK       = ITEMS.register("spin_milk",
        () -> new SpecialMilkItem("Spin Milk", ChatFormatting.RED,
            "Don't drink while standing on the edge of anything.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 1200, 1),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19600_, 1200, 0)
            )));

    /**
     * A single f_19600_ entry at 1200 and 1.
     */
    public static final RegistryObject<SpecialMilkItem> DRUNK_MILK      = ITEMS.register("drunk_milk",
        () -> new SpecialMilkItem("Drunk Milk", ChatFormatting.GOLD,
            "Don't ask what they put in this.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19600_, 1200, 1)
            )));

    /**
     * f_19598_ at 1 and f_19606_ at 0, both at 2400. ARCHITECT_MILK uses f_19598_ alone at 2.
     */
    public static final RegistryObject<SpecialMilkItem> SCREAMING_MILK  = ITEMS.register("screaming_milk",
        () -> new SpecialMilkItem("Screaming Milk", ChatFormatting.RED,
            "It screams when you open the bottle.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19598_, 2400, 1),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 2400, 0)
            )));

    /**
     * Pairs f_19609_ and f_19591_, both at 3600 and 0; no other milk combines these two.
     */
    public static final RegistryObject<SpecialMilkItem> PHANTOM_MILK    = ITEMS.register("phantom_milk",
        () -> new SpecialMilkItem("Phantom Milk", ChatFormatting.DARK_AQUA,
            "Slightly translucent. Tastes like the night sky.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19609_, 3600, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 3600, 0)
            )));

    /**
     * The registry name uses an underscore where the display name has a space. Registry paths
     * accept only lowercase letters, digits and a few symbols such as underscore, dot, dash and
     * slash, so "Gravity Flip" could not be used there directly.
     */
    public static final RegistryObject<SpecialMilkItem> GRAVITY_FLIP_MILK = ITEMS.register("gravity_flip_milk",
        () -> new SpecialMilkItem("Gravity Flip Milk", ChatFormatting.DARK_PURPLE,
            "Everything floats for a moment.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 900, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19603_, 900, 1)
            )));

    /**
     * f_19606_ at 3600 and 2: the highest second number and, with ZOMBIE and WEATHER, the longest
     * first number that field gets.
     */
    public static final RegistryObject<SpecialMilkItem> BOULDER_MILK    = ITEMS.register("boulder_milk",
        () -> new SpecialMilkItem("Boulder Milk", ChatFormatting.GRAY,
            "Thick. Dense. Takes a while to swallow.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19606_, 3600, 2)
            )));

    /**
     * Matches CHEESE_MILK except for 4800 instead of 6000; SPECTER_MILK is the only other milk at
     * 4800.
     */
    public static final RegistryObject<SpecialMilkItem> EATEN_MILK     = ITEMS.register("eaten_milk",
        () -> new SpecialMilkItem("Eaten Milk", ChatFormatting.GOLD,
            "Most of this was already drunk by something else.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19618_, 4800, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19605_, 4800, 0)
            )));

    /**
     * f_19596_ reaches 2 here, as it does in TINY_MILK and RIDER_MILK; no milk gives that field
     * more.
     */
    public static final RegistryObject<SpecialMilkItem> THIEF_MILK      = ITEMS.register("thief_milk",
        () -> new SpecialMilkItem("Thief Milk", ChatFormatting.DARK_GRAY,
            "It was someone else's. You drink it quickly.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19596_, 2400, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19609_, 2400, 0)
            )));

    /**
     * Uses f_19608_ and f_19593_, two fields no other milk references, both at 6000 and 0.
     */
    public static final RegistryObject<SpecialMilkItem> TIDAL_MILK      = ITEMS.register("tidal_milk",
        () -> new SpecialMilkItem("Tidal Milk", ChatFormatting.BLUE,
            "You can feel the current inside you.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19608_, 6000, 0),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19593_, 6000, 0)
            )));

    /**
     * A single f_19600_ entry at 2400 and 1, the longest first number that field receives.
     */
    public static final RegistryObject<SpecialMilkItem> STORM_MILK      = ITEMS.register("storm_milk",
        () -> new SpecialMilkItem("Storm Milk", ChatFormatting.BLUE,
            "You can hear thunder in every sip.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19600_, 2400, 1)
            )));

    /**
     * With MAGMA_MILK, one of only two milks using f_19607_. This one raises the second number
     * from 1 to 2, lowers the first from 3600 to 2400 and adds f_19600_.
     */
    public static final RegistryObject<SpecialMilkItem> INFERNO_MILK    = ITEMS.register("inferno_milk",
        () -> new SpecialMilkItem("Inferno Milk", ChatFormatting.RED,
            "Technically hot enough to cook with.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19607_, 2400, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19600_, 2400, 0)
            )));

    /**
     * Apart from TINY_MILK, the only f_19603_ entry with second number 2; it is followed by
     * f_19591_ at 0.
     */
    public static final RegistryObject<SpecialMilkItem> JUMPY_MILK      = ITEMS.register("jumpy_milk",
        () -> new SpecialMilkItem("Jumpy Milk", ChatFormatting.GOLD,
            "You feel the urge to leap from great heights.",
            List.of(
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19603_, 2400, 2),
                new SpecialMilkItem.MilkEffect(() -> MobEffects.f_19591_, 2400, 0)
            )));

    // ==========================================================================
    // ESSENCES — 3 effect descriptions each
    // ==========================================================================

    // --- Essence Grade ---

    public static final RegistryObject<CowEssenceItem> MAGMA_ESSENCE       = ITEMS.register("magma_essence",
        () -> new CowEssenceItem("Magma", ChatFormatting.RED, CowEssenceItem.Grade.ESSENCE,
            "Scorching Strike — sets target on fire for 5s on hit", "Heat Shield — immunity to fire damage", "Magma Drill — Haste II + auto-smelts mined ores"));

    /**
     * Each essence constructor call passes a bare name without the word Essence, a ChatFormatting
     * colour, a Grade constant and three strings. Unlike the milks, no supplier or effect list is
     * involved; these entries hold only text and enum values. The colour matches ICE_MILK's AQUA.
     */
    public static final RegistryObject<CowEssenceItem> ICE_ESSENCE         = ITEMS.register("ice_essence",
        () -> new CowEssenceItem("Ice", ChatFormatting.AQUA, CowEssenceItem.Grade.ESSENCE,
            "Frost Bite — Slowness III for 4s on hit", "Frost Aura — passively slows nearby enemies", "Frost Dig — Haste I + mined blocks drop double"));

    /**
     * In every entry the three strings follow the same order: combat text first, defensive or
     * passive text second, and tool or mining text third.
     */
    public static final RegistryObject<CowEssenceItem> LIGHTNING_ESSENCE   = ITEMS.register("lightning_essence",
        () -> new CowEssenceItem("Lightning", ChatFormatting.YELLOW, CowEssenceItem.Grade.ESSENCE,
            "Thunder Strike — 20% chance to call lightning on hit", "Conductor — reflects 25% of lightning damage", "Lightning Drill — Haste III + AoE on ore break"));

    /**
     * The text percentages and levels, such as +50% and Fortune II, are plain characters inside
     * the strings; nothing in this class parses them.
     */
    public static final RegistryObject<CowEssenceItem> GOLDEN_ESSENCE      = ITEMS.register("golden_essence",
        () -> new CowEssenceItem("Golden", ChatFormatting.GOLD, CowEssenceItem.Grade.ESSENCE,
            "Fortune's Blade — enemies drop +50% loot", "Golden Aura — Luck I passive", "Golden Touch — Fortune II on all tools"));

    /**
     * This essence shares a name stem and colour with ZOMBIE_MILK, but neither field refers to the
     * other. Any pairing between milks and essences is outside these declarations.
     */
    public static final RegistryObject<CowEssenceItem> ZOMBIE_ESSENCE      = ITEMS.register("zombie_essence",
        () -> new CowEssenceItem("Zombie", ChatFormatting.GREEN, CowEssenceItem.Grade.ESSENCE,
            "Infectious Bite — 15% chance to infect mobs (Poison + Weakness)", "Undead Ward — Resistance I vs undead attacks", "Rot Dig — Silk Touch + auto-smelts dug blocks"));

    /**
     * GHOST and PHANTOM essences both open with an ability titled Phase Strike. The strings are
     * independent values, so editing one title leaves the other unchanged.
     */
    public static final RegistryObject<CowEssenceItem> GHOST_ESSENCE       = ITEMS.register("ghost_essence",
        () -> new CowEssenceItem("Ghost", ChatFormatting.WHITE, CowEssenceItem.Grade.ESSENCE,
            "Phase Strike — 25% chance to ignore target armor", "Wraith Walk — occasional phase-through ability", "Phase Dig — 10% to phase through stone while mining"));

    /**
     * DARK_RED, the same colour as EXPLOSIVE_MILK, is also used by INFERNO_ESSENCE.
     */
    public static final RegistryObject<CowEssenceItem> EXPLOSIVE_ESSENCE   = ITEMS.register("explosive_essence",
        () -> new CowEssenceItem("Explosive", ChatFormatting.DARK_RED, CowEssenceItem.Grade.ESSENCE,
            "Detonator — killed mobs explode (no terrain damage)", "Blast Proof — Resistance II vs explosions", "Explosive Dig — 3x3 AOE mining per swing"));

    public static final RegistryObject<CowEssenceItem> TINY_ESSENCE        = ITEMS.register("tiny_essence",
        () -> new CowEssenceItem("Tiny", ChatFormatting.LIGHT_PURPLE, CowEssenceItem.Grade.ESSENCE,
            "Swift Strikes — +20% attack speed effect", "Sprinter — Speed I passive", "Tiny Pickaxe — Efficiency V"));

    /**
     * The text after the title in its second string, attackers receive Poison I, is repeated word
     * for word in PLAGUE_ESSENCE's second string.
     */
    public static final RegistryObject<CowEssenceItem> POISON_ESSENCE      = ITEMS.register("poison_essence",
        () -> new CowEssenceItem("Poison", ChatFormatting.DARK_GREEN, CowEssenceItem.Grade.ESSENCE,
            "Venom Coat — Poison II for 6s on hit", "Toxic Shell — attackers receive Poison I", "Venom Vein — Poison I on mobs within 5 blocks on mine"));

    /**
     * Figures such as +4 bonus damage exist only inside the text; no number is passed here as a
     * separate argument.
     */
    public static final RegistryObject<CowEssenceItem> SHADOW_ESSENCE      = ITEMS.register("shadow_essence",
        () -> new CowEssenceItem("Shadow", ChatFormatting.DARK_GRAY, CowEssenceItem.Grade.ESSENCE,
            "Backstab — +4 bonus damage from behind", "Shadow Step — Speed II briefly when taking damage", "Shadow Mine — Night Vision while mining + Haste I"));

    /**
     * ANGEL_SOUL, declared after this entry, reuses the bare name Angel, the colour WHITE and the
     * Holy Light title. Only the registry name and the Grade constant separate the two items.
     */
    public static final RegistryObject<CowEssenceItem> ANGEL_ESSENCE       = ITEMS.register("angel_essence",
        () -> new CowEssenceItem("Angel", ChatFormatting.WHITE, CowEssenceItem.Grade.ESSENCE,
            "Holy Light — heals 1 heart per hit; bonus damage to undead", "Divine Blessing — Regeneration I passive", "Blessed Shovel — heals half a heart when tilling"));

    /**
     * AQUA is shared with ICE and WEATHER essences.
     */
    public static final RegistryObject<CowEssenceItem> CRYSTAL_ESSENCE     = ITEMS.register("crystal_essence",
        () -> new CowEssenceItem("Crystal", ChatFormatting.AQUA, CowEssenceItem.Grade.ESSENCE,
            "Shard Burst — 15% chance to deal area damage around target", "Crystal Shell — thorns-like reflect on all hits", "Crystal Drill — Efficiency III + Fortune I"));

    public static final RegistryObject<CowEssenceItem> STORM_ESSENCE       = ITEMS.register("storm_essence",
        () -> new CowEssenceItem("Storm", ChatFormatting.BLUE, CowEssenceItem.Grade.ESSENCE,
            "Chain Lightning — jumps to 2 nearby mobs on hit", "Stormbound — Resistance I in rain", "Stormbreaker — Efficiency IV + faster mining in rain"));

    /**
     * Among the essences, GRAY is used only here and in MINER_ESSENCE.
     */
    public static final RegistryObject<CowEssenceItem> BOULDER_ESSENCE     = ITEMS.register("boulder_essence",
        () -> new CowEssenceItem("Boulder", ChatFormatting.GRAY, CowEssenceItem.Grade.ESSENCE,
            "Stonebreaker — +6 damage to armored targets", "Stone Skin — Resistance II", "Boulder Crusher — Unbreaking III + extra block drops"));

    /**
     * MAGMA, BERSERKER, CLOWN, SPIN and SCREAMING essences all use RED.
     */
    public static final RegistryObject<CowEssenceItem> BERSERKER_ESSENCE   = ITEMS.register("berserker_essence",
        () -> new CowEssenceItem("Berserker", ChatFormatting.RED, CowEssenceItem.Grade.ESSENCE,
            "Rage — each consecutive hit deals +0.5 more damage", "War Cry — Strength I when below 50% health", "Rage Dig — speed scales with blocks mined consecutively"));

    /**
     * Its third string and MAGMA_ESSENCE's both describe auto-smelting mined ores plus Haste II,
     * with the two clauses in opposite order.
     */
    public static final RegistryObject<CowEssenceItem> INFERNO_ESSENCE     = ITEMS.register("inferno_essence",
        () -> new CowEssenceItem("Inferno", ChatFormatting.DARK_RED, CowEssenceItem.Grade.ESSENCE,
            "Hellfire — permanent fire enchant + Flame II equivalent", "Infernal Shell — fire immunity + burning aura", "Inferno Drill — auto-smelts mined ores + Haste II"));

    /**
     * The first two strings both mention water; the colour BLUE is shared with STORM, QUANTUM and
     * TIME essences.
     */
    public static final RegistryObject<CowEssenceItem> TIDAL_ESSENCE       = ITEMS.register("tidal_essence",
        () -> new CowEssenceItem("Tidal", ChatFormatting.BLUE, CowEssenceItem.Grade.ESSENCE,
            "Riptide — +4 bonus damage in rain or near water", "Tidal Ward — Water Breathing + Resistance near water", "Tidal Shovel — Aqua Affinity + Efficiency III"));

    /**
     * 30% appears in both the first and the second strings of this entry.
     */
    public static final RegistryObject<CowEssenceItem> SPECTER_ESSENCE     = ITEMS.register("specter_essence",
        () -> new CowEssenceItem("Specter", ChatFormatting.DARK_AQUA, CowEssenceItem.Grade.ESSENCE,
            "Ethereal Strike — 30% chance hits ignore armor", "Spectral Veil — 30% damage mitigation", "Specter Pick — 15% bonus drop chance on all blocks"));

    /**
     * PLAGUE_MILK is DARK_GREEN as well, so colour and stem stay aligned with the milk.
     */
    public static final RegistryObject<CowEssenceItem> PLAGUE_ESSENCE     = ITEMS.register("plague_essence",
        () -> new CowEssenceItem("Plague", ChatFormatting.DARK_GREEN, CowEssenceItem.Grade.ESSENCE,
            "Pestilence — Poison + Weakness + Slowness on hit", "Pestilent Touch — attackers receive Poison I", "Plague Hoe — tills 3x3 and poisons nearby mobs"));

    /**
     * RIDER_SOUL further down keeps the bare name Rider and the colour GOLD. The registry names
     * rider_essence and rider_soul keep the two items apart.
     */
    public static final RegistryObject<CowEssenceItem> RIDER_ESSENCE       = ITEMS.register("rider_essence",
        () -> new CowEssenceItem("Rider", ChatFormatting.GOLD, CowEssenceItem.Grade.ESSENCE,
            "Charge — +3 damage while sprinting", "Mounted Guard — Speed I when taking damage", "Wrangler Pick — Efficiency II + Fortune I while sprinting"));

    /**
     * GRAVITY_SOUL repeats the Gravity Anchor title with Resistance II in place of Resistance I.
     */
    public static final RegistryObject<CowEssenceItem> GRAVITY_ESSENCE     = ITEMS.register("gravity_essence",
        () -> new CowEssenceItem("Gravity", ChatFormatting.DARK_PURPLE, CowEssenceItem.Grade.ESSENCE,
            "Uplift — sends target flying on critical hit", "Gravity Anchor — Slow Falling + Resistance I", "Gravity Well — pulls dropped items to you on mine"));

    // --- Soul Grade ---

    public static final RegistryObject<CowEssenceItem> ANGEL_SOUL = ITEMS.register("angel_soul",
        () -> new CowEssenceItem("Angel", ChatFormatting.WHITE, CowEssenceItem.Grade.SOUL,
            "Holy Light — heals 2 hearts per hit", "Divine Aegis — Regeneration II passive", "Celestial Pick — Efficiency V + heals on ore break"));

    // --- Remaining Essences ---

    public static final RegistryObject<CowEssenceItem> RAINBOW_ESSENCE = ITEMS.register("rainbow_essence",
        () -> new CowEssenceItem("Rainbow", ChatFormatting.LIGHT_PURPLE, CowEssenceItem.Grade.ESSENCE,
            "Chromatic Strike — random elemental effect on hit", "Rainbow Shield — random resistance type", "Prism Dig — random Fortune 1-3 on each ore break"));

    /**
     * Declaration order decides the order in which entries are added to ITEMS, so ANGEL_SOUL sits
     * between ESSENCE-grade entries in the register despite the section headings.
     */
    public static final RegistryObject<CowEssenceItem> CLOWN_ESSENCE   = ITEMS.register("clown_essence",
        () -> new CowEssenceItem("Clown", ChatFormatting.RED, CowEssenceItem.Grade.ESSENCE,
            "Chaos Strike — random debuff on hit", "Clown Suit — Luck II", "Clown Drill — random extra drops on block break"));

    /**
     * Both the second and the third strings mention Speed I.
     */
    public static final RegistryObject<CowEssenceItem> DISCO_ESSENCE   = ITEMS.register("disco_essence",
        () -> new CowEssenceItem("Disco", ChatFormatting.LIGHT_PURPLE, CowEssenceItem.Grade.ESSENCE,
            "Dance Floor — Glowing on hit + Speed", "Disco Shield — Speed I passive", "Disco Dig — Haste I + Speed I while mining"));

    /**
     * WHITE is shared with GHOST_ESSENCE, ANGEL_ESSENCE and ANGEL_SOUL.
     */
    public static final RegistryObject<CowEssenceItem> MIRROR_ESSENCE  = ITEMS.register("mirror_essence",
        () -> new CowEssenceItem("Mirror", ChatFormatting.WHITE, CowEssenceItem.Grade.ESSENCE,
            "Reflection — returns 50% of damage on blocked hit", "Mirror Coat — reflects projectiles 30%", "Mirror Vein — 10% to duplicate ore drops"));

    /**
     * Sneeze is paired with GREEN, matching SNEEZE_MILK.
     */
    public static final RegistryObject<CowEssenceItem> SNEEZE_ESSENCE  = ITEMS.register("sneeze_essence",
        () -> new CowEssenceItem("Sneeze", ChatFormatting.GREEN, CowEssenceItem.Grade.ESSENCE,
            "Slime Shot — launches a slime projectile on hit", "Sticky Coat — attackers are Slowed", "Slime Dig — Efficiency II + bounces drops toward you"));

    /**
     * Its third string and GRAVITY_SOUL's both describe sending drops straight to the inventory.
     */
    public static final RegistryObject<CowEssenceItem> QUANTUM_ESSENCE = ITEMS.register("quantum_essence",
        () -> new CowEssenceItem("Quantum", ChatFormatting.BLUE, CowEssenceItem.Grade.ESSENCE,
            "Quantum Leap — teleport behind target on critical hit", "Quantum Shield — 25% dodge chance", "Quantum Vein — teleports ore drops to your inventory"));

    /**
     * The radii quoted in the text, 8 blocks here, are not checked against any value in this
     * class.
     */
    public static final RegistryObject<CowEssenceItem> MAGNET_ESSENCE  = ITEMS.register("magnet_essence",
        () -> new CowEssenceItem("Magnet", ChatFormatting.DARK_GRAY, CowEssenceItem.Grade.ESSENCE,
            "Magnetic Pull — pulls target toward you on hit", "Magnetic Armor — pulls nearby items to you", "Magnet Mine — auto-collects all drops within 8 blocks"));

    /**
     * Its first string ends with a bracketed chance, (25%), as TIME, BACKWARDS and DRUNK essences
     * do.
     */
    public static final RegistryObject<CowEssenceItem> SWAP_ESSENCE    = ITEMS.register("swap_essence",
        () -> new CowEssenceItem("Swap", ChatFormatting.YELLOW, CowEssenceItem.Grade.ESSENCE,
            "Switcheroo — swaps positions with target on hit (25%)", "Escape Artist — teleport away when below 30% HP", "Swap Dig — swaps position with the block you mine"));

    /**
     * The bracketed chance here is (20%), the same as DRUNK_ESSENCE's.
     */
    public static final RegistryObject<CowEssenceItem> TIME_ESSENCE    = ITEMS.register("time_essence",
        () -> new CowEssenceItem("Time", ChatFormatting.BLUE, CowEssenceItem.Grade.ESSENCE,
            "Timestop — Freezes target for 1.5s on hit (20%)", "Slow Aura — slows all nearby hostiles passively", "Time Warp — Efficiency V + double XP from ores"));

    /**
     * The third string's 20% matches none of the numbers passed to DUPLICATE_MILK; milk and
     * essence values are unrelated data.
     */
    public static final RegistryObject<CowEssenceItem> DUPLICATE_ESSENCE = ITEMS.register("duplicate_essence",
        () -> new CowEssenceItem("Duplicate", ChatFormatting.GREEN, CowEssenceItem.Grade.ESSENCE,
            "Echo Strike — each hit has 15% to strike twice", "Clone Ward — absorbs 1 hit every 30s", "Duplicate Vein — 20% chance to double all block drops"));

    /**
     * GOLD is shared with GOLDEN, RIDER, EATEN, DRUNK, JUMPY and ARCHITECT essences and with
     * RIDER_SOUL.
     */
    public static final RegistryObject<CowEssenceItem> BACKWARDS_ESSENCE = ITEMS.register("backwards_essence",
        () -> new CowEssenceItem("Backwards", ChatFormatting.GOLD, CowEssenceItem.Grade.ESSENCE,
            "Reverse — knockback sends target toward you instead", "Counter Step — dodge backwards on damage (10%)", "Reverse Dig — mines blocks in front AND behind you"));

    /**
     * The first two strings both name Weakness I, once on hit and once as an aura.
     */
    public static final RegistryObject<CowEssenceItem> SHRINK_ESSENCE  = ITEMS.register("shrink_essence",
        () -> new CowEssenceItem("Shrink", ChatFormatting.DARK_PURPLE, CowEssenceItem.Grade.ESSENCE,
            "Weakness Aura — Weakness I on hit", "Shrink Aura — Weakness I aura on nearby enemies", "Shrink Pick — Efficiency III + halved durability loss"));

    public static final RegistryObject<CowEssenceItem> PHANTOM_ESSENCE = ITEMS.register("phantom_essence",
        () -> new CowEssenceItem("Phantom", ChatFormatting.DARK_AQUA, CowEssenceItem.Grade.ESSENCE,
            "Phase Strike — 5% to phase target 10 blocks down", "Phantom Veil — Invisibility I when crouching", "Phantom Pick — mines through any block type"));

    /**
     * Noodle uses GREEN, as NOODLE_MILK does.
     */
    public static final RegistryObject<CowEssenceItem> NOODLE_ESSENCE  = ITEMS.register("noodle_essence",
        () -> new CowEssenceItem("Noodle", ChatFormatting.GREEN, CowEssenceItem.Grade.ESSENCE,
            "Elastic Hit — doubles knockback on hit", "Noodle Cushion — negates the next fall damage", "Noodle Drill — extends reach by 3 extra blocks"));

    /**
     * The third string ties its mining bonus to rain, like STORM_ESSENCE's third string.
     */
    public static final RegistryObject<CowEssenceItem> WEATHER_ESSENCE = ITEMS.register("weather_essence",
        () -> new CowEssenceItem("Weather", ChatFormatting.AQUA, CowEssenceItem.Grade.ESSENCE,
            "Stormcall — calls rain briefly on critical hit", "Weather Coat — Resistance I in rain", "Weather Vane — Haste III when raining"));

    /**
     * The third string mirrors EATEN_ESSENCE's: 1 hunger per block here, 1 hunger per ore there.
     */
    public static final RegistryObject<CowEssenceItem> CHEESE_ESSENCE  = ITEMS.register("cheese_essence",
        () -> new CowEssenceItem("Cheese", ChatFormatting.YELLOW, CowEssenceItem.Grade.ESSENCE,
            "Dairy Doink — heals 1 heart on kill", "Cheese Crust — Saturation passive", "Cheese Core — restores 1 hunger per block mined"));

    /**
     * DARK_GRAY is shared with SHADOW and MAGNET essences.
     */
    public static final RegistryObject<CowEssenceItem> THIEF_ESSENCE   = ITEMS.register("thief_essence",
        () -> new CowEssenceItem("Thief", ChatFormatting.DARK_GRAY, CowEssenceItem.Grade.ESSENCE,
            "Pick Pocket — 10% chance to steal 1 item from target", "Shadow Cloak — Invisibility I while crouching", "Burglar Pick — Silk Touch + 10% durability preservation"));

    /**
     * Its first string quotes 2 hearts per kill, against 1 heart on kill in CHEESE_ESSENCE.
     */
    public static final RegistryObject<CowEssenceItem> EATEN_ESSENCE   = ITEMS.register("eaten_essence",
        () -> new CowEssenceItem("Eaten", ChatFormatting.GOLD, CowEssenceItem.Grade.ESSENCE,
            "Ravenous — heals more HP per kill (2 hearts)", "Survivor's Edge — Regeneration I when below 25% HP", "Hungry Pick — restores 1 hunger per ore broken"));

    /**
     * The bare name contains a space, just as the milk's display name does, while the registry
     * name uses an underscore.
     */
    public static final RegistryObject<CowEssenceItem> GRAVITY_FLIP_ESSENCE = ITEMS.register("gravity_flip_essence",
        () -> new CowEssenceItem("Gravity Flip", ChatFormatting.DARK_PURPLE, CowEssenceItem.Grade.ESSENCE,
            "Invert — launches target upward on hit", "Float Guard — Slow Falling I passive", "Gravity Flip Dig — mines upward column automatically"));

    /**
     * Spin is RED, matching SPIN_MILK.
     */
    public static final RegistryObject<CowEssenceItem> SPIN_ESSENCE    = ITEMS.register("spin_essence",
        () -> new CowEssenceItem("Spin", ChatFormatting.RED, CowEssenceItem.Grade.ESSENCE,
            "Tornado Strike — hits all mobs in 3-block radius on attack", "Spin Shield — knocks back adjacent attackers", "Spin Drill — mines in a rotating 3-block spiral"));

    /**
     * The first string carries a bracketed chance of 20%.
     */
    public static final RegistryObject<CowEssenceItem> DRUNK_ESSENCE   = ITEMS.register("drunk_essence",
        () -> new CowEssenceItem("Drunk", ChatFormatting.GOLD, CowEssenceItem.Grade.ESSENCE,
            "Wild Swing — random direction bonus hit (20%)", "Stagger — Nausea effect on attackers", "Drunk Dig — randomly mines extra blocks nearby"));

    /**
     * The first string mentions a 5-block area and the third a 10-block one; both are text only.
     */
    public static final RegistryObject<CowEssenceItem> SCREAMING_ESSENCE = ITEMS.register("screaming_essence",
        () -> new CowEssenceItem("Screaming", ChatFormatting.RED, CowEssenceItem.Grade.ESSENCE,
            "War Scream — Weakness + Slowness to all in 5-block AoE on hit", "Scream Ward — scares away mobs below 30% HP", "Scream Drill — scares mobs within 10 blocks while mining"));

    /**
     * The third string repeats Jump Boost at II, one step above the second string's I.
     */
    public static final RegistryObject<CowEssenceItem> JUMPY_ESSENCE   = ITEMS.register("jumpy_essence",
        () -> new CowEssenceItem("Jumpy", ChatFormatting.GOLD, CowEssenceItem.Grade.ESSENCE,
            "Stomp — deals +3 damage on falling attack", "Spring Boots — Jump Boost I passive", "Bouncy Pick — Jump Boost II + Efficiency II"));

    /**
     * GRAY, matching MINER_MILK.
     */
    public static final RegistryObject<CowEssenceItem> MINER_ESSENCE   = ITEMS.register("miner_essence",
        () -> new CowEssenceItem("Miner", ChatFormatting.GRAY, CowEssenceItem.Grade.ESSENCE,
            "Excavator — breaks the block under target on hit", "Digger's Boon — Haste I passive", "Master Miner — Haste III + Fortune II + Unbreaking II"));

    /**
     * The last ESSENCE-grade entry; the SOUL-grade entries follow.
     */
    public static final RegistryObject<CowEssenceItem> ARCHITECT_ESSENCE = ITEMS.register("architect_essence",
        () -> new CowEssenceItem("Architect", ChatFormatting.GOLD, CowEssenceItem.Grade.ESSENCE,
            "Blueprint — drops random building block on kill", "Builder's Shield — Haste I + Resistance I passive", "Architect Hoe — tills 5x5 and places seeds automatically"));

    // --- Soul Essences ---

    public static final RegistryObject<CowEssenceItem> COSMIC_SOUL  = ITEMS.register("cosmic_soul",
        () -> new CowEssenceItem("Cosmic", ChatFormatting.LIGHT_PURPLE, CowEssenceItem.Grade.SOUL,
            "Cosmic Power — ALL elemental effects simultaneously", "Cosmic Aegis — all elemental resistances", "Cosmic Drill — ALL tool bonuses simultaneously"));

    /**
     * Void appears only at SOUL grade: no void_essence is registered, so any lookup by that name
     * finds nothing from this class.
     */
    public static final RegistryObject<CowEssenceItem> VOID_SOUL    = ITEMS.register("void_soul",
        () -> new CowEssenceItem("Void", ChatFormatting.DARK_PURPLE, CowEssenceItem.Grade.SOUL,
            "Oblivion — one-shots targets below 20% HP", "Void Ward — 15% chance to absorb a hit entirely", "Void Excavator — instant 5x5x5 cube mining"));

    /**
     * The bare name Gravity and the colour DARK_PURPLE match GRAVITY_ESSENCE; gravity_soul keeps
     * the registry entries distinct.
     */
    public static final RegistryObject<CowEssenceItem> GRAVITY_SOUL = ITEMS.register("gravity_soul",
        () -> new CowEssenceItem("Gravity", ChatFormatting.DARK_PURPLE, CowEssenceItem.Grade.SOUL,
            "Singularity — pulls nearby mobs toward target on kill", "Gravity Anchor — Slow Falling + Resistance II", "Gravity Core — teleports ALL drops to inventory instantly"));

    /**
     * Compared with RIDER_ESSENCE, the quoted numbers rise, for example from +3 to +6 damage while
     * sprinting.
     */
    public static final RegistryObject<CowEssenceItem> RIDER_SOUL   = ITEMS.register("rider_soul",
        () -> new CowEssenceItem("Rider", ChatFormatting.GOLD, CowEssenceItem.Grade.SOUL,
            "Warlord's Charge — +6 damage while sprinting + Speed III", "Cavalry Plate — Speed I + Resistance I passive", "Rider Pick — Efficiency IV + Speed II while sprinting"));
}
