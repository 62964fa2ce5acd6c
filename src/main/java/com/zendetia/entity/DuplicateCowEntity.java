/*
 * Defines a fighting cow that multiplies. When it is hurt while untamed and not itself a clone, it
 * spawns two clones carrying its current health. Through onOwnerHurt, a tamed cow spawns one
 * half-health clone aimed at the owner's attacker. Tamed, sitting and owner state are synced
 * entity data behind the ITameable methods, while isClone is a plain field saved to NBT that
 * blocks self-cloning. An owner who sneaks and right-clicks with an empty hand gets a packet
 * listing the names and UUIDs of their other tamed cows nearby, and the follow-owner goal yields
 * whenever the cow has a target.
 */
package com.zendetia.entity;

import com.zendetia.init.ModEntityTypes;
import com.zendetia.network.OpenDuplicateScreenPacket;
import com.zendetia.network.PacketHandler;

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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

/**
 * Duplicate Cow
 * - Tameable combat cow. When its owner is hurt (onOwnerHurt), it spawns a clone
 *   that targets the attacker.
 *
 * - An untamed original spawns two clones whenever it is hurt and survives.
 *
 * - Sneak + right-click by the owner opens a duplicator screen listing the owner's
 *   tamed cows within 64 blocks.
 */
public class DuplicateCowEntity extends Cow implements ITameable {

    /**
     * Synced keys for tamed, sitting and owner, defaulted in m_8097_ and read through the
     * ITameable methods.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(DuplicateCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(DuplicateCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(DuplicateCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Owner value meaning none; getOwnerUUID turns it, or text that fails to parse, into null.
     */
    private static final String EMPTY_UUID = "";

    /** True for clones — prevents clones from cloning themselves. */
    private boolean isClone = false;

    public DuplicateCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Base cow attributes with three overrides; the third, 3.0, is one the drunk cow does not set.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 3.0);
    }

    /**
     * Set by the spawning code before a clone enters the level; this is a plain field, not synced
     * data, and it is persisted as IsClone.
     */
    public void setIsClone(boolean clone) { this.isClone = clone; }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Melee at priority 1 outranks panic at 2, so a cow with a target fights rather than
        // flees; HurtByTargetGoal supplies that target from whoever hurt the cow.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false));
        this.f_21345_.m_25352_(2, new PanicGoal(this, 2.0));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // Target goals run in a separate selector from the movement goals above.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    // ── ITameable ─────────────────────────────────────────────────────────────
    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Override @Nullable public UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // Null for missing, empty or malformed owner text.
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }
    @Override public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // The empty string stands in for a null owner.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        // Passes null to m_6710_, the same call onOwnerAttackedTarget uses to aim the cow, so any
        // change of tamed state, including loading from NBT, drops the current target.
        this.m_6710_(null);
    }
    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }
    /**
     * Marks this cow as one that joins fights; the hook below points it at the owner's target, on
     * the server only.
     */
    @Override public boolean isCombatCow() { return true; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) {
        if (this.m_9236_().f_46443_) return;
        this.m_6710_(target);
    }

    // ── Clone spawning ────────────────────────────────────────────────────────
    /**
     * Spawns a clone at half health near this entity, targeting the given entity.
     * A tamed cow's clone gets the same owner; otherwise the clone is marked as a clone.
     */
    private void spawnClone(ServerLevel serverLevel, @Nullable LivingEntity target) {
        // Entity creation can yield null, in which case nothing spawns.
        DuplicateCowEntity clone = ModEntityTypes.DUPLICATE_COW.get().m_20615_(serverLevel);
        if (clone == null) return;
        // Cleared first and set only for untamed sources. A tamed source gives an unflagged clone
        // with the same owner, which still never self-clones because hurt-cloning requires an
        // untamed cow.
        clone.setIsClone(false);
        UUID ownerUUID = this.getOwnerUUID();
        if (this.isTamed() && ownerUUID != null) {
            clone.setTamed(true, ownerUUID);
        } else {
            clone.setIsClone(true);
        }
        // Offsets each horizontal axis by up to one block either way; a random 0.9 gives (0.9 -
        // 0.5) * 2 = +0.8. Height and facing copy this cow, and pitch is zero.
        clone.m_7678_(
                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                this.m_20186_(),
                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                this.m_146908_(), 0.0f
        );
        // Half of the clone's own maximum, e.g. 20 gives 10, so it does not depend on how hurt the
        // source cow is.
        clone.m_21153_(clone.m_21233_() * 0.5f);
        // The target is set before the clone is added to the level; a null target leaves the clone
        // to pick one through its own goals.
        if (target != null) clone.m_6710_(target);
        serverLevel.m_7967_(clone);
    }

    /**
     * Called when the owner takes damage.
     * Only spawns the clone if the attacker is within 32 blocks of this entity.
     */
    public void onOwnerHurt(LivingEntity attacker) {
        // Runs only on the server and only for attackers within 32 blocks; each call spawns
        // exactly one clone, so repeated hits keep adding clones.
        if (this.m_9236_().f_46443_) return;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        if (this.m_20270_(attacker) > 32.0) return;
        spawnClone(sl, attacker);
    }


    // ── Damage ────────────────────────────────────────────────────────────────
    /**
     * An untamed original cow that is hurt and still alive spawns 2 clones nearby.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // super runs first so the damage is already applied. Cloning needs a true result and a
        // non-clone, untamed cow on the server that still passes m_6084_ afterwards.
        boolean result = super.m_6469_(source, amount);
        if (result && !this.isClone && !this.isTamed() && !this.m_9236_().f_46443_ && this.m_6084_() && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Every clone made here is flagged isClone, so hurting a clone never spawns more; only
            // the original multiplies, two per accepted hit.
            for (int i = 0; i < 2; i++) {
                DuplicateCowEntity clone = ModEntityTypes.DUPLICATE_COW.get().m_20615_(serverLevel);
                if (clone != null) {
                    clone.setIsClone(true);
                    clone.m_7678_(
                            this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                            this.m_20186_(),
                            this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                            this.m_146908_(), 0.0f
                    );
                    // Uses this cow's health after the hit: at 20 health taking 6 damage, both
                    // clones start at 14, unlike spawnClone's half-maximum rule.
                    clone.m_21153_(this.m_21223_()); // Clones get this cow's current health
                    serverLevel.m_7967_(clone);
                }
            }
        }
        return result;
    }

    // ── Right-click ───────────────────────────────────────────────────────────
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Off-hand clicks go straight to the parent cow behaviour.
        if (hand != InteractionHand.MAIN_HAND) return super.m_6071_(player, hand);
        ItemStack held = player.m_21120_(hand);

        // An empty hand on a tamed cow is handled here. Owner versus stranger is decided by UUID,
        // and a tamed cow with no stored owner counts as a stranger.
        if (held.m_41619_() && this.isTamed()) {
            UUID ownerUUID = this.getOwnerUUID();
            if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                // Sneaking by the owner opens the screen and returns before the chat hints.
                if (player.m_6047_()) {
                    // Sneak + right-click → open duplicator GUI
                    if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl
                            && player instanceof ServerPlayer sp) {
                        // Collect the owner's other tamed cows within 64 blocks
                        List<Cow> found = sl.m_6443_(
                                Cow.class,
                                this.m_20191_().m_82400_(64.0),
                                e -> e != this && e instanceof ITameable t
                                        && t.isTamed()
                                        && ownerUUID.equals(t.getOwnerUUID())
                        );
                        // found holds every Cow, of either kind, in a box grown by 64 blocks each
                        // way (a cube, not a sphere) that implements ITameable, is tamed to this
                        // same owner and is not this cow. Both lists are filled in that order, so
                        // index i in each describes one cow; an empty result still sends a packet
                        // with empty lists.
                        List<String> names = new ArrayList<>();
                        List<UUID>   uuids = new ArrayList<>();
                        for (Cow c : found) {
                            names.add(c.m_7755_().getString());
                            uuids.add(c.m_20148_());
                        }

                        // Sent only to the clicking player; the 5 matches the per-cow figure shown
                        // in the chat hint below.
                        PacketHandler.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> sp),
                                new OpenDuplicateScreenPacket(names, uuids, 5));
                    }
                    // Side-dependent success on both sides, so the click is consumed even on the
                    // client, where no packet is sent.
                    return InteractionResult.m_19078_(this.m_9236_().f_46443_);
                }
                // An owner who is not sneaking gets two chat hints, sent from the server only.
                if (!this.m_9236_().f_46443_) {
                    player.m_213846_(Component.m_237113_(
                            "§d[Duplicate Cow] Every time you're hit, a clone will spawn and attack your attacker!"
                    ));
                    player.m_213846_(Component.m_237113_(
                            "§7Sneak + right-click to open the cow duplicator (§b5 §6♦§7 per cow)."
                    ));
                }
            } else if (!this.m_9236_().f_46443_) {
                player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
            }
            // Consumes the click for owners and strangers alike instead of passing it to the
            // parent.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        // Untamed cows, or clicks with an item held, fall through so normal cow interactions still
        // apply.
        return super.m_6071_(player, hand);
    }

    // ── Tick ──────────────────────────────────────────────────────────────────
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sitting enforcement
        if (this.isSitting()) {
            // Keeps vertical velocity only and stops pathing; returning here also suppresses the
            // particles while sitting.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // Client-side particles; clones use a different particle
        if (this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0) {
            // Every 5 ticks on the client, one particle rises gently from a random point within
            // half a block around the cow and 0.8 to 1.2 above it, with the type chosen from
            // isClone.
            this.m_9236_().m_7106_(
                isClone ? ParticleTypes.f_123759_
                        : ParticleTypes.f_123767_,
                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                this.m_20186_() + 0.8 + this.f_19796_.m_188500_() * 0.4,
                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                0.0, 0.05, 0.0
            );
        }
    }

    // ── NBT ───────────────────────────────────────────────────────────────────
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes the owner only when present, plus the clone flag so that reloaded clones still
        // cannot self-clone.
        tag.m_128379_("CowTamed", this.isTamed());
        UUID ownerUUID = this.getOwnerUUID();
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128379_("IsClone", this.isClone);
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        // Sitting is read only when an owner key exists; a bad owner string leaves the owner null.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        // setTamed also clears the target, so a loaded cow starts without one.
        this.setTamed(tamed, ownerUUID);
        // A missing IsClone reads as false, which makes that cow an original able to clone itself.
        this.isClone = tag.m_128471_("IsClone");
    }

    /**
     * Follows the owner once beyond 10 blocks and stops within 4, like the drunk cow's goal, but
     * it neither starts nor continues while the cow has a target.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final DuplicateCowEntity cow;
        private Player owner;
        private int recalcTicks = 0;
        FollowOwnerGoalWrapper(DuplicateCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            // Any target from m_5448_ blocks following, so the melee goal keeps control of
            // movement.
            if (cow.m_5448_() != null) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                // The owner is looked up by UUID among players in this level; null if not present.
                owner = sl.m_46003_(uuid);
                if (owner == null) return false;
                return cow.m_20270_(owner) > 10.0;
            }
            return false;
        }
        @Override public boolean m_8045_() {
            // Checked first, so gaining a target mid-follow ends the goal at once.
            if (cow.m_5448_() != null) return false;
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0
                    && cow.isTamed();
        }
        @Override public void m_8037_() {
            // Looks at the owner every tick but requests a new path only every 10 ticks, at speed
            // 1.3.
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            if (--recalcTicks <= 0) {
                recalcTicks = 10;
                cow.m_21573_().m_5624_(owner, 1.3);
            }
        }
        @Override public void m_8041_() {
            // Clears the cached owner and stops the current path.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
