/*
 * A Cow subclass that can be owned, fights in melee, and on a successful hit against a player
 * moves one random item from the player's first nine inventory slots onto the ground at the cow.
 * Three synced data entries hold the tamed flag, the owner UUID as a string and the sitting flag.
 * Every goal, the hit logic and the interaction handler read those entries, and NBT save and load
 * write them. Target goals choose, in priority order, whoever hurt the cow, a nearby monster while
 * tamed, or the nearest eligible player. A follow goal walks toward the owner when no living
 * target is set.
 */
package com.zendetia.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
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
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThiefCowEntity extends Cow implements ITameable {

    /**
     * These accessors are registered against this class, and m_8097_ must give each a default
     * before any getter reads it.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED  =
            SynchedEntityData.m_135353_(ThiefCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(ThiefCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as a string rather than a UUID. getOwnerUUID parses it on every read.
     */
    private static final EntityDataAccessor<String>  DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ThiefCowEntity.class, EntityDataSerializers.f_135030_);

    private static final String EMPTY_UUID = "";

    public ThiefCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow's attribute builder and sets three more attributes, to 20.0, 0.32 and 2.0.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    @Override
    protected void m_8097_() {
        // The parent's entries are defined first, then this class adds its three defaults:
        // untamed, no owner and not sitting.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    @Override
    protected void m_8099_() {
        // A lower number means higher priority. Melee attack at 1 outranks following the owner at
        // 2, and the follow goal also refuses to run while a living target exists.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.4, false));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        // Attack whoever hurts us — but never our owner, nor creative or spectator players
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                // The inherited check runs first. The override only narrows it, so it can veto a
                // target but never add one.
                if (!super.m_8036_()) return false;
                LivingEntity attacker = ThiefCowEntity.this.m_21188_();
                if (attacker instanceof Player pl) {
                    if (pl.m_7500_() || pl.m_5833_()) return false;
                    UUID ownerUUID = ThiefCowEntity.this.getOwnerUUID();
                    // A null owner means the cow is untamed or has no owner, so any survival-mode
                    // player who hurts it becomes a target.
                    if (ownerUUID != null && pl.m_20148_().equals(ownerUUID)) return false;
                }
                return true;
            }
        });

        // Attack monsters near the cow while tamed
        this.f_21346_.m_25352_(2, new TamedMobTargetGoal(this));
        // Actively hunt non-owner players and steal from them
        this.f_21346_.m_25352_(3, new StealTargetGoal(this));
    }

    // ---- ITameable ----
    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        // An empty string, or text that UUID.fromString rejects, yields null, so callers only ever
        // check for null rather than parse errors.
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        // The owner entry is written even when tamed is false, so the tamed flag and the owner can
        // disagree.
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
        this.m_6710_(null); // clear stale target on state change
    }

    @Override public boolean isSitting()         { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void    setSitting(boolean s) { this.f_19804_.m_135381_(DATA_SITTING, s); }
    @Override public boolean isCombatCow()        { return true; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Runs only on the server side. On the client this returns without changing the target.
        if (this.m_9236_().f_46443_) return;
        UUID ownerUUID = getOwnerUUID();
        // Refuses to target the owner even if the owner is the one passed in. Any other entity
        // becomes the target.
        if (ownerUUID != null && target instanceof Player p && p.m_20148_().equals(ownerUUID)) return;
        this.m_6710_(target);
    }

    @Override
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        // Stealing happens only after the inherited call reports success, and that result is
        // returned unchanged on every path.
        boolean result = super.m_7327_(target);
        if (!result) return false;

        // The owner and game-mode checks below return early with the successful result, so the hit
        // still counts even when nothing is taken.
        if (target instanceof Player player && !this.m_9236_().f_46443_) {
            // Grace zone: tamed cows never steal from their own owner
            if (this.isTamed()) {
                UUID ownerUUID = getOwnerUUID();
                if (ownerUUID != null && player.m_20148_().equals(ownerUUID)) return result;
            }

            // Never steal from creative or spectator players
            if (player.m_7500_() || player.m_5833_()) return result;

            // Pick a random non-empty hotbar slot
            List<Integer> nonEmptySlots = new ArrayList<>();
            // Scans slots 0 to 8 and keeps the indices of non-empty ones. For example, if only
            // slots 2 and 7 hold items, the list is [2, 7].
            for (int slot = 0; slot < 9; slot++) {
                if (!player.m_150109_().m_8020_(slot).m_41619_()) {
                    nonEmptySlots.add(slot);
                }
            }
            // A player with nothing in those nine slots is hit but loses nothing.
            if (nonEmptySlots.isEmpty()) return result;

            // Draws a random index into the list and not into the nine slots, so only filled slots
            // can be picked. With [2, 7], the bound is 2, giving slot 2 or 7.
            int slot = nonEmptySlots.get(this.f_19796_.m_188503_(nonEmptySlots.size()));
            ItemStack stack = player.m_150109_().m_8020_(slot);

            // Take the item out of the player's inventory
            ItemStack stolen = stack.m_41777_();
            // The item was taken into stolen before this line replaces the whole slot with the
            // empty stack, so the full stack count is moved, not one item.
            player.m_150109_().m_6836_(slot, ItemStack.f_41583_);

            // Drop the stolen item at the cow's position
            ItemEntity drop = new ItemEntity(
                this.m_9236_(),
                this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                stolen
            );
            // 40 ticks pass before the dropped item can be picked up.
            drop.m_32010_(40); // short pickup delay
            this.m_9236_().m_7967_(drop);

            // Notify owner what was stolen
            if (this.isTamed() && !this.m_9236_().f_46443_) {
                UUID ownerUUID = getOwnerUUID();
                if (ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
                    // The owner is looked up only in the cow's current level. An owner elsewhere
                    // gets no message.
                    Player owner = sl.m_46003_(ownerUUID);
                    if (owner != null) {
                        owner.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                            "§6[Thief Cow] Stole " + stolen.m_41786_().getString()
                            + " from " + player.m_7755_().getString() + "!"));
                    }
                }
            }
        }
        return result;
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // This branch is taken only for a tamed cow clicked with an empty main hand. All other
        // clicks fall through to Cow's interaction.
        if (hand == InteractionHand.MAIN_HAND && player.m_21120_(hand).m_41619_() && isTamed()) {
            if (!this.m_9236_().f_46443_) {
                UUID ownerUUID = getOwnerUUID();
                if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "§6[Thief Cow] This cow will steal from and attack other players for you!"));
                } else {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "§7This cow belongs to someone else."));
                }
            }
            // The result is built from the client-side flag so both sides report the click as
            // handled, and the message is sent only from the server.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A sitting cow keeps its vertical motion so it can still fall, loses horizontal motion
        // and has its path stopped. It returns before the particle code, so sitting cows show no
        // particles.
        if (isSitting()) {
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
            this.m_21573_().m_26573_();
            return;
        }
        if (this.m_9236_().f_46443_) {
            // Ambient client-side particles every 8 ticks
            if (this.f_19797_ % 8 == 0) {
                // Each horizontal offset is a random value minus 0.5, times 0.5, so particles
                // spread around the cow's centre and appear 0.8 above its base.
                this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                    this.m_20186_() + 0.8,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.5,
                    0.0, 0.02, 0.0);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerUUID = getOwnerUUID();
        // The owner key is written only when an owner exists. Loading treats a missing key as no
        // owner.
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads tamed before the owner so both can be passed to setTamed together at the end.
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // A malformed stored UUID is ignored and leaves the owner null rather than failing the
            // load.
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            setSitting(tag.m_128471_("CowSitting"));
        }
        // Going through setTamed also clears any target carried over from before loading.
        setTamed(tamed, ownerUUID);
    }

    // =========================================================================
    // BATTLE AI
    // =========================================================================

    /** Finds and charges hostile mobs near the cow while it is tamed */
    private static class TamedMobTargetGoal extends Goal {
        private final ThiefCowEntity cow;
        TamedMobTargetGoal(ThiefCowEntity cow) {
            this.cow = cow;
            // Declares only the TARGET flag, so it can run alongside the movement goals.
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }
        @Override
        public boolean m_8036_() {
            // Requires the cow to be tamed and not sitting. Untamed cows never pick monsters
            // through this goal.
            if (!cow.isTamed() || cow.isSitting()) return false;
            // Don't override a living target that is already set
            if (cow.m_5448_() != null && cow.m_5448_().m_6084_()) return false;
            // Collects living, non-spectator Monsters within 16 blocks of the cow's bounding box,
            // then picks the one nearest the cow's position.
            LivingEntity nearest = cow.m_9236_().m_45982_(
                cow.m_9236_().m_6443_(Monster.class,
                    cow.m_20191_().m_82400_(16.0),
                    m -> m.m_6084_() && !m.m_5833_()),
                TargetingConditions.m_148352_(), cow, cow.m_20185_(), cow.m_20186_(), cow.m_20189_());
            if (nearest == null) return false;
            // The target is set in the start check itself. Because the continue check is always
            // false, the goal ends at once while the target stays on the cow.
            cow.m_6710_(nearest);
            return true;
        }
        @Override
        public boolean m_8045_() { return false; }
    }

    /** Actively hunts any non-owner, non-creative, non-spectator player within 16 blocks */
    private static class StealTargetGoal extends Goal {
        private final ThiefCowEntity cow;
        StealTargetGoal(ThiefCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }
        @Override
        public boolean m_8036_() {
            // An existing living target blocks this lower-priority hunt, so attackers and monsters
            // picked earlier are not replaced.
            if (cow.m_5448_() != null && cow.m_5448_().m_6084_()) return false;

            // For an untamed cow the owner is null, so every survival-mode player within 16 blocks
            // is eligible.
            UUID ownerUUID = cow.isTamed() ? cow.getOwnerUUID() : null;
            Player nearest = cow.m_9236_().m_5788_(
                cow.m_20185_(), cow.m_20186_(), cow.m_20189_(), 16.0,
                p -> p instanceof Player pl
                    && !pl.m_7500_() && !pl.m_5833_()
                    && (ownerUUID == null || !pl.m_20148_().equals(ownerUUID)));
            if (nearest == null) return false;
            // Same pattern as the monster goal: the target is set during the start check, and the
            // goal does not continue.
            cow.m_6710_(nearest);
            return true;
        }
        @Override
        public boolean m_8045_() { return false; }
    }

    // =========================================================================
    // FOLLOW OWNER
    // =========================================================================
    private static class FollowOwnerGoalWrapper extends Goal {
        /**
         * The owner is cached by the start check and used by the continue and tick methods. It is
         * cleared on stop.
         */
        private final ThiefCowEntity cow;
        private Player owner;
        /**
         * A countdown that limits path recalculation.
         */
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(ThiefCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Only a tamed, standing cow with a resolvable owner follows, and only from the server
            // level.
            if (!cow.isTamed() || cow.isSitting()) return false;
            // A living target keeps follow-owner from starting or continuing, so combat
            // goals win.
            if (cow.m_5448_() != null && cow.m_5448_().m_6084_()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                owner = sl.m_46003_(uuid);
                if (owner == null) return false;
                // Starts beyond 10 blocks but, per the continue check, keeps going until within 4.
                // For example, an owner 12 blocks away starts the follow, and the cow walks until
                // about 4 blocks remain.
                return cow.m_20270_(owner) > 10.0;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            if (cow.m_5448_() != null && cow.m_5448_().m_6084_()) return false;
            // The tamed check here stops following as soon as setTamed turns ownership off, even
            // if the owner is still far away.
            return owner != null && owner.m_6084_()
                && cow.m_20270_(owner) > 4.0
                && cow.isTamed();
        }

        @Override
        public void m_8037_() {
            // Turning toward the owner happens every tick, while pathing happens less often.
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            // From 0, the first tick drops the count to -1 and recalculates, then resets it to 10.
            // The next nine ticks count down from 9 to 1 and return, so the path is refreshed
            // every 10 ticks.
            if (--recalcTicks > 0) return;
            recalcTicks = 10;
            cow.m_21573_().m_5624_(owner, 1.3);
        }

        @Override
        public void m_8041_() {
            // Dropping the owner reference and stopping navigation means a stopped follow leaves
            // no leftover path.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
