// Stand-in for Minecraft's TargetingConditions (host): what makes an entity a valid target (alive, not the
// attacker, attackable in combat, within range, passing the selector); tested by the level's nearest-entity query.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private final boolean combat;
    private double range = -1.0;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    /** forCombat */
    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    /** Limits the distance from the attacker; negative means no limit. */
    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    /** A further filter on the target; null for none. */
    public TargetingConditions selector(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(LivingEntity attacker, LivingEntity target) {
        if (target == null || attacker == target || !target.m_6084_()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (attacker != null) {
            if (combat && !attacker.m_6779_(target)) return false;
            if (range >= 0 && attacker.m_20280_(target) > range * range) return false;
        }
        return true;
    }
}
