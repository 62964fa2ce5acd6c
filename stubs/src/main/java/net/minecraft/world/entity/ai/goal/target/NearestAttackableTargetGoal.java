// Stand-in for Minecraft's NearestAttackableTargetGoal (host): targets the nearest entity of its class within follow
// range that passes its filter, found by the level's nearest-entity query; no sight or reach checks.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final TargetingConditions targetConditions;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee,
            Predicate<LivingEntity> selector) {
        this(mob, targetType, 10, mustSee, false, selector);
    }

    /** The random interval and reach flag are accepted; the stand-in looks every tick and walks straight. */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.targetConditions = TargetingConditions.m_148352_().selector(selector);
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        double range = getFollowDistance();
        targetConditions.range(range);
        List<T> candidates = f_26135_.m_9236_().m_6443_(targetType, f_26135_.m_20191_().m_82400_(range), e -> true);
        target = f_26135_.m_9236_().m_45982_(candidates, targetConditions, f_26135_,
                f_26135_.m_20185_(), f_26135_.m_20186_(), f_26135_.m_20189_());
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(target);
        super.m_8056_();
    }
}
