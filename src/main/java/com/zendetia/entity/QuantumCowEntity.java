/*
 * Defines a cow that moves mainly by teleporting. Tamed, sitting and owner state live in synced
 * entity data and are saved and loaded with the entity. Tick, the owner-attack hook and two inner
 * goals read that state. Every 80 ticks on the server, tick either teleports a wild cow to a
 * nearby open spot or makes a tamed one jump to whoever recently hurt its owner and target it.
 * When no such attacker is found, a tamed cow instead jumps back beside an owner more than 6
 * blocks away. Between jumps, a defend goal targets the owner's recent attacker and a follow goal
 * walks toward the owner, and sitting freezes the cow.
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
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * QuantumCowEntity — 量子牛
 *
 * BEHAVIOR:
 *  - Wild quantum cows periodically teleport to a random nearby position.
 *  - Tamed quantum cows TELEPORT TO PROTECT THE OWNER: when the owner was recently
 *    hurt, they jump to the attacker's location; otherwise they jump back to a
 *    distant owner.
 */
public class QuantumCowEntity extends Cow implements ITameable {

    /**
     * The owner is held as a string in which empty means none, and the three values default to
     * untamed, standing and no owner.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(QuantumCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(QuantumCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(QuantumCowEntity.class, EntityDataSerializers.f_135030_);

    public QuantumCowEntity(EntityType<? extends Cow> type, Level level) { super(type, level); }

    /**
     * Overrides three base cow attributes: 16 max health, 0.25 movement speed and 3 attack damage.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22281_, 3.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_TAMED, false);
        f_19804_.m_135372_(DATA_OWNER_UUID, "");
        f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Goals run by priority: floating, melee, following the owner, then idle wandering and
        // looking. The only target selector registered is the owner-defence goal.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new DefendOwnerTargetGoal(this));
    }

    @Override
    public boolean isTamed() { return (Boolean) this.f_19804_.m_135370_(DATA_TAMED); }
    @Nullable @Override
    public UUID getOwnerUUID() {
        // Empty and malformed strings both give null.
        String s = (String) this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }
    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        // Only writes the two synced values, so any current target is kept.
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }
    @Override
    public boolean isSitting() { return (Boolean) this.f_19804_.m_135370_(DATA_SITTING); }
    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override public boolean isCombatCow() { return true; }

    /**
     * When owner attacks, quantum-teleport to near target.
     */
    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // On the server only, the cow lands within 0.75 blocks of the target on x and z at the
        // target's height, whatever the distance, and then targets it. Sitting is not checked
        // here.
        if (this.m_9236_() instanceof ServerLevel) {
            // Teleport near target then attack
            this.m_6021_(target.m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.5,
                         target.m_20186_(),
                         target.m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.5);
            this.m_6710_(target);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Keeps vertical velocity, zeroes horizontal motion and halts pathing. The early return
        // also skips the teleports and the particles.
        if (isSitting()) {
            m_20334_(0, m_20184_().f_82480_, 0);
            m_21573_().m_26573_();
            return;
        }

        // Passive quantum jump every few seconds
        if (!this.m_9236_().f_46443_ && f_19797_ % 80 == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
            // This block runs on the server when the tick count is a multiple of 80, including
            // tick 0.
            if (!isTamed()) {
                // Teleport to random reachable spot
                for (int i = 0; i < 16; i++) {
                    // Up to 16 tries, each within ±12 blocks on x and z. Y is kept, so the cow
                    // never changes height here. If no try passes the checks on the block below
                    // and the two blocks of space above it, the cow stays put.
                    double nx = this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 24;
                    double nz = this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 24;
                    // For example, with the cow at x 100.3 and a random value of 0.9, nx = 100.3 +
                    // 0.4 * 24 = 109.9, which is block x 109. The teleport itself uses the
                    // unfloored coordinates.
                    BlockPos target = new BlockPos((int) Math.floor(nx), (int) Math.floor(this.m_20186_()), (int) Math.floor(nz));
                    BlockState below = this.m_9236_().m_8055_(target.m_7495_());
                    // m_60804_ must hold for the block below and fail for the target block and the
                    // block above it. The first try that passes wins.
                    if (below.m_60804_(this.m_9236_(), target.m_7495_())
                            && !this.m_9236_().m_8055_(target).m_60804_(this.m_9236_(), target)
                            && !this.m_9236_().m_8055_(target.m_7494_()).m_60804_(this.m_9236_(), target.m_7494_())) {
                        this.m_6021_(nx, this.m_20186_(), nz);
                        break;
                    }
                }
            } else {
                // Tamed: jump to whoever recently hurt the owner
                UUID ownerUUID = getOwnerUUID();
                // The owner must be loaded in this level. The attacker counts as recent when the
                // owner's hurt timestamp is within 100 of the owner's tick count, so at owner tick
                // 1000 a hit at tick 900 or later qualifies. The cow then lands within 0.75 blocks
                // of the attacker.
                if (ownerUUID != null) {
                    Player owner = serverLevel.m_46003_(ownerUUID);
                    if (owner != null) {
                        LivingEntity attacker = owner.m_21188_();
                        if (attacker != null && attacker.m_6084_()
                                && owner.m_21213_() >= owner.f_19797_ - 100) {
                            // Teleport to attacker
                            this.m_6021_(attacker.m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.5,
                                         attacker.m_20186_(),
                                         attacker.m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.5);
                            // The particle block runs only on the client, so on the server this
                            // return skips just the jump to the owner.
                            this.m_6710_(attacker);
                            return; // don't also run owner-follow
                        }
                    }
                }
                // Passive: follow owner
                if (ownerUUID != null) {
                    // The owner is looked up again. When the owner is more than 6 blocks away, the
                    // cow lands within 1.5 blocks of them on x and z at the owner's height.
                    Player owner = serverLevel.m_46003_(ownerUUID);
                    if (owner != null) {
                        double dist = m_20270_(owner);
                        if (dist > 6.0) {
                            m_6021_(owner.m_20185_() + (f_19796_.m_188500_() - 0.5) * 3,
                                    owner.m_20186_(),
                                    owner.m_20189_() + (f_19796_.m_188500_() - 0.5) * 3);
                        }
                    }
                }
            }
        }

        // Quantum particles — swirling portal effect
        if (this.m_9236_().f_46443_ && f_19797_ % 3 == 0) {
            // Client-only, every third tick. Particles appear within 0.6 blocks sideways and up to
            // 1.6 above the feet, rising at 0.1 with a random sideways speed of up to 0.25.
            this.m_9236_().m_7106_(ParticleTypes.f_123760_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2,
                    m_20186_() + f_19796_.m_188500_() * 1.6,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2,
                    (f_19796_.m_188500_() - 0.5) * 0.5,
                    0.1,
                    (f_19796_.m_188500_() - 0.5) * 0.5);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID();
        // The owner key is written only when an owner parses, so on load a missing or malformed
        // key means no owner.
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        // Tamed status and owner are applied together, then sitting. Missing boolean keys read as
        // false.
        setTamed(tag.m_128471_("CowTamed"), o);
        setSitting(tag.m_128471_("CowSitting"));
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Inner Goals: DefendOwnerTargetGoal + FollowOwnerGoalWrapper
    // ═══════════════════════════════════════════════════════════════════════

    private static class DefendOwnerTargetGoal extends TargetGoal {
        private final QuantumCowEntity cow;
        /**
         * The owner's last attacker, captured by m_8036_ and used by m_8056_ and m_8045_.
         */
        private LivingEntity attacker;

        DefendOwnerTargetGoal(QuantumCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            // Starts on the server for a tamed, standing cow whose owner was hurt within the last
            // 100 owner ticks by something other than this cow. No timestamp is remembered, so the
            // same hit can restart the goal throughout that window.
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;
            LivingEntity lastHurt = owner.m_21188_();
            if (lastHurt == null || lastHurt == cow) return false;
            // Only defend if attack was recent
            if (owner.m_21213_() < owner.f_19797_ - 100) return false;
            attacker = lastHurt;
            return true;
        }

        @Override
        public void m_8056_() {
            // Targets the attacker, then runs the base start.
            cow.m_6710_(attacker);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            // Keeps running while the attacker lives and the cow stays tamed, even if the cow sits
            // or the owner leaves. m_8041_ is not overridden, so the base stop clears the target
            // when the goal ends.
            return attacker != null && attacker.m_6084_() && cow.isTamed();
        }
    }

    private static class FollowOwnerGoalWrapper extends Goal {
        private final QuantumCowEntity cow;
        private Player owner;
        private int recalc;

        FollowOwnerGoalWrapper(QuantumCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            if (owner == null) return false;
            // Starts beyond 8 blocks and continues until within 4 blocks. Neither check looks at
            // the current target.
            return cow.m_20270_(owner) > 8.0;
        }

        @Override
        public boolean m_8045_() {
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0
                    && cow.isTamed() && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            // The cow looks at the owner every tick and re-paths every 10 ticks at 1.1 times
            // speed. Because recalc starts at 0, the first tick paths at once.
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1D);
            }
        }

        /**
         * Drops the cached owner and halts navigation when following ends.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
