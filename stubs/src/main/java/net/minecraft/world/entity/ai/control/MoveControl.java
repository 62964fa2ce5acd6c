// Stand-in for Minecraft's MoveControl (host): steps the mob straight toward the position its navigation wants, at
// the movement-speed attribute times the speed modifier, and turns it that way; the height is left to gravity.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        this.hasWanted = true;
    }

    /** One step; the wish lasts a single tick, so navigation renews it. */
    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        double speed = mob.getAttributeValue(Attributes.f_22279_) * speedModifier;
        double dx = wantedX - mob.m_20185_();
        double dz = wantedZ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0E-4) return;
        double step = Math.min(speed, distance);
        mob.m_6034_(mob.m_20185_() + dx / distance * step, mob.m_20186_(), mob.m_20189_() + dz / distance * step);
        mob.m_146922_(yawTowards(dx, dz));
    }

    /** The yaw facing along (dx, dz): 0 is south (+Z), 90 west (-X). */
    public static float yawTowards(double dx, double dz) {
        return (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
    }
}
