/*
 * Defines a cow that a player can tame but that never fights, and that applies three timed effects
 * to a given attacker through drunkifyAttacker, at most once per attacker UUID. Tamed, sitting and
 * owner state live in synced entity data behind the ITameable methods, which the interaction
 * handler, the tick and the follow goal all consult. The set of already affected UUIDs is a plain
 * field that is saved to and restored from NBT. While untamed, the server side re-rolls speed and
 * facing and gives a short effect to every living entity within 5 blocks. Sitting freezes
 * horizontal motion and skips all of this.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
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
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Drunk Cow — tameable by a player but not combat-enabled (never attacks).
 * Makes an attacker drunk once per attacker: Nausea, Weakness and Slowness for DRUNK_TICKS.
 * While untamed it staggers around at random speeds and gives nearby entities Nausea.
 */
public class DrunkCowEntity extends Cow implements ITameable {

    /**
     * Synced keys registered against this class and given defaults in m_8097_, so both sides read
     * the same tamed, sitting and owner values.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(DrunkCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(DrunkCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as text because this key uses a string serializer; see EMPTY_UUID for the
     * no-owner value.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(DrunkCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Value written when there is no owner; getOwnerUUID turns it, and any text that fails to
     * parse, into null.
     */
    private static final String EMPTY_UUID = "";
    /**
     * Duration of each effect applied by drunkifyAttacker, in ticks at 20 per second; the passive
     * aura in the tick uses 80 ticks instead.
     */
    private static final int DRUNK_TICKS   = 200; // 10 seconds

    /** UUIDs of entities already drunked by this cow — each entity only gets drunked once. */
    private final Set<UUID> alreadyDrunked = new HashSet<>();

    public DrunkCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the base cow attributes and overrides two of them, setting 0.26 on the same
     * attribute that the tick later rewrites with random speeds.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.26);
    }

    @Override
    protected void m_8097_() {
        // Calling super first registers the parent's entries; the three defaults make a fresh cow
        // untamed, ownerless and standing.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    // ── ITameable ─────────────────────────────────────────────────────────────
    @Override public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Override @Nullable public UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // Returns null for missing, empty or malformed text rather than throwing, so callers only
        // need a null check.
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    @Override public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as the empty string, which getOwnerUUID maps back to null; tamed
        // and owner are set independently, so a cow can be tamed with no owner.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }
    /**
     * Reports the cow as non-fighting, and the owner-attack hook below takes no action.
     */
    @Override public boolean isCombatCow() { return false; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) {}

    /**
     * Drunks the attacker if it has not already been drunked by this cow.
     * Effect: Nausea, Weakness and Slowness for 10 seconds.
     */
    public void drunkifyAttacker(LivingEntity attacker) {
        // Does nothing unless m_6084_ holds and the level is not client side, so the effects, the
        // recorded UUID and the chat happen once, on the server.
        if (!this.m_6084_()) return;
        if (this.m_9236_().f_46443_) return;

        UUID id = attacker.m_20148_();
        // The set is saved to NBT, so an attacker hit once stays exempt from this cow for its
        // whole life, across reloads; the UUID is marked before any effect is applied.
        if (alreadyDrunked.contains(id)) return;
        alreadyDrunked.add(id);

        // Amplifiers 2, 4 and 1 give effect levels three, five and two; the last two constructor
        // flags make the effects non-ambient with visible particles.
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19604_, DRUNK_TICKS, 2,  false, true));
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_,   DRUNK_TICKS, 4,  false, true));
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_,  DRUNK_TICKS, 1,  false, true));

        // Only players get the chat notice; any other attacker just receives the effects.
        if (attacker instanceof Player player) {
            player.m_213846_(Component.m_237113_(
                    "§e[Drunk Cow] You've been drunked! Your attacks will miss for 10 seconds!"
            ));
        }

        // Sends a burst of 30 particles 1.2 blocks above the attacker with small spreads; the cast
        // always matches here because client levels returned earlier.
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123769_, attacker.m_20185_(), attacker.m_20186_() + 1.2,
                    attacker.m_20189_(), 30, 0.5, 0.3, 0.5, 0.15);
        }
    }

    // ── AI ────────────────────────────────────────────────────────────────────
    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete: panic outranks following the owner, which outranks
        // wandering and looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 3.0));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only an empty main hand on a tamed cow is handled here; every other click falls through
        // to the parent cow interaction.
        if (hand == InteractionHand.MAIN_HAND
                && player.m_21120_(hand).m_41619_()
                && this.isTamed()) {
            if (!this.m_9236_().f_46443_) {
                UUID ownerUUID = this.getOwnerUUID();
                // A tamed cow with no stored owner fails this check and is treated as someone
                // else's.
                if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                    player.m_213846_(Component.m_237113_(
                            "§e[Drunk Cow] When you're hit, I will get the attacker drunk so they can't hurt you! (Once per enemy)"
                    ));
                } else {
                    player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
                }
            }
            // Returns the side-dependent success on both sides, so the parent interaction is
            // skipped even though the chat happens only on the server.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    // ── Tick ──────────────────────────────────────────────────────────────────
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Keeps only vertical velocity so the cow can still fall, stops its path and returns
        // before the stagger, aura and particle code.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        // Only stagger around and affect nearby mobs when not tamed
        if (!this.isTamed() && !this.m_9236_().f_46443_) {
            // Random movement speed every 1.5 seconds
            if (this.f_19797_ % 30 == 0) {
                // Draws a speed in the range 0.05 to 0.85; a random 0.5 gives 0.05 + 0.4 = 0.45,
                // well above the 0.26 base, while 0.0 nearly stops the cow. The value holds until
                // the next 30-tick roll.
                float newSpeed = 0.05f + this.f_19796_.m_188501_() * 0.8f;
                this.m_21051_(Attributes.f_22279_).m_22100_(newSpeed);

                // Randomly change look/rotation
                this.m_146922_(this.f_19796_.m_188501_() * 360.0f);
            }

            // Drunk nearby entities every 2 seconds (applies Nausea only)
            if (this.f_19797_ % 40 == 0) {
                // Covers every living entity, players included, in the bounding box grown by 5
                // blocks, except the cow itself. Each gets a hidden 80-tick level-one effect,
                // renewed every 40 ticks, so it lasts for as long as they stay near.
                for (LivingEntity entity : this.m_9236_().m_6443_(
                        LivingEntity.class,
                        this.m_20191_().m_82400_(5.0),
                        e -> e != this
                )) {
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 0, false, false));
                }
            }
        }

        // Client-side ambient particles every 5 ticks, scattered up to half a block around the cow
        // and 1.2 above it with a small random drift; they appear whether tamed or not.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123769_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + 1.2,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2, 0.1,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2
            );
        }
    }

    // ── NBT ───────────────────────────────────────────────────────────────────
    @Override
    public void m_7380_(CompoundTag tag) {
        // The owner key is written only when there is an owner; the affected set goes out as a
        // list of UUID strings.
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", this.isTamed());
        UUID ownerUUID = this.getOwnerUUID();
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        ListTag drunkedList = new ListTag();
        for (UUID id : alreadyDrunked) {
            drunkedList.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128379_("CowSitting", this.isSitting());
        tag.m_128365_("DrunkedEntities", drunkedList);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        // CowSitting is restored only when the owner key exists; a malformed owner string leaves
        // the owner null but still restores sitting.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        // Pushes both loaded values into synced data, replacing the defaults set at construction.
        this.setTamed(tamed, ownerUUID);
        // Cleared first, so loading replaces any UUIDs already held rather than merging with them.
        alreadyDrunked.clear();
        if (tag.m_128441_("DrunkedEntities")) {
            // Type 8 requests string elements; entries that do not parse as UUIDs are skipped one
            // by one.
            ListTag list = tag.m_128437_("DrunkedEntities", 8);
            for (int i = 0; i < list.size(); i++) {
                try { alreadyDrunked.add(UUID.fromString(list.m_128778_(i))); }
                catch (IllegalArgumentException ignored) {}
            }
        }
    }

    /**
     * Makes a tamed, standing cow walk back to its owner. It starts only when the owner is found
     * in this server level more than 10 blocks away, and it keeps going until within 4, so the gap
     * between the two thresholds stops it flickering on and off.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final DrunkCowEntity cow;
        /**
         * Cached by m_8036_ for the continue check and the tick; cleared when the goal stops.
         */
        private Player owner;
        /**
         * Countdown to the next path request; because it starts at 0, the first tick requests a
         * path at once.
         */
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(DrunkCowEntity cow) {
            this.cow = cow;
            // Claiming both flags keeps other move or look goals from running while this one is
            // active.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                // The owner is looked up among players by UUID on each check; an owner who is not
                // present gives null and the goal stays idle.
                owner = sl.m_46003_(uuid);
                if (owner == null) return false;
                return cow.m_20270_(owner) > 10.0;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Sitting is not re-checked here; the tick's sitting branch stops the path on its own
            // each tick.
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0
                    && cow.isTamed();
        }

        @Override
        public void m_8037_() {
            // Turns toward the owner every tick but requests a new path only every 10 ticks, at
            // speed 1.3.
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            if (--recalcTicks <= 0) {
                recalcTicks = 10;
                cow.m_21573_().m_5624_(owner, 1.3);
            }
        }

        @Override
        public void m_8041_() {
            // Drops the owner reference and halts navigation, so the cow does not keep walking
            // after the goal ends.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
