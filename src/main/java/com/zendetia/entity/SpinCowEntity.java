/*
 * A Cow subclass with the same tamed, sitting and owner-UUID synced entries and the same NBT keys
 * as SpecterCowEntity. Unless sitting, m_8119_ advances spinAngle by 25 each call. When
 * m_9236_().f_46443_ is false, on every 5th value of f_19797_, it knocks back and damages
 * LivingEntities within 2.5, sparing the owner and same-owner tamed cows. When the flag is true it
 * draws three rotating particles. DefendOwnerTargetGoal targets whoever recently hurt the owner,
 * MeleeAttackGoal chases that target, and the follow goal yields while a target is set;
 * onOwnerAttackedTarget sets a target directly.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpinCowEntity extends Cow implements ITameable {
    private static final EntityDataAccessor<Boolean> DATA_TAMED = SynchedEntityData.m_135353_(SpinCowEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING = SynchedEntityData.m_135353_(SpinCowEntity.class,
            EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID = SynchedEntityData.m_135353_(SpinCowEntity.class,
            EntityDataSerializers.f_135030_);
    /**
     * spinAngle stays within 0 to 360, and prevSpinAngle holds the value from the previous call so
     * rendering can interpolate.
     */
    private float spinAngle = 0f;
    private float prevSpinAngle = 0f;

    /**
     * When the flag is true, prev 10, spin 35 and partialTick 0.5 give 10 + 25 × 0.5 = 22.5;
     * otherwise the raw spinAngle is returned.
     */
    public float getClientSpinAngle(float partialTick) {
        return this.m_9236_().f_46443_ ? prevSpinAngle + (spinAngle - prevSpinAngle) * partialTick : spinAngle;
    }
    private int stepCooldown = 0;

    public SpinCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        this.m_274367_(1f);
    }

    /**
     * Same two values as SpecterCowEntity plus f_22281_ at 3.0.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 22.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 3.0D);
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
        // MeleeAttackGoal at 1 outranks following the owner; it acts on the target chosen by
        // DefendOwnerTargetGoal in the f_21346_ selector.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4D, true));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21346_.m_25352_(1, new DefendOwnerTargetGoal(this));
    }

    @Override
    public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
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
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override
    public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }

    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override
    public boolean isCombatCow() { return true; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Sets the target directly, without DefendOwnerTargetGoal's tamed, sitting or recency
        // checks.
        this.m_6710_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (isSitting()) {
            m_20334_(0.0D, m_20184_().f_82480_, 0.0D);
            m_21573_().m_26573_();
            return;
        }

        prevSpinAngle = spinAngle;
        spinAngle += 25f;
        // Subtracting 360 from both keeps their difference at 25 so interpolation never sweeps
        // backward: prev 350 and spin 375 become -10 and 15.
        if (spinAngle >= 360f) { spinAngle -= 360f; prevSpinAngle -= 360f; }

        if (!m_9236_().f_46443_ && this.f_19797_ % 5 == 0 && !isSitting()) {
            // An untamed cow gets a null ownerUUID, so the loop below spares no one.
            final UUID ownerUUID = isTamed() ? getOwnerUUID() : null;
            java.util.List<LivingEntity> near = m_9236_().m_6443_(LivingEntity.class,
                    m_20191_().m_82400_(2.5D), e -> e != this);
            for (LivingEntity entity : near) {
                // Spare the owner and cows tamed by the same owner
                if (ownerUUID != null && entity instanceof Player p && p.m_20148_().equals(ownerUUID)) continue;
                // An untamed ITameable cow, or one with another owner, is still hit; a null owner
                // on the other cow fails the equals check.
                if (ownerUUID != null && entity instanceof Cow fc && fc instanceof ITameable ft && ft.isTamed()
                        && ownerUUID.equals(ft.getOwnerUUID())) continue;

                // Direction from the cow to the entity; x and z are scaled by 1.8 while y is set
                // to a fixed 0.6, so every hit entity is also lifted.
                Vec3 dir = entity.m_20182_().m_82546_(m_20182_()).m_82541_();
                entity.m_20334_(dir.f_82479_ * 1.8D, 0.6D, dir.f_82481_ * 1.8D);
                // The 1.0 damage goes through each entity's own m_6469_, so overrides there can
                // still refuse it.
                entity.m_6469_(m_9236_().m_269111_().m_269264_(), 1.0F);
            }
        }

        if (m_9236_().f_46443_) {
            double rad = Math.toRadians(spinAngle);
            for (int i = 0; i < 3; i++) {
                // Three particles 2π/3 apart on a radius-1.2 ring, 0.8 above m_20186_, turning
                // with spinAngle; velocity (cos a, 0, -sin a) × 0.3 is perpendicular to the offset
                // (sin a, cos a), so particles move along the ring.
                double a = rad + i * (Math.PI * 2D / 3D);
                m_9236_().m_7106_(ParticleTypes.f_123766_,
                    m_20185_() + Math.sin(a) * 1.2D, m_20186_() + 0.8D, m_20189_() + Math.cos(a) * 1.2D,
                    Math.cos(a) * 0.3D,0.0D, -Math.sin(a) * 0.3D);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Same keys as SpecterCowEntity, so both types share one NBT layout.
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
        if (compound.m_128441_("CowOwnerUUID")) {
            try {
                owner = UUID.fromString(compound.m_128461_("CowOwnerUUID"));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // setTamed always runs, so a malformed or missing owner key loads as no owner.
        setTamed(compound.m_128471_("CowTamed"), owner);
        setSitting(compound.m_128471_("CowSitting"));
    }

    /**
     * A TargetGoal claiming only the TARGET flag, so it runs alongside the movement goals.
     */
    private static class DefendOwnerTargetGoal extends TargetGoal {
        private final SpinCowEntity cow;
        private LivingEntity attacker;

        DefendOwnerTargetGoal(SpinCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) {
                return false;
            }
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null) {
                return false;
            }
            if (!(cow.m_9236_() instanceof ServerLevel sl)) {
                return false;
            }
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) {
                return false;
            }

            // Ignores an owner whose m_21188_ is null or is this cow, so the cow never targets
            // itself.
            LivingEntity lastHurt = owner.m_21188_();
            if (lastHurt == null || lastHurt == cow) {
                return false;
            }
            // Only react if the owner was hurt within the last 100 ticks
            if (owner.m_21213_() < owner.f_19797_ - 100) {
                // Example: owner f_19797_ 500 and m_21213_ 390 gives 390 < 400, so no reaction;
                // 405 would pass.
                return false;
            }
            // Stored so m_8056_ can hand it to the cow as its target.
            attacker = lastHurt;
            return true;
        }

        @Override
        public void m_8056_() {
            // The target is set before super.m_8056_ runs.
            cow.m_6710_(attacker);
            super.m_8056_();
        }

        @Override
        public boolean m_8045_() {
            // Keeps defending while the attacker passes m_6084_ and the cow is tamed; the owner's
            // distance and sitting are not checked here.
            return attacker != null && attacker.m_6084_() && cow.isTamed();
        }
    }

    private static class FollowOwnerGoalWrapper extends Goal {
        private final SpinCowEntity cow;
        private Player owner;
        private int recalc;

        FollowOwnerGoalWrapper(SpinCowEntity cow) {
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
                owner = sl.m_46003_(u);
                if (owner == null) {
                    return false;
                }
                // A non-null m_5448_ blocks starting, so defending the owner takes priority over
                // following.
                return cow.m_20270_(owner) > 8.0D && cow.m_5448_() == null;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            if (owner == null || !owner.m_6084_()) {
                return false;
            }
            // Stops as soon as a target appears, which hands movement back to MeleeAttackGoal.
            return cow.m_20270_(owner) > 4.0D && cow.isTamed() && cow.m_5448_() == null && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // recalc starts at 0, so the first call repaths at once and then every 10th call.
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1D);
            }
        }

        @Override
        public void m_8041_() {
            // Clearing owner forces a fresh lookup in m_8036_ before the goal runs again.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
