// Stand-in for Minecraft's Snowball (host): a thrown projectile carrying an item stack (for looks only); a hit
// hurts the target by 0 with the level's thrown damage source. No particles.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class Snowball extends Projectile {
    private ItemStack item = ItemStack.f_41583_;

    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    // Thrown by a living entity: starts just below its eyes, owned by it.
    public Snowball(Level level, LivingEntity thrower) {
        this(EntityType.SNOWBALL, level);
        m_6034_(thrower.m_20185_(), thrower.m_20186_() + thrower.m_20206_() * 0.85 - 0.1, thrower.m_20189_());
        m_5602_(thrower);
    }

    // setItem
    public void m_37446_(ItemStack stack) {
        this.item = stack.m_41777_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        if (result.m_82443_() instanceof LivingEntity target) {
            target.m_6469_(m_9236_().m_269111_().m_269390_(this, m_19749_()), 0.0F);
        }
    }
}
