/*
 * Drives a three-phase boss built on the cow: m_8119_ recomputes the phase from hpRatio and
 * updates the boss bar. In the branch gated on !f_46443_ it then lowers every cooldown, advances
 * every running ability timer, starts any ability that is ready in the current phase, and handles
 * the low-health dark matter pools. Each ability is a pair of int fields: activation sets a
 * duration timer and a longer cooldown, and a step method does the work while the timer is
 * positive. Player-specific state (Brittle marks, tethers, the abducted player) is kept as UUIDs
 * and looked up in the ServerLevel each time it is used. The attack and damage overrides read this
 * state to swap positions and scale damage, and the death override clears what would linger.
 */
package com.zendetia.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Cosmic Cow — boss with 3 health-based phases and 11 abilities:
 *
 * Phase 1 (above 65% HP):
 *   1. Milky Way Trail    — trail of star particles; nearby entities are made to float.
 *   2. Lunar Kick         — repeatedly launches nearby entities upward.
 *   3. Binary Star Lowing — orbiting lights; every 2s lightning strikes nearby entities.
 *   4. Abduction Beam     — lifts the closest player into the air, then hurls them down.
 *
 * Phase 2 (65→30% HP):
 *   5. Event Horizon      — gravitational suction pulls and damages nearby entities.
 *   6. Comet Stampede     — affects nearby entities and marks players "Brittle"
 *                           (their next hit on the cow deals +50% damage).
 *   7. Constellation Bind — tethers up to 4 players; if any two get more than
 *                           15 blocks apart, an explosion goes off between them.
 *   8. Pulsar Beam        — a rotating 20-block beam damages whatever it crosses.
 *
 * Phase 3 (30% HP and below, damage taken reduced to a quarter):
 *   9.  Pasture Paradox   — shimmering echoes; the cow may swap places with
 *                           whatever it hits.
 *   10. Eclipse Veil      — the Cosmic Cow turns invisible; players farther than
 *                           5 blocks away have their vision obscured.
 *   11. Atmospheric Re-entry — cow launches upward, then crashes down, knocking
 *                              back everyone within 12 blocks.
 *
 * Below 10% HP, Udder Chaos spreads damaging dark matter pools.
 */
public class CosmicCowEntity extends Cow {

    // ── Boss bar ──────────────────────────────────────────────────────────────
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("✦ Cosmic Cow ✦"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Ranges 1 to 3 and is recomputed from hpRatio on every call of m_8119_, so it also drops back
     * to a lower phase if health rises past a threshold.
     */
    private int phase = 1;

    // ── Cooldowns (ticks) ─────────────────────────────────────────────────────
    private int milkyWayCooldown      = 200;
    /**
     * These starting values delay each ability's first use. All eleven count down in every phase,
     * not only in their own, so when a later phase begins, each of its abilities whose starting
     * value has already run out fires on the first call of that phase.
     */
    private int lunarKickCooldown      = 180;
    private int binaryStarCooldown    = 300;
    private int abductionCooldown     = 260;
    private int eventHorizonCooldown  = 220;
    private int cometStampedeCooldown = 180;
    private int constellationCooldown = 280;
    private int pulsarBeamCooldown    = 240;
    private int pastureParadoxCooldown = 320;
    private int eclipseVeilCooldown   = 260;
    private int atmosphericReCooldown = 200;

    // ── Timers (ticks remaining for active effects) ───────────────────────────
    private int milkyWayTimer       = 0;
    /**
     * A positive timer means the ability is running. tickActiveAbilities steps it whatever the
     * current phase is, so an effect started in one phase runs to its end after a phase change.
     */
    private int lunarKickTimer      = 0;
    private int binaryStarTimer     = 0;
    private int abductionTimer      = 0;
    private int eventHorizonTimer   = 0;
    private int cometStampedeTimer  = 0;
    private int constellationTimer  = 0;
    private int pulsarBeamTimer     = 0;
    private int pastureParadoxTimer = 0;
    private int eclipseVeilTimer    = 0;
    private int atmosphericReTimer  = 0;

    // ── State ─────────────────────────────────────────────────────────────────
    private final List<Vec3>  darkMatterPools   = new ArrayList<>();
    /**
     * m_6469_ removes an entry when it applies the bonus, and activateCometStampede drops any
     * entries left over from the previous stampede.
     */
    private final List<UUID>  brittlePlayers     = new ArrayList<>();
    /** Players marked Brittle during the current stampede, each once. */
    private final List<UUID>  stampedeMarked     = new ArrayList<>();
    /**
     * Holds at most four players, chosen by activateConstellationBind; a pair is removed when
     * their tether snaps.
     */
    private final List<UUID>  tetheredPlayers    = new ArrayList<>();
    /**
     * Latches the first time hpRatio is at or below 0.1, so the initial ring of pools is created
     * once per cow.
     */
    private boolean           udderChaosFired    = false;
    /**
     * Measured in degrees: reset to 0 on activation, raised by 3 per call, and converted with
     * Math.toRadians in firePulsarBeam.
     */
    private double            pulsarAngle        = 0.0;   // current beam sweep angle
    /**
     * Non-null while the beam holds a player. It blocks a new abduction until tickAbductionBeam
     * clears it on the throw or when the player can't be found.
     */
    private UUID              abductedPlayer     = null;
    private double            atmosphericGroundY = 0;
    /**
     * Makes tickAtmosphericReentry apply the upward velocity only once per re-entry.
     */
    private boolean           atmosphericLaunched = false;

    // ── Constructor ───────────────────────────────────────────────────────────

    public CosmicCowEntity(EntityType<? extends Cow> type, Level level) {
        super((EntityType) type, level);
        this.m_274367_(1.0f);
    }

    /**
     * Starts from the cow's builder and overrides seven attribute values. The phase thresholds are
     * ratios, so they scale with whatever maximum is set here.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 300.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22283_, 0.5)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override public boolean m_5825_() { return true; }

    @Override
    protected void m_8099_() {
        // Movement goals go on f_21345_ and targeting goals on f_21346_. Lower numbers take
        // priority, so retaliation through HurtByTargetGoal outranks picking the nearest player.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 24.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            // A NullPointerException from the inherited start check counts as a refusal to start,
            // so it only keeps this goal idle and goes no further.
            @Override public boolean m_8036_() {
                try { return super.m_8036_(); }
                catch (NullPointerException e) { return false; }
            }
        });
    }

    /**
     * Both callbacks pass through to the superclass and then hand the same player to bossEvent, so
     * the bar's audience follows these two callbacks.
     */
    @Override public void m_6457_(ServerPlayer p) { super.m_6457_(p); this.bossEvent.m_6543_(p); }
    @Override public void m_6452_(ServerPlayer p)  { super.m_6452_(p);  this.bossEvent.m_6539_(p); }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // In this branch pos advances by m_7494_ while the block state there passes m_60804_, at
        // most 10 times. The cow is then placed on the resulting block with 0.5 added to the first
        // and third coordinates.
        if (!this.m_9236_().f_46443_) {
            BlockPos pos = this.m_20183_();
            for (int i = 0; i < 10; i++) {
                if (this.m_9236_().m_8055_(pos).m_60804_(this.m_9236_(), pos)) pos = pos.m_7494_();
                else break;
            }
            this.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // With the 300.0 maximum, 195 health gives exactly 0.65, which is not above 0.65, so phase
        // 2 starts there; 90 health gives 0.3 and phase 3.
        float hpRatio = this.m_21223_() / this.m_21233_();
        int newPhase = hpRatio > 0.65f ? 1 : hpRatio > 0.3f ? 2 : 3;
        // The bar's name changes only on a phase change, while its progress below is updated on
        // every call.
        if (newPhase != phase) {
            phase = newPhase;
            String name = switch (phase) {
                case 2 -> "✦ Cosmic Cow — Supernova Rising ✦";
                case 3 -> "✦ Cosmic Cow — The Heat Death ✦";
                default -> "✦ Cosmic Cow ✦";
            };
            bossEvent.m_6456_(Component.m_237113_(name));
        }
        this.bossEvent.m_142711_(hpRatio);

        // Cooldowns drop first, running timers advance next, and new activations come last. An
        // ability started on this call therefore takes its first effect step on the next call.
        if (!this.m_9236_().f_46443_) {
            tickCooldowns();
            tickActiveAbilities();
            tickPhaseAbilityLogic();
            tickUdderChaos(hpRatio);
            tickDarkMatterPoolDamage();
        }
        tickClientParticles();
    }

    // ── Cooldown tick ─────────────────────────────────────────────────────────

    private void tickCooldowns() {
        // Each cooldown stops at 0, the value tickPhaseAbilityLogic waits for.
        if (milkyWayCooldown      > 0) milkyWayCooldown--;
        if (lunarKickCooldown     > 0) lunarKickCooldown--;
        if (binaryStarCooldown    > 0) binaryStarCooldown--;
        if (abductionCooldown     > 0) abductionCooldown--;
        if (eventHorizonCooldown  > 0) eventHorizonCooldown--;
        if (cometStampedeCooldown > 0) cometStampedeCooldown--;
        if (constellationCooldown > 0) constellationCooldown--;
        if (pulsarBeamCooldown    > 0) pulsarBeamCooldown--;
        if (pastureParadoxCooldown > 0) pastureParadoxCooldown--;
        if (eclipseVeilCooldown   > 0) eclipseVeilCooldown--;
        if (atmosphericReCooldown > 0) atmosphericReCooldown--;
    }

    // ── Active ability tick ───────────────────────────────────────────────────

    private void tickActiveAbilities() {
        // Each timer is decremented before its step runs, so a timer set to N sees the values N-1
        // down to 0. The modulo checks below count on those values.
        if (milkyWayTimer > 0) {
            milkyWayTimer--;
            spawnMilkyWayTrail();
            applyWeightlessNearby(6.0);
        }
        if (lunarKickTimer > 0) {
            lunarKickTimer--;
            // A 100 timer passes 95, 90 … 0, which gives 20 kicks.
            if (lunarKickTimer % 5 == 0) applyLunarKick(10.0);
        }
        if (binaryStarTimer > 0) {
            binaryStarTimer--;
            spawnBinaryStarOrbs();
            // A 300 timer passes 280, 240 … 0, which gives 8 lightning volleys.
            if (binaryStarTimer % 40 == 0) applyBinaryStarLightning(8.0);
        }
        if (abductionTimer > 0) {
            abductionTimer--;
            tickAbductionBeam();
        }
        if (eventHorizonTimer > 0) {
            eventHorizonTimer--;
            // A 160 timer gives 40 pulls, at the values 156 down to 0.
            if (eventHorizonTimer % 4 == 0) applyEventHorizonPull(20.0);
            spawnEventHorizonParticles();
        }
        if (cometStampedeTimer > 0) {
            cometStampedeTimer--;
            spawnCometStampedeEffects();
        }
        if (constellationTimer > 0) {
            constellationTimer--;
            tickConstellationBind();
            spawnConstellationParticles();
        }
        if (pulsarBeamTimer > 0) {
            pulsarBeamTimer--;
            // 3 degrees per call over a 200 timer sweeps 600 degrees, one and two-thirds turns.
            pulsarAngle += 3.0;
            firePulsarBeam();
        }
        if (pastureParadoxTimer > 0) {
            pastureParadoxTimer--;
            spawnPastureEchoes();
        }
        if (eclipseVeilTimer > 0) {
            eclipseVeilTimer--;
            applyEclipseVeil();
        }
        if (atmosphericReTimer > 0) {
            atmosphericReTimer--;
            tickAtmosphericReentry();
        }
    }

    // ── Phase ability AI logic ────────────────────────────────────────────────

    private void tickPhaseAbilityLogic() {
        // Phase 1 abilities
        if (phase == 1) {
            // Every activation sets a cooldown longer than its timer, so the cooldown gate alone
            // already keeps an effect from restarting while it runs.
            if (milkyWayCooldown <= 0 && milkyWayTimer <= 0)
                activateMilkyWayTrail();
            // Three of the four phase-1 abilities also need a player within 8, 6 or 4 blocks;
            // Milky Way starts as soon as its cooldown allows.
            if (lunarKickCooldown <= 0 && lunarKickTimer <= 0 && hasNearbyPlayer(8.0))
                activateLunarKick();
            if (binaryStarCooldown <= 0 && binaryStarTimer <= 0 && hasNearbyPlayer(6.0))
                activateBinaryStarLowing();
            if (abductionCooldown <= 0 && abductionTimer <= 0 && abductedPlayer == null && hasNearbyPlayer(4.0))
                activateAbductionBeam();
        }
        // Phase 2 abilities
        if (phase == 2) {
            // Phase 2 and phase 3 abilities have no player-range gate and start as soon as their
            // cooldown and timer allow.
            if (eventHorizonCooldown <= 0 && eventHorizonTimer <= 0)
                activateEventHorizon();
            if (cometStampedeCooldown <= 0 && cometStampedeTimer <= 0)
                activateCometStampede();
            if (constellationCooldown <= 0 && constellationTimer <= 0)
                activateConstellationBind();
            if (pulsarBeamCooldown <= 0 && pulsarBeamTimer <= 0)
                activatePulsarBeam();
        }
        // Phase 3 abilities
        if (phase == 3) {
            if (pastureParadoxCooldown <= 0 && pastureParadoxTimer <= 0)
                activatePastureParadox();
            if (eclipseVeilCooldown <= 0 && eclipseVeilTimer <= 0)
                activateEclipseVeil();
            if (atmosphericReCooldown <= 0 && atmosphericReTimer <= 0)
                activateAtmosphericReentry();
        }
    }

    // ── Ability 1 — Milky Way Trail ───────────────────────────────────────────

    private void activateMilkyWayTrail() {
        milkyWayTimer = 200;
        milkyWayCooldown = 400;
        broadcast("§5✨ The Cosmic Cow blazes a Milky Way Trail!");
    }

    private void spawnMilkyWayTrail() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // Eight pairs of particles per call, each pair at one random offset near the cow's feet.
        for (int i = 0; i < 8; i++) {
            double ox = (this.f_19796_.m_188500_() - 0.5) * 2.0;
            double oz = (this.f_19796_.m_188500_() - 0.5) * 2.0;
            sl.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_() + ox, this.m_20186_() + 0.1, this.m_20189_() + oz,
                    1, 0, 0, 0, 0.02);
            sl.m_8767_(ParticleTypes.f_123760_,
                    this.m_20185_() + ox, this.m_20186_() + 0.1, this.m_20189_() + oz,
                    1, 0, 0, 0, 0.01);
        }
    }

    private void applyWeightlessNearby(double r) {
        // The 30-long effect is reapplied on every call of the trail, so it outlasts the trail by
        // at most 30. It reaches every living entity in the box, mobs as well as players.
        for (LivingEntity e : nearbyLiving(r))
            e.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 30, 0, false, true));
    }

    // ── Ability 2 — Lunar Kick ────────────────────────────────────────────────

    private void activateLunarKick() {
        lunarKickTimer = 100;
        lunarKickCooldown = 320;
        broadcast("§b☽ The Cosmic Cow reverses gravity with a Lunar Kick!");
    }

    private void applyLunarKick(double r) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (LivingEntity e : nearbyLiving(r)) {
            // Only the vertical velocity is replaced, with 2.5; horizontal motion is kept.
            e.m_20334_(e.m_20184_().f_82479_, 2.5, e.m_20184_().f_82481_);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 80, 0, false, true));
            sl.m_8767_(ParticleTypes.f_123796_,
                    e.m_20185_(), e.m_20186_(), e.m_20189_(), 12, 0.5, 0.5, 0.5, 0.05);
        }
    }

    // ── Ability 3 — Binary Star Lowing ───────────────────────────────────────

    private void activateBinaryStarLowing() {
        binaryStarTimer = 300;
        binaryStarCooldown = 500;
        broadcast("§e⊕ Binary Star Lowing — the Cosmic Cow enters a defensive orbit!");
    }

    private void spawnBinaryStarOrbs() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // The two orbs sit at angle and angle + PI, opposite each other on a circle of radius 2.5
        // one block above the cow, and advance 0.15 radians per counter step.
        double t = this.f_19797_ * 0.15;
        double r = 2.5;
        for (int i = 0; i < 2; i++) {
            double angle = t + i * Math.PI;
            sl.m_8767_(i == 0 ? ParticleTypes.f_123810_ : ParticleTypes.f_123756_,
                    this.m_20185_() + Math.sin(angle) * r, this.m_20186_() + 1.0, this.m_20189_() + Math.cos(angle) * r,
                    2, 0.1, 0.1, 0.1, 0.01);
        }
    }

    private void applyBinaryStarLightning(double r) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (LivingEntity e : nearbyLiving(r)) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
            // One new bolt per living entity in range; if the factory returns null, that target is
            // skipped.
            if (bolt != null) {
                bolt.m_6027_(e.m_20185_(), e.m_20186_(), e.m_20189_());
                bolt.m_20874_(false);
                sl.m_7967_(bolt);
            }
        }
    }

    // ── Ability 4 — Abduction Beam ───────────────────────────────────────────

    private void activateAbductionBeam() {
        // If no player is strictly within 4, the method returns before setting the timer or the
        // cooldown, so the activation is tried again on the next call.
        Player target = closestPlayer(4.0);
        if (target == null) return;
        abductedPlayer = target.m_20148_();
        abductionTimer = 80;
        abductionCooldown = 360;
        broadcast("§d☁ Abduction Beam locks onto " + target.m_7755_().getString() + "!");
    }

    private void tickAbductionBeam() {
        if (abductedPlayer == null) return;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        Player victim = sl.m_46003_(abductedPlayer);
        // The victim is looked up by UUID on every call; a failed lookup ends the hold for the
        // rest of this activation.
        if (victim == null) { abductedPlayer = null; return; }

        // The values 79 to 21 lift the victim, 20 applies two effects once, 19 to 2 do nothing,
        // and 1 removes the first effect and throws the victim down. The call at 0 finds
        // abductedPlayer already null.
        if (abductionTimer > 20) {
            // Lift phase
            victim.m_20334_(0, 0.5, 0);
            sl.m_8767_(ParticleTypes.f_175830_, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                    8, 0.3, 0.5, 0.3, 0.02);
        } else if (abductionTimer == 20) {
            // Hold phase
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 200, 4, false, true));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        } else if (abductionTimer == 1) {
            // Throw phase
            victim.m_21195_(MobEffects.f_19591_);
            victim.m_20334_(0, -2.0, 0);
            abductedPlayer = null;
        }
    }

    // ── Ability 5 — Event Horizon ────────────────────────────────────────────

    private void activateEventHorizon() {
        eventHorizonTimer = 160;
        eventHorizonCooldown = 380;
        broadcast("§8◉ Event Horizon — gravitational suction pulls everything inward!");
    }

    private void applyEventHorizonPull(double r) {
        // The query uses the inflated bounding box, so the 20 radius reaches farther at the
        // corners. Each entity hit gets 0.18 of the unit vector toward the cow added to its
        // velocity and takes 1.0 damage.
        for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(r),
                en -> en != this)) {
            Vec3 toMe = this.m_20182_().m_82546_(e.m_20182_()).m_82541_();
            e.m_20256_(e.m_20184_().m_82549_(toMe.m_82490_(0.18)));
            e.m_6469_(this.m_9236_().m_269111_().m_269425_(), 1.0f);
        }
    }

    private void spawnEventHorizonParticles() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (int i = 0; i < 16; i++) {
            double angle = (this.f_19797_ * 0.1 + i * Math.PI * 0.125) % (Math.PI * 2);
            // Sixteen points spaced PI/8 apart form a full ring. The radius 8 - timer/20.0 grows
            // from 0.05 at 159 to 8 at 0, so the ring spreads outward over the effect.
            double rad = 8.0 - eventHorizonTimer / 20.0;
            sl.m_8767_(ParticleTypes.f_123789_,
                    this.m_20185_() + Math.sin(angle) * rad, this.m_20186_() + 1.0, this.m_20189_() + Math.cos(angle) * rad,
                    1, 0, 0, 0, 0.05);
        }
    }

    // ── Ability 6 — Comet Stampede ────────────────────────────────────────────

    private void activateCometStampede() {
        cometStampedeTimer = 120;
        cometStampedeCooldown = 280;
        // Clearing both lists drops unused marks from the last stampede and lets every player be
        // marked again.
        brittlePlayers.clear();
        stampedeMarked.clear();
        broadcast("§b☄ Comet Stampede — translucent calves charge! Players are now Brittle!");
    }

    private void spawnCometStampedeEffects() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // A particle burst comes on every third counter value, at a random angle and a distance
        // scaled up to 14, the same radius the effect below uses.
        if (this.f_19797_ % 3 == 0) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            double dist  = this.f_19796_.m_188500_() * 14;
            sl.m_8767_(ParticleTypes.f_175821_,
                    this.m_20185_() + Math.sin(angle) * dist, this.m_20186_() + 0.2, this.m_20189_() + Math.cos(angle) * dist,
                    5, 0.5, 0.2, 0.5, 0.01);
        }
        // Everyone in range gets an effect; players are marked Brittle
        for (LivingEntity e : nearbyLiving(14.0)) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, true));
            // A player is marked once per stampede even though this runs every tick, and
            // remove(Object) in m_6469_ consumes the mark, so the bonus is one hit per stampede.
            if (e instanceof Player p && !stampedeMarked.contains(p.m_20148_())) {
                stampedeMarked.add(p.m_20148_());
                brittlePlayers.add(p.m_20148_());
            }
        }
    }

    // ── Ability 7 — Constellation Bind ───────────────────────────────────────

    private void activateConstellationBind() {
        constellationTimer = 240;
        constellationCooldown = 480;
        tetheredPlayers.clear();
        // The first players the 30-radius box query returns are taken, in its order, up to four.
        // With fewer than two, tickConstellationBind does nothing.
        for (Player p : nearbyPlayers(30.0)) {
            tetheredPlayers.add(p.m_20148_());
            if (tetheredPlayers.size() >= 4) break;
        }
        broadcast("§e✶ Constellation Bind — starlight tethers link you. Spread > 15m and you perish!");
    }

    private void tickConstellationBind() {
        // Pairs are checked in index order. The first pair farther than 15 apart by m_20270_ gets
        // one explosion of strength 6.0 at their midpoint and is removed, and the method returns,
        // so at most one tether snaps per call. A player who can't be looked up is skipped but
        // stays in the list.
        if (tetheredPlayers.size() < 2) return;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (int i = 0; i < tetheredPlayers.size(); i++) {
            for (int j = i + 1; j < tetheredPlayers.size(); j++) {
                Player a = sl.m_46003_(tetheredPlayers.get(i));
                Player b = sl.m_46003_(tetheredPlayers.get(j));
                if (a != null && b != null && a.m_20270_(b) > 15.0) {
                    // SUPERNOVA — explode between the two players
                    Vec3 mid = a.m_20182_().m_82549_(b.m_20182_()).m_82490_(0.5);
                    sl.m_254849_(this, mid.f_82479_, mid.f_82480_, mid.f_82481_, 6.0f, Level.ExplosionInteraction.MOB);
                    broadcast("§c★ SUPERNOVA! The Constellation tether snapped!");
                    tetheredPlayers.remove(a.m_20148_());
                    tetheredPlayers.remove(b.m_20148_());
                    return;
                }
            }
        }
    }

    private void spawnConstellationParticles() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (UUID id : tetheredPlayers) {
            // Draws one marker above each tethered player who can be looked up.
            Player p = sl.m_46003_(id);
            if (p != null) {
                sl.m_8767_(ParticleTypes.f_123810_,
                        p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 3, 0.2, 0.2, 0.2, 0.02);
            }
        }
    }

    // ── Ability 8 — Pulsar Beam ───────────────────────────────────────────────

    private void activatePulsarBeam() {
        pulsarBeamTimer = 200;
        pulsarBeamCooldown = 380;
        // The reset makes every sweep start from the same direction.
        pulsarAngle = 0;
        broadcast("§d⟳ Pulsar Beam — a rotating violet laser sweeps the field. Jump!");
    }

    private void firePulsarBeam() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        double rad = Math.toRadians(pulsarAngle);
        double len = 20.0;
        // The beam is sampled at d = 1.0, 1.8 … 19.4, which is 24 points with one particle each.
        // Damage is checked only on calls where f_19797_ % 5 == 0.
        for (double d = 1.0; d <= len; d += 0.8) {
            double bx = this.m_20185_() + Math.sin(rad) * d;
            double bz = this.m_20189_() + Math.cos(rad) * d;
            sl.m_8767_(ParticleTypes.f_123799_, bx, this.m_20186_() + 1.2, bz, 1, 0.1, 0.1, 0.1, 0.01);
            if (this.f_19797_ % 5 == 0) {
                for (LivingEntity e : nearbyLiving(len)) {
                    // Each sample tests a square with a half-width of 1.5 on the two horizontal
                    // axes, without height. An entity near several samples matches more than once
                    // in the same call.
                    if (Math.abs(e.m_20185_() - bx) < 1.5 && Math.abs(e.m_20189_() - bz) < 1.5) {
                        e.m_6469_(this.m_9236_().m_269111_().m_269425_(), 5.0f);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, true));
                    }
                }
            }
        }
    }

    // ── Ability 9 — Pasture Paradox ───────────────────────────────────────────

    private void activatePastureParadox() {
        pastureParadoxTimer = 400;
        pastureParadoxCooldown = 600;
        broadcast("§5⟲ Pasture Paradox — shimmering echoes fracture reality. Strike a false image and swap!");
    }

    private void spawnPastureEchoes() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // Only every 40th value spawns echoes: with a 400 timer that is 360, 320 … 0, ten bursts
        // of three random spots scaled up to 12 around the cow.
        if (pastureParadoxTimer % 40 != 0) return;
        for (int i = 0; i < 3; i++) {
            double ox = (this.f_19796_.m_188500_() - 0.5) * 12;
            double oz = (this.f_19796_.m_188500_() - 0.5) * 12;
            sl.m_8767_(ParticleTypes.f_123760_,
                    this.m_20185_() + ox, this.m_20186_() + 0.5, this.m_20189_() + oz, 20, 0.3, 1.0, 0.3, 0.05);
            sl.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_() + ox, this.m_20186_() + 0.5, this.m_20189_() + oz, 5, 0.2, 0.8, 0.2, 0.01);
        }
    }

    private void tryPastureParadoxSwap(Entity attacker) {
        // m_7327_ calls this before the superclass attack, so after a swap the attack goes on from
        // the exchanged positions. The draw must be at most 0.4 for a swap to happen.
        if (pastureParadoxTimer <= 0) return;
        if (this.f_19796_.m_188501_() > 0.4f) return; // swap only 40% of the time
        // Swap positions
        double ax = attacker.m_20185_(), ay = attacker.m_20186_(), az = attacker.m_20189_();
        // The attacker's old coordinates were saved first because the cow moves there after the
        // attacker takes its place.
        attacker.m_6021_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        this.m_6021_(ax, ay, az);
        broadcast("§5⟲ Pasture Paradox — " +
                (attacker instanceof Player p ? p.m_7755_().getString() : "a target") +
                " swapped with the Cosmic Cow!");
    }

    // ── Ability 10 — Eclipse Veil ────────────────────────────────────────────

    private void activateEclipseVeil() {
        eclipseVeilTimer = 300;
        eclipseVeilCooldown = 460;
        // The flag set here is cleared by applyEclipseVeil on the call where the timer reaches 0,
        // and also by the death override.
        this.m_6842_(true);
        broadcast("§0☯ Eclipse Veil — cosmic darkness falls. Get within 5 blocks to see the truth!");
    }

    private void applyEclipseVeil() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (Player p : nearbyPlayers(60.0)) {
            // Farther players get a 40-long effect that is refreshed every call; closer players
            // lose it, and one particle burst at the cow is spawned for each close player.
            if (p.m_20270_(this) > 5.0) {
                // Obscure the vision of everyone not within 5 blocks
                p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
            } else {
                // Within 5 blocks — lift the effect, see cow
                p.m_21195_(MobEffects.f_216964_);
                sl.m_8767_(ParticleTypes.f_123810_,
                        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 8, 0.5, 0.5, 0.5, 0.02);
            }
        }
        // The timer is already decremented when this runs, so the last veil call, at 0, is the one
        // that clears the flag.
        if (eclipseVeilTimer <= 0) this.m_6842_(false);
    }

    // ── Ability 11 — Atmospheric Re-entry ────────────────────────────────────

    private void activateAtmosphericReentry() {
        atmosphericReTimer = 60;
        atmosphericReCooldown = 320;
        atmosphericGroundY = this.m_20186_();
        // Resetting the latch lets this re-entry launch again.
        atmosphericLaunched = false;
        broadcast("§c☄ Atmospheric Re-entry — the Cosmic Cow launches into the stratosphere!");
    }

    private void tickAtmosphericReentry() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // A 60 timer gives 59 down to 0: 59 launches once, 58 to 31 let the motion play out, 30
        // zeroes velocity, 29 to 2 force a steady -4.0 descent, 1 explodes and knocks back, and 0
        // does nothing.
        if (atmosphericReTimer > 30 && !atmosphericLaunched) {
            // Launch phase
            this.m_20334_(0, 3.0, 0);
            atmosphericLaunched = true;
            sl.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    30, 1.0, 0.5, 1.0, 0.3);
        } else if (atmosphericReTimer == 30) {
            // Hovering at apex
            this.m_20334_(0, 0, 0);
        } else if (atmosphericReTimer < 30 && atmosphericReTimer > 1) {
            // Crash phase — fast descent
            this.m_20334_(0, -4.0, 0);
            sl.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    20, 1.0, 1.0, 1.0, 0.2);
        } else if (atmosphericReTimer == 1) {
            // Impact!
            sl.m_255391_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    5.0f, true, Level.ExplosionInteraction.TNT);
            // Each entity's velocity is replaced by the unit vector from the cow scaled by 1.8
            // plus 0.8 upward, and then it takes 12.0 damage.
            for (LivingEntity e : nearbyLiving(12.0)) {
                Vec3 away = e.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                e.m_20256_(away.m_82490_(1.8).m_82520_(0, 0.8, 0));
                e.m_6469_(this.m_9236_().m_269111_().m_269425_(), 12.0f);
            }
            broadcast("§c☄ IMPACT — Atmospheric Re-entry leaves a permanent crater!");
        }
    }

    // ── Udder Chaos (below 10% HP, fires once) ────────────────────────────────

    private void tickUdderChaos(float hpRatio) {
        if (hpRatio > 0.1f || udderChaosFired) return;
        // The flag is set before the level check, so the one-shot is spent even if that check
        // returns early. With the 300.0 maximum this happens at 30 health or less.
        udderChaosFired = true;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        broadcast("§8☣ UDDER CHAOS — floating buckets leak dark matter! The ground is being consumed!");
        for (int i = 0; i < 8; i++) {
            // Eight pools at 45-degree steps around the cow, each at radius 8 plus a random share
            // of 6, at the cow's current height.
            double angle = (i / 8.0) * Math.PI * 2;
            double r = 8 + this.f_19796_.m_188500_() * 6;
            darkMatterPools.add(new Vec3(this.m_20185_() + Math.sin(angle) * r, this.m_20186_(), this.m_20189_() + Math.cos(angle) * r));
        }
    }

    private void tickDarkMatterPoolDamage() {
        if (darkMatterPools.isEmpty()) return;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // On every 10th counter value each pool has a 3% chance to add a neighbour 2 blocks away.
        // New pools go into a copy that then replaces the list, so darkMatterPools isn't changed
        // while it is iterated. Pools are only ever added, so the list grows until the death
        // override clears it.
        if (this.f_19797_ % 10 == 0) {
            List<Vec3> expanded = new ArrayList<>(darkMatterPools);
            for (Vec3 pool : darkMatterPools) {
                if (this.f_19796_.m_188501_() < 0.03f) {
                    double angle2 = this.f_19796_.m_188500_() * Math.PI * 2;
                    expanded.add(new Vec3(pool.f_82479_ + Math.sin(angle2) * 2, pool.f_82480_, pool.f_82481_ + Math.cos(angle2) * 2));
                }
            }
            darkMatterPools.clear();
            darkMatterPools.addAll(expanded);
        }
        // On every 20th counter value each pool hits living entities in a box 3.6 wide, from 1
        // below to 2 above the pool. Overlapping pools each hit the same entity.
        if (this.f_19797_ % 20 == 0) {
            for (Vec3 pool : darkMatterPools) {
                sl.m_8767_(ParticleTypes.f_123783_, pool.f_82479_, pool.f_82480_ + 0.1, pool.f_82481_, 8, 1.0, 0.1, 1.0, 0.02);
                sl.m_8767_(ParticleTypes.f_123765_, pool.f_82479_, pool.f_82480_ + 0.1, pool.f_82481_, 4, 0.5, 0.1, 0.5, 0.01);
                for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class,
                        new AABB(pool.f_82479_ - 1.8, pool.f_82480_ - 1, pool.f_82481_ - 1.8,
                                pool.f_82479_ + 1.8, pool.f_82480_ + 2, pool.f_82481_ + 1.8), en -> en != this)) {
                    e.m_6469_(this.m_9236_().m_269111_().m_269425_(), 2.0f);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 0, false, true));
                }
            }
        }
    }

    // ── Client particles ──────────────────────────────────────────────────────

    private void tickClientParticles() {
        // This is the opposite gate to the ability logic in m_8119_, and it spawns particles
        // through the level's m_7106_ rather than through ServerLevel sends.
        if (!this.m_9236_().f_46443_) return;
        if (this.f_19797_ % 2 == 0) {
            for (int i = 0; i < phase + 1; i++) {
                double angle = (this.f_19797_ * 0.12 + i * 2.09) % (Math.PI * 2);
                // phase + 1 sparks, 2 to 4 of them, circle at radius 1.2 + 0.4 × phase (1.6, 2.0
                // or 2.4), spaced 2.09 radians apart, and bob 0.3 up and down.
                double r = 1.2 + phase * 0.4;
                this.m_9236_().m_7106_(ParticleTypes.f_123799_,
                        this.m_20185_() + Math.sin(angle) * r,
                        this.m_20186_() + 0.8 + Math.sin(this.f_19797_ * 0.1) * 0.3,
                        this.m_20189_() + Math.cos(angle) * r,
                        0, 0.06, 0);
            }
            // Phase 2 and up adds random particles around the body; phase 3 adds a wider layer on
            // its own interval.
            if (phase >= 2 && this.f_19797_ % 4 == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123760_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2,
                        this.m_20186_() + this.f_19796_.m_188500_() * 2,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2,
                        0, 0.1, 0);
            }
            if (phase >= 3 && this.f_19797_ % 3 == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123789_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 3,
                        this.m_20186_() + this.f_19796_.m_188500_() * 2.5,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 3,
                        0, 0.05, 0);
            }
        }
    }

    // ── Damage / Death / Utility ──────────────────────────────────────────────

    @Override
    public boolean m_7327_(Entity target) {
        // Only phase 3 can swap, and tryPastureParadoxSwap also needs the paradox timer to be
        // running.
        if (phase >= 3) tryPastureParadoxSwap(target);
        return super.m_7327_(target);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A Brittle player's next hit deals extra damage
        if (source.m_7639_() instanceof Player p && brittlePlayers.remove(p.m_20148_())) {
            // remove(Object) returns true only when the UUID was present, so taking the bonus uses
            // up the mark. A source whose m_7639_ is not a Player leaves the marks alone.
            amount *= 1.5f;
        }
        // Bonus and reduction multiply: a Brittle player's 8.0 hit in phase 3 becomes 8 × 1.5 ×
        // 0.25 = 3.0.
        if (phase >= 3) amount *= 0.25f;
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        // After the superclass handling, this clears the state the class leaves behind: the boss
        // bar flag, the veil flag and all pools.
        this.bossEvent.m_8321_(false);
        this.m_6842_(false);
        darkMatterPools.clear();
        // Remove all effects that could persist
        for (Player p : nearbyPlayers(80.0)) {
            p.m_21195_(MobEffects.f_216964_);
            p.m_21195_(MobEffects.f_19620_);
        }
    }

    @Override public boolean m_6785_(double dist) { return false; }

    private List<Player> nearbyPlayers(double r) {
        // The box is the cow's bounding box inflated by r, so it reaches r from each face and
        // farther along the diagonals.
        return this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82400_(r));
    }

    private List<LivingEntity> nearbyLiving(double r) {
        // Uses the same box as nearbyPlayers but returns every living entity except the cow,
        // players included.
        return this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(r), e -> e != this);
    }

    private boolean hasNearbyPlayer(double r) { return !nearbyPlayers(r).isEmpty(); }

    private Player closestPlayer(double max) {
        // min starts at max and the comparison is strict, so only players strictly closer than max
        // by m_20270_ count, which also drops results from the box corners. A tie keeps the first
        // found, and null comes back when no player qualifies.
        Player closest = null; double min = max;
        for (Player p : nearbyPlayers(max)) {
            double d = p.m_20270_(this);
            if (d < min) { min = d; closest = p; }
        }
        return closest;
    }

    private void broadcast(String msg) {
        // Only players inside the 80 box receive ability announcements.
        for (Player p : nearbyPlayers(80.0))
            p.m_213846_(Component.m_237113_(msg));
    }
}
