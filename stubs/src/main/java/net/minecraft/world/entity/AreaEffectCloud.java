// Stand-in for Minecraft's AreaEffectCloud (host): radius, duration, wait time and effects; while it lasts it gives
// copies of its effects to living entities inside its radius (each entity at most once per 20 ticks); no particles.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class AreaEffectCloud extends Entity {
    static final int REDOSE_DELAY = 20;
    static final double HEIGHT = 0.5;

    private final List<MobEffectInstance> effects = new ArrayList<>();
    // entity id -> age at which it may be dosed again
    private final Map<Integer, Integer> nextDose = new HashMap<>();
    private LivingEntity owner;
    private float radius = 3.0F;
    private float radiusOnUse;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        m_6034_(x, y, z);
    }

    // setOwner
    public void m_19718_(LivingEntity owner) {
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    // setRadius / getRadius
    public void m_19712_(float radius) {
        this.radius = radius;
    }

    public float m_19743_() {
        return radius;
    }

    // setRadiusOnUse: added to the radius each time an entity is dosed.
    public void m_19732_(float radiusOnUse) {
        this.radiusOnUse = radiusOnUse;
    }

    // setRadiusPerTick: added to the radius every active tick.
    public void m_19738_(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    // setWaitTime: ticks before the cloud starts working.
    public void m_19740_(int waitTime) {
        this.waitTime = waitTime;
    }

    // setDuration / getDuration: active ticks after the wait.
    public void m_19734_(int duration) {
        this.duration = duration;
    }

    public int m_19748_() {
        return duration;
    }

    // addEffect
    public void m_19716_(MobEffectInstance effect) {
        effects.add(effect);
    }

    public List<MobEffectInstance> getEffects() {
        return Collections.unmodifiableList(effects);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (level.f_46443_) return;
        int age = f_19797_;
        if (age >= waitTime + duration) {
            m_146870_();
            return;
        }
        if (age < waitTime) return;
        radius += radiusPerTick;
        if (radius <= 0.0F) {
            m_146870_();
            return;
        }
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        AABB area = new AABB(x - radius, y, z - radius, x + radius, y + HEIGHT, z + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area, e -> e.m_6084_())) {
            double dx = target.m_20185_() - x, dz = target.m_20189_() - z;
            if (dx * dx + dz * dz > radius * radius) continue;
            Integer next = nextDose.get(target.m_19879_());
            if (next != null && age < next) continue;
            nextDose.put(target.m_19879_(), age + REDOSE_DELAY);
            for (MobEffectInstance effect : effects) {
                target.m_7292_(new MobEffectInstance(effect.m_19544_(), effect.m_19557_(), effect.m_19564_(),
                        effect.isAmbient(), effect.isVisible()));
            }
            radius += radiusOnUse;
            if (radius <= 0.0F) {
                m_146870_();
                return;
            }
        }
    }
}
