/*
 * Defines a tamable cow that flies instead of walking: the constructor swaps in a flying move
 * control, m_6037_ builds a flying navigation, and f_19794_ is set again at the start of every
 * m_8119_ call. Tamed state, owner UUID and sitting state live in three synced data entries
 * registered in m_8097_. The ITameable methods read and write those entries, and m_7380_ and
 * m_7378_ save and load them under the Cow* tag keys. Two nested goals use that state: one follows
 * the owner, and one targets whoever last hurt the owner. m_8119_ applies a vertical correction on
 * one side of the f_46443_ flag and draws mist particles on the other, and the static phaseDown
 * moves a living entity lower.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Phantom Cow — Ghost
 *
 * Moves with a FlyingMoveControl and FlyingPathNavigation, passes through blocks
 * (no physics) and hovers one block above solid ground.
 */
public class PhantomCowEntity extends Cow implements ITameable {

    /**
     * The three accessors are created against PhantomCowEntity.class and must get their defaults
     * in m_8097_ before any getter reads them.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.<Boolean>m_135353_(PhantomCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.<Boolean>m_135353_(PhantomCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as a string so that an empty string can mean no owner; getOwnerUUID turns
     * empty or unparsable text back into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.<String>m_135353_(PhantomCowEntity.class, EntityDataSerializers.f_135030_);

    public PhantomCowEntity(EntityType<? extends Cow> type, Level level) {
        super((EntityType<? extends Cow>) type, level);
        // m_8119_ also sets f_19794_ back to true at the top of each call, so anything that clears
        // it is undone on the next call.
        this.f_19794_ = true;
        // Replaces the inherited move control to match the flying navigation built in m_6037_; the
        // 10 and true are FlyingMoveControl's turn limit and hover flag.
        this.f_21342_ = new FlyingMoveControl(this, 10, true);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // Path requests from the follow goal and the melee goal go through this flying navigation
        // rather than the inherited one; the three boolean setters configure it.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        nav.m_26443_(true);
        return nav;
    }

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from Cow's attribute builder and sets four attributes on top of it, so any
        // attribute not listed here keeps Cow's value.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22280_, 0.28D)
                .m_22268_(Attributes.f_22281_, 4.0D);
    }

    @Override
    protected void m_8097_() {
        // super runs first so Cow's own entries are defined before these three; the defaults are
        // untamed, no owner (empty string) and not sitting.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Movement goals go to f_21345_ and the single target goal to f_21346_; lower numbers are
        // preferred, so melee (1) beats following the owner (2), and following beats strolling
        // (3).
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The 1.2 is a speed multiplier, and true keeps the chase going even when the target
        // cannot be seen.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new DefendOwnerTargetGoal(this));
    }

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // The empty string is what setTamed writes for a null owner, and malformed text also
        // yields null instead of throwing, so callers only ever need a null check.
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as an empty string. The tamed flag and the owner are set
        // independently, so a cow can be tamed with no owner.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean v) { this.f_19804_.m_135381_(DATA_SITTING, v); }
    @Override public boolean isCombatCow() { return true; }

    /**
     * Phantom does not strike on owner's attack — no melee reaction.
     */
    @Override public void onOwnerAttackedTarget(LivingEntity target) {}

    /**
     * Follows the owner with a gap between starting and stopping: it starts only beyond distance 6
     * and keeps running while beyond 3, so it does not flicker on and off at a single distance.
     * The MOVE and LOOK flags keep other goals that use those controls from running at the same
     * time.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final PhantomCowEntity cow;
        private Player owner;
        /**
         * Countdown between path rebuilds; because it starts at 0, the first m_8037_ call paths at
         * once.
         */
        private int recalc;
        FollowOwnerGoalWrapper(PhantomCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            // The owner is looked up by UUID in the ServerLevel on every start check. If the owner
            // is not found there, the goal does not start; otherwise the found player is kept in
            // owner for the later calls.
            owner = sl.m_46003_(u); if (owner == null) return false;
            return cow.m_20270_(owner) > 6.0D;
        }
        @Override public boolean m_8045_() {
            return owner != null && owner.m_6084_()
                && cow.m_20270_(owner) > 3.0D && cow.isTamed() && !cow.isSitting();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // Because of the pre-decrement, the path to the owner is rebuilt on the first call and
            // then on every 10th call at speed 1.2, while the look target is refreshed on every
            // call.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.2D); }
        }
        /**
         * Clears owner and resets the countdown so the next start paths immediately, then stops
         * the current navigation.
         */
        @Override public void m_8041_() { owner = null; recalc = 0; cow.m_21573_().m_26573_(); }
    }

    /**
     * Aims the cow at whoever most recently hurt its owner, provided that hit is recent and did
     * not come from the cow itself.
     */
    private static class DefendOwnerTargetGoal extends TargetGoal {
        private final PhantomCowEntity cow; private LivingEntity attacker;
        DefendOwnerTargetGoal(PhantomCowEntity cow) { super(cow, false); this.cow = cow; this.m_7021_(EnumSet.of(Flag.TARGET)); }
        @Override public boolean m_8036_() {
            if (!cow.isTamed()) return false; UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(u); if (owner == null) return false;
            LivingEntity last = owner.m_21188_(); if (last == null || last == cow) return false;
            // Ignore attacks older than 100 ticks (timestamp is in the owner's own tick count)
            if (owner.m_21213_() < owner.f_19797_ - 100) return false;
            attacker = last; return true;
        }
        /**
         * The attacker becomes the cow's target before the superclass start logic runs.
         */
        @Override public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }
        /**
         * Keeps running while the attacker is alive and the cow is tamed; unlike the follow goal,
         * sitting does not stop it.
         */
        @Override public boolean m_8045_() { return attacker != null && attacker.m_6084_() && cow.isTamed(); }
    }

    /**
     * Teleports {@code target} down to a free spot below it.
     * Scans upward from 50 blocks below the target (clamped to the world floor)
     * until both the feet and head blocks are free, then teleports the entity there.
     * Static so it can be called without an instance.
     */
    public static void phaseDown(LivingEntity target) {
        // For any level that is not a ServerLevel, the method returns at once and does nothing.
        if (!(target.m_9236_() instanceof ServerLevel sl)) return;
        int minY   = sl.m_141937_() + 1;
        // Example with m_141937_() = 0 and target Y 70.3: minY is 1, targetY is 20.3 and scanStart
        // is 20, so Y 20 through 70 are checked before the break at 71. A target at Y 5 gives
        // scanStart 1 and checks only Y 1 to 4.
        double targetY = Math.max(target.m_20186_() - 50.0, minY);
        int scanStart = (int) Math.floor(targetY);
        for (int dy = 0; dy <= 60; dy++) {
            int y = scanStart + dy;
            // Only place below the entity's current foot level
            if (y >= target.m_20186_()) break;
            // The column uses floored X and Z, but the teleport keeps the target's exact X and Z,
            // so only its height changes.
            BlockPos feet = new BlockPos((int) Math.floor(target.m_20185_()), y, (int) Math.floor(target.m_20189_()));
            BlockPos head = feet.m_7494_();
            // A block counts as free when m_60795_ is true or m_60804_ is false for its state, and
            // both the feet block and the block above it must be free.
            boolean feetFree  = sl.m_8055_(feet).m_60795_()
                    || !sl.m_8055_(feet).m_60804_(sl, feet);
            boolean headFree  = sl.m_8055_(head).m_60795_()
                    || !sl.m_8055_(head).m_60804_(sl, head);
            if (feetFree && headFree) {
                // The lowest free Y wins, so the target is placed as deep as the scan reaches
                // rather than just below itself; the 20 particles appear one above that Y with a
                // 0.5 spread.
                target.m_6021_(target.m_20185_(), y, target.m_20189_());
                sl.m_8767_(ParticleTypes.f_123746_, target.m_20185_(), y + 1.0, target.m_20189_(),
                        20, 0.5, 0.5, 0.5, 0.05);
                return;
            }
        }
        // No free spot found: the target stays where it is.
    }

    @Override
    public void m_8119_() {
        this.f_19794_ = true; // pass through blocks

        // The flag is set before super runs, so the inherited update already sees f_19794_ as
        // true.
        super.m_8119_();

        /*
         * Phantom Hover — stay one block above solid ground.
         *
         *   block-below solid, feet free, not rising → snap onto the floor and stop vertical motion.
         *   feet solid?                              → embedded → push slowly upward.
         *   block-below air?                         → apply extra downward pull.
         */
        if (!this.m_9236_().f_46443_) {
            // below is the block under the feet block, and feet is the block holding the entity's
            // position. The three branches are exclusive, so at most one correction applies per
            // call.
            net.minecraft.core.BlockPos below = this.m_20183_().m_7495_();
            boolean solidBelow  = this.m_9236_().m_8055_(below)
                    .m_60804_(this.m_9236_(), below);
            net.minecraft.core.BlockPos feet = this.m_20183_();
            boolean solidAtFeet = this.m_9236_().m_8055_(feet)
                    .m_60804_(this.m_9236_(), feet);
            // A rising cow (dy > 0) above solid ground with free feet gets no correction at all.
            // The airborne branch runs only when neither block is solid: it adds -0.08 to the
            // velocity and then moves by the new value, so -0.2 becomes a -0.28 move.
            double  dy          = this.m_20184_().f_82480_;

            if (solidBelow && !solidAtFeet && dy <= 0.0) {
                // Hover: lift to 1 block above the solid block BEFORE zeroing vertical motion
                double hoverY = below.m_123342_() + 1.0;
                // hoverY is the top of the block below, which is the bottom of the feet block.
                // Example: at Y 64.2, feet is 64, below is 63 and hoverY is 64.0, so there is no
                // reposition and only the vertical velocity is cleared.
                if (this.m_20186_() < hoverY) this.m_6034_(this.m_20185_(), hoverY, this.m_20189_());
                // Horizontal velocity is kept; only the vertical part is set to zero.
                this.m_20334_(this.m_20184_().f_82479_, 0.0, this.m_20184_().f_82481_);
            } else if (solidAtFeet) {
                // Embedded — push up 0.15 per tick until free
                this.m_20334_(this.m_20184_().f_82479_, 0.15, this.m_20184_().f_82481_);
                // Force-move too, not just set the velocity
                this.m_6478_(MoverType.SELF, new Vec3(0, 0.15, 0));
            } else if (!solidBelow) {
                // Airborne — extra downward pull
                this.m_20256_(this.m_20184_().m_82520_(0, -0.08, 0));
                // Force-move so the downward correction actually applies
                this.m_6478_(MoverType.SELF, new Vec3(0, this.m_20184_().f_82480_, 0));
            }
        }

        // Ghost mist trail
        if (this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0) {
            // On every third value of f_19797_, two particles are spawned. The first lands within
            // ±0.5 horizontally and 0.5 to 1.3 above, drifting up at 0.04; the second lands within
            // ±0.3 and 0 to 1.2 above, drifting up at 0.03.
            this.m_9236_().m_7106_(ParticleTypes.f_123746_,
                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5),
                this.m_20186_() + 0.5 + this.f_19796_.m_188500_() * 0.8,
                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5),
                0, 0.04, 0);
            this.m_9236_().m_7106_(ParticleTypes.f_123745_,
                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.6,
                this.m_20186_() + this.f_19796_.m_188500_() * 1.2,
                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.6,
                0, 0.03, 0);
        }
    }

    // ── NBT ──────────────────────────────────────────────────────────────────
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed",   this.isTamed());
        UUID o = this.getOwnerUUID();
        // The owner key is written only when the stored string parses, so a cow with no owner has
        // no CowOwnerUUID entry.
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing or malformed CowOwnerUUID leaves o null, and setTamed then stores the tamed
        // flag as read with no owner.
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        this.setTamed(tag.m_128471_("CowTamed"), o);
        this.setSitting(tag.m_128471_("CowSitting"));
    }
}
