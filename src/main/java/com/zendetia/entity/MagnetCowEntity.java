/*
 * Defines a passive, tameable cow that, on the server, adds velocity toward or away from itself to
 * nearby living entities and items on every tick while a game rule is on. On clients it draws two
 * particles circling it. Owner, tamed and sitting state are synched the same way as in
 * MagmaCowEntity, plus an integer mode that sets the field's direction. In m_8119_, sitting and
 * then the game rule can end the tick first. The mode then picks the sign and strength of the
 * push, mobs are filtered through isExempt, and items are pushed without exemption.
 */
package com.zendetia.entity;

import com.zendetia.init.ModGameRules;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Magnet Cow — a tameable passive cow.
 *
 * A magnetic field radiates 10 blocks around the cow while the
 * DO_MAGNET_COW_FIELD game rule is on.
 *   • Entities (mobs, items) are pulled toward the cow, or pushed away in repel mode.
 *   • The owner and the owner's tamed cows are not affected.
 *   • Untamed cows always attract; the mode only applies once tamed.
 */
public class MagnetCowEntity extends Cow implements ITameable {

    // ── Synched data accessors ────────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(MagnetCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synched flags and owner string with the same meanings as in MagmaCowEntity; an empty owner
     * string reads as null.
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(MagnetCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(MagnetCowEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Mode stored as an integer:
     *   0 = ATTRACT   (pull entities toward cow)
     *   1 = REPEL     (push entities away from cow)
     *   2 = INACTIVE  (field off)
     */
    private static final EntityDataAccessor<Integer> DATA_MODE =
            SynchedEntityData.m_135353_(MagnetCowEntity.class, EntityDataSerializers.f_135028_);

    public MagnetCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }


    /**
     * Starts from the base cow's attributes and sets two of them, to 30 and 0.18.
     */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, 30.0)
                .m_22268_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_,  0.18);
    }

    // ── Synched data ──────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_SITTING,    false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_MODE,       0);   // default: attract
    }

    @Override public boolean isTamed()   { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void    setSitting(boolean s) { this.f_19804_.m_135381_(DATA_SITTING, s); }
    @Override public boolean isCombatCow() { return false; }

    @Override @Nullable
    public UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED,      tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        // Taming resets the mode to attract, while untaming leaves it as it was. m_7378_ sets the
        // saved mode after this call, so a loaded cow keeps that mode.
        if (tamed) this.f_19804_.m_135381_(DATA_MODE, 0);
    }

    public int getMode() { return this.f_19804_.m_135370_(DATA_MODE); }
    /**
     * No range check. The field treats every value other than 0 and 2 as repel, while the
     * particles show the repel type only for 1.
     */
    public void setMode(int mode) { this.f_19804_.m_135381_(DATA_MODE, mode); }

    // ── AI goals ──────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // There are no target goals, so this cow never picks a target to attack.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Follow owner
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 12f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        // Magnet cow does NOT defend itself or attack
    }


    /**
     * Owner attacks never give this cow a target.
     */
    @Override
    public void onOwnerAttackedTarget(LivingEntity target) { /* no-op: magnet cow has no offensive power */ }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Defers to the default cow interaction
        return super.m_6071_(player, hand);
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.isSitting()) {
            // Sitting halts the field and the client particles as well, because the tick returns
            // here for both sides.
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        // Gamerule gate — field only radiates when DO_MAGNET_COW_FIELD is true
        if (!this.m_9236_().f_46443_) {
            // The rule is checked on the server only. Clients skip this block, so they draw
            // particles whether or not the rule is on.
            if (!this.m_9236_().m_46469_().m_46207_(ModGameRules.DO_MAGNET_COW_FIELD)) return;

            // An untamed cow always attracts, whatever mode is stored.
            int mode = isTamed() ? getMode() : 0;
            if (mode == 2) return; // INACTIVE

            // Attract adds 0.08 per tick toward the cow, and repel adds 0.10 per tick away. For
            // example, mode 1 gives scale -0.10.
            double scale = mode == 0 ? 0.08 : -0.10;

            // The cow's bounding box grown by 10 on every side, a box rather than a sphere, so its
            // corners reach farther than 10 blocks.
            net.minecraft.world.phys.AABB area = this.m_20191_().m_82400_(10.0);
            // Read once per tick and shared by every isExempt call below.
            UUID ownerUUID = getOwnerUUID();

            // ── Mobs ──────────────────────────────────────────────────────────
            List<net.minecraft.world.entity.LivingEntity> mobs =
                    this.m_9236_().m_6443_(net.minecraft.world.entity.LivingEntity.class, area,
                            e -> e != this && !isExempt(e, ownerUUID));
            for (net.minecraft.world.entity.LivingEntity mob : mobs) {
                // Unit vector from the mob toward the cow, times scale. A mob at the cow's exact
                // position gets a zero vector.
                Vec3 dir = this.m_20182_().m_82546_(mob.m_20182_()).m_82541_().m_82490_(scale);
                // Added to the existing velocity, so the pull builds over successive ticks until
                // the entity's own drag balances it.
                mob.m_20256_(mob.m_20184_().m_82549_(dir));
            }

            // ── Items ─────────────────────────────────────────────────────────
            List<ItemEntity> items = this.m_9236_().m_45976_(ItemEntity.class, area);
            for (ItemEntity item : items) {
                Vec3 dir = this.m_20182_().m_82546_(item.m_20182_()).m_82541_().m_82490_(scale * 1.5);
                item.m_20256_(item.m_20184_().m_82549_(dir));
            }

        }

        // ── Client particles every 3 ticks ────────────────────────────────────
        if (this.m_9236_().f_46443_ && this.f_19797_ % 3 == 0) {
            // Uses the stored mode even for an untamed cow, unlike the field, which forces 0 in
            // that case.
            int mode = getMode();
            // The angle advances 0.2 radians per tick, wrapping at 2π; at tick 30 it is 6.0.
            double angle = (double) this.f_19797_ * 0.2 % (2 * Math.PI);
            double radius = 3.0;

            for (int i = 0; i < 2; i++) {
                // The two particles sit π apart on a circle of radius 3, 0.8 above the cow's base.
                double angleOff = angle + i * Math.PI;
                net.minecraft.core.particles.SimpleParticleType pt =
                        mode == 1
                                ? net.minecraft.core.particles.ParticleTypes.f_123804_   // repel
                                : net.minecraft.core.particles.ParticleTypes.f_123797_;  // attract

                this.m_9236_().m_7106_(pt,
                        this.m_20185_() + Math.sin(angleOff) * radius,
                        this.m_20186_() + 0.8,
                        this.m_20189_() + Math.cos(angleOff) * radius,
                        // Velocity points back toward the cow
                        -Math.sin(angleOff) * 0.3, 0,
                        -Math.cos(angleOff) * 0.3);
            }
        }
    }

    /**
     * Without an owner nothing is exempt. Otherwise the exempt entities are only the owner and
     * cows implementing ITameable that are tamed by the same owner. Other players and mobs are
     * always affected.
     */
    private boolean isExempt(Entity e, @Nullable UUID ownerUUID) {
        if (ownerUUID == null) return false;
        if (e instanceof Player p) return p.m_20148_().equals(ownerUUID);
        if (e instanceof Cow cow && cow instanceof ITameable t)
            return t.isTamed() && ownerUUID.equals(t.getOwnerUUID());
        return false;
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", this.isTamed());
        tag.m_128379_("CowSitting",   this.isSitting());
        // The mode is saved on every write, the owner UUID only when one is set.
        tag.m_128405_("MagnetMode",   this.getMode());
        UUID ownerUuid = this.getOwnerUUID();
        if (ownerUuid != null) tag.m_128359_("CowOwnerUUID", ownerUuid.toString());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID ownerUuid = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUuid = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        this.setTamed(tag.m_128471_("CowTamed"), ownerUuid);
        this.setSitting(tag.m_128471_("CowSitting"));
        // Applied after setTamed so the saved mode replaces its reset. Without the key, the mode
        // stays at attract.
        if (tag.m_128441_("MagnetMode")) this.setMode(tag.m_128451_("MagnetMode"));
    }

    // ── Follow owner goal ─────────────────────────────────────────────────────

    private static class FollowOwnerGoalWrapper extends Goal {
        private final MagnetCowEntity cow;
        private Player owner;
        private int recalc;

        FollowOwnerGoalWrapper(MagnetCowEntity cow) {
            this.cow = cow;
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Starts when a tamed, standing cow's owner is in this server level and more than 8 blocks
         * away. Unlike the Magma Cow's version, it does not check for a target.
         */
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(uuid);
            return owner != null && cow.m_20270_(owner) > 8.0;
        }

        @Override public boolean m_8045_() {
            // Continues until the owner is within 4 blocks, dies, or the cow sits or is untamed.
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed() && !cow.isSitting();
        }

        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
            // Re-paths toward the owner at speed 1.1 every 10 ticks, starting on the first tick
            // because recalc begins at 0.
            if (--recalc <= 0) { recalc = 10; cow.m_21573_().m_5624_(owner, 1.1); }
        }

        /**
         * Drops the owner reference and stops navigation so the cow does not keep walking after
         * the goal ends.
         */
        @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
    }
}
