// Stand-in for Minecraft's MobEffects (host): a distinct effect for every field the callers name. Names come from
// what the mod's own text says of each; the fields its text says nothing about are named after the field.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MobEffects {
    /**
     * Effects are kept only in this private map, not in the game's effect registry as in
     * Minecraft, so byName finds just the names registered here.
     */
    private static final Map<String, MobEffect> BY_NAME = new LinkedHashMap<>();

    /**
     * Some fields are named after the field itself, such as effect_19590, whereas in Minecraft
     * every field holds a game effect registered under its own id.
     */
    public static final MobEffect f_19590_ = register("effect_19590");
    public static final MobEffect f_19591_ = register("slow_falling");
    public static final MobEffect f_19592_ = register("effect_19592");
    public static final MobEffect f_19593_ = register("effect_19593");
    public static final MobEffect f_19595_ = register("effect_19595");
    public static final MobEffect f_19596_ = register("speed");
    public static final MobEffect f_19597_ = register("slowness");
    public static final MobEffect f_19598_ = register("haste");
    public static final MobEffect f_19599_ = register("mining_fatigue");
    public static final MobEffect f_19600_ = register("strength");
    public static final MobEffect f_19603_ = register("jump_boost");
    public static final MobEffect f_19604_ = register("nausea");
    public static final MobEffect f_19605_ = register("regeneration");
    public static final MobEffect f_19606_ = register("resistance");
    public static final MobEffect f_19607_ = register("fire_resistance");
    public static final MobEffect f_19608_ = register("water_breathing");
    public static final MobEffect f_19609_ = register("invisibility");
    public static final MobEffect f_19610_ = register("blindness");
    public static final MobEffect f_19611_ = register("night_vision");
    public static final MobEffect f_19612_ = register("hunger");
    public static final MobEffect f_19613_ = register("weakness");
    public static final MobEffect f_19614_ = register("poison");
    public static final MobEffect f_19615_ = register("wither");
    public static final MobEffect f_19616_ = register("effect_19616");
    public static final MobEffect f_19617_ = register("absorption");
    public static final MobEffect f_19618_ = register("saturation");
    public static final MobEffect f_19619_ = register("glowing");
    public static final MobEffect f_19620_ = register("levitation");
    public static final MobEffect f_19621_ = register("luck");
    public static final MobEffect f_216964_ = register("darkness");

    private MobEffects() {
    }

    private static MobEffect register(String name) {
        MobEffect effect = new MobEffect(name);
        BY_NAME.put(name, effect);
        return effect;
    }

    /** The effect registered under minecraft:<name>, or null. */
    public static MobEffect byName(String name) { return BY_NAME.get(name); }
}
