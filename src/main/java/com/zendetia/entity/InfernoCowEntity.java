/*
 * Defines a cow mob with tamed, sitting and owner states, melee hits, a short-range fire breath
 * and a fiery burst in m_6667_. The three states live in synced data keys: getOwnerUUID parses the
 * owner string on each call, and m_7380_ and m_7378_ copy the states to and from the saved tag.
 * The goal lists built in m_8099_ pick targets and movement. Breaths from m_8119_,
 * onOwnerAttackedTarget and FireBreathGoal all go through breatheFireAt, which they coordinate
 * through the shared fireCooldown counter.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;

public class InfernoCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED     = SynchedEntityData.m_135353_(InfernoCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING   = SynchedEntityData.m_135353_(InfernoCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as text, and the empty string means no owner; setTamed writes it that way
     * and getOwnerUUID reads it back as null.
     */
    private static final EntityDataAccessor<String>  DATA_OWNER_UUID = SynchedEntityData.m_135353_(InfernoCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Holds the ticks left before the next breath. breatheFireAt sets it to 40, and m_8119_ lowers
     * it by one each tick except while sitting. FireBreathGoal and the check in m_8119_ both need
     * it at zero or below.
     */
    private int fireCooldown = 0;

    public InfernoCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from Cow.m_28307_ so the inherited attributes stay, then overrides four of them
        // with this mob's values.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22279_, 0.27D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22277_, 40.0D);
    }

    @Override
    protected void m_8097_() {
        // super comes first so the parent's keys exist before these three are added.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    @Override
    protected void m_8099_() {
        // Lower priority numbers win, so FireBreathGoal at 1 comes before melee at 2 and following
        // the owner at 3. Priority 4 is not used.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new FireBreathGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1D, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Defending the owner outranks retaliation, and the player-targeting goal at 3 only runs
        // while untamed.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                // The owner hitting the cow does not make it a target.
                LivingEntity a = InfernoCowEntity.this.m_21188_();
                UUID u = InfernoCowEntity.this.getOwnerUUID();
                if (a != null && u != null && a.m_20148_().equals(u)) return false;
                return super.m_8036_();
            }
        });
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                // Once tamed, the cow stops picking players on its own, but retaliation in m_6469_
                // and DefendOwnerGoal can still set targets.
                if (InfernoCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
            }
        });
    }

    @Override public boolean isTamed()             { return (Boolean)this.f_19804_.m_135370_(DATA_TAMED); }
    @Nullable @Override public UUID getOwnerUUID() {
        // Parses on every call, and an empty, null or malformed string gives null. Callers
        // therefore test for null instead of catching exceptions.
        String s = (String)this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }
    @Override public void setTamed(boolean v, @Nullable UUID uuid) {
        // Passing null to m_6710_, the same call used elsewhere to set a target, clears the target
        // on every tame change, including the one m_7378_ makes. A null uuid is stored as the
        // empty string.
        this.f_19804_.m_135381_(DATA_TAMED, v);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, uuid != null ? uuid.toString() : "");
        this.m_6710_(null);
    }
    @Override public boolean isSitting()           { return (Boolean)this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean v)    { this.f_19804_.m_135381_(DATA_SITTING, v); }
    @Override public boolean isCombatCow()         { return true; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Nothing happens while f_46443_ is set, or when m_20270_ of the target is over 32.
        // Between 6 and 32 the target is still set, but breatheFireAt returns early, leaving
        // m_8119_ to breathe once the value drops to 6 or less.
        if (this.m_9236_().f_46443_) return;
        if (this.m_20270_(target) > 32.0) return;
        this.m_6710_(target);
        breatheFireAt(target);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The m_20254_(10) effect is added only when the parent hit lands.
        boolean hit = super.m_7327_(target);
        if (hit) target.m_20254_(10);
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // These three sources are refused before any parent handling. The first one, m_269387_, is
        // the source breatheFireAt and m_6667_ use on others, so an InfernoCowEntity never takes
        // damage from another one's breath or burst.
        if (source.equals(this.m_9236_().m_269111_().m_269387_())) return false;
        if (source.equals(this.m_9236_().m_269111_().m_269549_())) return false;
        if (source.equals(this.m_9236_().m_269111_().m_269233_())) return false;

        boolean result = super.m_6469_(source, amount);
        // Retaliation happens only when damage was taken and m_7639_ is a living entity. The owner
        // is spared, and anyone else gets m_20254_(8) and becomes the target. With no owner set,
        // every living attacker counts.
        if (result && source.m_7639_() instanceof LivingEntity attacker) {
            UUID ownerUUID = this.getOwnerUUID();
            boolean isOwner = ownerUUID != null && attacker.m_20148_().equals(ownerUUID);
            if (!isOwner) {
                attacker.m_20254_(8);
                this.m_6710_(attacker);
            }
        }
        return result;
    }

    @Override
    public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        // The burst below runs only when f_46443_ is false.
        if (this.m_9236_().f_46443_) return;

        double cx = this.m_20185_();
        double cy = this.m_20186_();
        double cz = this.m_20189_();
        // This one radius sizes the entity search box, the fire sphere and the particle spread.
        int radius = 8;

        // Damage nearby entities
        for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(radius),
                e -> e != this)) {
            // Each entity takes 14 from m_269387_ plus m_20254_(10). A nearby InfernoCowEntity
            // refuses the damage in its own m_6469_ but still gets the m_20254_ call.
            entity.m_6469_(this.m_9236_().m_269111_().m_269387_(), 14.0f);
            entity.m_20254_(10);
        }

        // Place fire blocks in sphere
        for (int dx = -radius; dx <= radius; dx++)
        for (int dz = -radius; dz <= radius; dz++)
        for (int dy = -1; dy <= radius; dy++) {
            // dy starts at -1, so one layer below the centre and eight above are covered. For
            // example, dx=3, dy=4, dz=5 gives 9+16+25=50, which is within 64, while 5,5,5 gives 75
            // and is skipped.
            if (dx*dx + dy*dy + dz*dz <= radius*radius) {
                // Math.floor runs before the int cast so negative coordinates round down: cx=-2.3
                // gives -3, where a plain cast would give -2.
                BlockPos pos = new BlockPos((int) Math.floor(cx) + dx, (int) Math.floor(cy) + dy, (int) Math.floor(cz) + dz);
                BlockPos below = pos.m_7495_();
                // A spot gets fire only if m_60795_ holds there and the block under it passes
                // m_60804_.
                if (this.m_9236_().m_8055_(pos).m_60795_()
                        && this.m_9236_().m_8055_(below).m_60804_(this.m_9236_(), below)) {
                    this.m_9236_().m_7731_(pos, BaseFireBlock.m_49245_(this.m_9236_(), pos), 3);
                }
            }
        }

        // Big fiery explosion particles
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (int i = 0; i < 120; i++) {
                // The offsets scale with radius so the spray matches the fire sphere. The second
                // particle in each round uses half the offset, so those particles gather nearer
                // the centre.
                double ox = (this.f_19796_.m_188500_() - 0.5) * radius * 2;
                double oy = this.f_19796_.m_188500_() * (radius);
                double oz = (this.f_19796_.m_188500_() - 0.5) * radius * 2;
                sl.m_8767_(ParticleTypes.f_123744_, cx+ox, cy+oy, cz+oz, 1,
                        ox*0.05, 0.2, oz*0.05, 0.1);
                sl.m_8767_(ParticleTypes.f_123756_, cx+ox*0.5, cy+oy*0.5, cz+oz*0.5, 1,
                        0, 0.1, 0, 0.0);
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // While sitting, the first and third motion components are zeroed, the middle one from
        // m_20184_ is kept, and m_26573_ runs each tick. The early return also freezes
        // fireCooldown and skips breathing, ground fire and particles.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        this.m_20095_();

        if (fireCooldown > 0) fireCooldown--;

        LivingEntity target = this.m_5448_();
        // This is the same test as FireBreathGoal.m_8036_ plus the f_46443_ guard, so a breath can
        // come from here while the goal is idle. Whichever breathes first sets the cooldown and
        // blocks the other for 40 ticks.
        if (!this.m_9236_().f_46443_ && target != null && target.m_6084_()
                && fireCooldown <= 0 && this.m_20270_(target) <= 6.0) {
            breatheFireAt(target);
        } else if (target != null && !target.m_6084_()) {
            this.m_6710_(null);
        }

        // Occasionally ignite ground
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
            BlockPos below = this.m_20183_().m_7495_();
            if (this.m_9236_().m_8055_(this.m_20183_()).m_60795_()
                    && this.m_9236_().m_8055_(below).isFlammable(this.m_9236_(), below, Direction.UP)) {
                this.m_9236_().m_7731_(this.m_20183_(),
                        Blocks.f_50083_.m_49966_(), 3);
            }
        }

        // Ambient fire particles (client)
        if (this.m_9236_().f_46443_ && this.f_19797_ % 2 == 0) {
            for (int i = 0; i < 3; i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123744_,
                        this.m_20185_() + (this.f_19796_.m_188500_()-0.5)*1.0,
                        this.m_20186_() + this.f_19796_.m_188500_() * 1.6,
                        this.m_20189_() + (this.f_19796_.m_188500_()-0.5)*1.0,
                        (this.f_19796_.m_188500_()-0.5)*0.05,
                        0.08,
                        (this.f_19796_.m_188500_()-0.5)*0.05);
                this.m_9236_().m_7106_(ParticleTypes.f_123756_,
                        this.m_20185_() + (this.f_19796_.m_188500_()-0.5)*0.6,
                        this.m_20186_() + 0.3 + this.f_19796_.m_188500_()*0.8,
                        this.m_20189_() + (this.f_19796_.m_188500_()-0.5)*0.6,
                        0, 0.04, 0);
            }
            this.m_9236_().m_7106_(ParticleTypes.f_123755_,
                    this.m_20185_() + (this.f_19796_.m_188500_()-0.5)*0.8,
                    this.m_20186_() + 1.4,
                    this.m_20189_() + (this.f_19796_.m_188500_()-0.5)*0.8,
                    0, 0.03, 0);
        }
    }

    private void breatheFireAt(LivingEntity target) {
        // This repeats the limit of 6 but ignores fireCooldown, which callers check themselves.
        // onOwnerAttackedTarget does not check it, so every owner attack on a target within 6
        // breathes again.
        if (this.m_20270_(target) > 6.0) return;
        fireCooldown = 40;
        target.m_20254_(12);
        target.m_6469_(this.m_9236_().m_269111_().m_269387_(), 6.0f);

        if (this.m_9236_() instanceof ServerLevel sl) {
            // The vector runs from 1.0 above this mob's m_20186_ to 0.5 above the target's. A
            // target 4 ahead on x at the same height gives dx=4, dy=-0.5, dz=0.
            double dx = target.m_20185_() - this.m_20185_();
            double dy = target.m_20186_() + 0.5 - (this.m_20186_() + 1.0);
            double dz = target.m_20189_() - this.m_20189_();
            for (int i = 0; i < 20; i++) {
                // t steps from 0 to 0.95 by 0.05, so the 20 points stop just short of the target.
                // For example, i=10 puts a point halfway along.
                double t = i / 20.0;
                sl.m_8767_(ParticleTypes.f_123744_,
                        this.m_20185_() + dx*t + (this.f_19796_.m_188500_()-0.5)*0.4,
                        this.m_20186_() + 1.0 + dy*t,
                        this.m_20189_() + dz*t + (this.f_19796_.m_188500_()-0.5)*0.4,
                        1, 0, 0, 0, 0.08);
                sl.m_8767_(ParticleTypes.f_123756_,
                        this.m_20185_() + dx*t + (this.f_19796_.m_188500_()-0.5)*0.3,
                        this.m_20186_() + 1.0 + dy*t,
                        this.m_20189_() + dz*t + (this.f_19796_.m_188500_()-0.5)*0.3,
                        1, 0, 0, 0, 0);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner key is written only when present; m_7378_ treats a missing key as no owner.
        tag.m_128379_("CowTamed", this.isTamed());
        UUID o = this.getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // A malformed saved string is dropped and o stays null, so setTamed stores the empty
            // owner and clears the target.
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
        }
        this.setTamed(tag.m_128471_("CowTamed"), o);
        this.setSitting(tag.m_128471_("CowSitting"));
    }

    /**
     * Holds MOVE and LOOK during a 15-tick wind-up, keeping the cow facing the target with
     * navigation stopped, then tries one breath.
     */
    private static class FireBreathGoal extends Goal {
        private final InfernoCowEntity cow;
        private int windupTicks;

        FireBreathGoal(InfernoCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity t = cow.m_5448_();
            // Matches the check in m_8119_, except that f_46443_ is not tested here.
            return t != null && t.m_6084_() && cow.m_20270_(t) <= 6.0 && cow.fireCooldown <= 0;
        }

        @Override
        public void m_8056_() { windupTicks = 15; }

        @Override
        public void m_8037_() {
            LivingEntity t = cow.m_5448_();
            if (t == null) return;
            cow.m_21563_().m_24960_(t, 30f, 30f);
            cow.m_21573_().m_26573_();
            // The wind-up starts at 15 in m_8056_, so fire comes out on the 15th tick, unless the
            // tick's own breath has reset the cooldown meanwhile. If the target is lost first,
            // m_8045_ ends the goal without breathing.
            if (--windupTicks <= 0) {
                if (cow.fireCooldown <= 0) cow.breatheFireAt(t);
                this.m_8041_();
            }
        }

        @Override
        public boolean m_8045_() { return windupTicks > 0 && cow.m_5448_() != null; }
    }

    /**
     * Starts when the tamed cow has no target and m_20270_ to its owner is over 10, and continues
     * until that value is 4 or less. The gap between 4 and 10 keeps the goal from restarting at
     * once.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final InfernoCowEntity cow;
        /**
         * m_8036_ caches the owner and m_8041_ clears it; m_8037_ relies on it being set.
         */
        private Player owner;
        /**
         * recalc starts at 0, so the first m_5624_ call happens on the first m_8037_ and then on
         * every tenth tick after.
         */
        private int recalc;

        FollowOwnerGoalWrapper(InfernoCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // m_8036_ does not test isSitting, but m_8045_ does.
            if (!cow.isTamed() || cow.m_5448_() != null) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                owner = sl.m_46003_(u);
                if (owner == null) return false;
                return cow.m_20270_(owner) > 10.0;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            return cow.m_5448_() == null && owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0 && cow.isTamed() && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.3D);
            }
        }

        @Override
        public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }

    /**
     * Hands the owner's latest m_21188_ to the cow as its target, once for each new m_21213_
     * value.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final InfernoCowEntity cow;
        private LivingEntity attacker;
        /**
         * ts starts at 0 and holds the last m_21213_ value already handled.
         */
        private int ts;

        DefendOwnerGoal(InfernoCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                Player owner = sl.m_46003_(u); if (owner == null) return false;
                // ts keeps the owner's last handled m_21213_ value. The goal fires once for each
                // new value, and since m_8045_ is always false it only sets the target.
                int ht = owner.m_21213_(); if (ht == ts) return false;
                attacker = owner.m_21188_();
                if (attacker != null && attacker.m_6084_()) { ts = ht; return true; }
            }
            return false;
        }

        @Override
        public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }

        @Override
        public void m_8041_() { }

        @Override
        public boolean m_8045_() { return false; }
    }
}
