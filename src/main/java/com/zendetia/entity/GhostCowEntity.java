/*
 * A tameable cow companion that turns itself invisible on a fixed cycle and lets its owner turn
 * invisible on demand. Tamed, sitting and owner state live in three synced data slots registered
 * in m_8097_. The owner is held as a UUID string that getOwnerUUID parses back and the NBT methods
 * copy to and from the save tag. m_8119_ drives each tick: sitting freezes horizontal motion and
 * skips the rest, otherwise the ability cooldown counts down, the self-invisibility timer fires
 * every 200 non-sitting ticks, and clients spawn drifting particles. m_6071_ spends that cooldown
 * when the owner sneak-clicks on the server, and the inner follow goal pulls the cow toward an
 * owner who strays too far.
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

/**
 * Ghost Cow — a spectral bovine that phases in and out of the world.
 *
 * Combat ability : Periodically becomes INVISIBLE (every 10 s, for 5 s).
 * Special ability: Sneak + Right-click grants the OWNER Invisibility (600 ticks,
 *                  60 s cooldown).
 */
public class GhostCowEntity extends Cow implements ITameable {

    /**
     * Each slot gets its default in m_8097_; setTamed and setSitting write through these accessors
     * and the getters read them back on either side.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED  =
        SynchedEntityData.m_135353_(GhostCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
        SynchedEntityData.m_135353_(GhostCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as text so that an empty value can mean no owner; getOwnerUUID turns both
     * that and any unparsable text into null.
     */
    private static final EntityDataAccessor<String>  DATA_OWNER_UUID =
        SynchedEntityData.m_135353_(GhostCowEntity.class, EntityDataSerializers.f_135030_);

    /** Tick counter for the cow's periodic invisibility bursts. */
    private int invisTimer = 0;
    /**
     * invisTimer fires on reaching 200 and restarts at 0, so with a 100-tick effect the cow is
     * invisible about half of each cycle; both counts stop while sitting because m_8119_ returns
     * early.
     */
    private static final int INVIS_INTERVAL = 200; // 10 s
    private static final int INVIS_DURATION = 100; // 5 s

    /** Owner-invis ability cooldown (ticks). */
    private int abilityCooldown = 0;

    public GhostCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    // ── Attributes ───────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from Cow's builder and sets two of its attributes to 20.0 and 0.25, leaving the
        // rest at Cow's values.
        return Cow.m_28307_()
            .m_22268_(Attributes.f_22276_,      20.0)
            .m_22268_(Attributes.f_22279_,       0.25);
    }

    // ── SynchedEntityData ────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        // super runs first so Cow's own slots are defined before these three; the defaults are
        // untamed, ownerless and standing.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    // ── Goals ────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Priorities run 0 to 6 and the goal selector prefers lower values, so following the owner
        // at 2 outranks parent following and strolling, while floating and panic can still take
        // over.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.5D));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    // ── ITameable ────────────────────────────────────────────────────────────

    @Override public boolean isTamed()  { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Override @Nullable
    public UUID getOwnerUUID() {
        // Empty or unparsable text yields null instead of an exception, so every caller must
        // handle a tamed cow with no usable owner.
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }
    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        // Both slots are written together; a null owner stores the empty string, which
        // getOwnerUUID reads back as no owner.
        this.f_19804_.m_135381_(DATA_TAMED,      tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override public boolean isSitting()             { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void    setSitting(boolean val) { this.f_19804_.m_135381_(DATA_SITTING, val); }
    @Override public boolean isCombatCow()           { return false; }

    @Override public void onOwnerAttackedTarget(LivingEntity target) { /* Ghost cows do not guard */ }

    // ── Interaction ──────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only the server handles the ability. On the client, and for untamed cows, non-owners or
        // owners who are not sneaking, the click falls through to Cow's handling at the end.
        if (!this.m_9236_().f_46443_ && isTamed()) {
            UUID ownerUUID = getOwnerUUID();
            if (ownerUUID != null && player.m_20148_().equals(ownerUUID)) {
                // Sneak + right-click → Invisibility ability
                if (player.m_6047_()) {
                    // abilityCooldown is a plain field counted down in m_8119_; a value of 0 or
                    // below means the ability is ready.
                    if (abilityCooldown <= 0) {
                        // Owner becomes invisible for 30 seconds
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600, 0, false, false));
                        abilityCooldown = 1200; // 1-minute cooldown
                        player.m_213846_(Component.m_237113_("§7You fade into the shadows..."));
                        // Spectral particle shimmer
                        if (this.m_9236_() instanceof ServerLevel sl) {
                            // Fifteen single particles are spread ±0.75 blocks horizontally and 0
                            // to 2 blocks up from the owner's position, each sent through the
                            // ServerLevel so that clients see them.
                            for (int i = 0; i < 15; i++) {
                                sl.m_8767_(ParticleTypes.f_123762_,
                                    player.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                                    player.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                                    player.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                                    1, 0, 0.05, 0, 0.02);
                            }
                        }
                    } else {
                        // Integer division floors the remaining seconds: with 1199 ticks left the
                        // message shows 59s.
                        player.m_213846_(Component.m_237113_(
                            "§7The Ghost Cow needs more time to recharge. (" + abilityCooldown / 20 + "s)"));
                    }
                    // SUCCESS is returned whether or not the ability fired, so an owner's
                    // sneak-click never reaches Cow's handling.
                    return InteractionResult.SUCCESS;
                }
            }
        }
        return super.m_6071_(player, hand);
    }

    // ── Tick ─────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        // Base ticking runs first; the sitting branch below then overrides the motion it produced.
        super.m_8119_();

        if (isSitting()) {
            // Horizontal velocity is zeroed and vertical velocity kept, so a sitting cow still
            // falls. Navigation is stopped, and the cooldown and invisibility timer do not
            // advance.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        // This decrements on both sides, but only the server copy is checked in m_6071_ and saved
        // to NBT.
        if (abilityCooldown > 0) abilityCooldown--;

        // Periodic self-invisibility
        invisTimer++;
        if (invisTimer >= INVIS_INTERVAL) {
            invisTimer = 0;
            // The counter runs on client and server alike, but only the server applies the effect.
            if (!this.m_9236_().f_46443_) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19609_, INVIS_DURATION, 0, false, false));
            }
        }

        // Keep normal collision with blocks
        this.f_19794_ = false;

        if (this.m_9236_().f_46443_) {
            // Thin ghost-like translucent particles every 4 ticks
            if (this.f_19797_ % 4 == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    this.m_20186_() + 0.5 + this.f_19796_.m_188500_() * 0.8,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
                    0, 0.02, 0);
            }
        }
    }

    // ── Pushing ──────────────────────────────────────────────────────────────

    @Override
    public boolean m_6094_() {
        // Cannot be pushed while invisible
        return !this.m_21023_(MobEffects.f_19609_);
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        // The owner key is written only when a UUID parses, so an ownerless cow saves none.
        // AbilityCooldown is saved and survives a reload, while invisTimer is not saved and
        // restarts at 0.
        super.m_7380_(tag);
        tag.m_128379_("CowTamed",         isTamed());
        UUID o = getOwnerUUID(); if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128405_("AbilityCooldown",  abilityCooldown);
        tag.m_128379_("CowSitting",       isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing or malformed owner string leaves o null, so setTamed can store a tamed flag
        // with no owner, which the follow goal and m_6071_ then treat as ownerless.
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        setTamed(tag.m_128471_("CowTamed"), o);
        // A missing AbilityCooldown key reads as 0, which makes the ability ready at once.
        abilityCooldown = tag.m_128451_("AbilityCooldown");
        setSitting(tag.m_128471_("CowSitting"));
    }

    // ── Inner follow goal ────────────────────────────────────────────────────

    private static class FollowOwnerGoalWrapper extends Goal {
        /**
         * m_8036_ caches owner, m_8045_ and m_8037_ reuse it, and m_8041_ clears it. recalc starts
         * at 0, so the first m_8037_ repaths immediately.
         */
        private final GhostCowEntity cow;
        private Player owner;
        private int    recalc;

        FollowOwnerGoalWrapper(GhostCowEntity cow) {
            this.cow = cow;
            // Claiming MOVE and LOOK keeps strolling and look goals that need those flags from
            // running alongside it.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * The start check needs a tamed, standing cow on a ServerLevel, an owner found by UUID in
         * that level, and more than 8 blocks of distance; the found player is stored in owner for
         * the other methods.
         */
        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            return owner != null && cow.m_20270_(owner) > 8.0;
        }

        /**
         * The goal continues while the owner is alive and more than 4 blocks away, and the cow
         * stays tamed and standing. Starting at 8 but stopping at 4 keeps it from toggling at a
         * single distance.
         */
        @Override
        public boolean m_8045_() {
            return owner != null && owner.m_6084_()
                && cow.m_20270_(owner) > 4.0
                && cow.isTamed() && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            // The cow looks at the owner on every tick but repaths only when --recalc reaches 0 or
            // below; recalc then resets to 10 and navigation targets the owner at speed 1.1.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.1); }
        }

        /**
         * Dropping the cached player and stopping navigation halts any leftover path; the next
         * start check looks the owner up again.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
