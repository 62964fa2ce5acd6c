/*
 * Defines an ownable cow that can pick targets. When untamed it searches for players; when tamed
 * it targets whoever hit its owner or whatever its owner attacks. Whenever it has a living target
 * and its cooldown has run out, discoFlash applies three timed effects to the living entities in
 * its grown bounding area. Those effects skip the cow itself, its owner, every player while tamed,
 * and other tamed ITameable cows with the same owner. Each flash starts an 80-tick cooldown and a
 * 15-tick m_146915_(true) window. Tamed, sitting and owner state is synced entity data saved under
 * the same tag keys as CrystalCowEntity, and the goals read it each time they are checked.
 */
package com.zendetia.entity;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DiscoCowEntity extends Cow implements ITameable {

    private static final EntityDataAccessor<Boolean> DATA_TAMED =
        SynchedEntityData.m_135353_(DiscoCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
        SynchedEntityData.m_135353_(DiscoCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
        SynchedEntityData.m_135353_(DiscoCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * discoCooldown counts ticks until the next flash is allowed, and flashTicks counts down the
     * m_146915_(true) window. Neither is synced or saved, so both restart at 0 after loading.
     */
    private int discoCooldown = 0;
    private int flashTicks    = 0;

    public DiscoCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
            .m_22268_(Attributes.f_22276_, 24.0)
            .m_22268_(Attributes.f_22279_, 0.35)
            .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new DiscoFlashGoal(this));
        this.f_21345_.m_25352_(2, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        // Target goals are ordered owner defence first, then retaliation, then the player search.
        this.f_21346_.m_25352_(1, new DefendOwnerGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // Attackera spelare bara när kon inte är tämjd
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
            // The anonymous subclass stops searching once the cow is tamed. A NullPointerException
            // from the parent check becomes false instead of leaving the method.
            if (DiscoCowEntity.this.isTamed()) return false;
            try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
        }
        });
    }

    // ── ITameable ─────────────────────────────────────────────────────────

    @Override
    public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Override @Nullable
    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // An empty or unparseable string gives null, which every caller treats as no owner.
        if (s == null || s.isEmpty()) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID uuid) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, uuid != null ? uuid.toString() : "");
        // Clear the target when the tamed state changes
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
        return false;
    }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Does nothing when f_46443_ is true or m_20270_(target) exceeds 24. Otherwise it sets the
        // target and flashes immediately without checking discoCooldown, so an owner's attack can
        // trigger a flash during a cooldown and restart it at 80.
        if (this.m_9236_().f_46443_) return;
        if (this.m_20270_(target) > 24) return;
        this.m_6710_(target);
        discoFlash(target);
    }

    // ── Disco Flash logic ─────────────────────────────────────────────────

    void discoFlash(LivingEntity primaryTarget) {
        // Returns before changing any state unless the level is a ServerLevel, so the cooldown and
        // flag are only set there.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // The tick method counts down both values: 80 ticks until the next flash, and 15 ticks
        // before m_146915_(false).
        discoCooldown = 80;
        flashTicks    = 15;
        m_146915_(true);

        double augR = 6.0;
        List<LivingEntity> victims = sl.m_6443_(LivingEntity.class,
            this.m_20191_().m_82400_(augR), e -> {
            // Filtrera bort entity själv
            if (e == this) return false;
            // Filtrera bort ägaren (tämd spelare)
            UUID ownerUUID = getOwnerUUID();
            // The owner is skipped whenever a UUID is stored, even if the tamed flag is false.
            if (ownerUUID != null && e.m_20148_().equals(ownerUUID)) return false;
            // Filtrera bort ALLA spelare om vi är tamed
            if (isTamed() && e instanceof Player) return false;
            // Filtrera bort andra tamed cows av samma ägare
            UUID dOwner = getOwnerUUID();
            // Another cow counts as an ally only if it implements ITameable, is tamed and reports
            // the same owner, so a tamed cow with a different owner is still affected.
            if (dOwner != null && e instanceof net.minecraft.world.entity.animal.Cow fc
                && fc instanceof com.zendetia.entity.ITameable ft
                && ft.isTamed() && dOwner.equals(ft.getOwnerUUID()))
                return false;
            // Only entities whose m_6084_() is true are kept.
            return e.m_6084_();
        });
        for (LivingEntity e : victims) {
            // Each victim gets three effects lasting 200, 100 and 80 ticks; the last has amplifier
            // 1 and the others 0.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_,  80, 1));
        }
        // Sends 60 particles spread by 1.5, 1.0 and 1.5 around a point 1.0 above the cow, then one
        // particle of a second type at the same point.
        sl.m_8767_(ParticleTypes.f_123815_,
            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
            60, 1.5, 1.0, 1.5, 0.15);
        sl.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, 0, 0, 0, 0);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }
        // The counters only run while standing, because the sitting branch returns first. A
        // sitting cow keeps its cooldown and its m_146915_ state frozen.
        if (discoCooldown > 0) discoCooldown--;
        if (flashTicks > 0) {
            flashTicks--;
            if (flashTicks == 0) m_146915_(false);
        }
        LivingEntity t = this.m_5448_();
        // On the server, a living target with no cooldown triggers discoFlash here at any
        // distance, besides the DiscoFlashGoal path, which needs m_20270_ below 8. A target whose
        // m_6084_() is false is cleared instead. For example, a cooldown of 1 drops to 0 above, so
        // the flash fires on that same tick.
        if (!this.m_9236_().f_46443_ && t != null && t.m_6084_() && discoCooldown <= 0) {
            discoFlash(t);
        } else if (t != null && !t.m_6084_()) {
            this.m_6710_(null);
        }
        // Runs every second tick when f_46443_ is true, and (f_19797_ / 2) % 4 cycles through four
        // particle types; for example, tick 6 gives 3 % 4 = 3, the default case.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 2 == 0) {
            // Färgglada pixel-partiklar
            SimpleParticleType col = switch ((this.f_19797_ / 2) % 4) {
                case 0 -> ParticleTypes.f_123748_;
                case 1 -> ParticleTypes.f_123750_;
                case 2 -> ParticleTypes.f_123815_;
                default -> ParticleTypes.f_123809_;
            };
            // Spawns three particles per pass, with offsets scaled by 1.5, a vertical spread of
            // 1.0 to 2.0 above the cow's position, and upward motion of 0.2.
            for (int i = 0; i < 3; i++)
                this.m_9236_().m_7106_(col,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                    this.m_20186_() + 1.0 + this.f_19796_.m_188500_(),
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                    (this.f_19796_.m_188500_() - 0.5) * 0.3, 0.2,
                    (this.f_19796_.m_188500_() - 0.5) * 0.3);
        }
    }

    // ── Save / Load ───────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // These are the same keys CrystalCowEntity uses, and the owner key is left out when no
        // UUID is stored.
        tag.m_128379_("CowTamed", isTamed());
        UUID o = getOwnerUUID();
        if (o != null) tag.m_128359_("CowOwnerUUID", o.toString());
        tag.m_128379_("CowSitting", isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID o = null;
        // A malformed owner string is dropped and the cow loads ownerless. setTamed also calls
        // m_6710_(null), so a loaded cow starts with no target.
        if (tag.m_128441_("CowOwnerUUID")) {
            try { o = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        setTamed(tag.m_128471_("CowTamed"), o);
        setSitting(tag.m_128471_("CowSitting"));
    }

    // ── Goals ─────────────────────────────────────────────────────────────

    private static class DiscoFlashGoal extends Goal {
        /**
         * Runs once per start: the check needs a living target with m_20270_ below 8 and no
         * cooldown, m_8056_ fires the flash, and m_8045_ returns false so the goal ends right
         * after. It claims no flags.
         */
        private final DiscoCowEntity cow;
        DiscoFlashGoal(DiscoCowEntity c) { this.cow = c; }
        @Override public boolean m_8036_() {
            LivingEntity t = cow.m_5448_();
            return t != null && t.m_6084_() && cow.m_20270_(t) < 8 && cow.discoCooldown <= 0;
        }
        @Override public void m_8056_() {
            LivingEntity t = cow.m_5448_();
            if (t != null) cow.discoFlash(t);
        }
        @Override public boolean m_8045_() { return false; }
    }

    /**
     * Unlike CrystalCowEntity's version, it never starts or continues while the cow has a target,
     * starts above 10, and paths at 1.3. Its start check does not test sitting, but m_8045_ does.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final DiscoCowEntity cow;
        private Player owner;
        private int recalc;
        FollowOwnerGoalWrapper(DiscoCowEntity c) {
            this.cow = c;
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.m_5448_() != null) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            return owner != null && cow.m_20270_(owner) > 10;
        }
        @Override public boolean m_8045_() {
            return cow.m_5448_() == null && owner != null && owner.m_6084_()
                && cow.m_20270_(owner) > 4 && cow.isTamed() && !cow.isSitting();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10f, cow.m_8132_());
            // recalc starts at 0, so the first path request comes on the first tick and later ones
            // every 10 ticks.
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.3);
            }
        }
        @Override public void m_8041_() {
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }

    /**
     * Watches the owner's m_21213_() value, with ts holding the last value acted on, so each new
     * value retargets the cow at the owner's m_21188_() once. ts starts at 0, so an owner value of
     * 0 never triggers.
     */
    private static class DefendOwnerGoal extends TargetGoal {
        private final DiscoCowEntity cow;
        private LivingEntity attacker;
        private int ts;
        DefendOwnerGoal(DiscoCowEntity c) {
            super(c, false);
            this.cow = c;
            // Claims only TARGET, so it can run alongside the movement goals.
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID(); if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(u); if (owner == null) return false;
            int ht = owner.m_21213_();
            if (ht == ts) return false;
            attacker = owner.m_21188_();
            // ts changes only when a living attacker is found, so a new value with no attacker is
            // checked again next time.
            if (attacker != null && attacker.m_6084_()) { ts = ht; return true; }
            return false;
        }
        /**
         * The target is set before super.m_8056_(). The goal then runs as long as the TargetGoal
         * checks in super.m_8045_() hold.
         */
        @Override public void m_8056_() { cow.m_6710_(attacker); super.m_8056_(); }
        @Override public boolean m_8045_() { return super.m_8045_(); }
    }
}
