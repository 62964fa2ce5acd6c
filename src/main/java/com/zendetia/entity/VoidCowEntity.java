/*
 * Implements a hostile cow that keeps pulsing its current target. Each pulse puts the cow two
 * blocks from the target, throws the target a random horizontal distance and starts an 80-tick
 * cooldown, which the server tick counts down. Taming, owner and sitting state live in synced
 * entity data, and the save methods copy them to and from the save tag. The goal lists use that
 * state. Untamed cows hunt players. Tamed cows follow their owner, turn on whoever last hurt the
 * owner and never retaliate against the owner. The hurt and melee hooks add a teleport toward
 * attackers and a shorter toss on each landed hit.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Void Cow.
 * Teleports to within 2 blocks of its target and hurls them 4–10 blocks away in a random direction.
 * Tamed: follows/defends owner in melee.
 */
public class VoidCowEntity extends Cow implements ITameable {

    /**
     * Synced so that client and server agree on taming. It is read on every goal check, so it
     * changes which target goals can start.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(VoidCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(VoidCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Stored as a string because the entity data holds it as text. An empty string means no owner,
     * and getOwnerUUID turns it into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(VoidCowEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Ticks left until the next automatic void pulse. It is not written to the save tag, so a
     * reloaded cow starts at 0 and can pulse on its first tick with a target.
     */
    private int voidCooldown = 0;

    public VoidCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Builds on the base cow attributes, raising max health to 35, movement speed to 0.26, attack
     * damage to 6 and follow range to 32.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 35.0)
                .m_22268_(Attributes.f_22279_, 0.26)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    /**
     * Registers the three synced values with their defaults: untamed, no owner and standing. They
     * must be defined here before any getter reads them.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete for the same flags, so swimming (0) comes before
        // melee chasing (2), which comes before following the owner (3) and then idle wandering
        // and looking.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(
                this, net.minecraft.world.entity.player.Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(this));

        // Target goals are ranked so that defending the owner (1) comes before plain retaliation
        // (2), which comes before hunting players (3).
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                LivingEntity a = VoidCowEntity.this.m_21188_();
                UUID o = VoidCowEntity.this.getOwnerUUID();
                // If the last mob to hurt the cow is its owner, this goal does not start, so the
                // owner can hit the cow without it fighting back.
                if (a != null && o != null && a.m_20148_().equals(o)) return false;
                return super.m_8036_();
            }
        });
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                // Tamed cows never pick a player target on their own. They target players only
                // through retaliation, defending the owner or onOwnerAttackedTarget.
                if (VoidCowEntity.this.isTamed()) return false;
                // A NullPointerException from the inherited check counts as no target found, so
                // the goal does not start.
                try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
            }
        });
    }

    // ── Tamed state ────────────────────────────────────────────────────────────
    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }
    /**
     * Returns null for both an empty string and a string that UUID.fromString rejects. Callers
     * treat both cases as having no owner.
     */
    @Override public @Nullable UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }
    @Override public void setTamed(boolean tamed, @Nullable UUID owner) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, owner != null ? owner.toString() : "");
        // Clears the current target, so a cow that is tamed or set wild stops its current fight at
        // once.
        this.m_6710_(null);
    }

    // ── Sitting state ──────────────────────────────────────────────────────────
    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    /**
     * Reports this cow as a fighter, unlike a cow whose isCombatCow returns false.
     */
    @Override public boolean isCombatCow()                  { return true; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) {
        // Runs only on the server, because targeting and teleports take effect there.
        if (this.m_9236_().f_46443_) return;
        // Ignores targets more than 24 blocks from the cow.
        if (this.m_20270_(target) > 24.0) return;
        this.m_6710_(target);
        // Pulses at once whatever the cooldown is, then restarts the cooldown at 80 ticks.
        applyVoidEffect(target);
    }

    // ── Void effect ────────────────────────────────────────────────────────────
    private void applyVoidEffect(LivingEntity target) {
        // Resets voidCooldown to 80, so when the tick drives the pulses they come every 80 ticks
        // while a live target remains.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        voidCooldown = 80;

        // Fling the target in a random direction (4-10 blocks)
        double rAngle = this.f_19796_.m_188500_() * Math.PI * 2.0;
        // The angle is uniform over a full circle, and the distance is 4 plus 0 to 6, which gives
        // 4 up to, but not including, 10 blocks horizontally.
        double rDist  = 4.0 + this.f_19796_.m_188500_() * 6.0;
        // Move the COW just beside the target
        double teleAngle = Math.toRadians(target.m_146908_() + 180);
        // Offsets the cow two blocks along the target's yaw turned 180 degrees. With a yaw of 0,
        // sin is 0 and cos is -1, so the cow lands at (x, z+2). With a yaw of 90 it lands at (x-2,
        // z).
        double tx = target.m_20185_() + Math.sin(teleAngle) * 2.0;
        double tz = target.m_20189_() - Math.cos(teleAngle) * 2.0;
        // The cow moves before the target is thrown, so both use the target's starting spot. After
        // the throw the two end up between 2 and 12 blocks apart.
        this.m_6021_(tx, target.m_20186_(), tz);

        // Fling the target itself
        target.m_6021_(target.m_20185_() + Math.sin(rAngle) * rDist,
                          target.m_20186_(),
                          target.m_20189_() + Math.cos(rAngle) * rDist);

        // The target's position is read after the throw, so 30 particles appear where it lands,
        // spread 0.5 on each axis, one block above its feet.
        serverLevel.m_8767_(ParticleTypes.f_123760_,
                target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 30, 0.5, 0.5, 0.5, 0.3);
    }

    // ── Hooks ──────────────────────────────────────────────────────────────────
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The extra behaviour runs only when the base hurt call applied the damage, the source has
        // a living causing entity, and the code is running on the server.
        boolean r = super.m_6469_(source, amount);
        if (r && source.m_7639_() instanceof LivingEntity attacker && !this.m_9236_().f_46443_) {
            // Anyone but the owner gets blinked behind and retaliated against
            UUID ownerUUID = getOwnerUUID();
            // With no owner set, every attacker counts as a non-owner. An untamed cow therefore
            // always teleports to whoever hit it.
            boolean isOwner = ownerUUID != null && attacker.m_20148_().equals(ownerUUID);
            if (!isOwner) {
                double a = Math.toRadians(attacker.m_146908_() + 180);
                // Uses the same two-block, yaw-plus-180-degree placement as applyVoidEffect, with
                // the attacker as the anchor.
                this.m_6021_(attacker.m_20185_() + Math.sin(a)*2, attacker.m_20186_(), attacker.m_20189_() - Math.cos(a)*2);
                this.m_6710_(attacker);
            }
        }
        return r;
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean r = super.m_7327_(target);
        // Tosses the target only when the base attack landed and the target is living.
        if (r && target instanceof LivingEntity le && !this.m_9236_().f_46443_) {
            // Void Cow's melee hit causes a void displacement toss
            // But skip tameable cows owned by the same owner
            UUID vOwner = isTamed() ? getOwnerUUID() : null;
            if (vOwner != null) {
                // Skips the toss when the target is a tamed cow with the same owner. Untamed void
                // cows skip this check because vOwner is null.
                if (le instanceof Cow fc && fc instanceof com.zendetia.entity.ITameable ft
                    && ft.isTamed() && vOwner.equals(ft.getOwnerUUID())) return r;
            }
            double ta = this.f_19796_.m_188500_() * Math.PI * 2.0;
            // This toss reaches 4 up to, but not including, 8 blocks, shorter than the void pulse.
            // For example, a random value of 0.5 gives 6 blocks. The target's height is not
            // changed.
            double td = 4.0 + this.f_19796_.m_188500_() * 4.0;
            le.m_6021_(le.m_20185_() + Math.sin(ta)*td, le.m_20186_(), le.m_20189_() + Math.cos(ta)*td);
        }
        return r;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A sitting cow keeps only its vertical speed, drops its path and returns early, so it
        // neither pulses nor shows particles.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // The cooldown is counted down before the check, so a pulse that sets it to 80 is followed
        // by the next pulse 80 ticks later.
        if (voidCooldown > 0) voidCooldown--;
        // Void-pulse the current target whenever the cooldown has run out
        LivingEntity target = this.m_5448_();
        if (!this.m_9236_().f_46443_ && target != null && target.m_6084_() && voidCooldown <= 0) {
            applyVoidEffect(target);
        } else if (target != null && !target.m_6084_()) {
            this.m_6710_(null);
        }
        // Ambient purple particles
        if (this.m_9236_().f_46443_ && this.f_19797_ % 4 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123760_,
                    this.m_20185_() + (this.f_19796_.m_188500_()-0.5)*0.8,
                    this.m_20186_() + this.f_19796_.m_188500_()*1.4,
                    this.m_20189_() + (this.f_19796_.m_188500_()-0.5)*0.8,
                    0, 0, 0);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID uid = getOwnerUUID();
        // The owner key is written only when there is an owner. Loading treats a missing key as no
        // owner.
        if (uid != null) tag.m_128359_("CowOwnerUUID", uid.toString());
        tag.m_128379_("CowSitting", isSitting());
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID owner = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // An unreadable owner string loads as no owner instead of failing the load.
            try { owner = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
        }
        // Going through setTamed also clears any target, so a loaded cow starts with no fight.
        setTamed(tag.m_128471_("CowTamed"), owner);
        setSitting(tag.m_128471_("CowSitting"));
    }

    // ── Follow owner ───────────────────────────────────────────────────────────
    private static class FollowOwnerGoalWrapper extends net.minecraft.world.entity.ai.goal.Goal {
        /**
         * The owner is looked up by UUID on each start check, so an owner who is offline or in
         * another level gives null and the goal does not start.
         */
        private final VoidCowEntity cow;
        private Player owner;
        private int recalc;
        FollowOwnerGoalWrapper(VoidCowEntity cow) { this.cow = cow; this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.m_5448_() != null) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) owner = sl.m_46003_(u);
            else return false;
            // Starts following only past 10 blocks and, through canContinueToUse, stops within 4
            // blocks. The gap keeps the cow from starting and stopping at one distance.
            return owner != null && cow.m_20270_(owner) > 10.0;
        }
        @Override public boolean m_8045_() {
            return cow.m_5448_() == null && owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0 && cow.isTamed() && !cow.isSitting();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            // recalc starts at 0, so a path is found on the first tick and then every 10 ticks at
            // speed 1.2, while the cow looks at the owner every tick.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.2); }
        }
        /**
         * Drops the owner reference and the path so that the next start check looks the owner up
         * again.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }

    // ── Defend owner ───────────────────────────────────────────────────────────
    private static class DefendOwnerGoal extends net.minecraft.world.entity.ai.goal.target.TargetGoal {
        private final VoidCowEntity cow;
        /**
         * ts holds the last m_21213_ value acted on, and that same value is ignored. Each
         * value is answered once, and since ts starts at 0, a value of 0 never triggers.
         */
        private int ts; private LivingEntity attacker;
        /**
         * Claims only the target flag, so it can run alongside movement goals such as following
         * the owner.
         */
        DefendOwnerGoal(VoidCowEntity cow) { super(cow, false); this.cow = cow; this.m_7021_(EnumSet.of(Flag.TARGET)); }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            Player owner;
            if (cow.m_9236_() instanceof ServerLevel sl) owner = sl.m_46003_(u);
            else return false;
            if (owner == null) return false;
            int ht = owner.m_21213_();
            if (ht == ts) return false;
            // The attacker comes from the owner's last-hurt-by record, and a dead or missing
            // attacker does not start the goal.
            attacker = owner.m_21188_();
            if (attacker == null || !attacker.m_6084_()) return false;
            ts = ht; return true;
        }
        /**
         * The target is set before the inherited start runs.
         */
        @Override public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }
        /**
         * The target is set once in m_8056_, and the goal continues while the inherited checks
         * still accept that target.
         */
        @Override public boolean m_8045_() { return super.m_8045_(); }
    }
}
