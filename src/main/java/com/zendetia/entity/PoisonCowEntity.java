/*
 * Defines a cow that poisons what it hits and, once tamed by a player, fights for that player.
 * Tamed state, sitting state and the owner's UUID live in synced entity data. The save and load
 * hooks write and read them, and the two inner goals and the hit and owner-attack hooks read them.
 * A successful melee hit and a report that the owner attacked something can each call
 * spawnPoisonCloud. That method runs only on the server and is throttled by a cooldown that tick
 * counts down while the cow is not sitting. Wild cows hunt nearby players, while tamed ones defend
 * and follow their owner.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * PoisonCowEntity — Combat cow that poisons on attack and releases a
 * poison cloud.
 */
public class PoisonCowEntity extends Cow implements ITameable {

    /**
     * The three synced values default to untamed, standing and no owner. The owner is held as a
     * string in which an empty value means none, and getOwnerUUID parses it back.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(PoisonCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(PoisonCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(PoisonCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Set to 100 by spawnPoisonCloud and lowered by one on each tick the cow is not sitting, so
     * clouds come at most once per 100 standing ticks.
     */
    private int poisonCloudCooldown = 0;

    public PoisonCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the base cow attributes and overrides four of them: 24 max health, 0.22 movement
     * speed, 3 attack damage and 32 follow range.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The empty owner string registered here is what getOwnerUUID reports as no owner.
        f_19804_.m_135372_(DATA_TAMED, false);
        f_19804_.m_135372_(DATA_OWNER_UUID, "");
        f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win: floating, then melee on the current target, then following the owner,
        // then idle wandering and looking. The follow goal refuses to start while a target is set,
        // so combat takes precedence over following.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // Defending the owner is checked before retaliating against whatever hurt the cow, and
        // hunting players comes last.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // Wild cows hunt nearby players; tamed ones never pick a player on their own
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                if (PoisonCowEntity.this.isTamed()) return false;
                // A NullPointerException from the base selection is treated as finding no target.
                try { return super.m_8036_(); }
                catch (NullPointerException e) { return false; }
            }
        });
    }

    @Override
    public boolean isTamed() { return (Boolean) this.f_19804_.m_135370_(DATA_TAMED); }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        // Empty and malformed strings both give null, so callers only need a null check.
        String s = (String) this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        // Clearing the target whenever ownership is set stops a newly tamed cow from going on
        // chasing its new owner. This also runs on every load through m_7378_.
        this.m_6710_(null);
    }

    @Override
    public boolean isSitting() { return (Boolean) this.f_19804_.m_135370_(DATA_SITTING); }

    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override public boolean isCombatCow() { return true; }

    /** When owner attacks, poison cloud area and force-target. */
    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Acts only on the server and only within 24 blocks of the target. The target is set even
        // while the cloud is still on cooldown.
        if (this.m_9236_().f_46443_) return;
        if (m_20270_(target) > 24.0) return;
        m_6710_(target);
        if (poisonCloudCooldown <= 0) spawnPoisonCloud(target);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Effects are applied only when the base hit reports success and the victim is a living
        // entity.
        boolean result = super.m_7327_(target);
        if (result && target instanceof LivingEntity living) {
            UUID pOwner = isTamed() ? getOwnerUUID() : null;
            // Don't poison owner's other cows
            if (pOwner != null && living instanceof Cow fc && fc instanceof ITameable ft) {
                if (ft.isTamed() && pOwner.equals(ft.getOwnerUUID())) return result;
            }
            // Durations are in ticks: 100 ticks of poison at amplifier 1 and 60 ticks of slowness
            // at amplifier 0. The cloud after them shares its cooldown with onOwnerAttackedTarget.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));  // Poison II
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0));
            if (!this.m_9236_().f_46443_ && poisonCloudCooldown <= 0) spawnPoisonCloud(living);
        }
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sitting keeps vertical velocity so the cow can still fall, zeroes horizontal motion and
        // halts pathing. It then returns before the cooldown countdown and the target upkeep.
        if (isSitting()) {
            m_20334_(0, m_20184_().f_82480_, 0);
            m_21573_().m_26573_();
            return;
        }

        if (poisonCloudCooldown > 0) poisonCloudCooldown--;

        // Clear dead targets
        LivingEntity target = m_5448_();
        // Dropping a dead target lets the follow goal, which needs no target set, start again.
        if (target != null && !target.m_6084_()) m_6710_(null);

        // Client-only ambient particles, one every five ticks. Each is placed within 0.4 blocks
        // sideways and up to 1.4 blocks above the feet and rises at 0.05.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_175832_,
                    m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    m_20186_() + this.f_19796_.m_188500_() * 1.4,
                    m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    0.0, 0.05, 0.0);
        }
    }

    private void spawnPoisonCloud(LivingEntity target) {
        // On the client this returns before setting the cooldown, so only server calls consume it.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        poisonCloudCooldown = 100;

        AreaEffectCloud cloud = new AreaEffectCloud(serverLevel,
                target.m_20185_(), target.m_20186_(), target.m_20189_());
        cloud.m_19718_(this);
        // The radius starts at 2.5 and shrinks by 0.5 on each use. After a 10 tick wait the cloud
        // lasts 80 ticks, and the per-tick change is -2.5 / 80 = -0.03125, which alone would take
        // the radius from 2.5 to zero over those 80 ticks.
        cloud.m_19712_(2.5F);
        cloud.m_19732_(-0.5F);
        cloud.m_19740_(10);
        cloud.m_19734_(80);
        cloud.m_19738_(-cloud.m_19743_() / (float)cloud.m_19748_());
        // The cloud carries longer effects than a direct hit: 120 ticks of poison at amplifier 1
        // and 80 ticks of slowness.
        cloud.m_19716_(new MobEffectInstance(MobEffects.f_19614_, 120, 1));
        cloud.m_19716_(new MobEffectInstance(MobEffects.f_19597_, 80, 0));
        serverLevel.m_7967_(cloud);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // The owner key is written only when an owner parses, so on load a missing key means no
        // owner.
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        // A malformed stored UUID is ignored and the cow loads with no owner. Missing boolean keys
        // read as false.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        setTamed(tag.m_128471_("CowTamed"), o);
        setSitting(tag.m_128471_("CowSitting"));
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Inner Goal: PoisonCow defend owner
    // ═══════════════════════════════════════════════════════════════════════

    private static class DefendOwnerGoal extends TargetGoal {
        private final PoisonCowEntity cow;
        private LivingEntity attacker;
        /**
         * Holds the owner's last-hurt timestamp already acted on, so each new hit on the owner
         * triggers the goal once. Because it starts at 0, a timestamp of 0 never triggers it.
         */
        private int ts;

        DefendOwnerGoal(PoisonCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            // Runs only on the server, for a tamed, standing cow whose owner is loaded in this
            // level. The owner's hurt timestamp must have changed and the last attacker must be
            // alive. ts is updated only when the goal is about to start.
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;
            int ht = owner.m_21213_();
            if (ht == ts) return false;
            attacker = owner.m_21188_();
            if (attacker == null || !attacker.m_6084_()) return false;
            ts = ht;
            return true;
        }

        /**
         * Since m_8045_ is false, the goal ends right after setting the target. The empty m_8041_
         * replaces the base stop, which would clear the target, so the attacker stays targeted.
         */
        @Override public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }
        @Override public boolean m_8045_() { return false; }
        @Override public void m_8041_() { }
    }

    private static class FollowOwnerGoalWrapper extends Goal {
        private final PoisonCowEntity cow;
        private Player owner;
        /**
         * Counts down each tick. Because it starts at zero, the first tick issues a path, and
         * after that a new path is issued every 10 ticks.
         */
        private int recalc;

        FollowOwnerGoalWrapper(PoisonCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Never starts while a target is set or while sitting. The owner must be a player in
            // this same level.
            if (!cow.isTamed() || cow.isSitting() || cow.m_5448_() != null) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            if (owner == null) return false;
            // Starts beyond 10 blocks and, through m_8045_, continues until within 4 blocks. The
            // gap between the two distances keeps the cow from toggling at a single range.
            return cow.m_20270_(owner) > 10.0;
        }

        @Override
        public boolean m_8045_() {
            // Gaining a target, sitting, losing tamed status, or the owner dying or being gone all
            // end following.
            return cow.m_5448_() == null && owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0 && cow.isTamed() && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            // The cow looks at the owner every tick but re-paths only on the countdown, at 1.2
            // times speed.
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.2D);
            }
        }

        /**
         * Drops the cached owner and halts navigation so the cow stops walking once following
         * ends.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
