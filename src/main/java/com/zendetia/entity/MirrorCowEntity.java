/*
 * MirrorCowEntity is a Cow subclass that keeps three synced values: a tamed flag, a sitting flag,
 * and the owner UUID stored as a string. The ITameable methods read and write these values. They
 * drive the interaction handler m_6071_, the per-call logic in m_8119_ and the
 * FollowOwnerGoalWrapper goal. m_7380_ and m_7378_ copy the values to and from a CompoundTag under
 * the keys CowTamed, CowOwnerUUID and CowSitting. reflectDamageToAttacker applies a given amount
 * back to an attacker and sends a particle burst from the ServerLevel.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MirrorCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(MirrorCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(MirrorCowEntity.class, EntityDataSerializers.f_135035_);
    // Owner UUID stored as a String, empty when unset
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(MirrorCowEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Sentinel meaning "no owner": setTamed writes it for a null UUID, and getOwnerUUID turns it
     * back into null.
     */
    private static final String EMPTY_UUID = "";

    public MirrorCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from the Cow builder and overrides two attributes: Attributes.f_22276_ becomes 20.0
     * and Attributes.f_22279_ becomes 0.3, where NoodleCowEntity uses 0.28.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.3);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Each of the three accessors gets its starting value here (false, the sentinel, false)
        // before any getter reads it.
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The follow goal is added at 1, ahead of the stroll and look goals at 4 to 6, and it
        // claims both MOVE and LOOK while active.
        this.f_21345_.m_25352_(1, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 20.0f));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    // ---- ITameable ----
    @Override public boolean isTamed() { return (Boolean) this.f_19804_.m_135370_(DATA_TAMED); }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        String raw = (String) this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // An empty string and a string that UUID.fromString rejects both come back as null, so
        // callers only need a null check; a bad stored value stays in the synced data.
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // Both values are written together; tamed true with a null UUID gives a tamed cow with no
        // owner, and FollowOwnerGoalWrapper never starts for it.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
        this.m_6710_(null); // clear current attack target
    }

    @Override
    public boolean isSitting() { return (Boolean) this.f_19804_.m_135370_(DATA_SITTING); }

    @Override
    public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override
    public boolean isCombatCow() { return false; }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Mirror Cow never attacks
    }

    /** Reflects damage back to the attacker. */
    public void reflectDamageToAttacker(LivingEntity attacker, float amount) {
        // Returns with no effect when m_9236_().f_46443_ is true, when the attacker is null, or
        // when attacker.m_6084_() is false. The amount passes through unchanged, so reflecting 6.0
        // applies 6.0 through the source from sl.m_269111_().m_269425_().
        if (this.m_9236_().f_46443_) return;
        if (attacker == null || !attacker.m_6084_()) return;
        if (this.m_9236_() instanceof ServerLevel sl) {
            attacker.m_6469_(sl.m_269111_().m_269425_(), amount);
            // Particle burst around cow
            sl.m_8767_(
                    ParticleTypes.f_123808_,
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    12, 0.5, 0.5, 0.5, 0.1);
        }
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only a main-hand call whose held stack passes m_41619_ is handled here; any other hand
        // or stack goes to Cow's handler unchanged.
        if (hand != InteractionHand.MAIN_HAND) return super.m_6071_(player, hand);
        if (!player.m_21120_(hand).m_41619_()) return super.m_6071_(player, hand);

        if (isTamed()) {
            if (!m_9236_().f_46443_) {
                UUID ownerUUID = getOwnerUUID();
                // The stored owner is compared with the player's m_20148_(); a null owner always
                // gets the second message. The tamed branch returns m_19078_ of the f_46443_ flag
                // and never reaches Cow's handler.
                if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                    player.m_213846_(Component.m_237113_(
                            "\u00a7b[Mirror Cow] Damage you take will be reflected back at your attacker!"));
                } else {
                    player.m_213846_(Component.m_237113_("\u00a77This cow belongs to someone else."));
                }
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // A sitting cow keeps only its vertical motion and calls m_26573_, then returns before the
        // mirroring and particle steps.
        if (isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        // If not tamed, mirror the nearest player's movement and face away from them
        if (!isTamed()) {
            Player nearest = this.m_9236_().m_45930_(this, 20.0);
            if (nearest != null && !this.m_9236_().f_46443_) {
                Vec3 playerMotion = nearest.m_20184_();
                // Horizontal motion is negated and vertical motion kept: a player motion of (0.2,
                // -0.08, 0.1) gives the cow (-0.2, -0.08, -0.1). The yaw is set to the player's
                // m_146908_() plus 180.
                this.m_20334_(-playerMotion.f_82479_, playerMotion.f_82480_, -playerMotion.f_82481_);
                this.m_146922_(nearest.m_146908_() + 180);
            }
        }

        // Ambient particles above back
        if (this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123808_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + 0.8 + this.f_19796_.m_188500_() * 0.6,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    0, 0, 0);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerUUID = getOwnerUUID();
        // The owner key is written only when an owner parses, so a tag without CowOwnerUUID loads
        // as ownerless.
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // An unparsable CowOwnerUUID is dropped and ownerUUID stays null; setTamed then also
            // runs m_6710_(null) on load.
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) {}
            setSitting(tag.m_128471_("CowSitting"));
        }
        setTamed(tamed, ownerUUID);
    }

    // ---- Follow Owner Goal ----
    private static class FollowOwnerGoalWrapper extends Goal {
        private final MirrorCowEntity cow;
        private net.minecraft.world.entity.player.Player owner;
        /**
         * Starts at 0, so the first m_8037_ drops it to -1 and calls m_5624_ at once; after that
         * the call repeats every 10 calls, at speed 1.3.
         */
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(MirrorCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                owner = sl.m_46003_(uuid);
                if (owner == null) return false;
                return cow.m_20270_(owner) > 10.0;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0
                    && cow.isTamed();
        }

        @Override
        public void m_8037_() {
            // The look call runs on every call; only the m_5624_ path request is throttled.
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            if (--recalcTicks <= 0) {
                recalcTicks = 10;
                cow.m_21573_().m_5624_(owner, 1.3);
            }
        }

        @Override
        public void m_8041_() {
            // Clearing owner makes m_8045_ fail until m_8036_ finds the owner again.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
