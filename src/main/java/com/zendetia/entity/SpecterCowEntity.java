/*
 * A Cow subclass that keeps tamed, sitting and owner-UUID state in three synchronized data
 * entries, registered in m_8097_ and read or written through the ITameable accessors. m_8119_
 * stops all horizontal motion while sitting. Otherwise, when m_9236_().f_46443_ is false, it
 * applies two effects every 40th value of f_19797_, to the owner if tamed or to nearby players if
 * untamed; when the flag is true it spawns particles. m_7380_ and m_7378_ copy the three values to
 * and from CompoundTag keys, and a nested Goal moves the cow toward its owner.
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
import net.minecraft.world.level.Level;

public class SpecterCowEntity extends Cow implements ITameable {
    /**
     * DATA_OWNER_UUID holds the owner as a string where the empty string means no owner;
     * getOwnerUUID maps both "" and an unparsable string to null.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED = SynchedEntityData.m_135353_(SpecterCowEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING = SynchedEntityData.m_135353_(SpecterCowEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID = SynchedEntityData.m_135353_(SpecterCowEntity.class,
            EntityDataSerializers.f_135030_);

    public SpecterCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow's attribute builder and replaces two attributes with 22.0 and 0.24, so every
     * other attribute keeps the Cow value.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 22.0D)
                .m_22268_(Attributes.f_22279_, 0.24D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // These defaults give an untamed, unowned, standing cow until setTamed, setSitting or
        // m_7378_ change them.
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority, so PanicGoal at 1 outranks following the owner at 2, which
        // in turn outranks FollowParentGoal and wandering.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0D));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // A malformed string also yields null rather than throwing, so callers only need a null
        // check.
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as "" so the string entry never holds null; tamed can be true
        // with no owner, and then the follow and buff code finds nobody.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override
    public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }

    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override
    public boolean isCombatCow() { return false; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
    }

    @Override
    public void m_8119_() {
        // super runs first so the parent's per-call work still happens while sitting.
        super.m_8119_();

        if (isSitting()) {
            // Keeps the y component of m_20184_ so a sitting cow can still fall, zeroes x and z,
            // and stops navigation on every call; the return skips buffs and particles while
            // sitting.
            m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
            m_21573_().m_26573_();
            return;
        }

        // Every 40 ticks: buff the owner when tamed, otherwise every player nearby
        if (!m_9236_().f_46443_ && this.f_19797_ % 40 == 0 && m_9236_() instanceof ServerLevel serverLevel) {
            // A tamed cow whose owner UUID is null or not found by m_46003_ buffs nobody; only
            // untamed cows use the nearby-player branch.
            if (isTamed()) {
                UUID ownerUUID = getOwnerUUID();
                if (ownerUUID != null) {
                    Player owner = serverLevel.m_46003_(ownerUUID);
                    if (owner != null) {
                        // Each effect lasts 100 while the loop repeats every 40, so a player who
                        // stays eligible keeps them without a gap.
                        owner.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 100, 0, false, false));
                        owner.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 0, false, false));
                    }
                }
            } else {
                // m_82400_(6.0D) grows the cow's own box by 6, so the scanned area follows the
                // cow's position and size.
                for (Player player : m_9236_().m_45976_(Player.class, m_20191_().m_82400_(6.0D))) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 100, 0, false, false));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 0, false, false));
                }
            }
        }

        // Every 4th value of f_19797_ one particle appears within 0.4 of the cow's x and z and up
        // to 1.4 above m_20186_, drifting upward at 0.04.
        if (m_9236_().f_46443_ && this.f_19797_ % 4 == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123785_,
                    m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.8D,
                    m_20186_() + this.f_19796_.m_188500_() * 1.4D,
                    m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.8D,
                    0.0D, 0.04D, 0.0D);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // 30% chance to ignore damage caused by a living attacker
        if (this.f_19796_.m_188501_() < 0.30F && source.m_7639_() instanceof LivingEntity) {
            // Returning false without calling super drops the hit completely. The random roll
            // comes first, so about 3 in 10 hits are dropped when m_7639_ is a LivingEntity, and
            // other sources always reach super.
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // The owner key is written only when getOwnerUUID is non-null, so an unowned cow has no
        // CowOwnerUUID key.
        compound.m_128379_("CowTamed", isTamed());
        UUID owner = getOwnerUUID();
        if (owner != null) {
            compound.m_128359_("CowOwnerUUID", owner.toString());
        }
        compound.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        UUID owner = null;
        // A missing or malformed CowOwnerUUID leaves owner null; setTamed runs either way, so
        // loading always overwrites both synced values.
        if (compound.m_128441_("CowOwnerUUID")) {
            try {
                owner = UUID.fromString(compound.m_128461_("CowOwnerUUID"));
            } catch (IllegalArgumentException ignored) {
            }
        }
        setTamed(compound.m_128471_("CowTamed"), owner);
        setSitting(compound.m_128471_("CowSitting"));
    }

    /**
     * Holds the owner found in m_8036_ so that m_8045_, m_8037_ and m_8041_ can use it; claims the
     * MOVE and LOOK flags.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final SpecterCowEntity cow;
        private Player owner;
        private int recalc;

        FollowOwnerGoalWrapper(SpecterCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) {
                return false;
            }
            UUID u = cow.getOwnerUUID();
            if (u == null) {
                return false;
            }
            if (cow.m_9236_() instanceof ServerLevel sl) {
                // The owner is looked up only on a ServerLevel and cached in the field for the
                // later calls.
                owner = sl.m_46003_(u);
                if (owner == null) {
                    return false;
                }
                // Starting above 8 but continuing until 4 gives a gap: a following cow at 6 keeps
                // moving until it comes within 4, while an idle cow at 6 does not start.
                return cow.m_20270_(owner) > 8.0D;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Stops once the cached owner is cleared or fails m_6084_.
            if (owner == null || !owner.m_6084_()) {
                return false;
            }
            return cow.m_20270_(owner) > 4.0D && cow.isTamed() && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // recalc starts at 0, so the first call paths at once and then every 10th call;
            // m_24960_ turns the look toward the owner on every call.
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1D);
            }
        }

        @Override
        public void m_8041_() {
            // Clearing owner forces m_8036_ to look the owner up again before the next run.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
