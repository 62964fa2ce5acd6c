// Stand-in for Minecraft's LookControl (host): turns the mob's yaw toward what it wants to look at, by at most the
// given degrees a tick; the wish lasts one tick. No separate head rotation or pitch.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    private double wantedX;
    private double wantedZ;
    private float yMaxRotSpeed;
    private boolean lookAtRequested;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt an entity, turning at most yMax degrees of yaw a tick (pitch is not kept). */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        setLookAt(entity.m_20185_(), entity.m_20189_(), yMax);
    }

    /** setLookAt an entity at the default speeds. */
    public void m_148051_(Entity entity) {
        m_24960_(entity, 10.0F, mob.m_8132_());
    }

    /** setLookAt a point at the default speeds. */
    public void m_24946_(double x, double y, double z) {
        setLookAt(x, z, 10.0F);
    }

    private void setLookAt(double x, double z, float yMax) {
        this.wantedX = x;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMax;
        this.lookAtRequested = true;
    }

    public void tick() {
        if (!lookAtRequested) return;
        lookAtRequested = false;
        double dx = wantedX - mob.m_20185_();
        double dz = wantedZ - mob.m_20189_();
        if (dx * dx + dz * dz < 1.0E-10) return;
        float turn = FlyingMoveControl.wrapDegrees(MoveControl.yawTowards(dx, dz) - mob.m_146908_());
        mob.m_146922_(mob.m_146908_() + Math.max(-yMaxRotSpeed, Math.min(yMaxRotSpeed, turn)));
    }
}
