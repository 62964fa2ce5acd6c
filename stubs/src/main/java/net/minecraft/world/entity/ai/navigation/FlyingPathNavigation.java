// Stand-in for Minecraft's FlyingPathNavigation (host): straight-line navigation that also closes the height
// difference. Its door and float settings are accepted and change nothing, as there is no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors */
    public void m_26440_(boolean canOpenDoors) {
    }

    /** setCanFloat */
    public void m_7008_(boolean canFloat) {
    }

    /** setCanPassDoors */
    public void m_26443_(boolean canPassDoors) {
    }

    @Override
    protected double distanceToTarget() {
        double horizontal = super.distanceToTarget();
        double dy = targetY() - mob.m_20186_();
        return Math.sqrt(horizontal * horizontal + dy * dy);
    }
}
