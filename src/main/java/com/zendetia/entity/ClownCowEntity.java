/*
 * Defines a tameable cow that, while not sitting, spawns one to three Tiny Cows around itself
 * every 200 server ticks and passes its owner on to them. Owner and sitting state live in synced
 * entity data and are saved as CowTamed, CowOwnerUUID and CowSitting. Untaming it also untames
 * Tiny Cows within its box grown by 64 that belong to the old owner, so setTamed reads the old
 * owner before overwriting it. Newly spawned tamed Tiny Cows target whoever recently hurt the
 * owner, and a follow goal pulls the cow toward a distant owner.
 */
package com.zendetia.entity;

import com.zendetia.init.ModEntityTypes;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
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

public class ClownCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(ClownCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(ClownCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ClownCowEntity.class, EntityDataSerializers.f_135030_);

    public ClownCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Cow's attribute builder and overrides two of its values with 20.0 and 0.25.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults must be registered before any getter or setter uses these accessors. The empty
        // owner string means no owner and reads back as null.
        f_19804_.m_135372_(DATA_TAMED, false);
        f_19804_.m_135372_(DATA_OWNER_UUID, "");
        f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        // Following the owner at priority 2 outranks parent-following, strolling and looking but
        // yields to floating and panicking.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new PanicGoal(this, 2.0D));
        f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25D));
        f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    @Override public boolean isTamed() { return f_19804_.m_135370_(DATA_TAMED); }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        // Empty and malformed strings both give null.
        String s = f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        // Untaming the Clown Cow also untames nearby Tiny Cows bound to its old owner.
        if (!tamed && m_9236_() instanceof ServerLevel sl) {
            // The old owner must be read before the writes below replace it. The sweep only
            // happens on a ServerLevel and only when untaming, so retaming or switching to a new
            // owner leaves Tiny Cows as they are.
            UUID previousOwner = getOwnerUUID();
            if (previousOwner != null) {
                sl.m_6443_(TinyCowEntity.class, m_20191_().m_82400_(64),
                        e -> previousOwner.equals(e.getOwnerUUID()))
                        .forEach(tiny -> tiny.setTamed(false, null));
            }
        }
        // A null owner is stored as the empty string.
        f_19804_.m_135381_(DATA_TAMED, tamed);
        f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    @Override public boolean isSitting() { return f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean v) { f_19804_.m_135381_(DATA_SITTING, v); }
    @Override public boolean isCombatCow() { return false; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Sitting is applied after the parent tick: the first and third motion components are
        // zeroed and m_26573_ is called on m_21573_(). The early return also skips Tiny Cow
        // spawning and particles for that tick.
        if (isSitting()) {
            m_20334_(0, m_20184_().f_82480_, 0);
            m_21573_().m_26573_();
            return;
        }
        // Periodically spawn 1-3 Tiny Cows nearby
        if (!m_9236_().f_46443_ && f_19797_ % 200 == 0 && m_9236_() instanceof ServerLevel serverLevel) {
            // count is 1 + m_188503_(3), so 1, 2 or 3. The owner is read once, so an untamed Clown
            // Cow spawns untamed Tiny Cows.
            int count = 1 + f_19796_.m_188503_(3);
            UUID ownerUUID = isTamed() ? getOwnerUUID() : null;
            for (int i = 0; i < count; i++) {
                TinyCowEntity tiny = ModEntityTypes.TINY_COW.get().m_20615_(serverLevel);
                // A failed creation skips only that one Tiny Cow.
                if (tiny == null) continue;
                // Offsets of (r − 0.5) × 3 place each Tiny Cow within ±1.5 blocks on the first and
                // third axes, at the parent's second coordinate, with the parent's m_146908_() and
                // 0 as the two angles.
                double ox = (f_19796_.m_188500_() - 0.5) * 3;
                double oz = (f_19796_.m_188500_() - 0.5) * 3;
                tiny.m_7678_(m_20185_() + ox, m_20186_(), m_20189_() + oz, m_146908_(), 0);
                // Tiny Cows inherit Clown Cow ownership
                if (ownerUUID != null) {
                    tiny.setTamed(true, ownerUUID);
                    // Target whatever hurt the owner within the last 200 ticks
                    net.minecraft.world.entity.player.Player ownerPlayer = serverLevel.m_46003_(ownerUUID);
                    if (ownerPlayer != null) {
                        net.minecraft.world.entity.LivingEntity ownerAttacker = ownerPlayer.m_21188_();
                        // Worked example: with the owner's f_19797_ at 1000, m_21213_() must
                        // return at least 800 for a living attacker to become this Tiny Cow's
                        // target.
                        if (ownerAttacker != null && ownerAttacker.m_6084_() &&
                                ownerPlayer.m_21213_() >= ownerPlayer.f_19797_ - 200) {
                            tiny.m_6710_(ownerAttacker);
                        }
                    }
                }
                // The Tiny Cow is added to the level only after its position, owner and target are
                // set.
                serverLevel.m_7967_(tiny);
            }
        }
        // Every 4 client ticks, one particle spawns within ±0.5 of the cow on the first and third
        // axes and 1.2 above it on the second, with a velocity of 0.1 on that axis.
        if (m_9236_().f_46443_ && f_19797_ % 4 == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123748_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.0,
                    m_20186_() + 1.2,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.0,
                    0, 0.1, 0);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        // The owner key is written only when an owner is set.
        UUID o = getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // Only IllegalArgumentException is caught, which leaves o null for a malformed string.
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
        }
        // A saved false flag goes through setTamed's Tiny Cow sweep, which only acts if this
        // entity already has an owner at that point.
        setTamed(tag.m_128471_("CowTamed"), o);
        setSitting(tag.m_128471_("CowSitting"));
    }

    /**
     * Claims MOVE and LOOK, so while it runs the cow faces its owner every tick and other goals
     * needing those flags are held back.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final ClownCowEntity cow;
        private Player owner;
        private int recalc;

        FollowOwnerGoalWrapper(ClownCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            // The owner is only looked up in a ServerLevel. The player found is cached in owner
            // for the continue, tick and stop methods.
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            if (owner == null) return false;
            // Starts beyond 8 blocks and continues until within 4, rechecking tamed and sitting
            // each time. For example, an owner 6 blocks away does not start the goal but keeps a
            // running one going.
            return cow.m_20270_(owner) > 8.0;
        }

        @Override
        public boolean m_8045_() {
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 &&
                    cow.isTamed() && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            // The cow turns toward the owner every tick, but a new path at speed 1.1 is requested
            // only when recalc counts down to 0, which happens every 10 ticks.
            cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1);
            }
        }

        @Override
        public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
