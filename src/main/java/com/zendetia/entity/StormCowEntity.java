/*
 * A cow that is hostile to players until tamed and then fights for its owner: it targets monsters,
 * takes the owner's target through onOwnerAttackedTarget, and walks back toward a distant owner.
 * Tamed, sitting and owner state live in three synced data entries, which the ITameable accessors
 * read and which are copied to and from the save tag. Each hit that m_7327_ lands knocks the
 * target back, applies an effect and records a due value in pendingStrikes. m_8119_ later spends
 * due entries by spawning a lightning bolt on each target still found. While sitting, motion stops
 * and strikes wait.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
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
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class StormCowEntity extends Cow implements ITameable {

    /**
     * The three accessors are registered against StormCowEntity.class. The owner is held as text,
     * with EMPTY_UUID meaning no owner.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED      =
            SynchedEntityData.m_135353_(StormCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING    =
            SynchedEntityData.m_135353_(StormCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(StormCowEntity.class, EntityDataSerializers.f_135030_);
    private static final String EMPTY_UUID = "";

    /**
     * Maps a struck entity's UUID to the f_19797_ value at which its bolt falls due, with at most
     * one entry per entity. It is memory only: m_7380_ does not write it, so pending strikes do
     * not survive a save and reload.
     */
    private final Map<UUID, Integer> pendingStrikes = new ConcurrentHashMap<>();

    public StormCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow's builder and overrides three attributes with 35, 0.28 and 5.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 35.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22281_, 5.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults are untamed, no owner and standing. getOwnerUUID turns the empty owner string
        // into null.
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    // === ITameable ========================================================

    @Override public boolean isTamed()    { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Override public boolean isSitting()  { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean s) { this.f_19804_.m_135381_(DATA_SITTING, s); }
    @Override public boolean isCombatCow() { return true; }
    /**
     * Runs on the server only. With no owner set, no player is excluded from being targeted.
     */
    @Override public void onOwnerAttackedTarget(LivingEntity target) {
        if (m_9236_().f_46443_) return;
        UUID ownerUUID = getOwnerUUID();
        // Never turn on the owner
        if (ownerUUID != null && target instanceof Player p && p.m_20148_().equals(ownerUUID)) return;
        this.m_6710_(target);
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        // Parses the synced text on every call. Empty or unparsable text gives null, so a
        // malformed owner behaves like no owner.
        String r = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (r != null && !r.isEmpty()) {
            try { return UUID.fromString(r); }
            catch (IllegalArgumentException e) { return null; }
        }
        return null;
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        // After writing both entries it calls m_6710_ with null, the same method
        // onOwnerAttackedTarget feeds a target to, so a change of taming drops any current target.
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
        this.m_6710_(null);
    }

    // === Goals ============================================================

    @Override
    protected void m_8099_() {
        // f_21345_ gets the swimming, melee, follow, wander and look goals, and f_21346_ the
        // target pickers. FollowOwnerGoal at 3 ranks below melee at 2.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2D, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // DefendOwnerGoal never starts, so owner defence comes only through onOwnerAttackedTarget.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // Attack players while untamed, with an NPE guard
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            // Refuses while tamed. A NullPointerException from the superclass check counts as no
            // target this time, not as a crash.
            @Override public boolean m_8036_() {
                if (StormCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); }
                catch (NullPointerException e) { return false; }
            }
        });
        // Attack monsters while tamed
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<Monster>(this, Monster.class, true) {
            // Mirror of the player goal: it can start only while tamed.
            @Override public boolean m_8036_() {
                if (!StormCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); }
                catch (NullPointerException e) { return false; }
            }
        });
    }

    // === Lightning mechanic ===============================================

    @Override
    public boolean m_7327_(Entity target) {
        // Extra effects need all three: super reports a hit, the target is a LivingEntity, and the
        // code runs on the server.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living && !this.m_9236_().f_46443_) {
            UUID stOwner = isTamed() ? getOwnerUUID() : null;
            // A tamed cow spares another tamed ITameable cow with the same owner from knockback,
            // effect and lightning. The base hit has already landed by then.
            if (stOwner != null && living instanceof Cow otherCow
                    && otherCow instanceof ITameable otherTame
                    && otherTame.isTamed() && stOwner.equals(otherTame.getOwnerUUID())) {
                return hit;
            }
            // Knockback uses the unit vector from this cow to the target, scaled by 2
            // horizontally, with a fixed 0.7 upward. Example: a target 3 east at the same height
            // gives dir (1, 0, 0) and motion (2, 0.7, 0).
            Vec3 dir = living.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            living.m_20334_(dir.f_82479_ * 2.0D, 0.7D, dir.f_82481_ * 2.0D);
            // Duration 60, amplifier 1. The sound pitch is 0.8 plus 0.4 times a random float.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
            this.m_9236_().m_6263_(null, living.m_20185_(), living.m_20186_(), living.m_20189_(),
                    SoundEvents.f_12519_, SoundSource.HOSTILE, 1.0F, 0.8F + this.f_19796_.m_188501_() * 0.4F);
            // The strike falls due 60 counts of f_19797_ after this hit; a strike already pending
            // keeps its first due tick.
            this.pendingStrikes.putIfAbsent(living.m_20148_(), this.f_19797_ + 60);
        }
        return hit;
    }

    @Override
    public void m_8119_() {
        // super runs first so the base behaviour always happens, even while sitting.
        super.m_8119_();
        // Sitting zeroes horizontal motion, keeps vertical, calls m_26573_ on m_21573_ and returns
        // early. Due strikes and client particles are held until the cow stands.
        if (isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // removeIf drops every entry whose due value f_19797_ has reached, whether or not a bolt
        // fell. Entries not yet due stay for a later call.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            this.pendingStrikes.entrySet().removeIf(e -> {
                if (this.f_19797_ >= e.getValue()) {
                    // Finds the struck entity by UUID in this cow's box inflated by 64. If it
                    // moved farther away or unloaded, no bolt falls, but the entry is still
                    // removed.
                    for (LivingEntity t : sl.m_6443_(LivingEntity.class,
                            this.m_20191_().m_82400_(64), le -> le.m_20148_().equals(e.getKey()))) {
                        // Only an entity passing m_6084_ gets the sound and the bolt.
                        if (t.m_6084_()) {
                            sl.m_6263_(null, t.m_20185_(), t.m_20186_(), t.m_20189_(),
                                    SoundEvents.f_12090_, SoundSource.WEATHER, 1.0F, 1.0F);
                            // The bolt factory may return null. Otherwise the bolt goes to the
                            // centre form of the target's block position, gets m_20874_(false) and
                            // is added to the level.
                            LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
                            if (bolt != null) {
                                bolt.m_20219_(Vec3.m_82539_(t.m_20183_()));
                                bolt.m_20874_(false);
                                sl.m_7967_(bolt);
                            }
                        }
                    }
                    return true;
                }
                return false;
            });
        }
        // On the client, one particle every fourth count of f_19797_, placed up to about 0.4
        // either way horizontally and 1.2 above, drifting slightly with 0.05 upward speed.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 4 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123796_,
                    m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * 0.8D,
                    m_20186_() + 1.2D,
                    m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * 0.8D,
                    (this.f_19796_.m_188500_() - 0.5D) * 0.1D, 0.05D,
                    (this.f_19796_.m_188500_() - 0.5D) * 0.1D);
        }
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Returns true for a source equal to the one from m_269111_().m_269548_(), and leaves
        // every other source to super.
        if (source.equals(this.m_9236_().m_269111_().m_269548_())) return true;
        return super.m_6673_(source);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // CowOwnerUUID is written only when an owner parses, so an ownerless cow saves no such
        // key.
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // CowSitting is read only inside the owner branch, so a tag without CowOwnerUUID leaves
        // sitting unchanged. A malformed UUID still restores sitting, with the owner left null.
        boolean t = tag.m_128471_("CowTamed");
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException e) { /* malformed UUID: leave owner unset */ }
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        // setTamed runs last, so loading also clears any target.
        this.setTamed(t, o);
    }

    // === Goal classes =====================================================

    private static class FollowOwnerGoal extends Goal {
        private final StormCowEntity cow;
        /**
         * Set in m_8036_ and cleared in m_8041_, so m_8037_ and m_8045_ always see the player
         * found at start.
         */
        private Player owner;
        /**
         * Counts down in m_8037_. At zero the path is reissued and the counter reset to 10, so the
         * first call after a start paths at once.
         */
        private int recalc = 0;
        FollowOwnerGoal(StormCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        /**
         * Runs only on the server, for a tamed standing cow with no target and an online owner
         * more than 10 away. It keeps running until within 4, so the cow does not start and stop
         * at one distance.
         */
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting() || cow.m_5448_() != null) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                // Returns null for an owner not found in this level, which blocks the start.
                owner = sl.m_46003_(u);
                return owner != null && cow.m_20270_(owner) > 10.0D;
            }
            return false;
        }
        /**
         * The 10 to start and 4 to stop gap is hysteresis. The check also ends following when the
         * owner fails m_6084_, the cow loses taming or it sits.
         */
        @Override public boolean m_8045_() { return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0D && cow.isTamed() && !cow.isSitting(); }
        @Override public void m_8037_() {
            // Turns to the owner on every call, using 10 and m_8132_ as the turn limits. Only the
            // path request is spaced out.
            cow.m_21563_().m_24960_(owner, 10.0F, (float) cow.m_8132_());
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.2D); }
        }
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }

    // Target goal that never activates
    private static class DefendOwnerGoal extends Goal {
        private final StormCowEntity cow;
        /**
         * Holds the TARGET flag but never starts.
         */
        DefendOwnerGoal(StormCowEntity cow) { this.cow = cow; this.m_7021_(EnumSet.of(Flag.TARGET)); }
        @Override public boolean m_8036_() { return false; }
        @Override public boolean m_8045_() { return false; }
    }
}
