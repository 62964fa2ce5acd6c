/*
 * Defines a cow that jumps the level's clock forward by a random amount every 200 ticks while
 * untamed. Once tamed, it lets only its owner flip between day and night with a sneaking main-hand
 * interaction. Tamed state, owner UUID and sitting state live in three synched accessors, go
 * through the ITameable methods, and are copied to and from the saved tag under the CowTamed,
 * CowOwnerUUID and CowSitting keys. The tick method checks sitting first and returns early, so a
 * sitting cow neither skips time nor shows particles. A private follow goal walks a tamed,
 * non-sitting cow back toward an owner it can find.
 */
package com.zendetia.entity;

import com.zendetia.init.ModGameRules;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Time Cow — a passive cow that meddles with the day cycle.
 *
 * Behaviour:
 * - Not hostile. Just weird.
 * - If untamed: every 200 ticks it pushes the time of day forward
 *   by 2000–5999 ticks (controlled by a gamerule).
 * - The owner can crouch and right-click their cow to toggle day ↔ night.
 */
public class TimeCowEntity extends Cow implements ITameable {

    // --- Synched data ---
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(TimeCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * When true, the tick method zeroes horizontal motion and stops navigation every tick.
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(TimeCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Owner kept as text rather than a UUID; getOwnerUUID parses it back, and setTamed writes
     * EMPTY_UUID when no owner is given.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(TimeCowEntity.class, EntityDataSerializers.f_135030_);

    // Sentinel UUID for unowned
    private static final String EMPTY_UUID = "";

    public TimeCowEntity(EntityType<? extends Cow> entityType, Level level) {
        super((EntityType) entityType, level);
    }

    /* ------------------------------------------------------------------ */
    /*  Attributes                                                          */
    /* ------------------------------------------------------------------ */

    public static AttributeSupplier.Builder m_28307_() {
        // Builds on the plain cow's attribute set, adding the two values noted inline.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)   // max health
                .m_22268_(Attributes.f_22279_, 0.22);  // movement speed
    }

    /* ------------------------------------------------------------------ */
    /*  Synched data                                                        */
    /* ------------------------------------------------------------------ */

    @Override
    protected void m_8097_() {
        // The parent call comes first, then the three cow-specific defaults: a fresh cow starts
        // untamed, ownerless and standing.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    /* ------------------------------------------------------------------ */
    /*  AI Goals                                                            */
    /* ------------------------------------------------------------------ */

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete for the same flags, so floating and panic pre-empt
        // following, and following at priority 2 pre-empts strolling and looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0D));
        // Follow owner when tamed and not sitting
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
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
        // An unset string and an unparsable one both give null, so callers only need a null check
        // and a malformed value never throws from here.
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        // Both values are written on every call, so passing a null owner clears any earlier owner
        // even when tamed is true.
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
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
        return false;
    }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Time cows don't fight
    }

    /* ------------------------------------------------------------------ */
    /*  Interaction                                                         */
    /* ------------------------------------------------------------------ */

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Handled only when the level flag f_46443_ is false, the cow is tamed and the main hand
        // is used; every other case, including an untamed cow, falls through to the plain cow's
        // handler at the end.
        if (!this.m_9236_().f_46443_ && this.isTamed() && hand == InteractionHand.MAIN_HAND) {
            UUID ownerUUID = this.getOwnerUUID();
            // Ownership is an exact UUID match; when no owner is stored, no player counts as the
            // owner.
            boolean isOwner = ownerUUID != null && ownerUUID.equals(player.m_20148_());

            if (isOwner && player.m_6047_()) {
                // Sneaking owner right-click: toggle day↔night immediately
                if (!this.m_9236_().m_46469_().m_46207_(ModGameRules.DO_TIME_COW_OWNER_CONTROL)) {
                    // The gamerule is checked before the level type, so with the rule off this
                    // message is sent and the interaction still returns without reaching the
                    // parent.
                    player.m_213846_(Component.m_237113_("§7[Time Cow] Owner time control is disabled by gamerule."));
                    return InteractionResult.m_19078_(false);
                }
                if (this.m_9236_() instanceof ServerLevel sl) {
                    long time = sl.m_46468_();
                    // Position within the 24000-tick day: 0 to 11999 counts as day here, and 12000
                    // to 23999 as night.
                    long dayTime = time % 24000L;
                    if (dayTime < 12000L) {
                        // Currently day → jump to night
                        sl.m_8615_(((sl.m_46468_() / 24000L) * 24000L) + 13000L);
                        player.m_213846_(Component.m_237113_("§8[Time Cow] The sun sets..."));
                    } else {
                        // Currently night → jump to day
                        sl.m_8615_(((sl.m_46468_() / 24000L) + 1L) * 24000L + 1000L);
                        player.m_213846_(Component.m_237113_("§e[Time Cow] The sun rises!"));
                    }
                    // Visual flair
                    for (int i = 0; i < 10; i++) {
                        // Ten points 36 degrees apart form a ring of radius 1 around the cow, one
                        // block above its position.
                        double angle = (i / 10.0) * Math.PI * 2;
                        sl.m_8767_(ParticleTypes.f_123810_,
                                this.m_20185_() + Math.sin(angle) * 1.0,
                                this.m_20186_() + 1.0,
                                this.m_20189_() + Math.cos(angle) * 1.0,
                                0, 0.0, 0.1, 0.0, 1.0);
                    }
                }
                // Returned whether or not the level was a ServerLevel, so a sneaking owner's click
                // never reaches the parent handler.
                return InteractionResult.m_19078_(false);
            }

            if (!isOwner) {
                player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
                return InteractionResult.m_19078_(false);
            }

            // Owner but not sneaking — remind them how to use it
            player.m_213846_(Component.m_237113_("§7[Time Cow] Crouch and right-click to toggle day/night."));
            // All three handled paths return the same result built with false; only the last line
            // of the method defers to the parent.
            return InteractionResult.m_19078_(false);
        }
        return super.m_6071_(player, hand);
    }

    /* ------------------------------------------------------------------ */
    /*  Tick                                                                */
    /* ------------------------------------------------------------------ */

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Checked right after the parent tick, so sitting overrides movement for this tick and
        // also skips the time jump and particles below.
        if (this.isSitting()) {
            // Stand still — no AI movement
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        // Spontaneous time-skip (server-side, untamed time cows only)
        if (!this.isTamed() && !this.m_9236_().f_46443_) {
            // Once every 200 ticks
            if (this.f_19797_ % 200 == 0) {
                if (this.m_9236_() instanceof ServerLevel sl) {
                    // The rule is read at each 200-tick mark, so changing the gamerule takes
                    // effect at the next mark without reloading the cow.
                    if (!sl.m_46469_().m_46207_(ModGameRules.DO_TIME_COW_CYCLE)) {
                        return;
                    }
                    // Push the time of day forward
                    long skipTicks = 2000 + this.f_19796_.m_188503_(4000); // 2000–5999 ticks
                    // Adds to the current time instead of aligning to a day boundary, so repeated
                    // skips accumulate; example: time 10000 with a skip of 3500 becomes 13500.
                    sl.m_8615_(sl.m_46468_() + skipTicks);
                }
            }
        }

        // Particle ring accents
        if (this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0) {
            // Runs only where f_46443_ is true, the opposite of the time-skip test, so the two
            // never run on the same level. The angle grows by 0.25 radians per tick and wraps at a
            // full turn, so one particle every third tick traces a rotating ring of radius 0.7.
            double angle = (this.f_19797_ * 0.25) % (Math.PI * 2);
            this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                    this.m_20185_() + Math.sin(angle) * 0.7,
                    this.m_20186_() + 1.0,
                    this.m_20189_() + Math.cos(angle) * 0.7,
                    0.0, 0.05, 0.0);
        }
    }

    /* ------------------------------------------------------------------ */
    /*  NBT                                                                 */
    /* ------------------------------------------------------------------ */

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Mirrors the three synched values; the owner key is left out when no valid owner is
        // stored.
        compound.m_128379_("CowTamed", this.isTamed());
        UUID ownerUUID = this.getOwnerUUID();
        if (ownerUUID != null) compound.m_128359_("CowOwnerUUID", ownerUUID.toString());
        compound.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        boolean isTamed = compound.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (compound.m_128441_("CowOwnerUUID")) {
            try {
                // A malformed saved string leaves the owner null instead of failing the load.
                ownerUUID = UUID.fromString(compound.m_128461_("CowOwnerUUID"));
            } catch (IllegalArgumentException ignored) {}
            this.setSitting(compound.m_128471_("CowSitting"));
        }
        // Tamed and owner are applied together after parsing; a cow whose owner string failed to
        // parse ends up tamed with no owner, which the interaction and follow checks treat as
        // ownerless.
        this.setTamed(isTamed, ownerUUID);
    }

    /* ------------------------------------------------------------------ */
    /*  Internal: follow-owner goal                                         */
    /* ------------------------------------------------------------------ */

    private static class FollowOwnerGoalWrapper extends net.minecraft.world.entity.ai.goal.Goal {
        /**
         * Each goal instance serves one cow; owner is looked up in the start check and cleared
         * when the goal stops.
         */
        private final TimeCowEntity cow;
        private Player owner;
        /**
         * Starts at 0, so the first tick after starting requests a path at once, and every 10th
         * tick after that.
         */
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(TimeCowEntity cow) {
            this.cow = cow;
            // Claims movement and looking so the lower-priority stroll and look goals pause while
            // following.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!this.cow.isTamed() || this.cow.isSitting()) return false;
            UUID ownerUUID = this.cow.getOwnerUUID();
            if (ownerUUID == null) return false;
            if (!(this.cow.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return false;
            // The owner must be found in this ServerLevel; if the lookup gives null, the goal
            // doesn't start.
            this.owner = sl.m_46003_(ownerUUID);
            if (this.owner == null) return false;
            // Starts only beyond 10 and continues until within 4, so the goal doesn't flicker
            // around one distance; a cow starting 12 away walks until it is within 4.
            return this.cow.m_20270_(this.owner) > 10.0D;
        }

        @Override
        public boolean m_8045_() {
            return this.owner != null && this.owner.m_6084_()
                    && this.cow.m_20270_(this.owner) > 4.0D
                    && this.cow.isTamed();
        }

        @Override
        public void m_8037_() {
            // The head turns toward the owner every tick, while the path below is refreshed less
            // often.
            this.cow.m_21563_().m_24960_(this.owner, 10.0F, (float)this.cow.m_8132_());
            if (--this.recalcTicks <= 0) {
                this.recalcTicks = 10;
                // Repaths at speed factor 1.3 every 10 ticks, so a moving owner is tracked without
                // a new path each tick.
                this.cow.m_21573_().m_5624_(this.owner, 1.3D);
            }
        }

        @Override
        public void m_8041_() {
            // Dropping the owner and stopping navigation lets other movement goals take over on
            // the next goal cycle.
            this.owner = null;
            this.cow.m_21573_().m_26573_();
        }
    }
}
