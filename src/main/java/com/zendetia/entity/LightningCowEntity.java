/*
 * Defines a cow subclass that keeps tamed, sitting and owner-UUID state in synced entity data and
 * uses it to choose targets and summon lightning bolts. The owner is always matched by UUID. The
 * follow and defend goals look the owner up as a Player in the ServerLevel, while the hurt-target
 * goal and the damage override refuse to target the owner. The per-tick method counts down an
 * 80-tick cooldown and calls strikeWithLightning on a live target, and onOwnerAttackedTarget is a
 * second way in that retargets and strikes at once. State is saved under Cow-prefixed tag keys,
 * and loading ends in setTamed.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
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
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * <p>Lightning Cow — combat pet.</p>
 * <ul>
 *   <li>Strikes its current target with lightning, with a cooldown.</li>
 *   <li>Defends its owner and follows the owner when more than 10 blocks away.</li>
 *   <li>Right-click with an empty hand to see who it belongs to.</li>
 * </ul>
 */
public class LightningCowEntity extends Cow implements ITameable {

    // ── Synced data ───────────────────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(LightningCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(LightningCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is stored as a string, not a UUID, and parsed back on every read by getOwnerUUID.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(LightningCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Written by setTamed when the owner is null; getOwnerUUID treats an empty stored string as no
     * owner.
     */
    private static final String EMPTY_UUID = "";

    // ── State ─────────────────────────────────────────────────────────────────
    private int lightningCooldown = 0;

    // ── Constructor ───────────────────────────────────────────────────────────

    public LightningCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from Cow's builder so inherited attributes stay, then overrides four values.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22281_, 4.0);
    }

    // ── Synched data ──────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        // super runs first so the inherited keys exist; all three keys must be defined here before
        // any getter reads them. The defaults are untamed, no owner and not sitting.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    // ── AI goals ──────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Priority 0 — float in water
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Priority 1 — melee combat
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, true));
        // Priority 2 — follow owner when more than 10 blocks away
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        // Priority 3 — follow parent
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25));
        // Priority 4 — wander
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
        // Priority 5 — look at player
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));

        // Target goals
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                // The owner hitting the cow does not make it a target.
                LivingEntity a = LightningCowEntity.this.m_21188_();
                UUID u = LightningCowEntity.this.getOwnerUUID();
                // With no owner, u is null and the check falls through to the normal hurt-by
                // logic.
                if (a != null && u != null && a.m_20148_().equals(u)) return false;
                return super.m_8036_();
            }
        });
    }

    // ── ITameable interface ───────────────────────────────────────────────────

    @Override public boolean isTamed() {
        // The synced value is a boxed Boolean; the double cast unboxes it.
        return (boolean)(Boolean) this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Override @Nullable
    public UUID getOwnerUUID() {
        String raw = (String)(String) this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // Callers must accept null: an empty string gives null, and so does a malformed one such
        // as "abc", which makes fromString throw.
        if (raw != null && !raw.isEmpty()) {
            try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
        }
        return null;
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        // Tamed flag and owner are always written together; a null owner becomes EMPTY_UUID.
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
        // Passing null to m_6710_ drops the current target, so no target survives a change of
        // ownership or a load.
        this.m_6710_(null);
    }

    @Override public boolean isSitting()              { return (boolean)(Boolean) this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void    setSitting(boolean sit)   { this.f_19804_.m_135381_(DATA_SITTING, sit); }
    /**
     * Always true for this class.
     */
    @Override public boolean isCombatCow()            { return true; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Runs only when the level's f_46443_ flag is false.
        if (this.m_9236_().f_46443_) return;
        // Targets farther than 24.0 are ignored; at 30 blocks away nothing happens.
        if (this.m_20270_(target) > 24.0) return;
        this.m_6710_(target);
        // strikeWithLightning sets the cooldown to 80 without checking it, so this path strikes
        // even while the tick cooldown is still running.
        this.strikeWithLightning(target);
    }

    // ── Interactions ──────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Empty main hand on a tamed cow: tell the player whose cow it is
        if (hand == InteractionHand.MAIN_HAND
                && player.m_21120_(hand).m_41619_()
                && this.isTamed()) {
            // The chat message is sent only when f_46443_ is false; both sides still return the
            // same kind of result below.
            if (!this.m_9236_().f_46443_) {
                UUID ownerUUID = this.getOwnerUUID();
                // A tamed cow with no parsable owner falls to the "someone else" message.
                if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                    player.m_213846_(Component.m_237113_(
                            "§e⚡ This Lightning Cow is loyal to you! It will defend you from attackers."));
                } else {
                    player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
                }
            }
            // Returning here on both sides keeps Cow's own right-click handling from running for
            // an empty main hand.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        // Any other hand, held item or untamed cow gets the normal Cow behaviour.
        return super.m_6071_(player, hand);
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // super runs first so the inherited update happens even while sitting.
        super.m_8119_();

        if (this.isSitting()) {
            // Keeps only the vertical motion component and stops navigation. The early return
            // means the cooldown does not count down and no strikes happen while sitting.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        // The cooldown stops at 0 and never goes negative.
        if (this.lightningCooldown > 0) this.lightningCooldown--;

        LivingEntity target = this.m_5448_();
        // Because the decrement comes before this check, a strike that sets 80 leaves a held
        // target struck again 80 ticks later.
        if (!this.m_9236_().f_46443_ && target != null && target.m_6084_() && lightningCooldown <= 0) {
            this.strikeWithLightning(target);
        } else if (target != null && !target.m_6084_()) {
            this.m_6710_(null);
        }

        if (this.m_9236_().m_46470_()) {
            this.m_146915_(true);
            // While the m_46470_ check holds, f_19797_ % 100 fires one nearby strike every 100
            // ticks, for example at ticks 100 and 200.
            if (!this.m_9236_().f_46443_ && this.f_19797_ % 100 == 0) {
                this.strikeLightningNearby();
            }
        } else {
            this.m_146915_(false);
        }
    }

    // ── Combat ────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Retaliation happens only when super reports the hit as taken.
        boolean result = super.m_6469_(source, amount);
        if (result) {
            if (source.m_7639_() instanceof LivingEntity attacker) {
                UUID ownerUUID = this.getOwnerUUID();
                boolean isOwner = ownerUUID != null && attacker.m_20148_().equals(ownerUUID);
                // Any living non-owner attacker becomes the target, so the tick strikes it as soon
                // as the cooldown is 0.
                if (!isOwner) this.m_6710_(attacker);
            }
        }
        return result;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // This one damage source from the level's source set is always refused; every other source
        // falls back to Cow's rules.
        if (source.equals(this.m_9236_().m_269111_().m_269548_())) return true;
        return super.m_6673_(source);
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", this.isTamed());
        UUID ownerUUID = this.getOwnerUUID();
        // The owner key is written only when an owner parses; loading handles its absence.
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed      = tag.m_128471_("CowTamed");
        UUID    ownerUUID  = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // A malformed stored string leaves the owner null instead of failing the load.
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        // setTamed runs last, so loading also clears any target.
        this.setTamed(tamed, ownerUUID);
    }

    // ── Lightning helpers ─────────────────────────────────────────────────────

    private void strikeWithLightning(LivingEntity target) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // The cooldown is set before the bolt is created, so it applies even if creation
            // returns null.
            this.lightningCooldown = 80;
            LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
            if (bolt != null) {
                bolt.m_20219_(Vec3.m_82539_(target.m_20183_()));
                // Unlike strikeLightningNearby, which passes true, this passes false.
                bolt.m_20874_(false);
                serverLevel.m_7967_(bolt);
            }
        }
    }

    private void strikeLightningNearby() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Each offset is (draw − 0.5) × 20; a draw of 0.8 gives 6 blocks and 0.1 gives −8. The
            // Y position is the cow's own, and the cooldown is not touched.
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 20;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 20;
            LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
            if (bolt != null) {
                bolt.m_6027_(this.m_20185_() + offsetX, this.m_20186_(), this.m_20189_() + offsetZ);
                bolt.m_20874_(true);
                serverLevel.m_7967_(bolt);
            }
        }
    }

    // ── Follow Owner Goal ─────────────────────────────────────────────────────

    /**
     * Custom follow goal:
     * <ul>
     *   <li>Starts following when the owner is more than 10 blocks away.</li>
     *   <li>Stops following when within 4 blocks of owner.</li>
     *   <li>Does not run while sitting or while the cow has a target.</li>
     * </ul>
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final LightningCowEntity cow;
        /**
         * Set by m_8036_ and used by m_8045_ and m_8037_, then cleared in m_8041_.
         */
        private Player owner;
        /**
         * Starting at 0 makes the first m_8037_ call path at once, since --0 is −1.
         */
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(LightningCowEntity cow) {
            this.cow = cow;
            // Claims MOVE and LOOK so other goals using those flags don't run at the same time.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            // A set target hands control to the melee goal.
            if (cow.m_5448_() != null) return false; // let combat goal take over

            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;

            owner = sl.m_46003_(uuid);
            if (owner == null) return false;

            // Trigger catch-up when more than 10 blocks away
            return cow.m_20270_(owner) > 10.0;
        }

        @Override
        public boolean m_8045_() {
            if (cow.m_5448_() != null) return false;
            // Starting above 10 blocks but stopping only within 4 gives hysteresis. An owner at 12
            // blocks is followed until 4, and the goal does not toggle around 10.
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0
                    && cow.isTamed();
        }

        @Override
        public void m_8037_() {
            // Turns to look at the owner every tick, while the path is rebuilt only every 10
            // ticks.
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            if (--this.recalcTicks <= 0) {
                this.recalcTicks = 10;
                // Path to the owner every 10 ticks with a speed bonus
                cow.m_21573_().m_5624_(owner, 1.3);
            }
        }

        @Override
        public void m_8041_() {
            owner = null;
            // Stops navigation so the cow does not keep walking a stale path.
            cow.m_21573_().m_26573_();
        }
    }

    // ── Defend owner goal ────────────────────────────────────────────────────

    private static class DefendOwnerGoal extends TargetGoal {
        private final LightningCowEntity cow;
        private LivingEntity attacker;
        /**
         * Last hurt value of the owner already acted on.
         */
        private int timestamp;

        DefendOwnerGoal(LightningCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;

            int hurtTime = owner.m_21213_();
            // An unchanged value means no new hit on the owner, so the same hit is not answered
            // twice.
            if (hurtTime == this.timestamp) return false;

            attacker = owner.m_21188_();
            if (attacker == null || !attacker.m_6084_()) return false;
            // Hurting oneself, or a hit from a player with the owner's UUID, never turns the cow
            // on its owner.
            if (attacker == owner) return false;
            if (attacker instanceof Player p && p.m_20148_().equals(cow.getOwnerUUID())) return false;

            // The value is stored only when a target is accepted, so rejected checks don't use up
            // a later hit.
            this.timestamp = hurtTime;
            return true;
        }

        @Override
        public void m_8056_() {
            // The target is set before super runs and stays on the cow for the melee goal and the
            // tick strikes.
            cow.m_6710_(attacker);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() { return false; }

        @Override
        public void m_8041_() { }
    }
}
