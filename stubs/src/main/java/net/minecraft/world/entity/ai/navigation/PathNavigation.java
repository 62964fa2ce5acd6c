// Stand-in for Minecraft's PathNavigation (host): heads straight for an entity (following it) or a point, handing
// each step to the mob's move control at the mob's speed; no pathfinding, doors or water avoidance.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    /** How close, horizontally, counts as arrived at a point; an entity is reached a block away. */
    protected static final double ARRIVE_DISTANCE = 0.5;
    protected static final double ENTITY_ARRIVE_DISTANCE = 1.0;

    protected final Mob mob;
    protected final Level level;
    private Entity targetEntity;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean active;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** moveTo an entity, following it as it moves. */
    public boolean m_5624_(Entity entity, double speedModifier) {
        if (entity == null) return false;
        this.targetEntity = entity;
        this.speedModifier = speedModifier;
        this.active = true;
        return true;
    }

    /** moveTo a point. */
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speedModifier;
        this.active = true;
        return true;
    }

    /** stop */
    public void m_26573_() {
        active = false;
        targetEntity = null;
    }

    public boolean isDone() { return !active; }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            targetX = targetEntity.m_20185_();
            targetY = targetEntity.m_20186_();
            targetZ = targetEntity.m_20189_();
        }
        double arrive = targetEntity != null ? ENTITY_ARRIVE_DISTANCE : ARRIVE_DISTANCE;
        if (distanceToTarget() <= arrive) {
            m_26573_();
            return;
        }
        mob.getMoveControl().setWantedPosition(targetX, targetY, targetZ, speedModifier);
    }

    /** Horizontal distance to the target; flying navigation measures in three dimensions. */
    protected double distanceToTarget() {
        double dx = targetX - mob.m_20185_();
        double dz = targetZ - mob.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    protected double targetY() { return targetY; }
}
