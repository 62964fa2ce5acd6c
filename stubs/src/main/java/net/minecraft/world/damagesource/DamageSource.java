// Stand-in for Minecraft's DamageSource (host): a type name with the direct and the causing entity;
// two sources are equal when all three are. No death messages, scaling or damage tags beyond fire.
package net.minecraft.world.damagesource;

import java.util.Objects;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(String type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    /** The type name, e.g. "lightningBolt", "onFire", "mob". */
    public String type() { return type; }

    /** The fire kinds, which fire-immune entities ignore. */
    public boolean isFire() {
        return type.equals(DamageSources.ON_FIRE) || type.equals(DamageSources.IN_FIRE)
                || type.equals(DamageSources.LAVA);
    }

    /** getEntity: the entity responsible (the shooter for a projectile). */
    public Entity m_7639_() { return causing; }

    /** getDirectEntity: the entity that hit (the projectile itself for a projectile). */
    public Entity m_7640_() { return direct; }

    @Override
    public boolean equals(Object o) {
        return o instanceof DamageSource other && type.equals(other.type) && direct == other.direct
                && causing == other.causing;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, System.identityHashCode(direct), System.identityHashCode(causing));
    }

    @Override
    public String toString() { return "DamageSource (" + type + ")"; }
}
