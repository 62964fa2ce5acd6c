/*
 * Cow variant that is replaced by a fresh instance in the same place once lifeTimer reaches
 * LIFE_MAX. The fresh instance keeps the tamed flag and owner. Tamed state, sitting state and
 * owner text live in synced data registered in m_8097_ and are read through the ITameable
 * accessors. m_7380_ and m_7378_ save and restore them together with lifeTimer. The nested follow
 * goal and tryAbsorbDamage both find the owner through getOwnerUUID, so they act only while a
 * parseable owner string is stored.
 */
package com.zendetia.entity;

import com.zendetia.init.ModEntityTypes;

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
 * 被吃掉的牛。
 *
 * 可被驯服：
 *   - 寿命 600 刻（30 秒），寿命耗尽后原地生成一只新的被吃掉的牛（继承驯服状态）。
 *   - 驯服后跟随主人，坐下时寿命暂停。
 *   - 主人受到伤害时，由牛承担 30%，主人只受 70%。
 */
public class EatenCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(EatenCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(EatenCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as text, and the empty string means no owner, which getOwnerUUID turns
     * back into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(EatenCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Counts m_8119_ calls made while standing. It is restored from the LifeTimer tag, so a
     * reloaded cow resumes its countdown instead of starting again at 0.
     */
    private int lifeTimer = 0;
    private static final int LIFE_MAX = 600;

    public EatenCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.25D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_SITTING, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
    }

    @Override
    public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Override
    public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }

    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override
    public boolean isCombatCow() { return false; }

    @Override @Nullable
    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // Both the empty default and text that UUID.fromString rejects come back as null, so
        // callers need only a null check.
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    /**
     * Lower numbers take precedence, so panic at 1 overrides following the owner at 2, and
     * following overrides wandering at 3.
     */
    @Override protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0D));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {}

    /**
     * 驯服后，主人所受伤害的 30% 转移到牛身上，返回主人实际承受的伤害。
     */
    public float tryAbsorbDamage(Player owner, DamageSource src, float dmg) {
        // The full amount comes back unchanged unless the cow is tamed, passes m_6084_, has a
        // stored owner equal to this player, and is within 1000 by m_20270_.
        if (!this.isTamed() || !this.m_6084_()) return dmg;
        UUID ownerUUID = this.getOwnerUUID();
        if (ownerUUID == null || !owner.m_20148_().equals(ownerUUID)) return dmg;
        if (this.m_20270_(owner) > 1000) return dmg;
        // Example: dmg 10 puts 3.0 on the cow through m_6469_ and returns 7.0 for the owner.
        float absorbed = dmg * 0.30f;
        float taken = dmg - absorbed;
        this.m_6469_(this.m_9236_().m_269111_().m_269264_(), absorbed);
        return taken;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        // Sitting zeroes horizontal motion, keeps vertical motion and stops navigation. It returns
        // before lifeTimer advances and before particles, so aging pauses.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_(); return;
        }
        // 驯服后仍然有寿命倒计时
        this.lifeTimer++;
        // For example, lifeTimer 421 gives about 0.702, which passes 0.7, so m_6863_(true) is
        // called from then on; 420 gives exactly 0.7 and does not.
        float progress = (float) this.lifeTimer / LIFE_MAX;
        if (progress > 0.7f) {
            this.m_6863_(true);
        }
        // 【寿命逻辑】到时间后原地生成一只新的被吃掉的牛，并继承驯服状态
        if (!this.m_9236_().f_46443_ && this.lifeTimer >= LIFE_MAX) {
            if (this.m_9236_() instanceof ServerLevel sl) {
                EatenCowEntity reborn = ModEntityTypes.EATEN_COW.get().m_20615_(sl);
                if (reborn != null) {
                    reborn.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), 0);
                    if (this.isTamed()) reborn.setTamed(true, this.getOwnerUUID());
                    sl.m_7967_(reborn);
                }
            }
            this.m_146870_();
        }
        // On every sixth f_19797_ value while f_46443_ is set, one particle is added near the cow
        // with a random sideways drift and a fixed downward speed of -0.05.
        if (this.m_9236_().f_46443_ && (this.f_19797_ % 6) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123753_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    this.m_20186_() + 0.3 + this.f_19796_.m_188500_() * 0.5,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2, -0.05,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2);
        }
    }

    @Override public void m_7380_(CompoundTag t) {
        super.m_7380_(t);
        // The owner key is written only when an owner parses, and m_7378_ checks for it with
        // m_128441_ before reading.
        t.m_128405_("LifeTimer", this.lifeTimer);
        t.m_128379_("CowTamed", this.isTamed());
        t.m_128379_("CowSitting", this.isSitting());
        UUID o = this.getOwnerUUID();
        if (o != null) t.m_128359_("CowOwnerUUID", o.toString());
    }
    @Override public void m_7378_(CompoundTag t) {
        super.m_7378_(t);
        this.lifeTimer = t.m_128451_("LifeTimer");
        // An unparseable owner is dropped, which leaves the CowTamed flag with a null owner, so
        // following and damage sharing stay off.
        UUID o = null;
        if (t.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(t.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        this.setTamed(t.m_128471_("CowTamed"), o);
        this.setSitting(t.m_128471_("CowSitting"));
    }

    /**
     * Claims MOVE and LOOK. The goal starts only when the cow is tamed, standing and more than 8.0
     * from its owner found in the ServerLevel. It continues until it is within 4.0, and that gap
     * keeps it from starting and stopping on every call.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final EatenCowEntity cow; private Player owner; private int recalc;
        FollowOwnerGoalWrapper(EatenCowEntity c) { cow = c; this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }
        @Override public boolean m_8036_() {
            if (!cow.isTamed()) return false;
            if (cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                owner = sl.m_46003_(u);
                if (owner == null) return false; return cow.m_20270_(owner) > 8.0;
            } return false;
        }
        @Override public boolean m_8045_() {
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed() && !cow.isSitting();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // recalc starts at 0, so the first call paths at once. After that, the goal re-paths
            // toward where the owner is now every 10 calls, at speed 1.1.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.1D); }
        }
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
