/*
 * A tameable, non-combat cow that trades places with players. Untamed, on the server, it
 * periodically swaps positions with the nearest player within 16. Tamed, trySwapWithOwner swaps it
 * with a distant owner when off cooldown and then sets it fleeing. The flee state drives
 * FleeGoalWrapper, which steers away from the owner, and blocks FollowOwnerGoalWrapper. m_8119_
 * counts the timers down while the cow stands. Tamed, owner and sitting state are synced data,
 * saved together with swapCooldown.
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
import net.minecraft.world.phys.Vec3;

public class SwapCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED      =
            SynchedEntityData.m_135353_(SwapCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING    =
            SynchedEntityData.m_135353_(SwapCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(SwapCowEntity.class, EntityDataSerializers.f_135030_);
    private static final String EMPTY_UUID = "";

    /**
     * isFleeing and fleeTimer are neither synced nor saved. The goal classes read isFleeing
     * directly.
     */
    private boolean isFleeing = false;
    private int fleeTimer = 0;
    /**
     * FLEE_DURATION and SWAP_COOLDOWN count m_8119_ calls made while standing, because a sitting
     * cow returns before any decrement.
     */
    private static final int FLEE_DURATION = 200;
    private int swapCooldown = 0;
    private static final int SWAP_COOLDOWN = 300;

    public SwapCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow's builder and overrides two attributes with 20 and 0.30.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.30D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    // === ITameable ========================================================

    @Override public boolean isTamed()    { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Override public boolean isSitting()  { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean s) { this.f_19804_.m_135381_(DATA_SITTING, s); }
    @Override public boolean isCombatCow() { return false; }
    /**
     * Deliberately empty: this cow registers no target goals and takes no targets.
     */
    @Override public void onOwnerAttackedTarget(LivingEntity target) { }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        String r = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (r != null && !r.isEmpty()) {
            try { return UUID.fromString(r); }
            catch (IllegalArgumentException e) { return null; }
        }
        return null;
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner stores EMPTY_UUID, which getOwnerUUID reads back as null. The target is
        // left untouched.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
    }

    /**
     * Resets the timer to the full 200 even if the cow is already fleeing. The timer only runs
     * down while tamed.
     */
    public void startFleeing() { this.isFleeing = true; this.fleeTimer = FLEE_DURATION; }

    // === Goals ============================================================

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Fleeing at 1 outranks following at 2, and FollowOwnerGoalWrapper also refuses to start
        // or continue while fleeing.
        this.f_21345_.m_25352_(1, new FleeGoalWrapper(this));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    // === Interaction ======================================================

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only an empty main hand on a tamed cow is handled here, and everything else goes to Cow.
        // The message is sent on the server, while the result comes from m_19078_ with the client
        // flag on both sides.
        if (hand == InteractionHand.MAIN_HAND && player.m_21120_(hand).m_41619_() && isTamed()) {
            if (!m_9236_().f_46443_) {
                UUID owner = getOwnerUUID();
                if (owner != null && owner.equals(player.m_20148_())) {
                    player.m_213846_(Component.m_237113_(
                            "§6[Swap Cow] I will run far away when you're attacked, then swap places with you at 3 hearts!"));
                } else {
                    player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
                }
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    // === Swap logic =======================================================

    public boolean trySwapWithOwner(Player owner) {
        // Checks neither taming nor ownership, so callers choose who counts as the owner. Example:
        // at a distance of 7.9 it returns false and nothing moves or starts.
        if (!this.m_6084_()) return false;
        if (this.swapCooldown > 0) return false;
        if (this.m_9236_().f_46443_) return false;
        double dist = this.m_20270_(owner);
        if (dist < 8.0D) return false;

        // Both positions are captured before either move, so each party lands exactly on the
        // other's old spot.
        Vec3 cowPos = this.m_20182_();
        Vec3 playerPos = owner.m_20182_();
        owner.m_6021_(cowPos.f_82479_, cowPos.f_82480_, cowPos.f_82481_);
        this.m_6021_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);

        if (this.m_9236_() instanceof ServerLevel sl) {
            // 30 particles at each old spot, 1 block up.
            sl.m_8767_(ParticleTypes.f_123760_, cowPos.f_82479_, cowPos.f_82480_ + 1.0, cowPos.f_82481_, 30, 0.5, 0.5, 0.5, 0.5);
            sl.m_8767_(ParticleTypes.f_123760_, playerPos.f_82479_, playerPos.f_82480_ + 1.0, playerPos.f_82481_, 30, 0.5, 0.5, 0.5, 0.5);
        }
        owner.m_213846_(Component.m_237113_("§6[Swap Cow] Swapped! Run while you can!"));
        // Cooldown and flee start together. The cow then runs from the owner, who now stands where
        // the cow was.
        this.swapCooldown = SWAP_COOLDOWN;
        this.isFleeing = true;
        this.fleeTimer = FLEE_DURATION;
        return true;
    }

    // === Tick =============================================================

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sitting freezes horizontal motion and returns before the cooldown, the flee timer,
        // untamed swapping and particles.
        if (isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // Counts down toward 0 and stops there, so trySwapWithOwner works again after 300 standing
        // calls.
        if (this.swapCooldown > 0) this.swapCooldown--;

        // Untamed, on the server, every 120th count of f_19797_, the cow trades places with the
        // player that m_45930_ returns for range 16. There is no cooldown or message.
        if (!isTamed()) {
            if (!m_9236_().f_46443_ && this.f_19797_ % 120 == 0) {
                Player nearest = m_9236_().m_45930_(this, 16.0D);
                if (nearest != null) {
                    Vec3 cowPos = m_20182_();
                    Vec3 playerPos = nearest.m_20182_();
                    nearest.m_6021_(cowPos.f_82479_, cowPos.f_82480_, cowPos.f_82481_);
                    this.m_6021_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
                }
            }
        } else {
            // Tamed only: for example, 200 standing calls after a swap, the timer reaches 0 and
            // fleeing ends.
            if (this.isFleeing) { this.fleeTimer--; if (this.fleeTimer <= 0) this.isFleeing = false; }
        }
        if (this.m_9236_().f_46443_ && this.f_19797_ % 4 == 0) {
            // Client particles sit on a circle of radius 0.8 at height 0.7. The angle grows 0.15
            // rad per count, so the every-fourth-count particles are 0.6 rad apart, about 10.5 per
            // full loop.
            double angle = (this.f_19797_ * 0.15D) % (Math.PI * 2);
            this.m_9236_().m_7106_(ParticleTypes.f_123760_,
                    m_20185_() + Math.sin(angle) * 0.8D, m_20186_() + 0.7D,
                    m_20189_() + Math.cos(angle) * 0.8D, 0, 0.04D, 0);
        }
    }

    // === Save/Load ========================================================

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        // Only the cooldown is saved of the swap state, so a reload ends any fleeing.
        tag.m_128405_("SwapCooldown", this.swapCooldown);
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean t = tag.m_128471_("CowTamed");
        UUID o = null;
        // As with taming, CowSitting is restored only when CowOwnerUUID is present. Otherwise
        // sitting keeps its current value.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException e) { /* malformed UUID: leave owner unset */ }
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        this.setTamed(t, o);
        this.swapCooldown = tag.m_128451_("SwapCooldown");
    }

    // === Goal classes =====================================================

    private static class FleeGoalWrapper extends Goal {
        /**
         * owner is captured once at start and not cleared in m_8041_. The next start replaces it.
         */
        private final SwapCowEntity cow; private Player owner; private LivingEntity threat; private int recalcTicks = 0;
        FleeGoalWrapper(SwapCowEntity cow) { this.cow = cow; this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        /**
         * Starts only on the server for a tamed, standing, fleeing cow whose owner is found in
         * this level.
         */
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting() || !cow.isFleeing) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) { owner = sl.m_46003_(u); return owner != null; }
            return false;
        }
        /**
         * Continues until isFleeing ends, taming is lost or the cow sits, even if the owner goes
         * offline. m_8037_ then keeps steering away from the last owner object.
         */
        @Override public boolean m_8045_() { return cow.isFleeing && cow.isTamed() && !cow.isSitting(); }
        @Override public void m_8037_() {
            if (owner == null) return;
            // Aims 8 along the unit vector from owner to cow. Example: owner at (0,64,0) and cow
            // at (3,64,4) give dir (0.6,0,0.8) and target (7.8,64,10.4). The path is reissued
            // every 10 calls at speed 1.6.
            Vec3 awayDir = cow.m_20182_().m_82546_(owner.m_20182_()).m_82541_();
            Vec3 target  = cow.m_20182_().m_82549_(awayDir.m_82490_(8.0D));
            if (--recalcTicks <= 0) { recalcTicks = 10; cow.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 1.6D); }
        }
        @Override public void m_8041_() { cow.m_21573_().m_26573_(); }
    }

    private static class FollowOwnerGoalWrapper extends Goal {
        private final SwapCowEntity cow; private Player owner; private int recalcTicks = 0;
        FollowOwnerGoalWrapper(SwapCowEntity cow) { this.cow = cow; this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        /**
         * Same 10 to start and 4 to stop gap as StormCowEntity's follow goal, with speed 1.3. A
         * flee that starts mid-follow ends this goal through m_8045_.
         */
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isFleeing || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                owner = sl.m_46003_(u); if (owner == null) return false;
                return cow.m_20270_(owner) > 10.0D;
            }
            return false;
        }
        @Override public boolean m_8045_() { return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0D && cow.isTamed() && !cow.isFleeing; }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, (float) cow.m_8132_());
            if (--recalcTicks <= 0) { recalcTicks = 10; cow.m_21573_().m_5624_(owner, 1.3D); }
        }
        /**
         * Clears owner so a later start looks the player up again.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
