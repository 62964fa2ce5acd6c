// Stand-in for Minecraft's LightningBolt (host): on its first server tick it hurts living entities within 3 blocks
// with the level's lightning damage source (unless immune or visual only), then is removed; no fire, sound or light.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    static final double REACH = 3.0;
    static final float DAMAGE = 5.0F;

    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    // setVisualOnly
    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (level.f_46443_) return;
        if (!visualOnly) {
            double x = m_20185_(), y = m_20186_(), z = m_20189_();
            DamageSource source = level.m_269111_().m_269548_();
            AABB area = new AABB(x - REACH, y - REACH, z - REACH, x + REACH, y + REACH, z + REACH);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area, e -> e.m_6084_())) {
                if (target.m_6673_(source)) continue;
                target.m_6469_(source, DAMAGE);
            }
        }
        m_146870_();
    }
}
