/*
 * Cow variant with three explosion paths. An untamed cow whose m_6469_ accepts a hit of 5.0 or
 * more lights a 40-call fuse that ends in a 3.0 blast. A tamed cow given a target by
 * onOwnerAttackedTarget runs at it and blasts at 4.5 once closer than 2.5. m_6667_ adds a 2.5
 * blast whenever f_46443_ is false. The plain fields ignited, fuseTimer, chargeTarget and
 * isCharging are advanced by m_8119_ only when f_46443_ is false, and DATA_ACTIVE mirrors them
 * into synced data for the f_46443_ branch's effects.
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 驯服爆炸牛。
 *
 * 特性：
 *   - 野生时：受到单次不少于 5 点的伤害后 2 秒（40 刻）倒计时后爆炸（破坏力 3）
 *   - 驯服后：跟随主人，主人攻击目标时冲向目标并爆炸（破坏力 4.5）；空手右键查看提示
 *   - 死亡时爆炸（破坏力 2.5）
 */
public class ExplosiveCowEntity extends Cow implements ITameable {

    /**
     * Same synced layout as the other tameable cow: two flags plus the owner stored as text,
     * plus one flag that shows whether the fuse or a charge is active.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(ExplosiveCowEntity.class,
                    EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(ExplosiveCowEntity.class,
                    EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ExplosiveCowEntity.class,
                    EntityDataSerializers.f_135030_);
    /**
     * Set when the fuse lights or a charge begins. When a charge target is lost it falls back to
     * the value of ignited. It is the only state that the f_46443_ branch of m_8119_ reads.
     */
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
            SynchedEntityData.m_135353_(ExplosiveCowEntity.class,
                    EntityDataSerializers.f_135035_);
    /**
     * Stored when there is no owner, and getOwnerUUID reads it back as null.
     */
    private static final String EMPTY_UUID = "";

    /** 被攻击后的引信计时 */
    private int fuseTimer = -1;
    /**
     * Latches once per cow, so m_6469_ will not reset fuseTimer on later hits. Both fields live
     * only in memory, and m_7380_ writes neither.
     */
    private boolean ignited = false;

    public ExplosiveCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the plain cow builder and overrides two attributes, with 25.0 and 0.2.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 25.0D)
                .m_22268_(Attributes.f_22279_, 0.2D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
        this.f_19804_.m_135372_(DATA_ACTIVE, false);
    }

    @Override
    public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    /** 原版 Cow 没有定义 getOwnerUUID()，保留 ITameable 接口自定义方法 */
    @Override
    public @Nullable UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); }
        catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
    }

    @Override
    public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }

    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override
    public boolean isCombatCow() { return false; } // 爆炸牛不参与直接战斗

    /**
     * Ignored while a charge is already running or m_6084_ fails, so the first target keeps the
     * cow until it arrives or that target fails m_6084_. m_8119_ acts on the charge only if the
     * cow is also tamed.
     */
    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // 爆炸牛不追击，但可以冲向目标（一次性冲刺）
        if (this.m_6084_() && !this.isCharging) {
            this.chargeTarget = target;
            this.isCharging   = true;
            this.f_19804_.m_135381_(DATA_ACTIVE, true);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 冲刺专属字段
    // ══════════════════════════════════════════════════════════════════════════
    private LivingEntity chargeTarget = null;
    /**
     * The follow goal refuses to start or continue while this is true, so following yields to a
     * charge.
     */
    private boolean isCharging = false;

    // ══════════════════════════════════════════════════════════════════════════
    // AI 目标
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0D));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // 注意：不注册攻击目标 → 爆炸牛不会主动攻击
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 空手右键：显示提示信息
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only an empty main hand on a tamed cow is handled here. Any other hand, any held item,
        // or an untamed cow falls through to Cow's own m_6071_.
        if (hand != InteractionHand.MAIN_HAND) return super.m_6071_(player, hand);
        ItemStack held = player.m_21120_(hand);
        if (!held.m_41619_()) return super.m_6071_(player, hand);

        if (this.isTamed()) {
            // The message is sent only when f_46443_ is false. Both sides return the same m_19078_
            // result, so the interaction is consumed and never reaches the parent.
            if (!this.m_9236_().f_46443_) {
                UUID ownerUUID = this.getOwnerUUID();
                if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                    player.m_213846_(Component.m_237113_(
                            "§c[Explosive Cow] Attack an enemy and I will charge it and EXPLODE!"));
                } else {
                    player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The parent decides first. For example, a hit of 4.9 does nothing, and a later hit of 6.0
        // on an already ignited cow leaves fuseTimer where it is.
        boolean result = super.m_6469_(source, amount);
        if (result && !this.isTamed() && amount >= 5.0f && !this.ignited) {
            this.ignited   = true;
            this.fuseTimer = 40; // 2秒引信
            this.f_19804_.m_135381_(DATA_ACTIVE, true);
        }
        return result;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sitting stops horizontal motion and navigation and returns before any fuse or charge
        // step, so both are held while sitting.
        if (this.isSitting()) {
            Vec3 m = this.m_20184_();
            this.m_20334_(0, m.f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        // When f_46443_ is set, the only effect is visual. Each call nudges m_146922_ by a random
        // amount and adds one particle while DATA_ACTIVE is true. The fuse and charge steps below
        // run only in the other case.
        if (this.m_9236_().f_46443_) {
            if (this.f_19804_.m_135370_(DATA_ACTIVE)) {
                this.m_146922_(this.m_146908_() + (this.f_19796_.m_188501_() - 0.5F) * 10);
                this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                        this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                        (this.f_19796_.m_188500_() - 0.5) * 0.1, 0.1,
                        (this.f_19796_.m_188500_() - 0.5) * 0.1);
            }
            return;
        }

        // 野生引信
        if (!this.isTamed() && this.ignited) {
            // From 40 set by m_6469_, the counter reaches 0 on the 40th call after ignition, which
            // triggers the blast with this cow as source and removes it by m_146870_.
            this.fuseTimer--;
            if (this.fuseTimer <= 0) {
                this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        3.0F, Level.ExplosionInteraction.MOB);
                this.m_146870_();
            }
        }

        // 驯服后冲刺逻辑
        if (this.isTamed() && this.isCharging && chargeTarget != null) {
            // A target that fails m_6084_ ends the charge. DATA_ACTIVE goes back to ignited, so
            // the effect keeps showing if a fuse is also lit.
            if (!chargeTarget.m_6084_()) {
                this.isCharging   = false;
                this.chargeTarget = null;
                this.f_19804_.m_135381_(DATA_ACTIVE, this.ignited);
                return;
            }
            // Horizontal velocity is set to 0.7 along the unit vector toward the target on each
            // call, keeping the vertical part, so the cow drives straight at the target rather
            // than pathing.
            Vec3 dir = chargeTarget.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            this.m_20334_(dir.f_82479_ * 0.7, this.m_20184_().f_82480_, dir.f_82481_ * 0.7);
            this.m_21563_().m_24960_(chargeTarget, 30f, 30f);
            double dist = this.m_20270_(chargeTarget);
            // At m_20270_ 2.4 the 4.5 blast fires and the cow is removed. At 3.0 the push
            // continues on the next call.
            if (dist < 2.5) {
                this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        4.5F, Level.ExplosionInteraction.MOB);
                this.m_146870_();
            }
            // On every third f_19797_ value, the ServerLevel sends 5 particles spread 0.2 on each
            // axis around the charging cow.
            if (this.f_19797_ % 3 == 0 && this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123744_,
                        this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                        5, 0.2, 0.2, 0.2, 0.05);
            }
        }
    }

    @Override
    public void m_6667_(DamageSource cause) {
        // The parent handling runs first. The 2.5 blast is then added only when f_46443_ is false,
        // so it is created once.
        super.m_6667_(cause);
        if (!this.m_9236_().f_46443_) {
            this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    2.5F, Level.ExplosionInteraction.MOB);
        }
    }

    public boolean isIgnited() { return ignited; }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Writes the tamed flag, owner and sitting flag in the same keys as the other cow. Fuse,
        // charge and DATA_ACTIVE state are not written.
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", this.isTamed());
        UUID ownerUUID = this.getOwnerUUID();
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // An unparseable CowOwnerUUID is dropped and the tamed flag is kept with a null owner.
            // The follow goal then never starts, and m_6071_ answers every player with the
            // not-yours message.
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        this.setTamed(tamed, ownerUUID);
    }

    // ══════════════════════════════════════════════════════════════════════════
    // 内嵌 Goal：跟随主人
    // ══════════════════════════════════════════════════════════════════════════

    private static class FollowOwnerGoalWrapper extends Goal {
        private final ExplosiveCowEntity cow;
        private Player owner;
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(ExplosiveCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isCharging || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID(); if (uuid == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                // The owner is cached for m_8045_ and m_8037_, and m_8041_ clears it.
                owner = sl.m_46003_(uuid); if (owner == null) return false;
                return cow.m_20270_(owner) > 10.0;
            } return false;
        }
        @Override public boolean m_8045_() {
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0
                    && cow.isTamed() && !cow.isCharging;
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
            // recalcTicks starts at 0, so the first call paths at once and later calls re-path
            // every 10.
            if (--recalcTicks <= 0) { recalcTicks = 10; cow.m_21573_().m_5624_(owner, 1.3D); }
        }
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
