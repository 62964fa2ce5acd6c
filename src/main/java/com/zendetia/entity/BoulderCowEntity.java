/*
 * Defines a tameable combat cow whose tamed flag, sitting flag and owner id live in synched entity
 * data and are also written to and read back from the saved tag. Targeting comes from the goal
 * selectors and from the owner hook, and both ranged throws and the owner hook go through
 * throwBlockAt, which shares the throwCooldown counter with the tick and the throw goal. Melee
 * hits add upward velocity. Death stamps a disc of ground changes under the cow, then triggers the
 * explosion. All follow and defend logic needs a parseable owner id and that player present in the
 * cow's server level.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Boulder Cow — tameable combat cow.
 *
 *  - MAX_HEALTH 60.
 *  - Throws random blocks as projectiles.
 *  - On death it degrades the ground around it and causes an explosion
 *    (power 3) that does not damage blocks.
 */
public class BoulderCowEntity extends Cow implements ITameable {

    // ── Synched data parameters ──────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(BoulderCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Read by the tick, which freezes the cow while it is set, and by the defend goal, which then
     * stays idle.
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(BoulderCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Kept as a string where an empty value means no owner; getOwnerUUID turns it back into a UUID
     * or null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(BoulderCowEntity.class, EntityDataSerializers.f_135030_);

    /** Items the cow can throw */
    private static final List<Item> THROW_ITEMS = List.of(
            Items.f_42594_, Items.f_41832_, Items.f_41830_, Items.f_42329_,
            Items.f_42170_, Items.f_41958_, Items.f_42064_,
            Items.f_42755_, Items.f_151034_
    );

    /**
     * Ticks left before the throw goal may fire again. It is not saved, so it starts at 0 after a
     * reload.
     */
    private int throwCooldown = 0;

    public BoulderCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    // ────────────────────────────────────────────────────────────────────────
    // Entity attributes
    // ────────────────────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from the base cow builder and replaces six attribute values (60, 12, 0.14, 8,
        // 1.0, 32) on top of it.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22279_, 0.14)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22278_, 1.0)   // heavier
                .m_22268_(Attributes.f_22277_, 32.0); // better follow range
    }

    // ────────────────────────────────────────────────────────────────────────
    // Synched data
    // ────────────────────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the defaults, so a new cow starts untamed, ownerless and standing until
        // setTamed or the load step changes them.
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    // ────────────────────────────────────────────────────────────────────────
    // AI goals — tameable pattern
    // ────────────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Lower numbers run first: the throw goal at 1 beats melee at 2, so a target between 4 and
        // 20 blocks away is shot at when the cooldown allows and is otherwise met in melee.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new ThrowBlockGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Defending the owner outranks revenge on whoever hurt the cow, which in turn outranks
        // hunting the nearest player.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            // Tamed cows never seek out players on their own. A NullPointerException raised by the
            // parent check is treated as no target found.
            public boolean m_8036_() {
                if (BoulderCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); }
                catch (NullPointerException e) { return false; }
            }
        });
    }

    // ────────────────────────────────────────────────────────────────────────
    // ITameable implementation
    // ────────────────────────────────────────────────────────────────────────

    @Override public boolean  isTamed()      { return (Boolean) this.f_19804_.m_135370_(DATA_TAMED); }
    @Override public boolean  isSitting()    { return (Boolean) this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public boolean  isCombatCow()  { return true; }
    @Override public void setSitting(boolean s) { this.f_19804_.m_135381_(DATA_SITTING, s); }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        // Returns null both for the empty default and for a string that does not parse as a UUID.
        String raw = (String) this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); }
        catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        // Clears the current target (the value read back through m_5448_), so changing tame state
        // drops any fight in progress.
        m_6710_(null);
    }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Runs only on the server side; the flag tested here is the one the tick uses to spawn
        // particles client-side.
        if (this.m_9236_().f_46443_) return;
        // Targets more than 24 blocks away are ignored. Within range the cow targets them and
        // throws at once, bypassing the cooldown check but restarting it.
        if (this.m_20270_(target) > 24.0) return;
        this.m_6710_(target);
        throwBlockAt(target);
    }

    // ────────────────────────────────────────────────────────────────────────
    // Throw mechanic
    // ────────────────────────────────────────────────────────────────────────

    void throwBlockAt(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        // 50 ticks must pass, counted only while the cow is not sitting, before ThrowBlockGoal can
        // fire again.
        throwCooldown = 50;

        // Picks one of the nine items uniformly; it is only set as the projectile's displayed
        // item.
        Item      blockItem   = THROW_ITEMS.get(f_19796_.m_188503_(THROW_ITEMS.size()));
        Snowball  boulder     = new Snowball(serverLevel, this);
        boulder.m_37446_(new ItemStack(blockItem));

        double dx   = target.m_20185_() - this.m_20185_();
        // Aims at half the target's height, measured from a launch height one block above the
        // cow's base.
        double dy   = target.m_20186_() + target.m_20206_() * 0.5 - (this.m_20186_() + 1.0);
        double dz   = target.m_20189_() - this.m_20189_();
        // Only horizontal distance divides the offsets, so horizontal speed is always 1.4.
        // Example: dx=6, dz=8 gives dist 10 and velocity (0.84, _, 1.12); a target 2 high at the
        // same level gives dy=0, so vertical speed is just the 0.25 lift.
        double dist = Math.sqrt(dx * dx + dz * dz);
        double speed = 1.4;

        boulder.m_20334_(
                dx / dist * speed,
                dy / dist * speed + 0.25,
                dz / dist * speed);
        // Records the cow as the projectile's owner before it is added to the level.
        boulder.m_5602_(this);
        serverLevel.m_7967_(boulder);
    }

    // ────────────────────────────────────────────────────────────────────────
    // Melee hit — launches the target upward, sparing cows of the same owner
    // ────────────────────────────────────────────────────────────────────────

    @Override
    public boolean m_7327_(Entity target) {
        boolean result = super.m_7327_(target);
        if (result && target instanceof LivingEntity living) {
            // An untamed cow has no owner here, so it launches every living entity it hits.
            UUID ownerUuid = this.isTamed() ? this.getOwnerUUID() : null;
            if (ownerUuid != null
                    && living instanceof Cow otherCow
                    && otherCow instanceof ITameable otherTameable
                    && otherTameable.isTamed()
                    && ownerUuid.equals(otherTameable.getOwnerUUID())) {
                // Skips the launch only for another tamed ITameable cow sharing this cow's owner
                // id.
                return result;
            }
            // Adds 0.8 to the target's existing vertical velocity rather than replacing it.
            living.m_20256_(living.m_20184_().m_82520_(0.0, 0.8, 0.0));
        }
        return result;
    }

    // ────────────────────────────────────────────────────────────────────────
    // Death explosion
    // ────────────────────────────────────────────────────────────────────────

    @Override
    public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        // The ground changes and explosion run only server-side, after the parent death handling.
        if (this.m_9236_().f_46443_) return;

        // Degrade the ground in a circle: grass turns to dirt, dirt is degraded further
        int radius = 4;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Keeps offsets with dx²+dz² ≤ 16: (4,0) is kept, (3,3) with 18 is skipped, giving
                // 49 columns in all.
                if (dx * dx + dz * dz > radius * radius) continue; // circular stamp
                // Only the ground layer under the cow's feet is touched.
                BlockPos pos = this.m_20183_().m_7918_(dx, -1, dz);
                // Each position is visited once, and the if/else checks the block's original
                // state, so a block changed to the second kind in this pass is not changed again
                // until another death.
                if (this.m_9236_().m_8055_(pos).m_60713_(net.minecraft.world.level.block.Blocks.f_50440_)) {
                    m_9236_().m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50493_.m_49966_(), 3);
                } else if (this.m_9236_().m_8055_(pos).m_60713_(net.minecraft.world.level.block.Blocks.f_50493_)) {
                    m_9236_().m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50546_.m_49966_(), 3);
                }
            }
        }

        // Explosion without fire or block damage
        this.m_9236_().m_255391_(this,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                3.0F, false, Level.ExplosionInteraction.NONE);
    }

    // ────────────────────────────────────────────────────────────────────────
    // Tick — adds idle particles
    // ────────────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        // While sitting, horizontal motion is zeroed, vertical motion is kept and navigation
        // stops. The early return also pauses the cooldown countdown, the dead-target cleanup and
        // the particles.
        if (isSitting()) {
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            this.m_21573_().m_26573_();
            return;
        }

        if (throwCooldown > 0) throwCooldown--;

        LivingEntity target = this.m_5448_();
        // On the server, a target that is no longer alive is dropped so goals relying on a target
        // can stop or restart.
        if (!this.m_9236_().f_46443_ && target != null && !target.m_6084_()) {
            this.m_6710_(null);
        }

        // Client: dirt particles every 10 ticks
        if (this.m_9236_().f_46443_ && this.f_19797_ % 10 == 0) {
            // Spawns one block particle within half a block of the cow's centre on x and z, just
            // above its base, with no velocity.
            this.m_9236_().m_7106_(
                    new net.minecraft.core.particles.BlockParticleOption(
                            net.minecraft.core.particles.ParticleTypes.f_123814_,
                            net.minecraft.world.level.block.Blocks.f_50493_.m_49966_()),
                    this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + 0.1,
                    this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.0,
                    0, 0, 0);
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // Save / Load NBT
    // ────────────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The tamed flag is always written, but the owner id is written only when it parses, so a
        // tamed cow without an owner saves no owner key.
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerUuid = this.getOwnerUUID();
        if (ownerUuid != null) tag.m_128359_("CowOwnerUUID", ownerUuid.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing or unparseable owner key leaves the owner null; setTamed then stores an empty
        // string, which disables the follow and defend goals.
        UUID ownerUuid = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUuid = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        // Going through setTamed also clears any target the parent load step may have set.
        this.setTamed(tag.m_128471_("CowTamed"), ownerUuid);
        this.setSitting(tag.m_128471_("CowSitting"));
    }

    // ════════════════════════════════════════════════════════════════════════

    /** Throw-block ranged attack goal */
    private static class ThrowBlockGoal extends Goal {
        private final BoulderCowEntity cow;

        ThrowBlockGoal(BoulderCowEntity cow) {
            this.cow = cow;
            // Claims MOVE and LOOK, so lower-priority goals using those flags yield while it is
            // active.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = cow.m_5448_();
            // Needs a live target and an expired cooldown; the 4 to 20 block band leaves close
            // targets to the melee goal.
            if (target == null || !target.m_6084_() || cow.throwCooldown > 0) return false;
            double distance = cow.m_20270_(target);
            return distance >= 4.0D && distance <= 20.0D;
        }

        @Override
        public void m_8056_() {
            LivingEntity target = cow.m_5448_();
            if (target == null) return;
            cow.m_21563_().m_24960_(target, 30.0F, 30.0F);
            // Stops pathing and turns toward the target before throwing, and throwBlockAt restarts
            // the 50-tick cooldown.
            cow.m_21573_().m_26573_();
            cow.throwBlockAt(target);
        }

        /**
         * Never continues, so each activation fires exactly one throw and the cooldown spaces
         * repeated activations.
         */
        @Override
        public boolean m_8045_() { return false; }
    }

    /** Follow-owner goal */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final BoulderCowEntity cow;
        private net.minecraft.world.entity.player.Player owner;
        /**
         * Starts at 0, so the first tick after starting recomputes the path; later recomputes come
         * every 10 ticks.
         */
        private int recalc;

        FollowOwnerGoalWrapper(BoulderCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Following yields to any active target. Only a player found in the same server level
            // counts as the owner.
            if (!cow.isTamed() || cow.m_5448_() != null) return false;
            java.util.UUID ownerId = cow.getOwnerUUID();
            if (ownerId == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(ownerId);
            if (owner == null) return false;
            // Starts beyond 10 blocks but keeps going until within 4, so the cow closes most of
            // the gap instead of stopping at the edge.
            return cow.m_20270_(owner) > 10.0D;
        }

        @Override
        public boolean m_8045_() {
            // Also ends when the owner dies, the cow gains a target, stops being tamed or is told
            // to sit.
            return cow.m_5448_() == null && owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0D && cow.isTamed() && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.0D); }
        }

        /**
         * Forgets the cached owner so the next start check looks the player up again.
         */
        @Override
        public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }

    /** Defend-owner target goal */
    private static class DefendOwnerGoal extends TargetGoal {
        private final BoulderCowEntity cow;
        private LivingEntity attacker;
        /**
         * Starts at 0, so an owner whose hurt timestamp reads 0 triggers nothing.
         */
        private int lastHurtTimestamp;

        DefendOwnerGoal(BoulderCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            // A sitting cow does not react to attacks on its owner.
            if (!cow.isTamed() || cow.isSitting()) return false;
            java.util.UUID ownerId = cow.getOwnerUUID();
            if (ownerId == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            net.minecraft.world.entity.player.Player owner = sl.m_46003_(ownerId);
            if (owner == null) return false;
            int ht = owner.m_21213_();
            // Reacts only to a hurt timestamp different from the one last handled. The timestamp is
            // recorded only when a live attacker is found.
            if (ht == lastHurtTimestamp) return false;
            // The attacker is cached for m_8056_, which runs after this check succeeds.
            attacker = owner.m_21188_();
            if (attacker == null || !attacker.m_6084_()) return false;
            lastHurtTimestamp = ht;
            return true;
        }

        @Override
        public void m_8056_() {
            // Sets the target before the parent start logic runs.
            cow.m_6710_(attacker);
            super.m_8056_();
        }

        /**
         * Ends straight away; the target set at start stays as the cow's target.
         */
        @Override
        public boolean m_8045_() { return false; }

        /**
         * Left empty and does not call the parent version, so ending this goal does nothing beyond
         * what the parent performs elsewhere.
         */
        @Override
        public void m_8041_() { }
    }
}
