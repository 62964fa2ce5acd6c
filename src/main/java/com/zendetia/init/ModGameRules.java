package com.zendetia.init;

import net.minecraft.world.level.GameRules;

/**
 * Custom Minecraft GameRules registered at mod startup.
 *
 *   DO_WEATHER_COW_CYCLE          — Weather Cow auto-cycles the weather
 *   DO_TIME_COW_CYCLE             — Time Cow auto-cycles the time of day
 *   DO_WEATHER_COW_OWNER_CONTROL  — Linked owner interaction on Weather Cow changes its state
 *   DO_TIME_COW_OWNER_CONTROL     — Linked owner interaction on Time Cow changes its state
 *   DO_MAGNET_COW_FIELD           — Magnet Cow field
 *   DO_COW_ESSENCE_WEAPON_EFFECTS — Cow Essence weapon effects
 *   DO_COW_ESSENCE_ARMOR_PASSIVES — Cow Essence armor passives
 *   DO_COW_SPECIAL_MILKING        — special cow milking
 */
public final class ModGameRules {

    /**
     * No instances; the class only holds rule keys. Each key is created in a static initializer,
     * so every rule is registered the first time the class is touched, and init() needs no body.
     * The name strings are what the gamerule command uses and what worlds save. Renaming one
     * leaves existing worlds on the default of true. The category only groups a rule in the rule
     * listing.
     */
    private ModGameRules() {}

    /** Weather Cow auto cycles weather. Default: true. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_WEATHER_COW_CYCLE =
            GameRules.m_46189_("doWeatherCowCycle",
                    GameRules.Category.UPDATES,
                    GameRules.BooleanValue.m_46250_(true));

    /** Time Cow auto cycles time-of-day. Default: true. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_TIME_COW_CYCLE =
            GameRules.m_46189_("doTimeCowCycle",
                    GameRules.Category.UPDATES,
                    GameRules.BooleanValue.m_46250_(true));

    /** A linked owner can change the state of their own Weather Cow. Default: true. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_WEATHER_COW_OWNER_CONTROL =
            GameRules.m_46189_("doWeatherCowOwnerControl",
                    GameRules.Category.PLAYER,
                    GameRules.BooleanValue.m_46250_(true));

    /** A linked owner can change the state of their own Time Cow. Default: true. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_TIME_COW_OWNER_CONTROL =
            GameRules.m_46189_("doTimeCowOwnerControl",
                    GameRules.Category.PLAYER,
                    GameRules.BooleanValue.m_46250_(true));

    /** Enables the Magnet Cow's field. Default: true. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_MAGNET_COW_FIELD =
            GameRules.m_46189_("doMagnetCowField",
                    GameRules.Category.MOBS,
                    GameRules.BooleanValue.m_46250_(true));

    /** Cow Essence weapons apply their effects. Default: true. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_COW_ESSENCE_WEAPON_EFFECTS =
            GameRules.m_46189_("doCowEssenceWeaponEffects",
                    GameRules.Category.PLAYER,
                    GameRules.BooleanValue.m_46250_(true));

    /** Cow Essence armour applies its passive effects. Default: true. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_COW_ESSENCE_ARMOR_PASSIVES =
            GameRules.m_46189_("doCowEssenceArmorPassives",
                    GameRules.Category.PLAYER,
                    GameRules.BooleanValue.m_46250_(true));

    /** Enables special cow milking. Default: true. */
    public static final GameRules.Key<GameRules.BooleanValue> DO_COW_SPECIAL_MILKING =
            GameRules.m_46189_("doCowSpecialMilking",
                    GameRules.Category.PLAYER,
                    GameRules.BooleanValue.m_46250_(true));

    /**
     * Triggers class loading; registration happens via the static fields above.
     */
    public static void init() {
    }
}
