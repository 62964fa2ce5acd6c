/*
 * Defines a cow that fights back. Its tamed flag, owner id and sitting flag live in synched entity
 * data, so both sides read the same values, and they are copied to and from the save tag. The
 * goals registered here tie owner following, owner defense and retaliation to that state, and an
 * untamed cow also targets players. When the cow takes a direct hit, it punches back through the
 * same melee method that its attack goal uses, so each landed blow also applies two effects. Every
 * 20 ticks the server applies three effects to nearby creatures, and the client scatters a pulsing
 * trail of particles.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Shrink Cow Entity
 *
 * A scrappy combat cow with chaotic energy.
 * Punches attackers, debuffs creatures around it, and follows/protects
 * its owner like a loyal but unhinged pet.
 */
public class ShrinkCowEntity extends Cow implements ITameable {

    /**
     * Synched flags, given their defaults in m_8097_ and read or written by the tamable getters
     * and setters below.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(ShrinkCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(ShrinkCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner id is stored as text, and an empty string means no owner. getOwnerUUID turns the
     * text back into a UUID, or null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ShrinkCowEntity.class, EntityDataSerializers.f_135030_);

    /** Tracks phase of the pulsing particle spread. */
    private float scalePhase = 0f;
    /** Cooldown between retaliation punches. */
    private int punchCooldown = 0;

    public ShrinkCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from the base cow's attribute set, so any attribute not overridden here keeps the
        // cow value, and replaces three of them with fixed numbers.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 18.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    // ── Entity data ────────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        // Registers the three synched values after the parent's own. A new cow starts untamed,
        // standing and ownerless.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete for the same controls. Melee at 2 outranks
        // following at 3, so a cow that has a target fights before it returns to its owner.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(3, new PanicGoal(this, 2.0D));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Target selectors
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this)); // protect owner
        // Refuses to retaliate only when the cow is tamed and its last attacker's id equals the
        // owner's id, so an owner who hits their cow is not targeted back. Every other attacker
        // goes through the usual check.
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                LivingEntity last = ShrinkCowEntity.this.m_21188_();
                if (ShrinkCowEntity.this.isTamed() && last != null
                        && last.m_20148_().equals(ShrinkCowEntity.this.getOwnerUUID())) return false;
                return super.m_8036_();
            }
        }); // fight back
        // Targets players only while the cow is untamed, so once setTamed marks it tamed this goal
        // never starts. A NullPointerException from the parent check counts as no target.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                if (ShrinkCowEntity.this.isTamed()) return false;
                try {
                    return super.m_8036_();
                } catch (NullPointerException ignored) {
                    return false;
                }
            }
        }); // hostile to any player while untamed
    }

    // ── Tamable ───────────────────────────────────────────────────────────────

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    /**
     * Returns null for an empty or malformed stored string instead of throwing, so callers need
     * only a null check. For example, an unreadable value leaves the cow acting ownerless.
     */
    @Override
    @Nullable
    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    /**
     * Writes both synched values together. Passing tamed true with a null owner gives a tamed cow
     * whose owner checks all fail: it neither follows nor defends anyone, and its area effects
     * spare no one.
     */
    @Override
    public void setTamed(boolean tamed, @Nullable UUID owner) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, owner != null ? owner.toString() : "");
        // Clear any current target so it doesn't immediately attack
        this.m_6710_(null);
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override public boolean isCombatCow() { return true; }
    /**
     * Runs on the server only. A target more than 20 blocks away is ignored; a nearer one becomes
     * the cow's target, which the melee goal then chases.
     */
    @Override public void onOwnerAttackedTarget(LivingEntity target) {
        if (this.m_9236_().f_46443_) return;
        if (this.m_20270_(target) > 20D) return;
        this.m_6710_(target);
    }

    // ── Melee behavior ────────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The parent call decides whether the damage landed. A hit it rejects returns false and
        // skips the counter-punch altogether.
        boolean result = super.m_6469_(source, amount);
        // If we took damage from an attacker, punch them back
        if (result && !this.m_9236_().f_46443_ && punchCooldown <= 0) {
            Entity attacker = source.m_7639_();
            // Another ShrinkCowEntity is never punched back, tamed or not. Other cows are spared
            // only when both are tamed to the same owner. Only a blow is answered: the shooter of
            // a projectile is out of reach.
            if (attacker instanceof LivingEntity le && !(le instanceof ShrinkCowEntity)
                    && source.m_7640_() == le) {
                // A tamed cow never punches its own owner
                if (isTamed() && le.m_20148_().equals(getOwnerUUID())) {
                    // Early returns still pass on the parent's result, so callers see the real
                    // hurt outcome.
                    return result;
                }
                // Spare tamed cows belonging to the same owner
                if (isTamed() && le instanceof Cow otherCow && otherCow instanceof ITameable otherTamed) {
                    if (otherTamed.isTamed() && getOwnerUUID() != null
                            && getOwnerUUID().equals(otherTamed.getOwnerUUID())) {
                        return result;
                    }
                }
                // The counter-punch reuses m_7327_, so a landed punch also applies its two
                // effects. The 20-tick cooldown, counted down in m_8119_, means that two hits 5
                // ticks apart get one punch and the second goes unanswered.
                this.m_7327_(le);
                punchCooldown = 20;
            }
        }
        return result;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Effects are added only when the parent reports a landed hit on a living target. Each
        // lasts 60 ticks, at amplifiers 3 and 2, with no visible particles.
        boolean result = super.m_7327_(target);
        if (result && target instanceof LivingEntity le) {
            le.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_, 60, 3, false, false));
            le.m_7292_(new MobEffectInstance(
                    MobEffects.f_19613_, 60, 2, false, false));
        }
        return result;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // The parent tick runs first, so movement and AI for this tick are done before the
        // cow-specific work.
        super.m_8119_();
        // Advances on both sides every tick, but only the client's particle code reads it. At 0.05
        // per tick, one full sine cycle takes about 126 ticks.
        scalePhase += 0.05f;

        // Counts down to zero and stops there, which lets m_6469_ punch again.
        if (punchCooldown > 0) punchCooldown--;

        // Every second, debuff living entities within 7 blocks.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
            // The search area is the bounding box grown by 7 in every direction, so it reaches
            // farther along the diagonals than along the axes.
            List<LivingEntity> nearby = this.m_9236_().m_6443_(
                    LivingEntity.class, this.m_20191_().m_82400_(7.0D),
                    e -> {
                        // Exclusions apply only to a tamed cow with a parsable owner. An untamed
                        // or ownerless cow affects every living entity in range except itself,
                        // including players and other cows.
                        if (e == this) return false;
                        // Don't hit the owner or tamed cows belonging to same owner
                        if (isTamed() && getOwnerUUID() != null) {
                            if (e instanceof Player p
                                    && p.m_20148_().equals(getOwnerUUID())) return false;
                            if (e instanceof Cow otherCow && otherCow instanceof ITameable ot
                                    && ot.isTamed() && getOwnerUUID().equals(ot.getOwnerUUID()))
                                return false;
                        }
                        return true;
                    }
            );
            // Each effect lasts 40 ticks and is reapplied every 20, so an entity that stays in
            // range keeps it without gaps and loses it up to 40 ticks after leaving.
            for (LivingEntity e : nearby) {
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, false));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1, false, false));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, 2, false, false));
            }
        }

        // Chaotic scale pulse — visual only, subtle particle trail.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 4 == 0) {
            // pulse maps the sine into the range 0 to 1, so each particle lands up to 3.5 times
            // pulse blocks from the cow along x and z. At pulse 0, particles spawn directly over
            // the cow.
            float pulse = (float) Math.sin(scalePhase) * 0.5f + 0.5f;
            this.m_9236_().m_7106_(ParticleTypes.f_123771_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * pulse * 7.0,
                    this.m_20186_() + 0.8,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * pulse * 7.0,
                    0, -0.05, 0);
        }
    }

    // ── Passive behavior wrapper ─────────────────────────────────────────────

    @Override
    public void m_8107_() {
        // While sitting, horizontal velocity is zeroed but vertical velocity is kept so the cow
        // can still fall, and pathing stops before the parent step can move it.
        if (isSitting()) {
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            this.m_21573_().m_26573_();
        }
        super.m_8107_();
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override public void m_7380_(CompoundTag tag) {
        // The owner key is written only when an owner exists, so a later read finds no key and
        // loads a null owner.
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", this.isTamed());
        UUID owner = this.getOwnerUUID();
        if (owner != null) tag.m_128359_("CowOwnerUUID", owner.toString());
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID owner = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // A missing or unparsable owner string leaves owner null rather than failing the whole
            // load.
            try { owner = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (Exception ignored) {}
        }
        // Goes through setTamed, which also clears the current target, so a loaded cow starts
        // without one.
        this.setTamed(tag.m_128471_("CowTamed"), owner);
        this.setSitting(tag.m_128471_("CowSitting"));
    }

    // ── Inner goals ───────────────────────────────────────────────────────────

    private static class FollowOwnerGoalWrapper extends Goal {
        /**
         * The cow this goal moves. owner is looked up in m_8036_ and reused by the continue check
         * and the tick until the next start check.
         */
        private final ShrinkCowEntity cow;
        private Player owner;
        /**
         * Starts at 0, so the first tick after the goal starts issues a path at once, and after
         * that one every 10 ticks.
         */
        private int recalcTimer;

        FollowOwnerGoalWrapper(ShrinkCowEntity cow) {
            this.cow = cow;
            // Claims only movement, so look goals can still run while the cow follows.
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            owner = cow.m_9236_().m_46003_(uuid);
            if (owner == null) return false;
            // Starts beyond 6 blocks but continues until within 4. The gap keeps the goal from
            // flicking on and off at one distance: at 5 blocks it won't start, but an active
            // follow keeps going.
            return cow.m_20270_(owner) > 6.0D;
        }

        @Override public boolean m_8045_() {
            return !cow.isSitting() && owner != null && cow.m_20270_(owner) > 4.0D;
        }

        @Override public void m_8037_() {
            if (--recalcTimer <= 0) {
                recalcTimer = 10;
                // Repaths toward the owner's current position at speed 1.2 each time the timer
                // runs out.
                cow.m_21573_().m_5624_(owner, 1.2D);
            }
        }
    }

    /** Targets whatever last hurt the owner. */
    private static class DefendOwnerGoal extends TargetGoal {
        /**
         * attackTarget is filled by m_8036_ and handed to the cow when the goal starts.
         */
        private final ShrinkCowEntity cow;
        private LivingEntity attackTarget;

        DefendOwnerGoal(ShrinkCowEntity cow) {
            super(cow, false);
            this.cow = cow;
        }

        /**
         * The owner's last attacker becomes the candidate. It is skipped if it is a tamed cow of
         * the same owner, and it must be strictly less than 24 blocks away.
         */
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            Player owner = cow.m_9236_().m_46003_(uuid);
            if (owner == null) return false;
            attackTarget = owner.m_21188_();
            if (attackTarget == null) return false;
            if (attackTarget instanceof Cow otherCow && otherCow instanceof ITameable ot
                    && ot.isTamed() && uuid.equals(ot.getOwnerUUID())) return false;
            return cow.m_20270_(attackTarget) < 24.0D;
        }

        /**
         * Sets the cow's target before the parent start runs, so the target goal begins with it in
         * place.
         */
        @Override public void m_8056_() {
            cow.m_6710_(attackTarget);
            super.m_8056_();
        }
    }
}
