/*
 * Defines a tamable melee cow that afflicts what is around it: on one side of the f_46443_ flag,
 * m_8119_ applies an effect whenever f_19797_ is a multiple of 40, and on the other side it draws
 * particles. Tamed state, owner UUID and sitting state live in three synced data entries, saved
 * and loaded under the Cow* tag keys. Most of the checks below treat two kinds of entity as
 * friendly: the owner, matched by UUID, and a tamed Cow implementing ITameable with the same owner
 * UUID. The target goals defend the owner, strike back when hit and, only while untamed, hunt
 * players. setTamed always drops the target, and m_6469_ drops it when it is friendly.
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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Plague Cow
 *
 * Every 40 ticks applies a short Wither effect to every living entity within
 * 4 blocks of the cow that is NOT the owner, NOT a tamed cow owned by the same
 * player, and NOT another Plague cow. Melee hits add Wither, Weakness and Hunger.
 */
public class PlagueCowEntity extends Cow implements ITameable {

    /**
     * Same layout as the other tamable cows: the three entries must get their defaults in m_8097_
     * before the getters read them.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.<Boolean>m_135353_(PlagueCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.<Boolean>m_135353_(PlagueCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.<String>m_135353_(PlagueCowEntity.class, EntityDataSerializers.f_135030_);

    public PlagueCowEntity(EntityType<? extends Cow> type, Level level) {
        // Keeps the inherited move control and navigation, so this cow walks.
        super((EntityType<? extends Cow>) type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from Cow's attribute builder and overrides four values; attributes not listed
        // keep Cow's values.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_,           28.0D)
                .m_22268_(Attributes.f_22279_,           0.20D)
                .m_22268_(Attributes.f_22281_,           3.0D)
                .m_22268_(Attributes.f_22277_,           24.0D);
    }

    @Override
    protected void m_8097_() {
        // super first, then the defaults: untamed, empty owner string, not sitting.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    @Override
    protected void m_8099_() {
        // Movement goals are float 0, melee 2 (speed 1.0; false drops targets it cannot see),
        // follow 3, stroll 5, look 6 and look around 7. Target goals on f_21346_ are defend owner
        // 1, retaliate 2 and hunt players 3.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        // Screens the cow's own last attacker (m_21188_). When the cow is tamed, a hit from the
        // owner or from a tamed cow of the same owner does not start retaliation; an untamed cow,
        // or one with no owner, falls through to the normal check.
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
            @Override public boolean m_8036_() {
                // Never strike back at the owner or a tamed cow of the same owner.
                LivingEntity by = PlagueCowEntity.this.m_21188_();
                UUID o = PlagueCowEntity.this.isTamed() ? PlagueCowEntity.this.getOwnerUUID() : null;
                if (o != null && by != null && (o.equals(by.m_20148_())
                        || (by instanceof Cow && by instanceof ITameable ft
                            && ft.isTamed() && o.equals(ft.getOwnerUUID())))) return false;
                return super.m_8036_();
            }
        });
        // Only an untamed cow seeks the nearest player, and a NullPointerException from the
        // superclass check counts as no target found.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override public boolean m_8036_() {
                // No aggro on players of its own once tamed.
                if (PlagueCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); }
                catch (NullPointerException ignored) { return false; }
            }
        });
    }

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        // Empty or unparsable text yields null, matching the empty string that setTamed writes for
        // a null owner.
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // The target is cleared on every call, even when the values do not change, including the
        // call from m_7378_; a freshly loaded cow therefore starts with no target.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        // Drop the current target whenever the tame state changes.
        this.m_6710_(null);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // super runs first, so the check below sees the target as it stands after the hit is
        // processed; the result is returned unchanged.
        boolean result = super.m_6469_(source, amount);
        // If we were tamed when hit, cancel any aggro toward our owner or fellow minions
        if (result && isTamed()) {
            UUID ownerUUID = getOwnerUUID();
            if (ownerUUID != null && this.m_5448_() != null) {
                // The target is cleared if it matches the owner's UUID or is a tamed Cow with
                // ITameable sharing that owner. The check is skipped when the hit was rejected,
                // the cow is untamed or there is no owner.
                boolean targetIsOwner = this.m_5448_().m_20148_().equals(ownerUUID);
                boolean targetIsFriendly = this.m_5448_() instanceof Cow fc
                        && fc instanceof ITameable ft
                        && ft.isTamed() && ownerUUID.equals(ft.getOwnerUUID());
                if (targetIsOwner || targetIsFriendly) {
                    this.m_6710_(null);
                }
            }
        }
        return result;
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean v) { this.f_19804_.m_135381_(DATA_SITTING, v); }
    @Override public boolean isCombatCow() { return true; }

    /** Reacts to owner's attack: targets the same entity if within 24 blocks. */
    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Returns early on one side of f_46443_. A distance of exactly 24.0 is still in range, and
        // neither the tamed state nor whether the target is friendly is checked.
        if (this.m_9236_().f_46443_) return;
        if (this.m_20270_(target) > 24.0) return; // out of range — ignore
        this.m_6710_(target);
    }

    /** On melee hit, inflict debuffs — but not on tamed cows of the same owner. */
    @Override
    public boolean m_7327_(Entity target) {
        boolean result = super.m_7327_(target);
        if (result && target instanceof LivingEntity living) {
            UUID plOwner = this.isTamed() ? this.getOwnerUUID() : null;
            // Only a tamed cow sharing this cow's owner is spared here; the target is not compared
            // with the owner's own UUID.
            boolean isOwner = plOwner != null
                    && living instanceof Cow fc
                    && fc instanceof ITameable ft
                    && ft.isTamed() && plOwner.equals(ft.getOwnerUUID());
            if (!isOwner) {
                // Durations are in ticks written as seconds × 20: 120 at amplifier 0, then 100 and
                // 100 at amplifier 1, applied only after a successful hit on a living target.
                living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 6  * 20, 0));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 5  * 20, 1));
                living.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 5  * 20, 1));
            }
        }
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sitting zeroes horizontal velocity, stops navigation and returns early, so a sitting cow
        // skips both the area effect and the particles.
        if (isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // Area debuff tick — every 40 ticks
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 40 == 0) {
            // Example: f_19797_ = 80 runs the pass, while 81 to 119 do not. The query box is
            // m_20191_() grown by 4.0, and the filter removes this cow and every PlagueCowEntity,
            // owned or not.
            UUID ownerUUID = this.getOwnerUUID();
            for (LivingEntity entity : this.m_9236_().m_6443_(
                    LivingEntity.class,
                    this.m_20191_().m_82400_(4.0),
                    e -> e != this && !(e instanceof PlagueCowEntity))) {
                // An entity is spared if its UUID is the owner's, or if it is a tamed Cow with
                // ITameable owned by the same UUID. With no owner, ownerUUID is null and every
                // other living entity in the box is affected.
                boolean isOwner = (ownerUUID != null && entity.m_20148_().equals(ownerUUID))
                        || (entity instanceof Player p && this.isTamed() && p.m_20148_().equals(ownerUUID))
                        || (ownerUUID != null
                            && entity instanceof Cow fc && fc instanceof ITameable ft
                            && ft.isTamed() && ownerUUID.equals(ft.getOwnerUUID()));
                if (!isOwner) {
                    // The 60-tick duration outlasts the 40-tick interval, so an entity that stays
                    // in range is re-afflicted before the effect runs out.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 3 * 20, 0, false, false));
                }
            }
        }

        // Visual plague cloud
        if (this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0) {
            // One particle on every fifth value of f_19797_, within ±0.45 horizontally and 0.1
            // above the position.
            this.m_9236_().m_7106_(ParticleTypes.f_123757_,
                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.9,
                this.m_20186_() + 0.1,
                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.9,
                0, 0.05, 0);
        }
    }

    /**
     * Same follow pattern as the phantom cow's, but with wider thresholds (it starts beyond 10 and
     * stops at 4 or closer) and speed 1.1. It also gives way whenever the cow has a target, both
     * at start and while running.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final PlagueCowEntity cow; private Player owner; private int recalc;
        FollowOwnerGoalWrapper(PlagueCowEntity cow) {
            this.cow = cow; this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            // A cow with a target does not follow, so fighting comes first; a sitting one stays.
            if (!cow.isTamed() || cow.isSitting() || cow.m_5448_() != null) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u); if (owner == null) return false;
            return cow.m_20270_(owner) > 10.0D;
        }
        @Override public boolean m_8045_() {
            return cow.m_5448_() == null && owner != null && owner.m_6084_()
                && cow.m_20270_(owner) > 4.0D && cow.isTamed() && !cow.isSitting();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // The path is rebuilt on the first call after the countdown hits zero and then on
            // every 10th call; the look target is refreshed on every call.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.1D); }
        }
        /**
         * recalc is not reset here, so after a restart the first rebuild waits for whatever count
         * was left.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }

    /**
     * Targets the owner's last attacker once per distinct hurt timestamp (m_21213_).
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final PlagueCowEntity cow; private LivingEntity attacker;
        /**
         * Holds the owner's m_21213_ value from the last successful start.
         */
        private int ts;
        DefendOwnerGoal(PlagueCowEntity cow) { super(cow, false); this.cow = cow; this.m_7021_(EnumSet.of(Flag.TARGET)); }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(u); if (owner == null) return false;
            // Example: a hit stamped 300 starts the goal and sets ts to 300, and it will not start
            // again while the stamp stays 300; a new hit at 420 allows another start. ts changes
            // only when a live attacker is found, so a stamp with a dead or missing attacker is
            // checked again later.
            int ht = owner.m_21213_();
            // Each hurt timestamp is answered once; only a different one starts the goal again.
            if (ht == ts) return false;
            attacker = owner.m_21188_();
            if (attacker != null && attacker.m_6084_()) { ts = ht; return true; }
            return false;
        }
        /**
         * The attacker becomes the cow's target before the superclass start logic runs.
         */
        @Override public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }
        @Override public boolean m_8045_() { return super.m_8045_(); } // Keeps running while the target stays valid
    }

    // ── NBT ──────────────────────────────────────────────────────────────────
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed",   this.isTamed());
        UUID o = this.getOwnerUUID();
        // CowOwnerUUID is written only when an owner parses; an ownerless cow has no such key.
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing or malformed owner key leaves o null. setTamed also clears the current target,
        // so loading never restores one.
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        this.setTamed(tag.m_128471_("CowTamed"), o);
        this.setSitting(tag.m_128471_("CowSitting"));
    }
}
