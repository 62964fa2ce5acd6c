/*
 * Defines a cow that can be owned but never attacks. Tamed state, owner UUID and sitting are kept
 * in synced entity data so client and server agree, and are copied to and from NBT on save and
 * load. Its tick gives nearby players a healing aura while untamed, and its damage override
 * cancels the first lethal hit while untamed. tryReviveOwner is a public entry point whose caller
 * decides when the owner is dying; it restores the owner and kills the cow. A private goal brings
 * a tamed, standing cow back toward its owner.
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
 * The Angel Cow — a cow that saves its owner instead of fighting.
 *
 * <ul>
 *   <li><b>Owner revive.</b>  {@link #tryReviveOwner(Player)} sets a nearby owner's
 *       health to 1, clears their effects, grants Regeneration, Absorption and
 *       Fire Resistance, and sacrifices the cow.</li>
 *   <li><b>Heal aura.</b>  While untamed, the cow gives nearby players short
 *       Regeneration and Absorption every 3 seconds and heals itself.</li>
 *   <li><b>Cheat death.</b>  An untamed Angel Cow survives its first lethal hit
 *       once, restoring full health.</li>
 * </ul>
 */
public class AngelCowEntity extends Cow implements ITameable {

    // ── Synced entity data ────────────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(AngelCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(AngelCowEntity.class, EntityDataSerializers.f_135035_);
    
    /**
     * The owner is synced as its string form, parsed back on every read by getOwnerUUID.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(AngelCowEntity.class, EntityDataSerializers.f_135030_);
    private static final String EMPTY_UUID = "";
    
    // Has this cow already cheated death once?
    private boolean hasRevived = false;

    // ── Constructor / attributes ──────────────────────────────────────────────

    public AngelCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from the parent cow's attribute set and overrides two of its values, with 30.0
        // and 0.20.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.20);
    }

    // ── Data / goals ──────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Each synced key defined above needs a default registered here, after the parent's,
        // before it can be read or written.
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    /**
     * A lower number means higher priority. Panic therefore pre-empts following the owner, which
     * in turn pre-empts following a parent and wandering wherever their flags clash.
     */
    @Override
    protected void m_8099_() {
        // Float AI
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Panic — if damaged (non-combat)
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0));
        // Follow owner
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        // Follow parent (baby cows)
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25));
        // Wander when not following anyone
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
        // Look at nearest player
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        // Look around randomly
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // Deliberately NO attack target goals — the angel cow never aggros players
    }

    // ── ITameable implementation ──────────────────────────────────────────────

    @Override public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Nullable @Override
    public UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // A blank or unparsable stored value yields null rather than an exception, so callers only
        // need a null check.
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; } 
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as EMPTY_UUID, which getOwnerUUID turns back into null.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
        
    }

    @Override
    public boolean isSitting() {
        return this.f_19804_.m_135370_(DATA_SITTING);
    }

    @Override
    public void setSitting(boolean sitting) {
        this.f_19804_.m_135381_(DATA_SITTING, sitting);
    }

    @Override public boolean isCombatCow() { return false; }

    /**
     * Left empty on purpose, so owner combat never draws this cow into a fight.
     */
    @Override public void onOwnerAttackedTarget(LivingEntity target) {
        // Angel Cow does not attack — do nothing
    }

    // ── Revival ability ───────────────────────────────────────────────────────

    /**
     * Called when the owner is about to die.  Revives the player, then kills this cow.
     *
     * @return true if revival succeeded.
     */
    public boolean tryReviveOwner(Player owner) {
        // Returns false without touching the owner on the client, when the cow is no longer alive,
        // or when it is more than 32 blocks away.
        if (this.m_9236_().f_46443_) return false;
        if (!this.m_6084_()) return false;
        if (this.m_20270_(owner) > 32.0) return false; // must be nearby

        // ── Save the owner ────────────────────────────────────────────────────
        owner.m_21153_(1.0F);
        // Effects are cleared before the three new ones are applied; the reverse order would wipe
        // the newly granted effects.
        owner.m_21219_();

        // Regeneration II for 45 seconds
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
        // Absorption II for 5 seconds
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
        // Fire Resistance for 40 seconds
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));

        // Dramatic particle burst
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123767_,
                    owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_(),
                    30, 0.5, 0.5, 0.5, 0.5);
            owner.m_213846_(Component.m_237113_(
                    "§e[Angel Cow] Your Angel Cow sacrificed itself to save you!"));
        }

        // Sacrifice the cow
        this.m_6074_();
        // The cow is killed only after every effect on the owner is in place. The true result
        // tells the caller the save went through.
        return true;
    }

    // ── Player interaction ────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player,
            InteractionHand hand) {
        // Empty-hand right-click on a tamed angel cow: status/info
        if (hand == InteractionHand.MAIN_HAND
                && player.m_21120_(hand).m_41619_() && this.isTamed()) {
            // Both sides take this branch and consume the click, but only the server sends the
            // chat message, so it appears once.
            if (!this.m_9236_().f_46443_) {
                UUID ownerUUID = getOwnerUUID();
                if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                    player.m_213846_(Component.m_237113_(
                            "§e[Angel Cow] This cow will sacrifice its life to save you if you are about to die!"));
                } else {
                    player.m_213846_(Component.m_237113_(
                            "§7This cow belongs to someone else."));
                }
            }
            // The result is chosen from the side flag, so client and server each return their own
            // form of success.
            return InteractionResult.m_19078_(
                    m_9236_().f_46443_);
        }
        // Other cases fall through to normal cow handling: an item in hand, the off hand, or an
        // untamed cow.
        return super.m_6071_(player, hand);
    }

    // ── Passive heal aura ─────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sitting guard
        if (this.isSitting()) {
            // Horizontal motion is zeroed but vertical motion kept, so a sitting cow still falls.
            // The early return also skips the aura and the glow particles.
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
            this.m_21573_().m_26573_();
            return;
        }
        if (!this.isTamed() && !m_9236_().f_46443_) {
            // Fires every 60 ticks (3 s). It reaches players whose boxes touch the cow's box grown
            // by 6 blocks each way.
            if (f_19797_ % 60 == 0) {
                for (Player p : m_9236_()
                        .m_45976_(Player.class,
                                m_20191_().m_82400_(6.0))) {
                    // The 60-tick and 200-tick durations with both flags false keep the aura
                    // effects short and without particles. Each pulse renews them.
                    p.m_7292_(new MobEffectInstance(
                            MobEffects.f_19605_, 60, 0, false, false));
                    p.m_7292_(new MobEffectInstance(
                            MobEffects.f_19617_, 200, 0, false, false));
                }
                this.m_5634_(1.0f);
            }
        }
        // Angel glow particles
        if (this.m_9236_().f_46443_ && f_19797_ % 5 == 0) {
            // Client side only, every 5 ticks. Particles spawn within ±0.4 blocks horizontally and
            // 1.0–1.5 blocks up, drifting ±0.05 sideways and 0.1 upward.
            m_9236_().m_7106_(
                    ParticleTypes.f_123809_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.8,
                    m_20186_() + 1.0 + f_19796_.m_188500_() * 0.5,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.8,
                    (f_19796_.m_188500_() - 0.5) * 0.1, 0.1,
                    (f_19796_.m_188500_() - 0.5) * 0.1);
        }
    }

    // ── Damage ────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // An untamed Angel Cow cheats death once: the first lethal hit is
        // cancelled, health is fully restored and resistance is granted.
        if (!this.isTamed() && !this.hasRevived
                && this.m_21223_() - amount <= 0.0F) {
            // The lethal test uses the raw amount before any reduction. At 5 health a 6-point hit
            // triggers it, while a 4-point hit passes through. hasRevived is saved to NBT, so a
            // reload does not grant a second escape.
            this.hasRevived = true;
            this.m_21153_(this.m_21233_());   // Full health restore
            this.m_7292_(new MobEffectInstance(
                    MobEffects.f_19606_, 100, 4)); // Resistance V, 5s
            if (this.m_9236_() instanceof ServerLevel sl) {
                for (int i = 0; i < 20; i++) {
                    // Each call uses a count of 0, which sends one particle whose offset values
                    // act as its motion, here straight up.
                    sl.m_8767_(
                            ParticleTypes.f_123767_,
                            this.m_20185_() + (f_19796_.m_188500_()  - 0.5) * 2,
                            this.m_20186_() + f_19796_.m_188500_()   * 2,
                            this.m_20189_() + (f_19796_.m_188500_()  - 0.5) * 2,
                            0, 0, 0.2, 0, 1.0);
                }
            }
            // Returning false reports that no damage was taken.
            return false;   // This first lethal hit is cancelled out
        }
        return super.m_6469_(source, amount);
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", this.isTamed());
        UUID o = this.getOwnerUUID();
        // The owner key is written only when an owner is set; on load a missing key leaves the
        // owner null.
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("HasRevived", this.hasRevived);
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID owner = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // A malformed stored string is ignored, leaving owner null, which setTamed then stores
            // as the empty marker.
            try { owner = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        // Going through setTamed rather than writing fields puts the loaded values into synced
        // data for clients.
        this.setTamed(tamed, owner);
        this.hasRevived = tag.m_128471_("HasRevived");
    }

    // ── Follow-owner goal ─────────────────────────────────────────────────────

    private static class FollowOwnerGoalWrapper
            extends Goal {
        private final AngelCowEntity cow;
        /**
         * Cached by the start check and reused by the continue check and tick; cleared again on
         * stop.
         */
        private Player owner;
        /**
         * Counts down between path recalculations so the path is not rebuilt on every tick.
         */
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(AngelCowEntity cow) {
            this.cow = cow;
            // Claiming MOVE and LOOK blocks lower-priority goals that need either flag while this
            // goal runs.
            this.m_7021_(EnumSet.of(
                    Goal.Flag.MOVE,
                    Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Starts only for a tamed, standing cow whose owner is in this server level and more
            // than 10 blocks away.
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(uuid);
            if (owner == null) return false;
            return cow.m_20270_(owner) > 10.0;
        }

        @Override
        public boolean m_8045_() {
            // It keeps running until the owner is within 4 blocks, dies, or the cow is untamed.
            // The 10/4 gap stops it flickering on and off at one distance.
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0
                    && cow.isTamed();
        }

        @Override
        public void m_8037_() {
            // The cow turns to face the owner every tick, but repaths only when the counter runs
            // out: every 10 ticks, at speed factor 1.3.
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            if (--recalcTicks <= 0) {
                recalcTicks = 10;
                cow.m_21573_().m_5624_(owner, 1.3);
            }
        }

        @Override
        public void m_8041_() {
            // Drops the cached owner and halts navigation so the cow stops where it is.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
