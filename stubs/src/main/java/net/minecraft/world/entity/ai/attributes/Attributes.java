// Stand-in for Minecraft's Attributes (host): the attribute constants the callers name, each findable by name.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Attributes {
    private static final Map<String, Attribute> BY_NAME = new LinkedHashMap<>();

    /** max health */
    public static final Attribute f_22276_ = register("generic.max_health", 20.0);
    /** follow range */
    public static final Attribute f_22277_ = register("generic.follow_range", 16.0);
    /** knockback resistance */
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0);
    /** movement speed */
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.25);
    /** flying speed */
    public static final Attribute f_22280_ = register("generic.flying_speed", 0.4);
    /** attack damage */
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0);
    /** attack knockback */
    public static final Attribute f_22282_ = register("generic.attack_knockback", 0.0);
    /** attack speed */
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0);
    /** armor */
    public static final Attribute f_22284_ = register("generic.armor", 0.0);

    private Attributes() {
    }

    private static Attribute register(String name, double defaultValue) {
        Attribute attribute = new Attribute(name, defaultValue);
        BY_NAME.put(name, attribute);
        return attribute;
    }

    /** The attribute with this name, or null. */
    public static Attribute byName(String name) { return BY_NAME.get(name); }
}
