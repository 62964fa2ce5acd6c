/*
 * Defines a tameable cow whose owner, sitting and quiet state live in synced entity data and are
 * copied into the saved tag under Cow* keys. Each server tick it checks the tick counter f_19797_.
 * A tamed cow drops piles of random food for an owner within 32 blocks. An untamed cow drops a
 * small random stack every 100 ticks. Tamed or not, it applies two short effects to players in its
 * box grown by 6. The owner toggles the quiet flag through the interaction handler, and a
 * move-only follow goal reads the same owner UUID to pull the cow back toward its owner.
 */
package com.zendetia.entity;

import com.zendetia.item.CowUpgradeTemplateItem;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class CheeseCowEntity extends Cow implements ITameable {

    /**
     * Tamed, sitting and quiet are synced booleans. The owner is synced as a string, with the
     * empty string meaning no owner, which getOwnerUUID turns back into null.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(CheeseCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(CheeseCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(CheeseCowEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> DATA_QUIET =
            SynchedEntityData.m_135353_(CheeseCowEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Pool of ten items that both drop paths pick from with m_188503_(FOODS.length), so each index
     * falls in 0..9.
     */
    private static final Item[] FOODS = {
            Items.f_42406_, Items.f_42580_, Items.f_42436_, Items.f_42619_, Items.f_42687_,
            Items.f_42572_, Items.f_42582_, Items.f_42575_, Items.f_42674_, Items.f_42531_
    };

    /** Gift cadence in ticks (300 = 15 seconds). */
    private static final int GIFT_INTERVAL = 300;

    public CheeseCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow's attribute builder and overrides two of its values with 28.0 and 0.22.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 28.0)
                .m_22268_(Attributes.f_22279_, 0.22);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Each accessor needs its default registered here before any getter or setter touches it.
        // The owner starts as the empty string, which reads back as no owner.
        f_19804_.m_135372_(DATA_TAMED, false);
        f_19804_.m_135372_(DATA_OWNER_UUID, "");
        f_19804_.m_135372_(DATA_SITTING, false);
        f_19804_.m_135372_(DATA_QUIET, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win conflicts, so following the owner at 2 outranks parent-following,
        // strolling and looking but yields to floating and panicking.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new PanicGoal(this, 2.0D));
        f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override public boolean isTamed() { return f_19804_.m_135370_(DATA_TAMED); }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        // Returns null both for the empty default and for any string UUID.fromString rejects, so
        // callers only need a null check.
        String s = f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        // A null owner is stored as the empty string. The tamed flag and the owner are written
        // independently, so setTamed(true, null) gives a tamed cow with no owner, and both the
        // gift path and the follow goal then do nothing.
        f_19804_.m_135381_(DATA_TAMED, tamed);
        f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override public boolean isSitting() { return f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean v) { f_19804_.m_135381_(DATA_SITTING, v); }
    @Override public boolean isCombatCow() { return false; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) {}

    public boolean isQuiet() { return f_19804_.m_135370_(DATA_QUIET); }
    public void setQuiet(boolean v) { f_19804_.m_135381_(DATA_QUIET, v); }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // This only runs on the server, for a tamed cow, and when player.m_6144_() is true. The
        // client and every other case fall through to the Cow handler at the end.
        if (isTamed() && player.m_6144_() && !m_9236_().f_46443_) {
            UUID ownerUUID = getOwnerUUID();
            // Non-owners fall through as well. Each owner interaction flips the flag; for example,
            // false becomes true and the message reports OFF.
            if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                boolean nowQuiet = !isQuiet();
                setQuiet(nowQuiet);
                player.m_213846_(Component.m_237113_(
                        nowQuiet ? "§7[Cheese Cow] Food notifications §cOFF§7."
                                : "§7[Cheese Cow] Food notifications §aON§7."));
                return InteractionResult.SUCCESS;
            }
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner key is written only when an owner is set, so an ownerless cow's tag has no
        // CowOwnerUUID.
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
        tag.m_128379_("CowQuiet", isQuiet());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        // A missing or unparsable owner string leaves o null. Any exception from parsing is
        // swallowed, so a bad value cannot abort loading.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (Exception ignored) {}
        }
        setTamed(tag.m_128471_("CowTamed"), o);
        setSitting(tag.m_128471_("CowSitting"));
        setQuiet(tag.m_128471_("CowQuiet"));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All drop and effect work is server-only. The particle block below runs only on the
        // client.
        if (!m_9236_().f_46443_) {
            if (isTamed()) {
                // Every 15s, drop a pile of food while the owner is within 32 blocks (scales with upgrade)
                if (f_19797_ % GIFT_INTERVAL == 0) {
                    // Runs when f_19797_ is a multiple of 300, e.g. 300, 600, 900. No owner, an
                    // owner not found in this level, or one 32 or more away skips that round
                    // entirely; it is not retried before the next multiple.
                    UUID ownerUUID = getOwnerUUID();
                    if (ownerUUID != null) {
                        Player owner = m_9236_().m_46003_(ownerUUID);
                        if (owner != null && m_20270_(owner) < 32) {
                            int mult = CowUpgradeTemplateItem.getDropMultiplier(this);
                            int pile = 10;
                            // Ten items per multiplier step, each dropped as its own one-item
                            // stack with a fresh random pick. A multiplier of 3 gives 30 separate
                            // drops, and a multiplier of 0 or less drops nothing.
                            int amount = pile * mult;
                            for (int i = 0; i < amount; i++) {
                                Item food = FOODS[f_19796_.m_188503_(FOODS.length)];
                                m_19983_(new ItemStack(food, 1));
                            }
                            // The quiet flag only silences this message; the food still drops.
                            if (!isQuiet()) {
                                owner.m_213846_(Component.m_237113_("§eYour Cheese Cow dropped some food for you!"));
                            }
                        }
                    }
                }
                // This fires every 40 ticks. Both 60-tick effects overlap the next refresh by 20
                // ticks. Only players inside the
                // box grown by 6 are affected.
                if (f_19797_ % 40 == 0) {
                    // Runs whether or not the owner is near. The predicate keeps only players
                    // among the living entities found in the grown box.
                    for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class,
                            m_20191_().m_82400_(6), t -> t instanceof Player)) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 60, 0, false, false));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, false));
                    }
                }
            } else {
                // An untamed cow drops one stack every 100 ticks, sized 1 + m_188503_(2), so 1 or
                // 2 items of a single random food.
                if (f_19797_ % 100 == 0) {
                    Item food = FOODS[f_19796_.m_188503_(FOODS.length)];
                    m_19983_(new ItemStack(food, 1 + f_19796_.m_188503_(2)));
                }
                // These are the same effects as in the tamed branch, so taming changes the drops
                // but not this aura.
                if (f_19797_ % 40 == 0) {
                    for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class,
                            m_20191_().m_82400_(6), t -> t instanceof Player)) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 60, 0, false, false));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0, false, false));
                    }
                }
            }
        }
        // Every 6 client ticks, one particle spawns. Its first and third coordinates are offset by
        // (r − 0.5) × 1.2, within ±0.6 of the cow, and 1.0 to 1.4 is added to the second, with a
        // velocity of 0.05 on that axis.
        if (m_9236_().f_46443_ && f_19797_ % 6 == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123748_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2, m_20186_() + 1.0 + f_19796_.m_188500_() * 0.4,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2, 0, 0.05, 0);
        }
    }

    @Override
    public void m_8107_() {
        // Sitting is applied before the parent step on every call. The first and third motion
        // components are zeroed and m_26573_ is called on m_21573_(), while the middle component
        // is kept as it was.
        if (isSitting()) {
            m_20334_(0, m_20184_().f_82480_, 0);
            m_21573_().m_26573_();
        }
        super.m_8107_();
    }

    /**
     * Move-only goal that paths a tamed, standing cow toward its owner. Because it does not claim
     * LOOK, the look goals can still run alongside it.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final CheeseCowEntity cow;
        private Player owner;
        private int recalcTimer;

        FollowOwnerGoalWrapper(CheeseCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            // The owner is cached here. m_8045_ reuses it without another lookup or tamed check,
            // so only sitting, closing to 4 blocks, or the owner dying, being removed or leaving
            // the cow's level ends the goal.
            owner = cow.m_9236_().m_46003_(uuid);
            if (owner == null) return false;
            // The goal starts only beyond 6 blocks but continues until the cow is within 4. This
            // gap keeps it from switching on and off around a single distance.
            return cow.m_20270_(owner) > 6.0;
        }

        @Override
        public boolean m_8045_() {
            return !cow.isSitting() && owner != null && owner.m_6084_()
                    && owner.m_9236_() == cow.m_9236_() && cow.m_20270_(owner) > 4.0;
        }

        @Override
        public void m_8037_() {
            // recalcTimer starts at 0, so the first tick goes to -1 and requests a path at once.
            // After that, a path toward the owner at speed 1.2 is requested every 10 ticks, and
            // the counter carries over between runs.
            if (--recalcTimer <= 0) {
                recalcTimer = 10;
                cow.m_21573_().m_5624_(owner, 1.2);
            }
        }
    }
}
