// Stand-in for Minecraft's Projectile (host): an owner, shoot, and a server tick that moves it by its delta
// movement with drag and gravity; its path meeting the box (grown by 0.3) of a living entity other than its owner
// posts ProjectileImpactEvent and, unless cancelled, runs the hit hook and removes it; meeting a block removes it.
// No block hit results or sounds.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    static final double DRAG = 0.99;
    // How much each entity's box grows when a projectile's path is tested against it.
    static final double HIT_GROW = 0.3;

    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    // getOwner
    public Entity m_19749_() {
        return owner;
    }

    // setOwner
    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    // shoot: along (x, y, z) at the given speed, spread by the inaccuracy.
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0.0) return;
        double spread = 0.0075 * inaccuracy;
        double dx = x / length + (f_19796_.m_188500_() - 0.5) * 2.0 * spread;
        double dy = y / length + (f_19796_.m_188500_() - 0.5) * 2.0 * spread;
        double dz = z / length + (f_19796_.m_188500_() - 0.5) * 2.0 * spread;
        m_20334_(dx * velocity, dy * velocity, dz * velocity);
    }

    // Downward pull per tick.
    protected double gravity() {
        return 0.03;
    }

    // onHitEntity: what the projectile does to what it hit.
    protected void m_5790_(EntityHitResult result) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (level.f_46443_) return;
        Vec3 motion = m_20184_();
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        double nx = x + motion.f_82479_, ny = y + motion.f_82480_, nz = z + motion.f_82481_;

        LivingEntity target = firstLivingOnPath(level, x, y, z, nx, ny, nz);
        if (target != null) {
            EntityHitResult result = new EntityHitResult(target);
            if (!MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, result))) {
                m_5790_(result);
                m_146870_();
                return;
            }
        }
        if (blockOnPath(level, x, y, z, motion)) {
            m_146870_();
            return;
        }
        m_6034_(nx, ny, nz);
        m_20334_(motion.f_82479_ * DRAG, motion.f_82480_ * DRAG - gravity(), motion.f_82481_ * DRAG);
    }

    // The live living entity (not the owner) whose box, grown by 0.3, the path from here to there first meets.
    private LivingEntity firstLivingOnPath(Level level, double x, double y, double z, double nx, double ny, double nz) {
        AABB swept = new AABB(x, y, z, nx, ny, nz).m_82400_(HIT_GROW);
        LivingEntity first = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, swept, e -> e != owner && e.m_6084_())) {
            AABB box = e.m_20191_().m_82400_(HIT_GROW);
            double t = entry(x, nx, box.minX, box.maxX,
                    entry(y, ny, box.minY, box.maxY, entry(z, nz, box.minZ, box.maxZ, 0)));
            if (t < best && t <= exit(x, nx, box.minX, box.maxX) && t <= exit(y, ny, box.minY, box.maxY)
                    && t <= exit(z, nz, box.minZ, box.maxZ)) {
                best = t;
                first = e;
            }
        }
        return first;
    }

    // The latest of `from` and the share of the path at which it enters the slab [min, max] on one axis.
    private static double entry(double a, double b, double min, double max, double from) {
        if (a == b) return (a >= min && a <= max) ? from : Double.MAX_VALUE;
        return Math.max(from, Math.min((min - a) / (b - a), (max - a) / (b - a)));
    }

    // The share of the path at which it leaves the slab [min, max] on one axis (at most the path's end).
    private static double exit(double a, double b, double min, double max) {
        if (a == b) return 1.0;
        return Math.min(1.0, Math.max((min - a) / (b - a), (max - a) / (b - a)));
    }

    // Samples the path every half block for a non-air block.
    private static boolean blockOnPath(Level level, double x, double y, double z, Vec3 motion) {
        double length = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82480_ * motion.f_82480_
                + motion.f_82481_ * motion.f_82481_);
        int steps = Math.max(1, (int) Math.ceil(length / 0.5));
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = new BlockPos((int) Math.floor(x + motion.f_82479_ * t),
                    (int) Math.floor(y + motion.f_82480_ * t), (int) Math.floor(z + motion.f_82481_ * t));
            if (!level.m_8055_(pos).m_60795_()) return true;
        }
        return false;
    }
}
