/*
 * Defines an owned cow that fights for its owner. It attacks whoever the owner's m_21188_ reports,
 * any target handed in through onOwnerAttackedTarget within 24.0, and, while untamed, players
 * found by a nearest-target goal. Tamed, sitting and owner state live in three synched entries,
 * shared by the accessors, the save and load pair, and both inner goals. Each non-sitting m_8119_
 * call may give an untamed cow an effect in low light and emits trail particles. Each successful
 * m_7327_ hit adds an effect to a living target.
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

public class ShadowCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(ShadowCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(ShadowCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ShadowCowEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Marks the absence of an owner in DATA_OWNER_UUID; getOwnerUUID maps it back to null.
     */
    private static final String EMPTY_UUID = "";

    public ShadowCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Same base builder as the screaming cow, with the three overrides raised to 30.0, 0.28 and
     * 5.0.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22281_, 5.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    /**
     * Target priorities: defending the owner at 1 comes before retaliation at 2 and player hunting
     * at 3. This reverses the screaming cow's first two.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2D, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            // Player hunting is turned off for a tamed cow. A NullPointerException from the base
            // check counts as finding no target instead of propagating out of the goal.
            @Override public boolean m_8036_() { if (ShadowCowEntity.this.isTamed()) return false; try { return super.m_8036_(); } catch (NullPointerException e) { return false; } }
        });
    }

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Nullable @Override
    public UUID getOwnerUUID() {
        // Returns null for the empty marker and for text that is not a valid UUID.
        String raw = (String)this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }
    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
        // Passes null to m_6710_, the call the defend goal uses to hand over an attacker. Taming,
        // untaming and loading therefore drop whatever target was last set.
        this.m_6710_(null);
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }
    @Override public boolean isCombatCow() { return true; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Acts only when f_46443_ is clear. A target farther than 24.0 by m_20270_ is ignored.
        if (this.m_9236_().f_46443_) return;
        if (this.m_20270_(target) <= 24.0) this.m_6710_(target);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Handles only the main hand, only when m_41619_ holds for its item stack, and only on a
        // tamed cow. Every other case falls through to the base cow.
        if (hand == InteractionHand.MAIN_HAND && player.m_21120_(hand).m_41619_() && isTamed()) {
            if (!this.m_9236_().f_46443_) {
                UUID ownerUUID = getOwnerUUID();
                // Messages are sent only when f_46443_ is clear. The owner gets the first text and
                // anyone else the second; an unparsable owner counts as someone else.
                if (ownerUUID != null && ownerUUID.equals(player.m_20148_()))
                    player.m_213846_(Component.m_237113_("§8[Shadow Cow] This cow will punch anyone who attacks you!"));
                else
                    player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
            }
            // Both sides return the m_19078_ result for their own flag, so the base interaction
            // does not run in this case.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sitting zeroes the first and third velocity components, halts navigation and returns
        // early, so no effect or particles happen while seated.
        if (isSitting()) { this.m_20334_(0, this.m_20184_().f_82480_, 0); this.m_21573_().m_26573_(); return; }
        if (!isTamed() && !this.m_9236_().f_46443_) {
            // Light is read at the cow's block position. Below 4, a 40-tick effect is reapplied on
            // every call, so it lasts only about 40 ticks once the cow leaves the dark.
            int light = this.m_9236_().m_46803_(this.m_20183_());
            if (light < 4) this.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 40, 0, false, false));
        }
        // Trail particles appear on every third f_19797_ value, offset randomly by up to 0.25
        // either way on two axes.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0)
            this.m_9236_().m_7106_(ParticleTypes.f_123765_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.5, this.m_20186_() + 0.2,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.5, 0, 0.02, 0);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The extra effect (80 ticks, amplifier 0) is added only when the base attack reports
        // success and the target is a LivingEntity. The base result is returned unchanged.
        boolean result = super.m_7327_(target);
        if (result && target instanceof LivingEntity living)
            living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0));
        return result;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerUUID = getOwnerUUID();
        // The owner key is written only when an owner parses, so an ownerless cow saves just the
        // two flags.
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed"); UUID ownerUUID = null;
        // CowSitting is read only inside this branch, so a tag without an owner key leaves the
        // sitting flag as it was. setTamed runs afterwards and also clears the target.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
            setSitting(tag.m_128471_("CowSitting"));
        }
        setTamed(tamed, ownerUUID);
    }

    private static class FollowOwnerGoalWrapper extends Goal {
        /**
         * owner is resolved in m_8036_ and reused until m_8041_. recalcTicks starts at 0, so the
         * first m_8037_ requests a path right away and later calls re-request it every tenth call.
         */
        private final ShadowCowEntity cow; private Player owner; private int recalcTicks = 0;
        FollowOwnerGoalWrapper(ShadowCowEntity cow) { this.cow = cow; this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            // Any target from m_5448_ blocks following, both at the start and in m_8045_, so
            // fighting outranks returning to the owner.
            if (cow.m_5448_() != null) return false;
            UUID uuid = cow.getOwnerUUID(); if (uuid == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(uuid); if (owner == null) return false;
            // Starts beyond 10.0 and runs until 4.0, a wider band than the screaming cow's 8.0.
            // Unlike that cow's goal, this m_8045_ does not check sitting.
            return cow.m_20270_(owner) > 10.0;
        }
        @Override public boolean m_8045_() {
            if (cow.m_5448_() != null) return false;
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // Moves toward the owner at speed 1.3, faster than the screaming cow's 1.1.
            if (--recalcTicks <= 0) { recalcTicks = 10; cow.m_21573_().m_5624_(owner, 1.3D); }
        }
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }

    private static class DefendOwnerGoal extends TargetGoal {
        /**
         * timestamp holds the last owner hurt stamp this goal acted on. It starts at 0, so a stamp
         * of 0 is treated as already handled.
         */
        private final ShadowCowEntity cow; private LivingEntity attacker; private int timestamp;
        DefendOwnerGoal(ShadowCowEntity cow) { super(cow, false); this.cow = cow; this.m_7021_(EnumSet.of(Goal.Flag.TARGET)); }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID ownerUUID = cow.getOwnerUUID(); if (ownerUUID == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID); if (owner == null) return false;
            // Acts only when the owner's hurt stamp differs from the last one handled, so each
            // hit triggers once.
            int hurtTime = owner.m_21213_(); if (hurtTime == timestamp) return false;
            attacker = owner.m_21188_();
            // When the attacker is missing or fails m_6084_, timestamp stays unchanged, so the
            // same stamp is checked again on later calls.
            if (attacker == null || !attacker.m_6084_()) return false;
            if (attacker == owner) return false;
            // Rejects the owner both by identity above and by UUID here, so this goal does not aim
            // the cow at its owner.
            if (attacker instanceof Player p && p.m_20148_().equals(cow.getOwnerUUID())) return false;
            timestamp = hurtTime; return true;
        }
        /**
         * Sets the cow's target to the recorded attacker before super.m_8056_ runs.
         */
        @Override public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }
        /**
         * The goal keeps running while the base target checks still hold for the attacker.
         */
        @Override public boolean m_8045_() { return super.m_8045_(); }
    }
}
