// Stand-in for Minecraft's Arrow (host): the plain arrow a bow shoots; it flies and hits as AbstractArrow does.
// No potion effects or colour.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    // Shot by a living entity: from its eyes, owned by it.
    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.ARROW, shooter, level);
    }
}
