// Stand-in for Minecraft's MeleeAttackGoal (host): walks straight to the mob's target and hits it (m_7327_) within
// reach at most once a second; no sight checks or path cost.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    /** Ticks between two hits. */
    public static final int ATTACK_INTERVAL = 20;

    protected final PathfinderMob mob;
    private final double speedModifier;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (mob.m_21573_().isDone()) mob.m_21573_().m_5624_(target, speedModifier);
        if (ticksUntilNextAttack > 0) ticksUntilNextAttack--;
        if (ticksUntilNextAttack <= 0 && mob.m_20280_(target) <= reachSqr(target)) {
            ticksUntilNextAttack = ATTACK_INTERVAL;
            mob.m_7327_(target);
        }
    }

    /** Twice the mob's width, squared, plus the target's width. */
    protected double reachSqr(LivingEntity target) {
        double reach = mob.getBbWidth() * 2.0;
        return reach * reach + target.getBbWidth();
    }
}
