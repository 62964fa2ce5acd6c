/*
 * A tameable cow whose hits, and its owner's hits, put Levitation at amplifier 10 on the target
 * for 400 ticks; it never takes fall damage. Both hit paths, m_7327_ and onOwnerAttackedTarget, go
 * through applyLevitationToTarget. That method adds the effect and, on a ServerLevel, a burst of
 * particles. Tamed, sitting and owner state sit in three synced entries, saved under the same keys
 * as GravityCowEntity and read by the follow goal and the interaction handler. With no target
 * goals in m_8099_, it never picks fights by itself.
 */
package com.zendetia.entity;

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
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Gravity Flip Cow
 *
 * Combat behaviour:
 * - Has no melee attack goal.
 * - Targets it hits get a strong Levitation effect for 20 seconds.
 * - When its owner hits someone, that target gets the same Levitation.
 * - Cannot take fall damage.
 */
public class GravityFlipCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(GravityFlipCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(GravityFlipCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(GravityFlipCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Stored in the owner entry to mean "no owner"; getOwnerUUID maps it to null.
     */
    private static final String EMPTY_UUID = "";
    private static final int    LEVITATION_TICKS     = 400; // 20 seconds

    public GravityFlipCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow.m_28307_ and sets the three attributes to 20.0, 0.25 and 4.0; like any
     * static method, it hides rather than overrides Cow's.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 4.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // Only the two entries are written; the current target is left as it is.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
    }

    @Override public boolean isSitting()         { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void    setSitting(boolean s) { this.f_19804_.m_135381_(DATA_SITTING, s); }
    @Override public boolean isCombatCow()       { return true; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Returns early unless this cow is m_6084_ and tamed; there is no distance check, so a
        // target at any range is affected.
        if (!this.m_6084_() || !this.isTamed()) return;
        applyLevitationToTarget(target);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Levitation follows only when super reports a landed hit on a LivingEntity.
        boolean flag = super.m_7327_(target);
        if (flag && target instanceof LivingEntity living) {
            applyLevitationToTarget(living);
        }
        return flag;
    }

    private void applyLevitationToTarget(LivingEntity target) {
        // The arguments are duration 400, amplifier 10 (level 11), ambient false and visible true.
        target.m_7292_(new MobEffectInstance(
                MobEffects.f_19620_, LEVITATION_TICKS, 10, false, true));
        // On the client the instanceof fails, so no particles are sent there. On the server, 20
        // particles are sent centred 0.5 above the target, spread 0.4 on each axis at speed 0.1.
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123789_,
                    target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(),
                    20, 0.4, 0.4, 0.4, 0.1);
        }
    }

    // ── AI ───────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Float (0), follow (2), stroll (3) and look goals (4, 5) are the only movement goals;
        // nothing is added to the target goals.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    // ── Player interaction ────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only a main-hand interaction where m_41619_ holds for the held stack is handled here.
        // The owner check compares the stored UUID with player.m_20148_().
        if (hand == InteractionHand.MAIN_HAND && player.m_21120_(hand).m_41619_()) {
            if (this.isTamed()) {
                if (!this.m_9236_().f_46443_) {
                    UUID owner = this.getOwnerUUID();
                    if (owner != null && owner.equals(player.m_20148_())) {
                        player.m_213846_(Component.m_237113_(
                                "§d[Gravity Flip Cow] Anything I hit will be launched skyward for 20 seconds!"));
                    } else {
                        player.m_213846_(Component.m_237113_(
                                "§7This cow belongs to someone else."));
                    }
                }
                // Tamed cows return here on both sides, so the Cow behaviour below is reached only
                // when untamed, with the off hand, or when m_41619_ fails.
                return InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }
        }
        return super.m_6071_(player, hand);
    }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The sitting check runs after super.m_8119_, and its return also skips the particles, so
        // a sitting cow shows none.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // Ambient gravity particles
        if (this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123789_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.8,
                    m_20186_(),
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.8, 0, 0.15, 0);
        }
    }

    // ── No fall damage ────────────────────────────────────────────────────────

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Returns false for any distance, multiplier or source, so no fall damage is applied
        // through this method.
        return false;
    }

    // ── Save / Load ───────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID owner = getOwnerUUID();
        // The owner key is written only for a parseable owner.
        if (owner != null) tag.m_128359_("CowOwnerUUID", owner.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            // Sitting is read back only when an owner key exists; otherwise it keeps the false
            // default from m_8097_.
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        // The tamed flag is applied last, even when ownerUUID is null.
        setTamed(tamed, ownerUUID);
    }

    // ── FollowOwnerGoal ───────────────────────────────────────────────────────

    private static class FollowOwnerGoalWrapper extends Goal {
        private final GravityFlipCowEntity cow;
        private Player owner;
        /**
         * Zero makes the first m_8037_ path at once, then every 10 ticks at speed 1.3.
         */
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(GravityFlipCowEntity cow) {
            this.cow = cow;
            // It claims LOOK as well as MOVE, so look goals pause while m_8037_ turns the head
            // toward the owner every tick.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            // The owner lookup needs a ServerLevel, so on the client this goal never starts.
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(uuid);
            if (owner == null) return false;
            // Starts beyond 10 blocks and continues until within 4, or until the owner is gone, no
            // longer m_6084_, or the cow is untamed or sitting.
            return cow.m_20270_(owner) > 10.0;
        }

        @Override
        public boolean m_8045_() {
            // A stopped goal restarts only beyond 10 blocks, but a running one keeps following
            // down to 4 blocks.
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed()
                    && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
            if (--recalcTicks <= 0) {
                recalcTicks = 10;
                cow.m_21573_().m_5624_(owner, 1.3);
            }
        }

        @Override
        public void m_8041_() {
            // Clearing owner forces m_8036_ to look the owner up again, and m_26573_ is called so
            // the cow does not keep walking the old path.
            this.owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
