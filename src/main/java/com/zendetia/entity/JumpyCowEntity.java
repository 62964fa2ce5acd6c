/*
 * Defines a cow that an owner can claim and tell to sit, and that fights by leaping at a target.
 * Tamed, sitting and owner id live under three keys on f_19804_, reached through the ITameable
 * getters and setters. They are copied to and from a CompoundTag under "CowTamed", "CowOwnerUUID"
 * and "CowSitting". StompAttackGoal calls beginLeap once canStomp allows, which sets isLeaping and
 * leapTarget. m_8119_ then counts leapTimer and, at landing, hits the target and nearby entities
 * and starts the cooldown that canStomp checks.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class JumpyCowEntity extends Cow implements ITameable {

    /**
     * Each key is created once for the class, and m_8097_ gives it a starting value. Only the
     * getters and setters below read or write them.
     */
    private static final EntityDataAccessor<Boolean>   DATA_TAMED       = SynchedEntityData.m_135353_(JumpyCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean>   DATA_SITTING     = SynchedEntityData.m_135353_(JumpyCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner id is kept as a string, with "" meaning no owner. getOwnerUUID turns an empty or
     * malformed string into null rather than throwing.
     */
    private static final EntityDataAccessor<String>    DATA_OWNER_UUID  = SynchedEntityData.m_135353_(JumpyCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * The leap state is plain fields, and m_7380_ does not write it, so a leap in progress and the
     * remaining cooldown are not saved with the tag.
     */
    private boolean isLeaping      = false;
    private LivingEntity leapTarget = null;
    /**
     * Drops by one on each m_8119_ call until it reaches zero, and canStomp refuses while it is
     * positive. Each landing sets it back to LEAP_COOLDOWN_TICKS.
     */
    private int leapCooldown        = 0;
    /**
     * Counts server-side m_8119_ calls since beginLeap. Landing is checked only once it exceeds 8,
     * so a leap lasts at least nine calls.
     */
    private int leapTimer           = 0;

    private static final int LEAP_COOLDOWN_TICKS = 80;

    public JumpyCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_,      24.0)
                .m_22268_(Attributes.f_22279_,   0.3)
                .m_22268_(Attributes.f_22281_,   10.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The starting values are false, "" and false. getOwnerUUID reads the empty string as no
        // owner.
        f_19804_.m_135372_(DATA_TAMED, false);
        f_19804_.m_135372_(DATA_OWNER_UUID, "");
        f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new StompAttackGoal(this));
        f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0F));
        f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // Refuses while tamed, so an owned cow never targets players through this goal. A
        // NullPointerException from the parent check counts as false.
        f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                if (isTamed()) return false;
                try { return super.m_8036_(); }
                catch (NullPointerException e) { return false; }
            }
        });
    }

    @Override public boolean isTamed() { return f_19804_.m_135370_(DATA_TAMED); }

    /**
     * Returns null for "", which comes from m_8097_ and from setTamed with a null owner. It also
     * returns null for any string that UUID.fromString rejects.
     */
    @Nullable @Override
    public UUID getOwnerUUID() {
        String raw = f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        f_19804_.m_135381_(DATA_TAMED, tamed);
        f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        m_6710_(null);
    }

    @Override public boolean isSitting() { return f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override public boolean isCombatCow() { return true; }
    /**
     * Ignored when f_46443_ is true, or when the distance from m_20270_ is over 24.0. That is the
     * same limit DefendOwnerGoal uses.
     */
    @Override public void onOwnerAttackedTarget(LivingEntity target) {
        if (m_9236_().f_46443_) return;
        if (m_20270_(target) > 24.0) return;
        m_6710_(target);
    }

    // ── Stomp / leap mechanic ──────────────────────────────────────────────

    public boolean canStomp() {
        // StompAttackGoal relies on this, and all three must hold: no leap running, the cooldown
        // at zero, and m_20096_ true.
        return !isLeaping && leapCooldown <= 0 && m_20096_();
    }

    public void beginLeap(LivingEntity target) {
        // A second call during a leap returns early, keeping the running leap's target and timer.
        if (isLeaping) return;
        isLeaping    = true;
        leapTarget   = target;
        leapTimer    = 0;
        Vec3 toTarget = target.m_20182_().m_82546_(m_20182_()).m_82541_();
        // Direction is the target position minus this one, passed through m_82541_. Its f_82479_
        // and f_82481_ parts are scaled by 0.6, with a fixed 1.2 between them.
        m_20334_(toTarget.f_82479_ * 0.6, 1.2, toTarget.f_82481_ * 0.6);
        f_19812_ = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (leapCooldown > 0) leapCooldown--;

        if (!m_9236_().f_46443_ && isLeaping) {
            leapTimer++;
            // Land detection — land when on ground after more than 8 ticks
            if (leapTimer > 8 && m_20096_()) {
                // ── Impact ────────────────────────────────────────────
                // Big hit to the target before cancelling the leap target
                if (leapTarget != null && !leapTarget.m_213877_()) {
                    // Distance is measured at landing, not at takeoff. A target 2.5 away takes
                    // 14.0 and a push scaled by 2.5 with 0.8 upward; a target at 3.0 or more takes
                    // nothing.
                    double dist = m_20270_(leapTarget);
                    if (dist < 3.0) {
                        DamageSource src = m_269291_().m_269333_(this);
                        leapTarget.m_6469_(src, 14.0f);
                        // Launch target away from impact point
                        Vec3 knockback = leapTarget.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(2.5);
                        leapTarget.m_20334_(knockback.f_82479_, 0.8, knockback.f_82481_);
                        leapTarget.f_19812_ = true;
                    }
                }
                // AOE activates only on impact
                for (LivingEntity nearby : m_9236_().m_6443_(LivingEntity.class,
                        m_20191_().m_82400_(3.0),
                        e -> e != this && e != leapTarget)) {
                    // The filter above already excludes this cow and leapTarget, so the main
                    // target is not hit twice. A tamed cow spares every tamed ITameable cow,
                    // whoever owns it, and spares its own owner. An untamed cow spares nobody, and
                    // with a null owner the equals check is always false.
                    if (isTamed() && nearby instanceof Cow nearbyCow
                            && nearbyCow instanceof ITameable nearbyTameable
                            && nearbyTameable.isTamed()) continue;
                    if (isTamed() && nearby.m_20148_().equals(getOwnerUUID())) continue;
                    // Each bystander takes 5.0 and a push scaled by 1.5 with 0.5 upward, weaker
                    // than the 14.0, 2.5 and 0.8 given to the main target.
                    nearby.m_6469_(m_269291_().m_269333_(this), 5.0f);
                    Vec3 knockback = nearby.m_20182_().m_82546_(m_20182_()).m_82541_().m_82490_(1.5);
                    nearby.m_20334_(knockback.f_82479_, 0.5, knockback.f_82481_);
                }
                // Impact particles
                for (int i = 0; i < 12; i++) {
                    // Twelve points spaced 30 degrees apart at radius 1.5; i = 3 gives angle π/2,
                    // so cos is 0 and sin is 1. The ServerLevel cast depends on this branch
                    // running only when f_46443_ is false.
                    double angle = i * Math.PI * 2 / 12;
                    ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123813_,
                            m_20185_() + Math.cos(angle) * 1.5, m_20186_(), m_20189_() + Math.sin(angle) * 1.5, 1, 0, 0, 0, 0);
                }
                // Clearing isLeaping ends StompAttackGoal, whose m_8045_ returns it. The cooldown
                // then blocks canStomp for 80 m_8119_ calls.
                isLeaping  = false;
                leapTarget = null;
                leapCooldown = LEAP_COOLDOWN_TICKS;
            }
        }

        // Client-side: particle trail while airborne
        if (m_9236_().f_46443_ && !m_20096_()) {
            m_9236_().m_7106_(ParticleTypes.f_123815_,
                    m_20185_(), m_20186_() + 0.5, m_20189_(), 0, 0, 0);
        }
        // Needs f_46443_, m_20096_ and isLeaping all true, and fires four particles only when
        // f_19797_ is even.
        if (m_9236_().f_46443_ && m_20096_() && f_19797_ % 2 == 0 && isLeaping) {
            for (int i = 0; i < 4; i++) {
                m_9236_().m_7106_(ParticleTypes.f_123813_,
                        m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2, m_20186_(), m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2, 0, 0, 0);
            }
        }
    }

    // ── Sitting ───────────────────────────────────────────────────────────
    @Override
    public void m_8107_() {
        // Runs before super.m_8107_, so the parent sees f_82479_ and f_82481_ zeroed while
        // f_82480_ is kept.
        if (isSitting()) {
            m_20334_(0, m_20184_().f_82480_, 0);
            m_21573_().m_26573_();
        }
        super.m_8107_();
    }

    // ── Save / Load ───────────────────────────────────────────────────────
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerId = getOwnerUUID();
        // The owner key is written only when an id exists, which is why m_7378_ checks m_128441_
        // before reading it.
        if (ownerId != null) tag.m_128359_("CowOwnerUUID", ownerId.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID ownerId = null;
        // A missing or unparsable string leaves ownerId null. The cow can then be tamed with no
        // owner, and both FollowOwnerGoalWrapper and DefendOwnerGoal refuse to start.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerId = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (Exception ignored) {}
        }
        setTamed(tag.m_128471_("CowTamed"), ownerId);
        setSitting(tag.m_128471_("CowSitting"));
    }

    // ── Stomp attack goal ─────────────────────────────────────────────────
    private static class StompAttackGoal extends Goal {
        private final JumpyCowEntity cow;
        private LivingEntity target;

        StompAttackGoal(JumpyCowEntity cow) {
            this.cow = cow;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Caches the target for m_8056_. The target must also be closer than 12.0.
            target = cow.m_5448_();
            return target != null && target.m_6084_() && cow.canStomp()
                    && cow.m_20270_(target) < 12.0;
        }

        /**
         * Stays active exactly while a leap runs. After landing, the cooldown keeps m_8036_ false.
         */
        @Override
        public boolean m_8045_() { return cow.isLeaping; }

        @Override
        public void m_8056_() {
            cow.m_21563_().m_148051_(target);
            // Pathing at 1.5 happens only beyond 4.0, but beginLeap fires in the same call either
            // way, so the jump starts from where the cow stands now.
            if (cow.m_20270_(target) > 4.0) {
                cow.m_21573_().m_5624_(target, 1.5);
            }
            cow.m_9236_().m_7654_();
            cow.beginLeap(target);
        }
    }

    // ── Follow owner ──────────────────────────────────────────────────────
    private static class FollowOwnerGoalWrapper extends Goal {
        private final JumpyCowEntity cow;
        private Player owner;
        /**
         * Starts at 0, so the first m_8037_ call drops it to -1 and paths at once, then again
         * every tenth call. It is never reset between activations.
         */
        private int recalcTimer;

        FollowOwnerGoalWrapper(JumpyCowEntity cow) {
            this.cow = cow;
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Starts only beyond 6.0 and keeps going until within 4.0, so it does not flip on and
            // off at one distance. m_8045_ reuses the cached owner without rechecking tamed state.
            if (!cow.isTamed() || cow.isSitting()) return false;
            var uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            owner = cow.m_9236_().m_46003_(uuid);
            if (owner == null) return false;
            return cow.m_20270_(owner) > 6.0;
        }

        @Override
        public boolean m_8045_() { return !cow.isSitting() && owner != null
                && cow.m_20270_(owner) > 4.0; }

        @Override
        public void m_8037_() {
            if (--recalcTimer <= 0) {
                recalcTimer = 10;
                cow.m_21573_().m_5624_(owner, 1.2);
            }
        }
    }

    // ── Defend owner ──────────────────────────────────────────────────────
    private static class DefendOwnerGoal extends TargetGoal {
        private final JumpyCowEntity cow;
        private LivingEntity attackTarget;

        DefendOwnerGoal(JumpyCowEntity cow) {
            super(cow, false);
            this.cow = cow;
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            var ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null) return false;
            Player owner = cow.m_9236_().m_46003_(ownerUUID);
            if (owner == null) return false;
            // Takes whatever owner.m_21188_ returns. It skips a tamed ITameable cow that has the
            // same owner, and it needs the target within 24.0.
            attackTarget = owner.m_21188_();
            if (attackTarget == null) return false;
            if (attackTarget instanceof Cow friendCow
                    && friendCow instanceof ITameable friendTameable
                    && friendTameable.isTamed()
                    && ownerUUID.equals(friendTameable.getOwnerUUID())) return false;
            return cow.m_20270_(attackTarget) < 24.0;
        }

        @Override
        public void m_8056_() {
            // Hands attackTarget to m_6710_ before super.m_8056_ runs.
            cow.m_6710_(attackTarget);
            super.m_8056_();
        }
    }
}
