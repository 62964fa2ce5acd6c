/*
 * Defines a tameable cow that fights. Untamed, its target selector picks players; tamed, it picks
 * monsters, and onOwnerAttackedTarget moves its target onto whatever the owner hit. The tamed,
 * sitting and owner values live in synced entity data registered in m_8097_, and are copied to and
 * from NBT so they survive saves. Each tick a sitting cow is frozen in place and nothing else
 * runs. Otherwise the server applies effects that get stronger as health falls, and the client
 * shows particles below half health. A landed melee hit grants a short effect, and the follow goal
 * walks it back toward a distant owner.
 */
package com.zendetia.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Berserker Cow: untamed it hunts players, tamed it hunts monsters and joins
 * its owner's attacks. It gets stronger buffs as its health drops.
 */
public class BerserkerCowEntity extends Cow implements ITameable {

  private static final EntityDataAccessor<Boolean> DATA_TAMED =
      SynchedEntityData.m_135353_(BerserkerCowEntity.class, EntityDataSerializers.f_135035_);
  private static final EntityDataAccessor<Boolean> DATA_SITTING =
      SynchedEntityData.m_135353_(BerserkerCowEntity.class, EntityDataSerializers.f_135035_);
  /**
   * The owner is stored as a string, and EMPTY_UUID means no owner; getOwnerUUID turns that
   * string, or any string it cannot parse, into null.
   */
  private static final EntityDataAccessor<String> DATA_OWNER_UUID =
      SynchedEntityData.m_135353_(BerserkerCowEntity.class, EntityDataSerializers.f_135030_);

  private static final String EMPTY_UUID = "";

  public BerserkerCowEntity(EntityType<? extends Cow> type, Level level) {
    super(type, level);
  }

  /**
   * Starts from the parent cow's attribute set and sets three values on top of it.
   */
  public static AttributeSupplier.Builder m_28307_() {
    return Cow.m_28307_()
        .m_22268_(Attributes.f_22276_, 40.0)           // Tankier
        .m_22268_(Attributes.f_22279_, 0.22)
        .m_22268_(Attributes.f_22281_, 4.0);            // Base attack damage
  }

  @Override
  protected void m_8097_() {
    // The parent defines its data first, then these three accessors get their defaults, so a new
    // cow starts untamed, unowned and standing.
    super.m_8097_();
    this.f_19804_.m_135372_(DATA_TAMED,      false);
    this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
    this.f_19804_.m_135372_(DATA_SITTING,    false);
  }

  // ----------------------------------------------------------------
  // Goals — untamed cow charges players; tamed cow follows owner
  // ----------------------------------------------------------------

  @Override
  protected void m_8099_() {
    this.f_21345_.m_25352_(0, new FloatGoal(this));
    // Lower numbers take priority, so floating beats melee, which beats following the owner; the
    // follow goal also refuses to start while a target is set.
    this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
    this.f_21345_.m_25352_(3, new FollowOwnerGoal(this));
    this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
    this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
    this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

    // Retaliate against whatever hurt it
    this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));

    // Only target players when untamed
    this.f_21346_.m_25352_(2, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<Player>(
        this, Player.class, true) {
      @Override
      public boolean m_8036_() {
        // Only auto-target if NOT tamed
        if (BerserkerCowEntity.this.isTamed()) return false;
        // An NPE thrown by the parent check is treated as finding no target, so the goal simply
        // does not start.
        try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
      }
    });

    // Tamed: target monsters
    this.f_21346_.m_25352_(3, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<Monster>(
        this, Monster.class, true) {
      @Override
      public boolean m_8036_() {
        // This is the inverse of the player goal's tamed check, so only one of the two selectors
        // can ever start for a given tamed state.
        if (!BerserkerCowEntity.this.isTamed()) return false;
        try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
      }
    });
  }

  // ----------------------------------------------------------------
  // ITameable
  // ----------------------------------------------------------------

  @Override public boolean isTamed() {
    return (Boolean) this.f_19804_.m_135370_(DATA_TAMED);
  }

  @Nullable @Override
  public UUID getOwnerUUID() {
    String s = (String) this.f_19804_.m_135370_(DATA_OWNER_UUID);
    if (s == null || s.isEmpty()) return null;
    // A stored string that is not a valid UUID reads as no owner instead of throwing.
    try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
  }

  @Override
  public void setTamed(boolean tamed, @Nullable UUID owner) {
    // Both values go through synced data. The target is dropped afterward so a cow that changes
    // sides does not keep chasing what its old selector picked.
    this.f_19804_.m_135381_(DATA_TAMED, tamed);
    this.f_19804_.m_135381_(DATA_OWNER_UUID,
        owner != null ? owner.toString() : EMPTY_UUID);
    // Clear the current target
    this.m_6710_(null);
  }

  @Override public boolean isSitting() {
    return (Boolean) this.f_19804_.m_135370_(DATA_SITTING);
  }

  @Override public void setSitting(boolean sitting) {
    this.f_19804_.m_135381_(DATA_SITTING, sitting);
  }

  /**
   * Returning true marks this cow as one that joins its owner's fights through
   * onOwnerAttackedTarget.
   */
  @Override public boolean isCombatCow() { return true; }

  /**
   * Redirects this cow's target to the one its owner attacked.
   */
  @Override
  public void onOwnerAttackedTarget(LivingEntity target) {
    // Retargeting happens only on the server, and client copies return unchanged.
    if (this.m_9236_().f_46443_) return;
    // With no owner, any target is taken. With an owner, a player whose UUID matches is skipped,
    // so this path never turns the cow on its owner.
    UUID ownerUUID = this.getOwnerUUID();
    // Only attack if the target isn't the owner themselves
    if (ownerUUID == null) this.m_6710_(target);
    else if (target instanceof Player tp && tp.m_20148_().equals(ownerUUID)) return;
    else this.m_6710_(target);
  }

  // ----------------------------------------------------------------
  // Tick — low-health buffs, particles
  // ----------------------------------------------------------------

  @Override
  public void m_8119_() {
    super.m_8119_();

    // Horizontal motion is zeroed but vertical motion is kept, and navigation is stopped. The
    // early return also skips the buffs and particles below.
    if (this.isSitting()) {
      this.m_20334_(0, this.m_20184_().f_82480_, 0);
      this.m_21573_().m_26573_();
      return;
    }

    // Low-health buffs, checked every 20 ticks = 1 second
    if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
      // For example, with the 40 set in m_28307_ as the maximum, a health of 15 gives 0.375.
      float healthFraction = this.m_21223_() / this.m_21233_();

      if (healthFraction < 0.75f) {
        // The nested ternary maps the fraction to an amplifier: 0.6 gives 0, 0.375 gives 1 and 0.2
        // gives 2. The effects last 30 ticks and are renewed every 20, so they stay on with no gap
        // while health stays low.
        int regenLevel = switch (healthFraction < 0.5f ? (healthFraction < 0.25f ? 2 : 1) : 0) {
          case 1 -> 1;
          case 2 -> 2;
          default -> 0;
        };
        // Lower health gives stronger buffs
        this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
            MobEffects.f_19596_, 30, regenLevel, false, false));
        this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
            MobEffects.f_19600_, 30, regenLevel, false, false));
        // Extra effect below a quarter of health
        if (regenLevel >= 2)
          this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
              MobEffects.f_19606_, 30, 0, false, false));
      }
    }

    // Client-side particles when below half health
    if (this.m_9236_().f_46443_ && this.f_19797_ % 5 == 0) {
      // The client recomputes the same fraction from its own copy of health. Every 5 ticks one
      // particle is placed up to 0.4 blocks to either side of the body.
      float hf = this.m_21223_() / this.m_21233_();
      if (hf < 0.5f) {
        this.m_9236_().m_7106_(ParticleTypes.f_123792_,
            this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
            this.m_20186_() + 1.4,
            this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.8,
            0.0, 0.05, 0.0);
      }
    }
  }

  // ----------------------------------------------------------------
  // Attack
  // ----------------------------------------------------------------

  @Override
  public boolean m_7327_(net.minecraft.world.entity.Entity target) {
    // The extra effect is added only when the parent attack reports a hit, and that result is
    // returned unchanged.
    boolean hit = super.m_7327_(target);
    if (hit) {
      // Brief buff after a successful hit
      this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
          MobEffects.f_19596_, 40, 1, false, false));
    }
    return hit;
  }

  // ----------------------------------------------------------------
  // NBT
  // ----------------------------------------------------------------

  @Override
  public void m_7380_(CompoundTag tag) {
    // The owner key is written only when an owner exists, so a wild cow's tag has no CowOwnerUUID.
    super.m_7380_(tag);
    tag.m_128379_("CowTamed", this.isTamed());
    UUID owner = this.getOwnerUUID();
    if (owner != null) tag.m_128359_("CowOwnerUUID", owner.toString());
    tag.m_128379_("CowSitting", this.isSitting());
  }

  @Override
  public void m_7378_(CompoundTag tag) {
    // Missing keys read as false, so a tag without them loads as untamed. A bad owner string is
    // ignored, and setTamed runs last so the synced data matches the tag and any target is cleared
    // on load.
    super.m_7378_(tag);
    boolean tamed = tag.m_128471_("CowTamed");
    UUID owner = null;
    if (tag.m_128441_("CowOwnerUUID")) {
      try { owner = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
      catch (IllegalArgumentException ignored) {}
      this.setSitting(tag.m_128471_("CowSitting"));
    }
    this.setTamed(tamed, owner);
  }

  // ================================================================
  // Inner Goal — follow owner
  // ================================================================

  private static class FollowOwnerGoal extends net.minecraft.world.entity.ai.goal.Goal {

    /**
     * The owner is found in m_8036_ and kept here for the tick and continue checks; m_8041_ clears
     * it.
     */
    private final BerserkerCowEntity cow;
    private Player owner;
    /**
     * This counts down each tick so the path to the owner is rebuilt every 10 ticks rather than on
     * every tick. Because it starts at 0, the first tick paths at once.
     */
    private int recalc = 0;

    FollowOwnerGoal(BerserkerCowEntity cow) {
      this.cow = cow;
      this.m_7021_(java.util.EnumSet.of(
          net.minecraft.world.entity.ai.goal.Goal.Flag.MOVE,
          net.minecraft.world.entity.ai.goal.Goal.Flag.LOOK));
    }

    /**
     * Starts only when the cow is tamed, has no target and its owner resolves to a player in this
     * level more than 10 away. It then continues until within 4, and that gap keeps the goal from
     * flickering on and off at one distance.
     */
    @Override public boolean m_8036_() {
      if (!cow.isTamed()) return false;
      // Don't follow if targeting something
      if (cow.m_5448_() != null) return false;
      UUID id = cow.getOwnerUUID();
      if (id == null) return false;
      if (cow.m_9236_() instanceof ServerLevel sl) {
        owner = sl.m_46003_(id);
        return owner != null && cow.m_20270_(owner) > 10.0;
      }
      return false;
    }

    @Override public boolean m_8045_() {
      return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed();
    }

    @Override public void m_8037_() {
      // The cow turns to look at the owner on every tick, even when no new path is computed.
      cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
      if (--recalc <= 0) {
        recalc = 10;
        cow.m_21573_().m_5624_(owner, 1.1);
      }
    }

    /**
     * Clearing the owner and stopping navigation keeps the cow from walking out a stale path after
     * the goal ends.
     */
    @Override public void m_8041_() { owner = null; cow.m_21573_().m_26573_(); }
  }
}
