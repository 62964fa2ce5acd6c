package com.zendetia.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Backwards Cow: a cow that walks backwards. It curses its attackers, and a
 * cursed player's horizontal motion is reversed for 15 seconds.
 */
public class BackwardsCowEntity extends Cow implements ITameable {

  // ----------------------------------------------------------------
  // Synced data accessors
  // ----------------------------------------------------------------
  private static final EntityDataAccessor<Boolean> DATA_TAMED =
      SynchedEntityData.m_135353_(BackwardsCowEntity.class, EntityDataSerializers.f_135035_);
  /**
   * Each accessor is registered against this class, and all three need defaults in m_8097_ before
   * any read.
   */
  private static final EntityDataAccessor<Boolean> DATA_SITTING =
      SynchedEntityData.m_135353_(BackwardsCowEntity.class, EntityDataSerializers.f_135035_);
  /**
   * The owner is synced as a string; EMPTY_UUID stands for no owner, and getOwnerUUID turns it
   * back into null.
   */
  private static final EntityDataAccessor<String> DATA_OWNER_UUID =
      SynchedEntityData.m_135353_(BackwardsCowEntity.class, EntityDataSerializers.f_135030_);

  private static final String EMPTY_UUID = "";

  // ----------------------------------------------------------------
  // How many ticks a cursed player's controls are reversed (15 s)
  // ----------------------------------------------------------------
  private static final int BACKWARDS_TICKS = 300; // 15 * 20
  /**
   * Counted in this cow's ticks, so with 600 against a 300-tick curse, an attacker cannot be
   * cursed again until about 15 s after the curse ends. The countdown pauses while the cow sits.
   * The map is not written to NBT, so a reloaded cow starts with no cooldowns.
   */
  private static final int CURSE_COOLDOWN  = 600; // 30 * 20 — per-attacker curse cooldown

  /** Remaining cooldown ticks per cursed attacker, so the same attacker is not cursed again meanwhile. */
  private final java.util.HashMap<java.util.UUID, Integer> cursedEntities = new java.util.HashMap<>();

  /** Game time at which each cursed player was last reversed, so only one cow handles them per tick. */
  private static final java.util.Map<Player, Long> LAST_REVERSAL = new java.util.WeakHashMap<>();

  // ----------------------------------------------------------------
  // Constructor
  // ----------------------------------------------------------------

  public BackwardsCowEntity(EntityType<? extends Cow> type, Level level) {
    super(type, level);
  }

  public static AttributeSupplier.Builder m_28307_() {
    return Cow.m_28307_()
        .m_22268_(Attributes.f_22276_, 20.0)
        .m_22268_(Attributes.f_22279_, 0.28);
  }

  @Override
  protected void m_8097_() {
    super.m_8097_();
    this.f_19804_.m_135372_(DATA_TAMED,      false);
    this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
    this.f_19804_.m_135372_(DATA_SITTING,    false);
  }

  // ----------------------------------------------------------------
  // ITameable implementation
  // ----------------------------------------------------------------

  @Override
  public boolean isTamed() {
    return (Boolean) this.f_19804_.m_135370_(DATA_TAMED);
  }

  @Nullable
  @Override
  public UUID getOwnerUUID() {
    String s = (String) this.f_19804_.m_135370_(DATA_OWNER_UUID);
    if (s == null || s.isEmpty()) return null;
    // Empty and malformed strings both give null instead of throwing, so callers only need a null
    // check.
    try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
  }

  @Override
  public void setTamed(boolean tamed, @Nullable UUID owner) {
    // The tamed flag and the owner are set independently. setTamed(true, null) gives a tamed cow
    // with no owner: the follow goal never starts for it, and it tells every player it belongs to
    // someone else.
    this.f_19804_.m_135381_(DATA_TAMED, tamed);
    this.f_19804_.m_135381_(DATA_OWNER_UUID,
        owner != null ? owner.toString() : EMPTY_UUID);
  }

  @Override
  public boolean isSitting() {
    return (Boolean) this.f_19804_.m_135370_(DATA_SITTING);
  }

  @Override
  public void setSitting(boolean sitting) {
    this.f_19804_.m_135381_(DATA_SITTING, sitting);
  }

  @Override
  public boolean isCombatCow() { return false; }

  /** This cow does not join its owner's attacks. */
  @Override
  public void onOwnerAttackedTarget(LivingEntity target) {
  }

  // ----------------------------------------------------------------
  // Cursing
  // ----------------------------------------------------------------

  /**
   * Curses the attacker with debuffs. For players it also stores a reversal
   * timer in their persistent data, which the tick handler counts down.
   */
  public void curseAttacker(LivingEntity attacker) {
    // Only a living cow curses, and only on the server, so the cooldown map is only filled
    // server-side.
    if (!this.m_6084_()) return;
    if (this.m_9236_().f_46443_) return;

    UUID id = attacker.m_20148_();
    // A repeat attacker still inside its cooldown gets nothing: no effects, no timer reset and no
    // particles.
    if (this.cursedEntities.containsKey(id)) return;

    this.cursedEntities.put(id, CURSE_COOLDOWN);

    // Apply visible debuffs so the player knows they've been cursed
    if (attacker instanceof Player player) {
      // Amplifiers are zero-based, so 2 and 3 mean levels III and IV. Both last BACKWARDS_TICKS,
      // the same as the stored timer.
      player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, BACKWARDS_TICKS, 2, false, true));
      player.m_7292_(new MobEffectInstance(MobEffects.f_19597_,  BACKWARDS_TICKS, 3, false, true));
      // Store the reversal timer in the player's persistent data.
      player.getPersistentData().m_128405_("BackwardsCurse", BACKWARDS_TICKS);
      player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
          "\u00a75[Backwards Cow] Your controls have been reversed for 15 seconds!"));
    } else {
      // Non-players get no persistent timer, so only these effects apply and the tick never
      // reverses their motion.
      attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, BACKWARDS_TICKS, 10, false, true));
      attacker.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BACKWARDS_TICKS, 0, false, true));
    }

    // Server-side visual burst
    if (this.m_9236_() instanceof ServerLevel sl) {
      // 20 particles at the attacker's position raised by 1, spread 0.4 on each axis, at speed
      // 0.1.
      sl.m_8767_(ParticleTypes.f_123759_,
          attacker.m_20185_(), attacker.m_20186_() + 1, attacker.m_20189_(),
          20, 0.4, 0.4, 0.4, 0.1);
    }
  }

  // ----------------------------------------------------------------
  // Goals
  // ----------------------------------------------------------------

  @Override
  protected void m_8099_() {
    this.f_21345_.m_25352_(0, new FloatGoal(this));
    // Lower numbers take precedence: panic beats following the owner, which beats following a
    // parent or strolling.
    this.f_21345_.m_25352_(1, new PanicGoal(this, 2.0));

    // Tamed: follow owner
    this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));

    this.f_21345_.m_25352_(3, new FollowParentGoal(this, 1.25));
    this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
    this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 6.0F));
    this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
  }

  // ----------------------------------------------------------------
  // Interaction
  // ----------------------------------------------------------------

  @Override
  public InteractionResult m_6071_(Player player, InteractionHand hand) {
    // Off-hand clicks and clicks with an item fall through to Cow, so bucket milking still works
    // on tamed cows.
    if (hand != InteractionHand.MAIN_HAND) return super.m_6071_(player, hand);
    if (!player.m_21120_(hand).m_41619_()) return super.m_6071_(player, hand);

    if (this.isTamed()) {
      // Explain what this cow does when owner right-clicks
      if (!this.m_9236_().f_46443_) {
        UUID ownerUUID = this.getOwnerUUID();
        if (ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
          player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
              "\u00a75[Backwards Cow] When you're hit, I will reverse the attacker's controls for 15 seconds!"));
        } else {
          player.m_213846_(net.minecraft.network.chat.Component.m_237113_(
              "\u00a77This cow belongs to someone else."));
        }
      }
      // Returned on both sides, so a tamed cow's empty-hand click never reaches Cow; the chat
      // message is only sent from the server.
      return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    // Untamed cow — let normal milk / bucket behaviour through
    return super.m_6071_(player, hand);
  }

  // ----------------------------------------------------------------
  // Tick — backwards walking, curse cooldowns, input reversal, particles
  // ----------------------------------------------------------------

  @Override
  public void m_8119_() {
    super.m_8119_();

    // If sitting, hold in place
    if (this.isSitting()) {
      // Returning here also skips the cooldown countdown and the player reversal below. While this
      // cow sits, its cooldowns freeze, and it neither reverses nor counts down nearby cursed
      // players.
      this.m_20334_(0, this.m_20184_().f_82480_, 0);
      this.m_21573_().m_26573_();
      return;
    }

    // Walk backwards: reverse horizontal motion and turn the body around
    Vec3 mot = this.m_20184_();
    // Only x and z are negated; y is kept, so falling and jumping are left alone.
    this.m_20334_(-mot.f_82479_, mot.f_82480_, -mot.f_82481_);
    // Adds 180 degrees to the current value on every tick the cow is not sitting.
    this.m_5618_(this.m_146908_() + 180.0F);

    // Tick down the per-attacker curse cooldowns and drop the expired ones.
    if (!this.m_9236_().f_46443_ && !this.cursedEntities.isEmpty()) {
      // Decrementing before removing means an entry put at 600 is dropped on the 600th tick it is
      // counted.
      this.cursedEntities.replaceAll((id, ticks) -> ticks - 1);
      this.cursedEntities.entrySet().removeIf(e -> e.getValue() <= 0);
    }

    // Reverse the horizontal motion of cursed players within 64 blocks and
    // count down the timer stored in their persistent data.
    if (!this.m_9236_().f_46443_) {
      // This runs once per cow, but only the first cow in range each game tick negates the
      // player's motion and takes one tick off the timer, so 300 equals 15 s.
      long gameTime = this.m_9236_().m_46467_();
      for (Player p : this.m_9236_().m_45976_(Player.class,
            this.m_20191_().m_82400_(64))) {
        int curseTicks = p.getPersistentData().m_128451_("BackwardsCurse");
        // Only a positive timer reverses motion. At 0 the key stays in the player's persistent
        // data and is ignored.
        if (curseTicks > 0 && !Long.valueOf(gameTime).equals(LAST_REVERSAL.put(p, gameTime))) {
          Vec3 pm = p.m_20184_();
          p.m_20334_(-pm.f_82479_, pm.f_82480_, -pm.f_82481_);
          p.getPersistentData().m_128405_("BackwardsCurse", curseTicks - 1);
        }
      }
    }

    // Client-side ambient particles
    if (this.m_9236_().f_46443_ && this.f_19797_ % 6 == 0) {
      // Client only, every 6th tick.
      this.m_9236_().m_7106_(ParticleTypes.f_123759_,
          this.m_20185_(),
          this.m_20186_() + 0.5,
          this.m_20189_(),
          0.0, 0.05, 0.0);
    }
  }

  // ----------------------------------------------------------------
  // NBT
  // ----------------------------------------------------------------

  @Override
  public void m_7380_(CompoundTag tag) {
    super.m_7380_(tag);
    tag.m_128379_("CowTamed", this.isTamed());
    UUID owner = this.getOwnerUUID();
    // No owner means no CowOwnerUUID key, and m_7378_ branches on whether that key is present.
    if (owner != null) tag.m_128359_("CowOwnerUUID", owner.toString());
    tag.m_128379_("CowSitting", this.isSitting());
  }

  @Override
  public void m_7378_(CompoundTag tag) {
    super.m_7378_(tag);
    boolean tamed = tag.m_128471_("CowTamed");
    UUID owner = null;
    // CowSitting is only read when an owner key exists, so an ownerless cow always loads as not
    // sitting. A malformed owner string loads as no owner but keeps the saved tamed flag.
    if (tag.m_128441_("CowOwnerUUID")) {
      try { owner = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
      catch (IllegalArgumentException ignored) {}
      this.setSitting(tag.m_128471_("CowSitting"));
    }
    // Called last, so the tamed flag and the owner are both taken from the tag together.
    this.setTamed(tamed, owner);
  }

  // ================================================================
  // Inner Goal — follow owner
  // ================================================================

  /**
   * Follows the owner while tamed and not sitting, once the owner is more
   * than 10 blocks away.
   */
  private static class FollowOwnerGoalWrapper extends net.minecraft.world.entity.ai.goal.Goal {

    private final BackwardsCowEntity cow;
    private Player owner;
    private int recalcTicks = 0;

    FollowOwnerGoalWrapper(BackwardsCowEntity cow) {
      this.cow = cow;
      // Claiming MOVE and LOOK stops other goals that claim them from running alongside this one.
      this.m_7021_(java.util.EnumSet.of(
          net.minecraft.world.entity.ai.goal.Goal.Flag.MOVE,
          net.minecraft.world.entity.ai.goal.Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
      if (!cow.isTamed() || cow.isSitting()) return false;
      UUID id = cow.getOwnerUUID();
      if (id == null) return false;
      if (cow.m_9236_() instanceof ServerLevel sl) {
        // The owner is only looked up in this cow's own ServerLevel; on the client the goal never
        // starts.
        owner = sl.m_46003_(id);
        if (owner == null) return false;
        // It starts beyond 10 blocks and continues beyond 4 (m_8045_), so the cow closes to about
        // 4 blocks before stopping.
        return cow.m_20270_(owner) > 10.0;
      }
      return false;
    }

    @Override
    public boolean m_8045_() {
      // Sitting is not checked here; once the cow sits, the entity tick returns early and stops
      // navigation every tick.
      return owner != null && owner.m_6084_()
          && cow.m_20270_(owner) > 4.0
          && cow.isTamed();
    }

    @Override public void m_8037_() {
      cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
      // recalcTicks starts at 0, so the first tick paths at once, and the path is renewed every 10
      // ticks at speed 1.3. The counter is not reset in m_8041_, so a restarted goal may wait out
      // what was left.
      if (--recalcTicks <= 0) {
        recalcTicks = 10;
        cow.m_21573_().m_5624_(owner, 1.3);
      }
    }

    @Override public void m_8041_() {
      // Clearing owner makes m_8045_ false until m_8036_ finds the owner again.
      owner = null;
      cow.m_21573_().m_26573_();
    }
  }
}
