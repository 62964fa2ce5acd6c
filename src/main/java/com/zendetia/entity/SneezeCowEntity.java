/*
 * Defines a cow that knocks creatures away instead of fighting. Its tamed flag, owner id and
 * sitting flag are kept in synched entity data and copied to the save tag. An untamed cow builds a
 * tick counter and, on the server, flings and damages everything nearby each time the counter
 * reaches 60, while the client draws particles that spread wider as the counter grows. A tamed cow
 * follows its owner, answers empty-hand clicks with a message, and exposes sneezeAtAttacker for
 * launching a single entity. Sitting halts both movement and the per-tick sneeze logic.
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
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sneeze Cow Entity
 *
 * The most lovable disaster cow.  It follows its tamed owner around
 * and sneezes enemies into the stratosphere when attacked.
 *
 * Wild untamed cow: still chaotic — sneezes at everything nearby.
 * Tamed cow: patient, determined to protect its owner; high crowd control.
 */
public class SneezeCowEntity extends Cow implements ITameable {

    /**
     * Synched flags, given their defaults in m_8097_ and read or written on either side by the
     * getters and setters below.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(SneezeCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(SneezeCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String>  DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(SneezeCowEntity.class, EntityDataSerializers.f_135030_);
    /**
     * The value stored for no owner; getOwnerUUID maps it back to null.
     */
    private static final String EMPTY_UUID = "";

    /** Charge-up timer before sneezing a crowd. */
    private int sneezeCharge = 0;
    /**
     * Ticks of charge between wild bursts. It is also the divisor for the client's particle
     * spread.
     */
    private static final int SNEEZE_CHARGE_MAX = 60;

    public SneezeCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    // ── Attributes ────────────────────────────────────────────────────────────

    public static AttributeSupplier.Builder m_28307_() {
        // Starts from the base cow attributes and overrides two of them. No attack value is set,
        // and no melee goal is registered.
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 22.0D)
                .m_22268_(Attributes.f_22279_, 0.20D);
    }

    // ── Entity data ────────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    // ── Tamable ───────────────────────────────────────────────────────────────

    @Override public boolean isTamed() { return this.f_19804_.m_135370_(DATA_TAMED); }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        // Empty or malformed text yields null, never an exception.
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID owner) {
        // Changes only the synched values and leaves any current target as it is.
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, owner != null ? owner.toString() : "");
    }

    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { this.f_19804_.m_135381_(DATA_SITTING, sitting); }

    @Override public boolean isCombatCow() { return false; } // Peaceful protector — sneeze at attacker only
    @Override public void onOwnerAttackedTarget(LivingEntity target) {} // No joining the fight, just sneezing at the attacker

    // ── Sneeze logic ──────────────────────────────────────────────────────────

    /**
     * Sneeze at a specific entity — big upward launch + damage.
     */
    public void sneezeAtAttacker(LivingEntity attacker) {
        // Does nothing if this cow is dead or the level is client side, so callers may call it
        // from either side.
        if (!this.m_6084_()) return;
        if (this.m_9236_().f_46443_) return;
        // A unit vector from the cow to the attacker. Only x and z are used: the push is
        // horizontal and away from the cow, and vertical speed is a fixed 1.8 whatever the height
        // difference. An attacker due east gets velocity (3.5, 1.8, 0).
        Vec3 toAttacker = attacker.m_20182_()
                .m_82546_(this.m_20182_()).m_82541_();

        // Launch attacker away and upward (the "stratosphere" mantra)
        attacker.m_20334_(
                toAttacker.f_82479_ * 3.5,
                1.8,
                toAttacker.f_82481_ * 3.5
        );
        // Deals 3 damage, using a source taken from the level's damage sources, after the new
        // velocity is set.
        attacker.m_6469_(this.m_9236_().m_269111_().m_269264_(), 3.0f);
        attacker.f_19864_ = true;

        // Sneeze particles at the cow, a puff at the attacker
        if (this.m_9236_() instanceof ServerLevel sl) {
            // Particles are sent only from a ServerLevel: 40 at the cow's head height and 20
            // around the attacker's middle, each with its own spread and speed.
            sl.m_8767_(ParticleTypes.f_123769_,
                    this.m_20185_(), this.m_20186_() + 1.4, this.m_20189_(),
                    40, 0.6, 0.3, 0.6, 0.2);
            sl.m_8767_(ParticleTypes.f_123759_,
                    attacker.m_20185_(), attacker.m_20186_() + 0.5, attacker.m_20189_(),
                    20, 0.4, 0.4, 0.4, 0.1);
        }
    }


    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Panic at priority 1 outranks following at 2, so a hurt cow runs before it returns to its
        // owner.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PanicGoal(this, 1.5D));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        // No MeleeAttackGoal — SneezeCow doesn't run up to fight
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Handles only an empty main hand on a tamed cow. Anything else, including any click on an
        // untamed cow, goes to the base cow interaction.
        if (hand == InteractionHand.MAIN_HAND && player.m_21120_(hand).m_41619_()) {
            if (this.isTamed()) {
                // Messages are sent from the server only, but the result below is returned on both
                // sides, so the click is consumed either way and super is not reached.
                if (!this.m_9236_().f_46443_) {
                    UUID owner = getOwnerUUID();
                    if (owner != null && owner.equals(player.m_20148_())) {
                        player.m_213846_(Component.m_237113_(
                                "§a[Sneeze Cow] When enemies attack you, I will sneeze them into the stratosphere!"));
                    } else {
                        player.m_213846_(Component.m_237113_("§7This cow belongs to someone else."));
                    }
                }
                return InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }
        }
        return super.m_6071_(player, hand);
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Sitting returns early after the parent tick. The charge freezes at its current value,
        // and there are no sneezes or particles until the cow stands.
        if (this.isSitting()) {
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            this.m_21573_().m_26573_();
            return;
        }

        if (!this.isTamed()) {
            // Wild cow: periodically bursts nearby creatures away.
            sneezeCharge++;
            if (!this.m_9236_().f_46443_ && sneezeCharge >= SNEEZE_CHARGE_MAX) {
                sneezeCharge = 0;
                // The box is grown by 6 each way. Every living entity inside except this cow,
                // players included, is pushed at 2.5 times its horizontal direction from the cow
                // and up at 1.6, then takes 2 damage.
                for (LivingEntity e : this.m_9236_().m_6443_(
                        LivingEntity.class, this.m_20191_().m_82400_(6.0D),
                        it -> it != this)) {
                    Vec3 dir = e.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                    e.m_20334_(dir.f_82479_ * 2.5, 1.6, dir.f_82481_ * 2.5);
                    e.m_6469_(this.m_9236_().m_269111_().m_269264_(), 2.0f);
                }
            }
            if (this.m_9236_().f_46443_) {
                // The modulo keeps the client's ever-growing count cyclic. At 90, the ratio is
                // 30/60 = 0.5, so particles scatter up to 0.5 block either side and rise at 0.025.
                float ratio = (float) (sneezeCharge % SNEEZE_CHARGE_MAX) / SNEEZE_CHARGE_MAX;
                if (this.f_19797_ % 4 == 0) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123769_,
                            this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * ratio * 2.0,
                            this.m_20186_() + 1.4,
                            this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * ratio * 2.0,
                            0, 0.05 * ratio, 0);
                }
            }
        } else {
            // Tame cow: subtle patience particle
            if (this.m_9236_().f_46443_ && this.f_19797_ % 30 == 0) {
                // A tamed cow shows one particle every 30 ticks, within 0.2 block of its head,
                // rising slowly.
                this.m_9236_().m_7106_(ParticleTypes.f_123769_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                        this.m_20186_() + 1.4,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                        0, 0.02, 0);
            }
        }
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        // The owner key is left out when there is no owner, so loading then passes null to
        // setTamed.
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerUUID = getOwnerUUID();
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // An unparsable owner string is ignored, and the cow loads with no owner.
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        // Both synched values come from the tag here, even when the owner could not be read.
        setTamed(tamed, ownerUUID);
    }

    // ── Inner Goals ───────────────────────────────────────────────────────────

    /** Follows owner when tamed. */
    private static class FollowOwnerGoalWrapper extends Goal {
        /**
         * The owner is found in m_8036_ and kept for the continue check and the tick until m_8041_
         * clears it.
         */
        private final SneezeCowEntity cow;
        private Player owner;
        /**
         * Starts at 0, so the first tick paths immediately, and after that every 10 ticks.
         */
        private int recalcTicks = 0;

        FollowOwnerGoalWrapper(SneezeCowEntity cow) {
            this.cow = cow;
            // Claims movement and looking, since m_8037_ turns the head toward the owner every
            // tick.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID oid = cow.getOwnerUUID();
            if (oid == null) return false;
            // The owner is looked up only on a ServerLevel, so on the client this goal never
            // starts.
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(oid);
            if (owner == null) return false;
            double dist = cow.m_20270_(owner);
            // Starts beyond 10 blocks and keeps going until within 4, so the cow closes most of
            // the gap once it sets off. It also stops if the owner is no longer alive or the cow
            // is no longer tamed.
            return dist > 10.0D;
        }

        @Override public boolean m_8045_() {
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0D
                    && cow.isTamed();
        }

        @Override public void m_8037_() {
            // Turns the head toward the owner every tick, while the path is renewed only every 10
            // ticks, at speed 1.3.
            cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
            if (--recalcTicks <= 0) {
                recalcTicks = 10;
                cow.m_21573_().m_5624_(owner, 1.3D);
            }
        }

        /**
         * Drops the cached owner and stops navigation, so the cow halts where it is once it ends
         * within 4 blocks.
         */
        @Override public void m_8041_() {
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
