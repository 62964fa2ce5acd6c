/*
 * NoodleCowEntity is a Cow subclass with the same synced tamed, sitting and owner-UUID values as
 * MirrorCowEntity, plus a record of a temporary 3×3 platform. Where m_9236_().f_46443_ is false, a
 * tamed cow checks its owner's fall on each m_8119_ call and may place Blocks.f_50374_ under them.
 * Every covered position is recorded with its previous BlockState in two parallel lists.
 * restorePlatform writes those states back when slimeCleanupTimer reaches zero, when a new
 * platform replaces the old one, or when m_6667_ runs. An untamed cow instead places blocks below
 * itself and applies an effect to nearby entities, and m_7380_ and m_7378_ persist the platform
 * record and timer.
 */
package com.zendetia.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class NoodleCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(NoodleCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(NoodleCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(NoodleCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * The two lists are parallel: every add, clear and load touches both, so index i of one always
     * pairs with index i of the other. Both are empty when no platform is recorded.
     */
    private final List<BlockPos> slimePlatformPositions = new ArrayList<>();
    private final List<BlockState> savedBlockStates = new ArrayList<>();
    /**
     * Counts down once per server m_8119_ call, only while tamed; 0 means no restore is scheduled.
     */
    private int slimeCleanupTimer = 0;
    /**
     * Centre of the current platform, so the same spot is not rebuilt on every call; it is not
     * written to the tag, so it starts null after loading.
     */
    private BlockPos lastPlatformCenter = null;

    public NoodleCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.28);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0));
        // Following sits at 2, after PanicGoal at speed 2.0, and claims only MOVE, so the look
        // goals at 4 and 5 can run alongside it.
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    // ---- ITameable ----
    @Override public boolean isTamed() { return (Boolean) this.f_19804_.m_135370_(DATA_TAMED); }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        String raw = (String) this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // Unlike MirrorCowEntity.setTamed, this does not call m_6710_.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override
    public boolean isSitting() { return (Boolean) this.f_19804_.m_135370_(DATA_SITTING); }

    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override public boolean isCombatCow() { return false; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) {}

    // ---- NBT ----
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
        // Positions are packed to longs with m_121878_ and states to ints with Block.m_49956_.
        // Both arrays have the same length because the lists are parallel. The timer is saved too,
        // so a platform still gets restored after a reload.
        long[] platformPositions = new long[slimePlatformPositions.size()];
        int[] platformStates = new int[savedBlockStates.size()];
        for (int i = 0; i < platformPositions.length; i++) {
            platformPositions[i] = slimePlatformPositions.get(i).m_121878_();
            platformStates[i] = Block.m_49956_(savedBlockStates.get(i));
        }
        tag.m_128388_("CowPlatformPositions", platformPositions);
        tag.m_128385_("CowPlatformStates", platformStates);
        tag.m_128405_("CowPlatformTimer", slimeCleanupTimer);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // Any exception while parsing leaves the owner null rather than failing the load.
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (Exception ignored) {}
        }
        setTamed(tag.m_128471_("CowTamed"), o);
        setSitting(tag.m_128471_("CowSitting"));
        // Both lists are cleared before refilling, and the loop stops at the shorter array: 9
        // positions with 8 states load 8 pairs, so the lists stay paired.
        slimePlatformPositions.clear();
        savedBlockStates.clear();
        long[] platformPositions = tag.m_128467_("CowPlatformPositions");
        int[] platformStates = tag.m_128465_("CowPlatformStates");
        for (int i = 0; i < platformPositions.length && i < platformStates.length; i++) {
            slimePlatformPositions.add(BlockPos.m_122022_(platformPositions[i]));
            savedBlockStates.add(Block.m_49803_(platformStates[i]));
        }
        slimeCleanupTimer = tag.m_128451_("CowPlatformTimer");
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Restores a recorded platform right away instead of waiting for slimeCleanupTimer.
        if (!this.m_9236_().f_46443_ && !slimePlatformPositions.isEmpty()) restorePlatform();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Placement, countdown and effects run only where f_46443_ is false; the particle step
        // below runs only where it is true.
        if (!this.m_9236_().f_46443_) {
            if (isTamed()) {
                // Slime platform fall prevention
                UUID ownerUUID = getOwnerUUID();
                if (ownerUUID != null) {
                    // The owner is looked up by UUID on every call, and the fall check is skipped
                    // if m_46003_ finds nobody.
                    Player owner = this.m_9236_().m_46003_(ownerUUID);
                    if (owner != null) checkAndPreventFallDamage(owner);
                }
                // Slime cleanup
                if (slimeCleanupTimer > 0) {
                    slimeCleanupTimer--;
                    // The restore happens once, on the call that takes the timer from 1 to 0: 600
                    // calls after checkAndPreventFallDamage sets it.
                    if (slimeCleanupTimer == 0) restorePlatform();
                }
            } else {
                // Wild Noodle Cow: leave sticky slime trail
                if (this.f_19797_ % 40 == 0) {
                    // On every 40th f_19797_ value, the block below is set to Blocks.f_50374_ if
                    // it passes m_60795_. These blocks are not added to the platform lists, so
                    // restorePlatform never touches them.
                    BlockPos below = this.m_20183_().m_7495_();
                    if (this.m_9236_().m_8055_(below).m_60795_()) {
                        this.m_9236_().m_7731_(below, Blocks.f_50374_.m_49966_(), 3);
                    }
                }
                // AoE effect on nearby entities
                if (this.f_19797_ % 30 == 0) {
                    // On every 30th f_19797_ value, each LivingEntity except this cow within the
                    // box grown by 5.0 gets MobEffects.f_19604_ with duration 60 and amplifier 0.
                    // The duration is twice the interval, so an entity that stays in range keeps
                    // the effect.
                    for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(5.0), e -> e != this)) {
                        entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60, 0, false, false));
                    }
                }
            }
        }

        // Ambient particles
        if (this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0) {
            // One ParticleTypes.f_123753_ particle per third f_19797_ value, within 0.4 of the cow
            // on x and z, 0.3 up, with velocity (0, -0.1, 0).
            this.m_9236_().m_7106_(ParticleTypes.f_123753_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    this.m_20186_() + 0.3,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    0, -0.1, 0);
        }
    }

    /**
     * If the owner is falling more than 4 blocks, place a temporary slime platform.
     */
    private void checkAndPreventFallDamage(Player owner) {
        // Continues only if all three of the owner's m_20096_, m_20069_ and m_6147_ are false and
        // its vertical motion is below -0.1.
        if (owner.m_20096_() || owner.m_20069_() || owner.m_6147_()) return;
        double fallSpeed = owner.m_20184_().f_82480_;
        if (fallSpeed >= -0.1) return; // not falling fast enough

        BlockPos landingPos = findLandingPosition(owner);
        if (landingPos == null) return;

        // Measured from the owner's y to the top of the landing block. An owner at 70.0 over a
        // block at 60 gives 70 - 61 = 9, which passes; at 64.5 it gives 3.5 and returns.
        double fallHeight = owner.m_20186_() - (landingPos.m_123342_() + 1);
        if (fallHeight <= 4.0) return; // only protect against falls > 4 blocks

        BlockPos platformCenter = landingPos.m_7494_(); // one block above ground
        // equals against a null lastPlatformCenter is false, so the first platform always gets
        // past this check.
        if (platformCenter.equals(lastPlatformCenter)) return; // already placed

        // Remove any existing platform
        if (!slimePlatformPositions.isEmpty()) restorePlatform();

        // Place 3×3 slime platform
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // dx and dz each run from -1 to 1, giving the nine positions around platformCenter
                // at its height.
                BlockPos pos = platformCenter.m_7918_(dx, 0, dz);
                BlockState existing = this.m_9236_().m_8055_(pos);
                slimePlatformPositions.add(pos);
                savedBlockStates.add(existing);
                // Every position is recorded, but only air, or blocks without a block entity that
                // fail m_60804_, are replaced. restorePlatform skips positions that do not hold
                // slime, so kept blocks are never rewritten.
                if (existing.m_60795_() || (!existing.m_155947_() && !existing.m_60804_(this.m_9236_(), pos))) {
                    this.m_9236_().m_7731_(pos, Blocks.f_50374_.m_49966_(), 3);
                }
            }
        }

        // The centre and the 600 timer are set, and the message is sent, even when none of the
        // nine positions were replaced.
        lastPlatformCenter = platformCenter;
        slimeCleanupTimer = 600; // 30 seconds
        owner.m_213846_(Component.m_237113_("\u00a7aYour Noodle Cow placed a slime platform to save you!"));
    }

    private void restorePlatform() {
        for (int i = 0; i < slimePlatformPositions.size(); i++) {
            BlockPos pos = slimePlatformPositions.get(i);
            // Only positions that still hold Blocks.f_50374_ are rewritten, so a block changed
            // since placement is left alone. A saved state passing m_60795_ is removed with
            // m_7471_; any other state is set back with flag 3.
            if (this.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50374_)) {
                BlockState original = savedBlockStates.get(i);
                if (original.m_60795_()) {
                    this.m_9236_().m_7471_(pos, false);
                } else {
                    this.m_9236_().m_7731_(pos, original, 3);
                }
            }
        }
        // Clearing both lists and the centre lets the next fall place a fresh platform and makes
        // m_6667_ skip restoring.
        slimePlatformPositions.clear();
        savedBlockStates.clear();
        lastPlatformCenter = null;
    }

    @Nullable
    private BlockPos findLandingPosition(Player owner) {
        // Scans from the owner's y down to the level minimum for the first non-air block passing
        // m_60804_, passing over this cow's own platform. It returns null over an empty column,
        // and then no platform is placed.
        int startY = (int) Math.floor(owner.m_20186_());
        int minY = this.m_9236_().m_141937_();
        for (int y = startY; y >= minY; y--) {
            // The column stays at the owner's floored x and z, and each y does fresh m_8055_
            // lookups, so an empty column costs lookups at every level down to m_141937_().
            BlockPos pos = new BlockPos((int) Math.floor(owner.m_20185_()), y, (int) Math.floor(owner.m_20189_()));
            if (!this.m_9236_().m_8055_(pos).m_60795_() && !slimePlatformPositions.contains(pos)
                    && this.m_9236_().m_8055_(pos).m_60804_(this.m_9236_(), pos)) {
                return pos;
            }
        }
        return null;
    }

    @Override
    public void m_8107_() {
        // Sitting zeroes horizontal motion and calls m_26573_ before the superclass m_8107_ runs.
        if (isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
        }
        super.m_8107_();
    }

    /**
     * Starts when the tamed, non-sitting cow is farther than 6.0 from its owner, and continues
     * while it is not sitting and is farther than 4.0. m_8037_ calls m_5624_ at speed 1.4 every 10
     * calls; recalcTimer begins at 0, so the first call fires immediately.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final NoodleCowEntity cow;
        private net.minecraft.world.entity.player.Player owner;
        private int recalcTimer;

        FollowOwnerGoalWrapper(NoodleCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            owner = cow.m_9236_().m_46003_(uuid);
            if (owner == null) return false;
            return cow.m_20270_(owner) > 6.0;
        }

        @Override
        public boolean m_8045_() {
            return !cow.isSitting() && owner != null && cow.m_20270_(owner) > 4.0;
        }

        @Override
        public void m_8037_() {
            if (--recalcTimer <= 0) {
                recalcTimer = 10;
                cow.m_21573_().m_5624_(owner, 1.4);
            }
        }
    }
}
