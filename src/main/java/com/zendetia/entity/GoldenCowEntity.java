/*
 * A tameable cow companion that produces periodic item drops and lowers villager prices around its
 * owner. Tamed, sitting and owner state sit in three synced data slots, with the owner stored as a
 * UUID string that getOwnerUUID parses on demand and the NBT methods copy. Unless the cow is
 * sitting, m_8119_ counts toward a drop every 600 ticks and, when tamed, runs applyTradeDiscounts
 * every 100 ticks, both on the server only. applyTradeDiscounts rewrites the offers of living
 * villagers within 16 blocks of the owner. The death-drop override adds items scaled by looting,
 * and both drop paths are multiplied by CowUpgradeTemplateItem.getDropMultiplier.
 */
package com.zendetia.entity;

import com.zendetia.item.CowUpgradeTemplateItem;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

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
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/**
 * Golden Cow — a gilded bovine companion.
 *
 * Drops gold on death and periodically while alive (every 30 s).
 * While tamed, reduces trade prices of villagers within 16 blocks of the owner.
 */
public class GoldenCowEntity extends Cow implements ITameable {

    /**
     * Each slot gets its default in m_8097_ and is written only through setTamed and setSitting.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED  =
        SynchedEntityData.m_135353_(GoldenCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
        SynchedEntityData.m_135353_(GoldenCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String>  DATA_OWNER_UUID =
        SynchedEntityData.m_135353_(GoldenCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * This is stored in the owner slot to mean no owner; getOwnerUUID maps it back to null.
     */
    private static final String EMPTY_UUID = "";

    /** Timer controlling passive gold drops. */
    private int goldDropTimer = 0;
    /**
     * goldDropTimer rises on each non-sitting tick, and the server resets it on reaching 600,
     * giving one drop about every 30 seconds.
     */
    private static final int GOLD_DROP_INTERVAL = 600; // 30 seconds

    /** Tick of the last trade-discount pass; passes run every 100 ticks. */
    private int lastDiscountTick = 0;

    public GoldenCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    // ── Attributes ───────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from Cow's builder and sets three of its attributes to 40.0, 0.18 and 5.0.
        return Cow.m_28307_()
            .m_22268_(Attributes.f_22276_,      40.0)
            .m_22268_(Attributes.f_22279_,      0.18)
            .m_22268_(Attributes.f_22284_,      5.0);
    }

    // ── SynchedEntityData ────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        // super runs first so Cow's slots exist; the defaults are untamed, with the empty owner
        // string, and standing.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    // ── Goals ────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Lower priority values win, so following the owner at 2 outranks parent following,
        // strolling and looking, while floating and panic can still interrupt it.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0D));
        this.f_21345_.m_25352_(2, new FollowOwnerGoal(this));
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    // ── ITameable ────────────────────────────────────────────────────────────

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        // Empty or unparsable text gives null rather than an exception; both the follow goal and
        // applyTradeDiscounts then do nothing.
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED,      tamed);
        // A null owner stores EMPTY_UUID, which keeps the slot's value a non-null string.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
    }

    @Override public boolean isSitting()          { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void    setSitting(boolean val) { this.f_19804_.m_135381_(DATA_SITTING, val); }
    @Override public boolean isCombatCow()         { return false; }

    @Override public void onOwnerAttackedTarget(LivingEntity target) { /* does not fight */ }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The early return skips drops and discounts; goldDropTimer stops advancing while the cow
        // sits.
        if (isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        this.m_146915_(true);

        // ── Passive gold drop (every 30 s) ───────────────────────────────
        goldDropTimer++;
        // The drop runs on the server only. Its count is 1 plus a roll of 0 to 2, times the
        // multiplier: a roll of 2 with multiplier 2 gives (1+2)*2 = 6.
        if (!this.m_9236_().f_46443_ && goldDropTimer >= GOLD_DROP_INTERVAL) {
            goldDropTimer = 0;
            int mult = CowUpgradeTemplateItem.getDropMultiplier(this);
            this.m_19983_(new ItemStack(Items.f_42587_, (1 + this.f_19796_.m_188503_(3)) * mult));
        }

        // ── Trade discount: reduce prices for villagers near the owner ───
        if (!this.m_9236_().f_46443_ && isTamed() && (this.f_19797_ - lastDiscountTick) >= 100) {
            // A pass fires once f_19797_ is at least 100 past the previous pass, and the current
            // tick becomes the new start.
            lastDiscountTick = this.f_19797_;
            applyTradeDiscounts();
        }
    }

    /**
     * For every villager within 16 blocks of the online owner, each offer's
     * special price is capped at minus half its base cost.
     */
    private void applyTradeDiscounts() {
        // The method returns quietly when the level is not a ServerLevel, when no owner UUID
        // parses, or when the owner is absent from this level or dead.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        UUID ownerUUID = getOwnerUUID();
        if (ownerUUID == null) return;
        Player owner = sl.m_46003_(ownerUUID);
        if (owner == null || !owner.m_6084_()) return;

        // Villagers are gathered from the owner's bounding box grown by 16 in every direction, not
        // from around the cow, and only living ones are kept.
        List<Villager> vills = sl.m_6443_(Villager.class,
            owner.m_20191_().m_82400_(16.0),
            v -> v.m_6084_());

        for (Villager vill : vills) {
            MerchantOffers offers = vill.m_6616_();
            for (MerchantOffer offer : offers) {
                // The target is minus half the first cost's count, rounded up: a 5-item cost gives
                // ceil(2.5) = 3, so the target is -3.
                ItemStack baseCost = offer.m_45352_();
                // Half the base cost, rounded up
                int discount = -(int) Math.ceil(baseCost.m_41613_() * 0.5); // negative = cheaper
                // Only offers whose current value is above the target are touched, and the amount
                // passed is target minus current: current 0 gives -3 and current -1 gives -2.
                // Offers already at or below the target are left alone.
                if (offer.m_45377_() > discount) {
                    offer.m_45353_(discount - offer.m_45377_());
                }
            }
        }
    }

    // ── Death drops ──────────────────────────────────────────────────────────

    @Override
    protected void m_7472_(DamageSource source,
                           int looting, boolean recentlyHit) {
        // After Cow's own drops, this adds (1 + a roll of 0 to 2 + looting) times the multiplier:
        // roll 1, looting 2 and multiplier 2 give 8. A further 1-in-10 roll adds a stack whose
        // size equals the multiplier.
        super.m_7472_(source, looting, recentlyHit);
        int mult = CowUpgradeTemplateItem.getDropMultiplier(this);
        int ingots = (1 + this.f_19796_.m_188503_(3) + looting) * mult;
        this.m_19983_(new ItemStack(Items.f_42417_, ingots));
        if (this.f_19796_.m_188503_(10) == 0) this.m_19983_(new ItemStack(Items.f_41912_, mult));
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        // goldDropTimer and lastDiscountTick are not saved, so both restart at 0 after a reload.
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID(); if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            setSitting(tag.m_128471_("CowSitting"));
        }
        // Missing or malformed owner text leaves o null, so the cow can load tamed yet ownerless,
        // and getOwnerUUID then returns null to the follow goal and the discount pass.
        setTamed(tamed, o);
    }

    // ── Inner goal ───────────────────────────────────────────────────────────

    private static class FollowOwnerGoal extends Goal {
        /**
         * m_8036_ caches owner for m_8045_ and m_8037_, and m_8041_ clears it. recalc starting at
         * 0 makes the first m_8037_ repath at once.
         */
        private final GoldenCowEntity cow;
        private Player owner;
        private int recalc = 0;

        FollowOwnerGoal(GoldenCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * The start check needs a tamed cow on a ServerLevel, an owner present in that level, and
         * more than 10 blocks of distance; the found player is cached in owner.
         */
        @Override
        public boolean m_8036_() {
            if (!cow.isTamed()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            return owner != null && cow.m_20270_(owner) > 10.0;
        }

        /**
         * The goal stays active until the cow is within 4 blocks, the owner dies, or the cow is
         * untamed; starting at 10 but stopping at 4 avoids toggling at one distance.
         */
        @Override
        public boolean m_8045_() {
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0 && cow.isTamed();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            // The cow looks at the owner every tick but repaths only every 10 ticks, at speed 1.0.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.0); }
        }

        /**
         * Clearing the cached owner and stopping the path means the next start check looks the
         * player up again by UUID.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
