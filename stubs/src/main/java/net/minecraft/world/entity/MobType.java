// Stand-in for Minecraft's MobType (host): the creature kind a living entity reports; no gameplay attached.
package net.minecraft.world.entity;

public class MobType {
    /** The kind of every living entity that names no other. */
    public static final MobType UNDEFINED = new MobType("undefined");
    /** undead */
    public static final MobType f_21641_ = new MobType("undead");

    private final String name;

    private MobType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
