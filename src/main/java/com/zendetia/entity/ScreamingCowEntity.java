/*
 * Defines a cow that can belong to an owner and bursts outward in a repeating cycle. Once per
 * cycle it knocks back every living entity around it and gives each two effects, and while the
 * burst lasts it draws an expanding ring of particles. Tamed state, sitting state and owner UUID
 * live in three synched entries. getOwnerUUID and setTamed convert between UUID and the stored
 * string, m_7380_ and m_7378_ copy the values to and from the saved tag, and both inner goals read
 * them each time they decide whether to run.
 */
package com.zendetia.entity;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ScreamingCowEntity extends Cow implements ITameable {

    /**
     * Tamed, sitting and owner live in synched entries rather than plain fields. m_8097_ gives
     * each entry its starting value, and every accessor below reads or writes them.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(ScreamingCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(ScreamingCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as a string, and the empty string means no owner. getOwnerUUID turns that
     * back into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ScreamingCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Counts the m_8119_ calls made while the cow is not sitting; the count modulo SCREAM_INTERVAL
     * places the cow in the cycle. m_7380_ writes neither this nor wasScreaming, so a reloaded cow
     * starts its cycle over.
     */
    private int screamCharge = 0;
    /**
     * Cycle length. With the 20-step window in m_8119_, the cow screams for 20 of every 150
     * counted calls and is quiet for the other 130.
     */
    private static final int SCREAM_INTERVAL = 150;
    private boolean wasScreaming = false; // track scream state for transition-based push

    public ScreamingCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Builds on Cow's attribute builder and overrides three attributes with 22.0, 0.22 and 3.0.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 22.0D)
                .m_22268_(Attributes.f_22279_, 0.22D)
                .m_22268_(Attributes.f_22281_, 3.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    /**
     * Priorities as passed. Melee attack at 1 comes ahead of following the owner at 2. On the
     * target side, retaliation at 1 comes before defending the owner at 2.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new DefendOwnerTargetGoal(this));
    }

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Nullable @Override
    public UUID getOwnerUUID() {
        // Returns null both when the stored string is empty and when it is not a valid UUID, so
        // callers only need a null check.
        String raw = (String)this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }
    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as the empty string, which getOwnerUUID reads back as null. Tamed
        // and owner are written independently, so a cow can be tamed with no owner.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }
    @Override public boolean isCombatCow() { return true; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Only turns the cow toward the target, using the same m_21563_ call the follow goal uses
        // for the owner. It sets no attack target, unlike the shadow cow's version.
        this.m_21563_().m_24960_(target, 30.0F, this.m_8132_());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A sitting cow zeroes the first and third velocity components, keeps the second, and
        // halts navigation. It returns before the counter advances, so the cycle pauses instead of
        // running on.
        if (isSitting()) { this.m_20334_(0, this.m_20184_().f_82480_, 0); this.m_21573_().m_26573_(); return; }

        this.screamCharge++;
        // The cow screams while the cycle position is 0 to 19. The counter starts at 0 and is
        // incremented first, so the first window covers counts 1 to 19; later windows cover 150 to
        // 169, 300 to 319 and so on.
        boolean isScreaming = (screamCharge % SCREAM_INTERVAL) < 20;

        // Push entities outward when the scream starts — AoE radius 10
        if (!this.m_9236_().f_46443_ && isScreaming && !wasScreaming) {
            // just started screaming — apply AoE repulsion + effects
            UUID ownerUUID = isTamed() ? getOwnerUUID() : null;
            // Covers every living entity in the grown box except the cow itself. When the cow is
            // untamed or its owner cannot be parsed, ownerUUID is null and no entity is exempt,
            // the owner included.
            for (LivingEntity entity : this.m_9236_().m_6443_(LivingEntity.class,
                    this.m_20191_().m_82400_(10.0), e -> e != this)) {
                // tamed cow only repels non-owner players and all mobs (not tamed-to-same-owner cows)
                if (ownerUUID != null) {
                    if (entity instanceof Player p && p.m_20148_().equals(ownerUUID)) continue;
                    // don't repel other cows tamed to same owner
                    if (entity instanceof Cow fc && fc instanceof ITameable ft
                            && ft.isTamed() && ownerUUID.equals(ft.getOwnerUUID())) continue;
                }
                // Unit vector from the cow to the entity. Only its first and third components are
                // used, scaled by 1.5, with a fixed 0.5 in the middle; for example, an entity
                // directly along +x gets (1.5, 0.5, 0) passed to m_20334_.
                Vec3 away = entity.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                entity.m_20334_(away.f_82479_ * 1.5, 0.5, away.f_82481_ * 1.5);
                // Two effects: 60 ticks at amplifier 2 and 80 ticks at amplifier 1. The two false
                // arguments turn off the ambient flag and the particle flag of MobEffectInstance.
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 2, false, false));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 80, 1, false, false));
            }
        }
        // Updated on every non-sitting call, so the push above fires only on the first screaming
        // call of a window and not on the remaining ones.
        wasScreaming = isScreaming;

        // Ring particles are drawn only when f_46443_ is set, which is the opposite of the push
        // branch, and only on even f_19797_ values during the window.
        if (this.m_9236_().f_46443_ && isScreaming && this.f_19797_ % 2 == 0) {
            // The radius grows with the window position: 0 at count 150, 5.0 at 160 and 9.5 at
            // 169.
            double radius = (screamCharge % SCREAM_INTERVAL) / 2.0;
            for (int i = 0; i < 8; i++) {
                // Eight directions 45 degrees apart. Each particle also moves outward at 0.5 along
                // its own direction.
                double angle = i * (Math.PI / 4);
                this.m_9236_().m_7106_(ParticleTypes.f_235902_,
                        this.m_20185_() + Math.sin(angle) * radius, this.m_20186_() + 0.8,
                        this.m_20189_() + Math.cos(angle) * radius,
                        Math.sin(angle) * 0.5, 0, Math.cos(angle) * 0.5);
            }
        }
        // Outside the window, one particle appears on every eighth f_19797_ value, 1.5 up and
        // offset randomly by up to 0.4 either way on the two other axes.
        if (this.m_9236_().f_46443_ && !isScreaming && this.f_19797_ % 8 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123792_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.8, this.m_20186_() + 1.5,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.8, 0, 0.05, 0);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved under CowTamed, CowOwnerUUID and CowSitting. The owner key is left out when no
        // owner parses, and m_7378_ reads that absence back as null.
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID(); if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
    }
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing or unparsable owner key leaves o null, and setTamed then stores it as the
        // empty string.
        UUID o = null; if (tag.m_128441_("CowOwnerUUID")) try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
        setTamed(tag.m_128471_("CowTamed"), o); setSitting(tag.m_128471_("CowSitting"));
    }

    // ── Inner goals ──────────────────────────────────────────────────────────

    private static class FollowOwnerGoalWrapper extends Goal {
        /**
         * owner is resolved in m_8036_ and reused by m_8045_ and m_8037_ until m_8041_ clears it.
         * recalc counts down between path requests.
         */
        private final ScreamingCowEntity cow; private Player owner; private int recalc;
        FollowOwnerGoalWrapper(ScreamingCowEntity cow) {
            this.cow = cow; this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }
        @Override
        public boolean m_8036_() {
            // Runs only for a tamed, standing cow whose owner UUID resolves through m_46003_ in
            // the same ServerLevel; a null result stops the goal.
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u); if (owner == null) return false;
            // Starts only when m_20270_ to the owner exceeds 8.0, and m_8045_ keeps it running
            // until that value reaches 4.0. The gap keeps the goal from flipping on and off around
            // a single threshold.
            return cow.m_20270_(owner) > 8.0;
        }
        @Override
        public boolean m_8045_() {
            // Stops once the stored owner fails m_6084_, comes within 4.0, or the cow becomes
            // untamed or sits.
            if (owner == null || !owner.m_6084_()) return false;
            if (cow.m_20270_(owner) <= 4.0) return false;
            return cow.isTamed() && !cow.isSitting();
        }
        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // recalc starts at 0, so the first call requests a path at speed 1.1 at once. After
            // that it is reset to 10, so the path is re-requested every tenth call as the owner
            // moves. m_8041_ does not reset it, so a restarted goal continues its countdown.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.1D); }
        }
        @Override
        public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }

    /**
     * Takes the owner's m_21188_ entity as the attacker and hands it to the cow in m_8056_.
     */
    private static class DefendOwnerTargetGoal extends TargetGoal {
        private final ScreamingCowEntity cow; private LivingEntity attacker;
        DefendOwnerTargetGoal(ScreamingCowEntity cow) {
            super(cow, false); this.cow = cow; this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }
        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID ownerUUID = cow.getOwnerUUID(); if (ownerUUID == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID); if (owner == null) return false;
            LivingEntity lastHurt = owner.m_21188_();
            // Skipped when nothing is recorded or when the recorded entity is this cow, so the
            // goal never makes the cow target itself.
            if (lastHurt == null || lastHurt == cow) return false;
            // owner's hurt timestamp is measured in the owner's own tick count
            if (owner.m_21213_() < (owner.f_19797_ - 100)) return false;
            attacker = lastHurt; return true;
        }
        /**
         * Sets the cow's target before super.m_8056_ runs.
         */
        @Override public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }
        /**
         * Continues while the attacker passes m_6084_ and the cow stays tamed; sitting does not
         * end it.
         */
        @Override public boolean m_8045_() { return attacker != null && attacker.m_6084_() && cow.isTamed(); }
    }
}
