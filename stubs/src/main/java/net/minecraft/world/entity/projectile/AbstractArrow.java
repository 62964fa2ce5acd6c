// Stand-in for Minecraft's AbstractArrow (host): a projectile that hurts what it hits by its speed times its base
// damage (2) with an "arrow" damage source; no sticking in blocks, pickup, piercing or critical hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    static final double BASE_DAMAGE = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    // Shot by a living entity: starts just below its eyes, owned by it.
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20206_() * 0.85 - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    @Override
    protected double gravity() {
        return 0.05;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (!(result.m_82443_() instanceof LivingEntity target)) return;
        Vec3 motion = m_20184_();
        double speed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82480_ * motion.f_82480_
                + motion.f_82481_ * motion.f_82481_);
        float damage = (float) Math.ceil(speed * BASE_DAMAGE);
        target.m_6469_(new DamageSource("arrow", this, m_19749_()), damage);
    }
}
