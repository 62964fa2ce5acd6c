// Stand-in for Minecraft's FlyingMoveControl (host): steps straight toward the wanted position in three dimensions
// at the flying-speed attribute times the speed modifier, holding the mob's height against gravity; a mob that
// hovers in place also holds its height when it has nowhere to go.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (!hasWanted) {
            if (hoversInPlace) holdHeight();
            return;
        }
        hasWanted = false;
        holdHeight();
        double speed = mob.getAttributeValue(Attributes.f_22280_) * speedModifier;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20186_();
        double dz = wantedZ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance < 1.0E-4) return;
        double step = Math.min(speed, distance);
        mob.m_6034_(mob.m_20185_() + dx / distance * step, mob.m_20186_() + dy / distance * step,
                mob.m_20189_() + dz / distance * step);
        float wantedYaw = yawTowards(dx, dz);
        float turn = Math.max(-maxTurn, Math.min(maxTurn, wrapDegrees(wantedYaw - mob.m_146908_())));
        mob.m_146922_(mob.m_146908_() + turn);
    }

    private void holdHeight() {
        mob.m_20334_(mob.m_20184_().f_82479_, 0.0, mob.m_20184_().f_82481_);
    }

    static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
