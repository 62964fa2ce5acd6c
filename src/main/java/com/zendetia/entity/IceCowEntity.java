package com.zendetia.entity;

import com.zendetia.item.CowUpgradeTemplateItem;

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
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ice Cow — Peaceful, Tameable Ice Cow.
 *
 * Special abilities:
 *   1. Ice Cage on attacker: surrounds attacker with ice for 10 seconds, up to 2x per attacker
 *   2. Freezes nearby water source blocks into ice
 */
public class IceCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(IceCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(IceCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String>  DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(IceCowEntity.class, EntityDataSerializers.f_135030_);
    private static final String EMPTY_UUID = "";

    // Ice cage tracking: how many times this cow has fired the ice cage ability per attacker
    private final java.util.Map<UUID, Integer> iceUsesPerAttacker = new java.util.HashMap<>();
    // Scheduled block melts for ice cages
    private final java.util.List<long[]> scheduledMelts = new java.util.ArrayList<>();

    public IceCowEntity(EntityType<? extends Cow> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 25.0)
                .m_22268_(Attributes.f_22279_, 0.15);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults must be registered here before any getter reads them.
        f_19804_.m_135372_(DATA_TAMED, false);
        f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority, so panic overrides following the owner.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new PanicGoal(this, 2.0));
        f_21345_.m_25352_(2, new IceCowEntity.FollowOwnerGoal(this));
        f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25));
        f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0f));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    // ── ITameable ────────────────────────────────────────────────────────────

    @Override public boolean isTamed() { return f_19804_.m_135370_(DATA_TAMED); }

    @Override @Nullable
    public UUID getOwnerUUID() {
        String raw = f_19804_.m_135370_(DATA_OWNER_UUID);
        // An empty string marks no owner. A malformed value gives null instead of throwing.
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        f_19804_.m_135381_(DATA_TAMED, tamed);
        f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
    }

    @Override public boolean isSitting() { return f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override public boolean isCombatCow() { return false; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
    }

    // ── Ice Cage Ability ──────────────────────────────────────────────────────
    // When hit, if this cow hasn't used the ability 2+ times on this attacker,
    // surround the attacker with ice blocks for 10 seconds.

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean result = super.m_6469_(source, amount);
        // This runs only on the server, and only when the base class accepted the damage.
        if (result && !m_9236_().f_46443_ && source.m_7639_() instanceof LivingEntity attacker) {
            // Slowness effect for all attackers
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));

            // Ice Cage for specific attacker (only 2 times per attacker per cow lifetime)
            UUID attackerId = attacker.m_20148_();
            // Counts are kept per attacker UUID in memory. Neither this map nor the melt list is
            // written to save data, so both start empty after a reload. A third hit still gets
            // slowness but no cage.
            int uses = iceUsesPerAttacker.getOrDefault(attackerId, 0);
            if (uses < 2) {
                // The use is counted before the cage is built, so it is spent even if no block
                // could be placed.
                iceUsesPerAttacker.put(attackerId, uses + 1);
                spawnIceCage(attacker);
            }
        }
        return result;
    }

    private void spawnIceCage(LivingEntity attacker) {
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        BlockPos center = attacker.m_20183_();
        // Schedule 10-second removal by storing the expiry tick
        long meltAt = (long) f_19797_ + (10 * 20); // 10 seconds from now

        // Build a small ice cage: walls, floor and ceiling, around attacker's position
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // The cage fills a 3x4x3 box starting below the attacker's feet. The feet block
                    // and the block above it stay open, because the floor is at dy -1.
                    boolean isWall    = dx == -1 || dx == 1 || dz == -1 || dz == 1;
                    boolean isCeiling = dy == 2;
                    boolean isFloor   = dy == -1;
                    if (!isWall && !isCeiling && !isFloor) continue; // leave center air
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    BlockState existing = sl.m_8055_(pos);
                    // Only air or water is replaced, and only those positions are scheduled, so
                    // the melt never removes a block the cage did not place. Water replaced this
                    // way comes back as air, not water.
                    if (existing.m_60795_() || existing.m_60819_().m_205070_(FluidTags.f_13131_)) {
                        sl.m_46597_(pos, Blocks.f_50126_.m_49966_()); // ICE block
                        // Schedule this position for melt at the specified tick
                        // Store tick so we can remove after 10 seconds
                        scheduledMelts.add(new long[]{pos.m_121878_(), meltAt});
                    }
                }
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Process ice cage melts at the right time
        if (!m_9236_().f_46443_) {
            // Each entry packs a block position and its expiry tick. Ice is removed only if the
            // block is still ice, so anything put there since is left alone. The entry is dropped
            // either way.
            scheduledMelts.removeIf(entry -> {
                // Expiry is measured on this cow's own tick counter, so melts happen only while
                // this cow is ticking.
                if (f_19797_ >= entry[1]) {
                    BlockPos pos = BlockPos.m_122022_(entry[0]);
                    if (m_9236_().m_8055_(pos).m_60713_(Blocks.f_50126_)) {
                        // Remove the ice, leaving air
                        m_9236_().m_46597_(pos, Blocks.f_50016_.m_49966_());
                    }
                    return true;
                }
                return false;
            });
        }
        // Sitting returns before freezing and particles; cage melts are processed above, so they
        // still happen on time.
        if (isSitting()) {
            m_20334_(0, m_20184_().f_82480_, 0);
            m_21573_().m_26573_();
            return;
        }
        // Passive solid ice creation near the cow every 10 ticks (not cage-specific)
        if (!m_9236_().f_46443_ && f_19797_ % 10 == 0) {
            BlockPos myPos = m_20183_();
            for (BlockPos p : BlockPos.m_121940_(myPos.m_7918_(-3,-1,-3), myPos.m_7918_(3,1,3))) {
                BlockState s = m_9236_().m_8055_(p);
                // This scans a 7x3x7 box (147 positions) every 10 ticks and turns only water
                // source blocks into ice.
                if (s.m_60819_().m_205070_(FluidTags.f_13131_) && s.m_60819_().m_76170_()) {
                    m_9236_().m_46597_(p, Blocks.f_50126_.m_49966_());
                }
            }
        }
        if (m_9236_().f_46443_ && f_19797_ % 6 == 0)
            m_9236_().m_7106_(ParticleTypes.f_175821_,
                    m_20185_() + (f_19796_.m_188500_()-0.5)*0.6,
                    m_20186_() + 1.0,
                    m_20189_() + (f_19796_.m_188500_()-0.5)*0.6, 0, 0.02, 0);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // With a roll of 1, looting 2 and a multiplier of 2, the drop is (2+1+2)*2 = 10.
        int amount = (2 + f_19796_.m_188503_(3) + looting) * CowUpgradeTemplateItem.getDropMultiplier(this);
        this.m_19983_(new ItemStack(Items.f_42201_, amount));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerUUID = getOwnerUUID();
        // The owner key is omitted when there is no owner, so loading passes null.
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean  tamed     = tag.m_128471_("CowTamed");
        UUID     ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
            // Sitting is restored only when an owner key is present; otherwise it keeps the
            // default false.
            setSitting(tag.m_128471_("CowSitting"));
        }
        setTamed(tamed, ownerUUID);
    }

    // ── FollowOwnerGoal ───────────────────────────────────────────────────────

    private static class FollowOwnerGoal extends Goal {
        private final IceCowEntity cow;
        private net.minecraft.world.entity.player.Player owner;
        private int recalc = 0;

        FollowOwnerGoal(IceCowEntity cow) { this.cow = cow; m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

        @Override public boolean m_8036_() {
            if (!cow.isTamed()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                owner = sl.m_46003_(uuid);
                // Following starts only beyond 10 blocks and continues until within 4, so the cow
                // does not start and stop at one distance.
                return owner != null && cow.m_20270_(owner) > 10.0;
            }
            return false;
        }
        @Override public boolean m_8045_() {
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            // The path is recalculated every 10 ticks. The counter starts at 0, so the first tick
            // paths at once.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.0); }
        }
        /**
         * The owner is cleared so continuing fails until the start check looks the owner up again.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
