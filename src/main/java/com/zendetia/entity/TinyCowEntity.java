/*
 * Defines a cow that is kept as a baby, fights back, and when tamed joins its owner's fights. It
 * stores tamed, owner and sitting state in synched accessors, exposed through ITameable and copied
 * to and from the saved tag like the time cow's. Its tick only holds a sitting cow still and
 * reapplies the baby flag. Two target goals feed the melee goal: one picks whoever hurt this cow,
 * the other whoever recently hurt the owner. onOwnerAttackedTarget lets a caller set the owner's
 * target directly. A follow goal with tighter distances keeps it near its owner.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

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
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Tiny Cow — an aggressive baby-ish cow that fights on its owner's side.
 *
 * Behaviour:
 * - Always a baby.
 * - Fights back against whatever hurts it.
 * - When tamed it attacks whoever recently hurt its owner and joins in
 *   when the owner attacks something.
 */
public class TinyCowEntity extends Cow implements ITameable {

    // --- Synched data ---
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(TinyCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(TinyCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(TinyCowEntity.class, EntityDataSerializers.f_135030_);

    public TinyCowEntity(EntityType<? extends Cow> entityType, Level level) {
        super((EntityType) entityType, level);
        // Set here and again on every non-sitting tick, and m_6162_ returns true unconditionally,
        // so the flag doesn't depend on growth.
        this.m_6863_(true);
    }

    /* ------------------------------------------------------------------ */
    /*  Attributes                                                          */
    /* ------------------------------------------------------------------ */

    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 6.0)   // 3 hearts
                .m_22268_(Attributes.f_22279_, 0.38)  // fast melee attacker
                .m_22268_(Attributes.f_22281_, 2.0);  // 1 heart per hit — annoying
    }

    /* ------------------------------------------------------------------ */
    /*  Synched data                                                        */
    /* ------------------------------------------------------------------ */

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        // An empty string stands for no owner, matching the null case in getOwnerUUID.
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    /* ------------------------------------------------------------------ */
    /*  AI Goals                                                            */
    /* ------------------------------------------------------------------ */

    @Override
    protected void m_8099_() {
        // Melee at priority 1 outranks following at 2, so a cow with a target attacks, at speed
        // factor 1.2, before returning to its owner. In the separate target selector, retaliation
        // at priority 1 outranks defending the owner at 2.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, false));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        // Target: attack whatever hurts us
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));

        // Target: attack owner's attacker
        this.f_21346_.m_25352_(2, new DefendOwnerTargetGoal(this));
    }

    /* ------------------------------------------------------------------ */
    /*  ITameable                                                           */
    /* ------------------------------------------------------------------ */

    @Override
    public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        // An empty stored string and a malformed one both give null.
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // Both values are written together; a null owner replaces any earlier one with the empty
        // string.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override
    public boolean isSitting() {
        return this.f_19804_.m_135370_(DATA_SITTING);
    }

    @Override
    public void setSitting(boolean sitting) {
        this.f_19804_.m_135381_(DATA_SITTING, sitting);
    }

    @Override
    public boolean isCombatCow() {
        return true;
    }

    /**
     * Sets the target directly, without going through the target goals or checking tamed or
     * sitting state.
     */
    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Assist owner immediately when they attack something
        this.m_6710_(target);
    }

    /* ------------------------------------------------------------------ */
    /*  Tick                                                                */
    /* ------------------------------------------------------------------ */

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A sitting cow returns before the baby flag is reapplied; the constructor's call and
        // m_6162_ still cover it.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // Keep baby-scale flag
        this.m_6863_(true);
    }

    @Override
    public boolean m_6162_() {
        return true;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        // Count is 1 plus the m_188503_(3) roll plus looting; a roll of 2 with looting 1 drops 4
        // of f_42404_. One f_42405_ is added only when m_188499_ returns true.
        int i = 1 + this.f_19796_.m_188503_(3) + looting;
        this.m_19983_(new ItemStack(Items.f_42404_, i));
        if (this.f_19796_.m_188499_()) this.m_19983_(new ItemStack(Items.f_42405_, 1));
    }

    @Override
    public boolean m_6898_(ItemStack stack) {
        // Accepts exactly the two item types the cow drops.
        return stack.m_150930_(Items.f_42404_) || stack.m_150930_(Items.f_42405_);
    }

    public boolean m_35506_() {
        return false;
    }

    /* ------------------------------------------------------------------ */
    /*  NBT                                                                 */
    /* ------------------------------------------------------------------ */

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Written as a marker only; the read method in this class never reads it back.
        compound.m_128379_("IsTinyCow", true);
        compound.m_128379_("CowTamed", this.isTamed());
        UUID o = this.getOwnerUUID();
        if (o != null) compound.m_128359_("CowOwnerUUID", o.toString());
        compound.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        UUID o = null;
        if (compound.m_128441_("CowOwnerUUID")) {
            // A parse failure leaves the owner null, while tamed and sitting are still restored
            // from their own keys.
            try { o = UUID.fromString(compound.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
        }
        this.setTamed(compound.m_128471_("CowTamed"), o);
        this.setSitting(compound.m_128471_("CowSitting"));
    }


    /* ------------------------------------------------------------------ */
    /*  Inner goals                                                         */
    /* ------------------------------------------------------------------ */

    /** Simple follow-owner goal. */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final TinyCowEntity cow;
        private Player owner;
        /**
         * Starts at 0, so the first tick after starting requests a path at once.
         */
        private int recalc;

        FollowOwnerGoalWrapper(TinyCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!this.cow.isTamed() || this.cow.isSitting()) return false;
            UUID u = this.cow.getOwnerUUID();
            if (u == null) return false;
            if (!(this.cow.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return false;
            this.owner = sl.m_46003_(u);
            if (this.owner == null) return false;
            // Starts beyond 6 and continues while beyond 3, tighter than the time cow's 10 and 4.
            return this.cow.m_20270_(this.owner) > 6.0D;
        }

        @Override
        public boolean m_8045_() {
            // Unlike the time cow's goal, continuing also requires the cow not to be sitting.
            return this.owner != null && this.owner.m_6084_()
                    && this.cow.m_20270_(this.owner) > 3.0D
                    && this.cow.isTamed() && !this.cow.isSitting();
        }

        @Override
        public void m_8037_() {
            this.cow.m_21563_().m_24960_(this.owner, 10, this.cow.m_8132_());
            if (--this.recalc <= 0) {
                this.recalc = 10;
                // Repaths at speed factor 1.2 every 10 ticks.
                this.cow.m_21573_().m_5624_(this.owner, 1.2D);
            }
        }

        @Override
        public void m_8041_() {
            this.owner = null;
            this.cow.m_21573_().m_26573_();
        }
    }
    /**
     * Picks whoever last hurt the owner as this cow's target; it claims only the TARGET flag, so
     * it runs alongside the movement goals.
     */
    private static class DefendOwnerTargetGoal extends TargetGoal {
        private final TinyCowEntity cow;
        private net.minecraft.world.entity.LivingEntity attacker;

        DefendOwnerTargetGoal(TinyCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            if (!this.cow.isTamed() || this.cow.isSitting()) return false;
            UUID ownerUUID = this.cow.getOwnerUUID();
            if (ownerUUID == null) return false;
            if (!(this.cow.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;
            // The owner's most recent attacker; if that is this cow itself, no target is picked.
            LivingEntity lastHurt = owner.m_21188_();
            if (lastHurt == null || lastHurt == this.cow) return false;
            // Only react to hits within the owner's last 100 ticks
            if (owner.m_21213_() < owner.f_19797_ - 100) return false;
            // Reached only for a recent hit: with the owner's tick count at 500 the cutoff is 400,
            // so a hit stamped 420 gets here, while one stamped 390 was rejected above.
            this.attacker = lastHurt;
            return true;
        }

        @Override
        public void m_8056_() {
            // Sets the stored attacker as the cow's target, then runs TargetGoal's own start.
            this.cow.m_6710_(this.attacker);
            super.m_8056_(); // call TargetGoal start
        }

        @Override
        public boolean m_8045_() {
            // Continues while m_6084_ holds for the attacker and the cow is tamed; the 100-tick
            // window is checked only at start, so a pursuit can outlast it.
            return this.attacker != null && this.attacker.m_6084_()
                    && this.cow.isTamed();
        }
    }
}
