/*
 * Defines a tameable combat cow that attacks with a short-range fire breath and melee, and sets
 * fire where it stands on flammable ground. Tamed, sitting and owner state live in three synched
 * data entries. The ITameable methods read and write them, and m_7380_/m_7378_ copy them to and
 * from saved tags. Each non-sitting tick of m_8119_ counts fireCooldown down and breathes at the
 * current target once it is within 5 blocks. FireBreathGoal shares that cooldown and
 * breatheFireAt. DefendOwnerGoal, onOwnerAttackedTarget and m_6469_ choose targets on the owner's
 * behalf or in retaliation, and the owner is never the one chosen.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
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
import net.minecraft.world.level.block.Blocks;

/**
 * Magma Cow — Combat Cow variant.
 *
 *   • Fire breathing  — sets targets within 5 blocks alight and damages them.
 *   • Damage immunity — ignores a few level damage sources, including the one its fire breath deals.
 *   • Fire trail      — places fire at its position while standing on a flammable block.
 */
public class MagmaCowEntity extends Cow implements ITameable {

    /**
     * Synched flags registered with their defaults in m_8097_. All three are read and written only
     * through the ITameable methods below.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(MagmaCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(MagmaCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Owner kept as a string: the empty string means no owner, and getOwnerUUID turns it into
     * null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(MagmaCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Ticks left before the next breath. breatheFireAt sets it to 60, and m_8119_ lowers it by one
     * per non-sitting tick, so sitting pauses the countdown. It is neither synched nor saved, so a
     * reloaded cow can breathe at once.
     */
    private int fireCooldown = 0;

    public MagmaCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the base cow's attribute builder and sets four attributes to 30, 0.18, 4 and 32.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.18)
                .m_22268_(Attributes.f_22281_,   4.0)
                .m_22268_(Attributes.f_22277_,  32.0);
    }

    // ── Synched data ──────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // These defaults make a new cow untamed, ownerless and standing until setTamed, setSitting
        // or m_7378_ changes them.
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    // ── AI goals ──────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Lower numbers win. FireBreathGoal at 1 claims MOVE and LOOK, so while winding up it
        // blocks melee, following and strolling, which claim those flags too.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new FireBreathGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(4, new FollowParentGoal(this, 1.25));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Target order: defend the owner first, then retaliate, and hunt players only while
        // untamed.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                // The owner hitting the cow does not make it a target.
                LivingEntity a = MagmaCowEntity.this.m_21188_();
                UUID u = MagmaCowEntity.this.getOwnerUUID();
                // An attacker matching the owner UUID is never retaliated against. With no owner,
                // u is null and any attacker qualifies.
                if (a != null && u != null && a.m_20148_().equals(u)) return false;
                return super.m_8036_();
            }
        });
        // Only an untamed cow seeks out players. A NullPointerException from the base check is
        // treated as finding no target.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                if (MagmaCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
            }
        });
    }

    // ── ITameable ─────────────────────────────────────────────────────────────

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Override @Nullable
    public UUID getOwnerUUID() {
        // A missing, empty or malformed string all yield null, so callers treat each of them as
        // having no owner.
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        // Clears the current target on every call, so a cow that has just been tamed drops a fight
        // with its new owner.
        this.m_6710_(null);
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }
    @Override public boolean isCombatCow() { return true; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Client-side copies do nothing; targeting and breath happen only on the server.
        if (this.m_9236_().f_46443_) return;
        // Beyond 24 blocks the call is ignored. Between 5 and 24 blocks the target is set, but
        // breatheFireAt returns without breathing. At 4 blocks the cow breathes and the cooldown
        // becomes 60.
        if (this.m_20270_(target) > 24.0) return;
        this.m_6710_(target);
        this.breatheFireAt(target);
    }

    // ── Damage immunity ───────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits from these three sources are refused outright: no damage and no retaliation. The
        // first is the source breatheFireAt uses.
        if (!source.equals(this.m_9236_().m_269111_().m_269387_()) &&
                !source.equals(this.m_9236_().m_269111_().m_269549_()) &&
                !source.equals(this.m_9236_().m_269111_().m_269233_())) {
            boolean result = super.m_6469_(source, amount);
            // Retaliation happens only when the base method accepted the hit and its cause is a
            // living entity.
            if (result && source.m_7639_() instanceof LivingEntity attacker) {
                UUID ownerUUID = this.getOwnerUUID();
                boolean isOwner = ownerUUID != null && attacker.m_20148_().equals(ownerUUID);
                if (!isOwner) {
                    // A non-owner attacker is set alight with 5, against 8 for the breath, and
                    // becomes the target.
                    attacker.m_20254_(5);
                    this.m_6710_(attacker);
                }
            }
            return result;
        }
        return false;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Zeroes horizontal motion but keeps the vertical part, so a sitting cow still falls.
        if (this.isSitting()) {
            // Sitting: freeze in place, skip all combat & fire logic
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            // Returning here skips the cooldown, the breath and the fire trail.
            return;
        }

        this.m_20095_();

        if (this.fireCooldown > 0) this.fireCooldown--;

        LivingEntity target = this.m_5448_();
        // This breath runs on every tick, independent of FireBreathGoal. Both check the cooldown,
        // so whichever breathes first blocks the other for 60 ticks.
        if (!this.m_9236_().f_46443_ && target != null && target.m_6084_()
                && fireCooldown <= 0 && this.m_20270_(target) <= 5.0) {
            breatheFireAt(target);
        } else if (target != null && !target.m_6084_()) {
            this.m_6710_(null);
        }

        // Once every 20 ticks, on the server, the block at the cow's own position is set when the
        // block below reports itself flammable from above.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
            BlockPos below = this.m_20183_().m_7495_();
            if (this.m_9236_().m_8055_(below).isFlammable(this.m_9236_(), below, Direction.UP))
                this.m_9236_().m_7731_(this.m_20183_(), Blocks.f_50083_.m_49966_(), 3);
        }
    }

    private void breatheFireAt(LivingEntity target) {
        // Callers farther than 5 blocks get no effect, and the cooldown is left unchanged.
        if (this.m_20270_(target) > 5.0) return;
        this.fireCooldown = 60;
        target.m_20254_(8);
        // Uses the same source that m_6469_ refuses, so a breath that reaches another Magma Cow
        // does it no harm.
        target.m_6469_(this.m_9236_().m_269111_().m_269387_(), 3.0f);

        if (this.m_9236_() instanceof ServerLevel sl) {
            double dx = target.m_20185_() - this.m_20185_();
            // The line runs from 1.0 above the cow's base to 0.5 above the target's base.
            double dy = (target.m_20186_() + 0.5) - (this.m_20186_() + 1.0);
            double dz = target.m_20189_() - this.m_20189_();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // The distance only guards against a zero-length line; the offsets below use dx, dy
            // and dz unnormalised.
            if (dist > 0) {
                // The 12 particles sit at t = 0, 1/12 … 11/12, so the last stops short of the
                // target. With dx = 4, the x offsets are 0, 0.33 … 3.67, plus up to ±0.15 of
                // random spread on x and z.
                for (int i = 0; i < 12; i++) {
                    double t = (double) i / 12;
                    sl.m_8767_(ParticleTypes.f_123744_,
                            this.m_20185_() + dx * t + (this.f_19796_.m_188500_() - 0.5) * 0.3,
                            this.m_20186_() + 1.0 + dy * t,
                            this.m_20189_() + dz * t + (this.f_19796_.m_188500_() - 0.5) * 0.3,
                            1, 0, 0, 0, 0.05);
                }
            }
        }
    }

    // ── Fire breathing goal (inner class) ─────────────────────────────────────

    private static class FireBreathGoal extends Goal {
        private final MagmaCowEntity cow;
        /**
         * Set to 20 when the goal starts and counted down in m_8037_. Reaching 0 both triggers the
         * final breath and ends the goal.
         */
        private int windupTicks = 0;

        FireBreathGoal(MagmaCowEntity cow) {
            this.cow = cow;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Same conditions as the tick breath in m_8119_: a living target within 5 blocks and
            // no cooldown left.
            LivingEntity t = this.cow.m_5448_();
            return t != null && t.m_6084_()
                    && this.cow.m_20270_(t) <= 5.0
                    && this.cow.fireCooldown <= 0;
        }

        @Override public void m_8056_() { this.windupTicks = 20; }

        @Override
        public void m_8037_() {
            LivingEntity t = this.cow.m_5448_();
            if (t == null) return;
            this.cow.m_21563_().m_24960_(t, 30f, 30f);
            // Stops navigation every tick of the windup, so the cow stands still while facing the
            // target.
            this.cow.m_21573_().m_26573_();
            // The goal stops itself at the windup's end, breathing only if the tick's own breath
            // has not reset the cooldown meanwhile. canContinueToUse also ends it once
            // windupTicks reaches 0 or the target is gone.
            if (--this.windupTicks <= 0) {
                if (this.cow.fireCooldown <= 0) this.cow.breatheFireAt(t);
                this.m_8041_();
            }
        }

        /**
         * Ends the goal once the windup is spent or the target is cleared.
         */
        @Override public boolean m_8045_() { return this.windupTicks > 0 && this.cow.m_5448_() != null; }
    }

    // ── Follow owner goal ─────────────────────────────────────────────────────

    private static class FollowOwnerGoalWrapper extends Goal {
        private final MagmaCowEntity cow;
        /**
         * Found again on each m_8036_ and cleared in m_8041_, so a stale player reference is not
         * kept between runs.
         */
        private Player owner;
        /**
         * Starts at 0, so the first m_8037_ paths at once and then every 10 ticks after that.
         */
        private int recalc;

        FollowOwnerGoalWrapper(MagmaCowEntity cow) {
            this.cow = cow;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Following waits while the cow has a target, so combat takes precedence over
            // returning to the owner.
            if (!this.cow.isTamed() || this.cow.m_5448_() != null) return false;
            UUID uuid = this.cow.getOwnerUUID();
            if (uuid == null) return false;
            if (!(this.cow.m_9236_() instanceof ServerLevel sl)) return false;
            // The owner is looked up by UUID in this server level only; an owner who is offline or
            // in another level yields null and no following.
            this.owner = sl.m_46003_(uuid);
            // It starts beyond 10 blocks and continues until within 4. This gap keeps the goal
            // from flickering on and off near a single distance.
            return owner != null && this.cow.m_20270_(owner) > 10.0;
        }

        @Override
        public boolean m_8045_() {
            return this.cow.m_5448_() == null && owner != null && owner.m_6084_()
                    && this.cow.m_20270_(owner) > 4.0 && this.cow.isTamed()
                    && !this.cow.isSitting();
        }

        @Override
        public void m_8037_() {
            this.cow.m_21563_().m_24960_(owner, 10f, this.cow.m_8132_());
            // Re-paths toward the owner at speed 1.2 every 10 ticks rather than every tick.
            if (--this.recalc <= 0) { this.recalc = 10; this.cow.m_21573_().m_5624_(owner, 1.2); }
        }

        @Override public void m_8041_() { this.owner = null; this.cow.m_21573_().m_26573_(); }
    }

    // ── Defend owner goal ─────────────────────────────────────────────────────

    private static class DefendOwnerGoal extends TargetGoal {
        private final MagmaCowEntity cow;
        private LivingEntity attacker;
        /**
         * Owner hurt timestamp last acted on; it starts at 0.
         */
        private int lastOwnerHurtTime;

        DefendOwnerGoal(MagmaCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            if (!this.cow.isTamed() || this.cow.isSitting()) return false;
            UUID uuid = this.cow.getOwnerUUID();
            if (uuid == null) return false;
            if (!(this.cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(uuid);
            if (owner == null) return false;
            // The owner's latest hurt timestamp. A new hit changes it, and that change is what
            // triggers the goal.
            int hurtTime = owner.m_21213_();
            // Only a timestamp different from the last one handled counts, and it is recorded only
            // when the attacker is alive.
            if (hurtTime == this.lastOwnerHurtTime) return false;
            // The owner's last attacker; if it is dead or absent, the timestamp stays unrecorded,
            // so a later check can still act on it.
            this.attacker = owner.m_21188_();
            if (attacker != null && attacker.m_6084_()) {
                this.lastOwnerHurtTime = hurtTime;
                return true;
            }
            return false;
        }

        /**
         * Hands the owner's attacker to the cow as its target before the base start runs.
         */
        @Override public void m_8056_() { this.cow.m_6710_(attacker); super.m_8056_(); }
        /**
         * One-shot: the goal only sets the target and ends; the cow keeps chasing through that
         * target.
         */
        @Override public boolean m_8045_() { return false; }
        /**
         * Leaves out the base stop, so the target set in m_8056_ stays in place after the goal
         * ends.
         */
        @Override public void m_8041_() { }
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Keys CowTamed, CowOwnerUUID and CowSitting. The UUID is written only when an owner
        // exists, and the cooldown is not saved.
        tag.m_128379_("CowTamed", this.isTamed());
        UUID ownerUuid = this.getOwnerUUID();
        if (ownerUuid != null) tag.m_128359_("CowOwnerUUID", ownerUuid.toString());
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing or malformed CowOwnerUUID loads as no owner, while CowTamed may still be true.
        UUID ownerUuid = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUuid = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        // A missing boolean key reads as false. setTamed also clears any target the base load
        // restored.
        this.setTamed(tag.m_128471_("CowTamed"), ownerUuid);
        this.setSitting(tag.m_128471_("CowSitting"));
    }
}
