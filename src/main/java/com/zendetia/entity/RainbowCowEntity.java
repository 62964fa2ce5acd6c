/*
 * A cow that can be tamed, told to sit, follow its owner, and give that owner one random mob
 * effect along with a burst of particles. Tamed, sitting and owner state live in three synced data
 * entries. The interface methods read and write those entries, and the save and load methods copy
 * them to and from three tag keys. The private follow goal reads them each time it decides whether
 * to run. Sitting both freezes horizontal motion in the tick method and blocks the follow goal.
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
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class RainbowCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(RainbowCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(RainbowCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is held as a string; an empty string means no owner, and getOwnerUUID turns it
     * back into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(RainbowCowEntity.class, EntityDataSerializers.f_135030_);

    private int effectCooldown = 0;

    public RainbowCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the cow builder and replaces two attribute values with 20.0 and 0.22.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.22D);
    }

    @Override
    protected void m_8097_() {
        // Calls super first so the cow's own entries are set up too; new entities then start
        // untamed, ownerless and standing.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Following the owner is added at 2, after floating and panic but before following a
        // parent, strolling and looking.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0D));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    // ======================== ITameable ========================

    @Override
    public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        // Null, empty and malformed strings all give null, so callers need only a null check; ""
        // returns null without reaching UUID.fromString.
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); }
        catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as "" so the string entry never holds null.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override
    public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }

    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    /**
     * Always false, and the owner-attack hook below does nothing, so this cow takes no part in
     * fights.
     */
    @Override
    public boolean isCombatCow() { return false; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {}

    // ======================== Effects ========================

    public void grantOwnerEffect(Player owner) {
        // Ten templates, each with duration 400 and amplifier 0, 1 or 2.
        MobEffectInstance[] effects = {
            new MobEffectInstance(MobEffects.f_19596_, 400, 1),
            new MobEffectInstance(MobEffects.f_19603_, 400, 2),
            new MobEffectInstance(MobEffects.f_19605_, 400, 1),
            new MobEffectInstance(MobEffects.f_19611_, 400, 0),
            new MobEffectInstance(MobEffects.f_19621_, 400, 0),
            new MobEffectInstance(MobEffects.f_19600_, 400, 1),
            new MobEffectInstance(MobEffects.f_19617_, 400, 1),
            new MobEffectInstance(MobEffects.f_19607_, 400, 0),
            new MobEffectInstance(MobEffects.f_19606_, 400, 1),
            new MobEffectInstance(MobEffects.f_19608_, 400, 0),
        };
        // An index below the array length is drawn, and a new instance is built from the chosen
        // entry's type, duration and amplifier before it goes to the owner.
        MobEffectInstance chosen = effects[this.f_19796_.m_188503_(effects.length)];
        owner.m_7292_(new MobEffectInstance(chosen.m_19544_(), chosen.m_19557_(), chosen.m_19564_()));
        // Particles spawn only on a server level, one per call over twenty calls; a draw of 0.9
        // offsets that horizontal axis by (0.9 - 0.5) * 1.5 = 0.6, and height is the draw times
        // 2.0.
        if (this.m_9236_() instanceof ServerLevel sl) {
            for (int i = 0; i < 20; i++) {
                sl.m_8767_(ParticleTypes.f_123767_,
                        owner.m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.5,
                        owner.m_20186_() + f_19796_.m_188500_() * 2.0,
                        owner.m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.5,
                        1, (f_19796_.m_188500_() - 0.5) * 0.2,
                        f_19796_.m_188500_() * 0.3,
                        (f_19796_.m_188500_() - 0.5) * 0.2, 0.1);
            }
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Horizontal velocity is zeroed but the vertical part kept, navigation is stopped, and the
        // early return skips the cooldown countdown and particles.
        if (isSitting()) {
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            this.m_21573_().m_26573_();
            return;
        }
        if (effectCooldown > 0) effectCooldown--;
        // Runs only when the level's f_46443_ flag is set and f_19797_ is a multiple of 3, e.g. 0,
        // 3, 6.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123767_,
                    this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + f_19796_.m_188500_() * 1.5,
                    this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.0,
                    (f_19796_.m_188500_() - 0.5) * 0.1,
                    f_19796_.m_188500_() * 0.1,
                    (f_19796_.m_188500_() - 0.5) * 0.1);
        }
    }

    // ======================== NBT ========================

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID();
        // The owner key is written only when an owner parses, so an ownerless cow saves just the
        // two flags.
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        // A missing or malformed owner key leaves o null while tamed is read separately, so a cow
        // can load tamed with no owner; the follow goal then never starts.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        setTamed(tag.m_128471_("CowTamed"), o);
        setSitting(tag.m_128471_("CowSitting"));
    }

    private static class FollowOwnerGoalWrapper extends Goal {
        private final RainbowCowEntity cow;
        private Player owner;
        private int recalc;
        FollowOwnerGoalWrapper(RainbowCowEntity cow) {
            this.cow = cow;
            // Claims MOVE and LOOK so it competes with other goals that use those flags.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            // Owner lookup happens only on a server level; elsewhere the goal never starts.
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            if (owner == null) return false;
            // It starts only beyond 8 but keeps running until within 4 (see m_8045_), so at a
            // distance of 6 a running follow continues while a new one would not start.
            return cow.m_20270_(owner) > 8.0;
        }
        @Override
        public boolean m_8045_() {
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0
                    && cow.isTamed() && !cow.isSitting();
        }
        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // recalc starts at 0, so the first call paths at once; after that a new path is
            // requested every 10 calls, while the look target updates every call.
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1D);
            }
        }
        @Override
        public void m_8041_() {
            // Dropping the reference makes the next start look the player up again.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
