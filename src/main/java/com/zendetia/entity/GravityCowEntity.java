/*
 * A tameable cow that hunts players while untamed and, once tamed, follows and defends its owner,
 * hurling whatever it hits upward with Levitation. Tamed, sitting and owner state live in three
 * synced entries on f_19804_. Those entries are written through setTamed and setSitting, read by
 * the AI goals, and saved and loaded by m_7380_ and m_7378_ under "CowTamed", "CowOwnerUUID" and
 * "CowSitting". The goals in m_8099_ switch on isTamed: the player-hunting target goal refuses to
 * start once tamed, while FollowOwnerGoalWrapper and DefendOwnerGoal start only when tamed,
 * standing and with an owner found in the level.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class GravityCowEntity extends Cow implements ITameable {

    /**
     * The two Boolean flags use serializer f_135035_ and the owner string uses f_135030_, matching
     * each accessor's generic type.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(GravityCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(GravityCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is kept as text, not a UUID, and the empty string marks "no owner"; getOwnerUUID
     * turns that or any unparsable text into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(GravityCowEntity.class, EntityDataSerializers.f_135030_);

    public GravityCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow.m_28307_ and overrides three attributes with 28.0, 0.22 and 3.0; being
     * static, it hides rather than overrides Cow's method, so callers must name GravityCowEntity
     * to get these values.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 28.0)
                .m_22268_(Attributes.f_22279_, 0.22)
                .m_22268_(Attributes.f_22281_, 3.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The getters read these entries, so each gets its default here: untamed, no owner,
        // standing.
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Goals run by their numbers, lowest first: following (1) outranks melee (2), which
        // outranks strolling and looking (5 to 7); the follow goal itself declines while a live
        // target exists, so fights are not interrupted.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Target goals are ordered the same way: defending the owner (1), then striking back at
        // attackers (2), then the untamed player hunt (3).
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // Untamed cows hunt players; a NullPointerException in the base check counts as no target.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                // The tamed check runs before super, so a tamed cow never picks a player through
                // this goal, however close one is.
                if (GravityCowEntity.this.isTamed()) return false;
                try {
                    return super.m_8036_();
                } catch (NullPointerException e) {
                    return false;
                }
            }
        });
    }

    @Override
    public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        // Callers only ever get null or a parsed UUID: empty text returns null here, and malformed
        // text returns null from the catch.
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as "", so a cow can be tamed with no owner; the follow and defend
        // goals then never start, because both need a UUID.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        // Passing null to m_6710_, the same call that later assigns targets, makes taming or
        // untaming drop whatever the cow was chasing, such as the player who just tamed it.
        this.m_6710_(null);
    }

    @Override
    public boolean isSitting() {
        return this.f_19804_.m_135370_(DATA_SITTING);
    }

    @Override
    public void setSitting(boolean sitting) {
        this.f_19804_.m_135381_(DATA_SITTING, sitting);
    }

    @Override
    public boolean isCombatCow() {
        return true;
    }

    /**
     * Gets whatever the owner hit; on the server it hands that target to m_6710_, where
     * MeleeAttackGoal picks it up, unless m_20270_ says it is more than 24 blocks away.
     */
    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Targeting is only handled on the server.
        if (this.m_9236_().f_46443_) return;

        // Ignore targets that are too far away.
        if (this.m_20270_(target) > 24.0) return;

        // Let the melee attack goal take over.
        this.m_6710_(target);
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean result = super.m_7327_(target);
        // The effects apply only when super reports a landed hit and the target is a LivingEntity;
        // the vertical velocity is replaced by 1.8, while the horizontal components f_82479_ and
        // f_82481_ are kept.
        if (result && target instanceof LivingEntity living) {
            // Knock the target upward
            living.m_20334_(
                    living.m_20184_().f_82479_,
                    1.8,
                    living.m_20184_().f_82481_
            );
            // Apply Levitation briefly (3 seconds = 60 ticks, amplifier 2 = Lvl 3)
            living.m_7292_(new MobEffectInstance(
                    MobEffects.f_19620_, 60, 2));
        }
        return result;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner key is written only when a parseable owner exists, so on load a missing key
        // yields a null owner.
        tag.m_128379_("CowTamed", isTamed());
        UUID owner = getOwnerUUID();
        if (owner != null) tag.m_128359_("CowOwnerUUID", owner.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // Any exception from a malformed string leaves ownerUUID null, but the tamed flag is
            // still applied below.
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (Exception ignored) {}
        }
        // Because setTamed also passes null to m_6710_, loading clears any target.
        this.setTamed(tag.m_128471_("CowTamed"), ownerUUID);
        this.setSitting(tag.m_128471_("CowSitting"));
    }

    @Override
    public void m_8107_() {
        // While sitting, the horizontal velocity is zeroed but the vertical part kept, so the cow
        // can still fall; m_26573_ is called on m_21573_() before super runs.
        if (isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
        }
        super.m_8107_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Subtle gravity-swirl particles around the cow
        if (this.m_9236_().f_46443_ && this.f_19797_ % 4 == 0) {
            double angle = (this.f_19797_ * 0.3) % (Math.PI * 2);
            double r = 0.6;
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123789_,
                    m_20185_() + Math.sin(angle) * r,
                    m_20186_() + (this.f_19797_ % 20) * 0.05,
                    m_20189_() + Math.cos(angle) * r,
                    0, 0.1, 0);
        }
    }

    /**
     * Walks toward the owner at speed 1.2 only while the cow is tamed and standing, has no live
     * target, and the owner is found in the same level.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final GravityCowEntity cow;
        private Player owner;
        /**
         * Starts at 0, so the first m_8037_ drops it below zero and paths at once, then again
         * every 10 ticks; it is not reset on start, so its count carries over between runs.
         */
        private int recalcTimer;

        FollowOwnerGoalWrapper(GravityCowEntity cow) {
            this.cow = cow;
            // Only MOVE is claimed, so the look goals can still run while the cow follows.
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Starting needs more than 6 blocks, but continuing only needs more than 4; at 5
            // blocks a stopped goal stays stopped and a running one keeps going.
            if (!cow.isTamed() || cow.isSitting() || fighting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            // The owner is found by UUID in the cow's own level; an absent owner gives null and
            // the goal does not start.
            owner = cow.m_9236_().m_46003_(uuid);
            if (owner == null) return false;
            return cow.m_20270_(owner) > 6.0;
        }

        @Override
        public boolean m_8045_() {
            return !cow.isSitting() && !fighting() && owner != null && cow.m_20270_(owner) > 4.0;
        }

        private boolean fighting() {
            LivingEntity target = cow.m_5448_();
            // Only a target that is m_6084_ counts, so a dead target no longer blocks following.
            return target != null && target.m_6084_();
        }

        @Override
        public void m_8037_() {
            if (--recalcTimer <= 0) {
                recalcTimer = 10;
                cow.m_21573_().m_5624_(owner, 1.2);
            }
        }
    }

    /**
     * Makes the cow target whatever m_21188_ returns for its owner, provided that entity is not a
     * tamed cow of the same owner and is within 24 blocks.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final GravityCowEntity cow;
        private LivingEntity attackTarget;

        DefendOwnerGoal(GravityCowEntity cow) {
            super(cow, false);
            this.cow = cow;
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null) return false;
            Player owner = cow.m_9236_().m_46003_(ownerUUID);
            if (owner == null) return false;
            // The value stored here is what m_8056_ passes to m_6710_, so it depends on m_8036_
            // having just run.
            attackTarget = owner.m_21188_();
            if (attackTarget == null) return false;
            // Not attacking own team (other tamed cows with same owner)
            if (attackTarget instanceof Cow c && c instanceof ITameable t
                    && t.isTamed() && ownerUUID.equals(t.getOwnerUUID())) return false;
            // Only defend against attackers within range
            return cow.m_20270_(attackTarget) < 24.0;
        }

        @Override
        public void m_8056_() {
            // The target is assigned before super.m_8056_ runs.
            cow.m_6710_(attackTarget);
            super.m_8056_();
        }
    }
}
