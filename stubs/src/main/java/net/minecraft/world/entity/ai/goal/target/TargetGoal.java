// Stand-in for Minecraft's TargetGoal (host): the base of target goals. It continues while the mob's target lives,
// may be attacked and stays within follow range; stopping clears the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public abstract class TargetGoal extends Goal {
    /** mob */
    protected final Mob f_26135_;

    /** Sight is not simulated, so mustSee changes nothing. */
    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null || !target.m_6084_() || !f_26135_.m_6779_(target)) return false;
        double range = getFollowDistance();
        return f_26135_.m_20280_(target) <= range * range;
    }

    /** stop */
    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
    }

    protected double getFollowDistance() {
        return f_26135_.getAttributeValue(Attributes.f_22277_);
    }

    /** canAttack: a live target the mob may attack that passes the conditions. */
    protected boolean m_26150_(LivingEntity target, TargetingConditions conditions) {
        if (target == null || !target.m_6084_() || target == f_26135_ || !f_26135_.m_6779_(target)) return false;
        return conditions.test(f_26135_, target);
    }
}
