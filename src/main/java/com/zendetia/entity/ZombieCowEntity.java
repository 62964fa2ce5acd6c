/*
 * Defines a cow that can be tamed, whose tamed flag, owner UUID string and sitting flag live in
 * synced entity data and are copied to and from the save tag. Its targeting goals switch on that
 * flag: untamed it goes after players and ordinary cows, while tamed it goes after Monster
 * instances, follows its owner and takes targets through onOwnerAttackedTarget. A successful melee
 * hit applies an effect and can replace a bitten plain cow with a new zombie cow. Natural spawning
 * is limited by a time value, and each m_8119_ call either holds a sitting cow in place or runs a
 * brightness check.
 */
package com.zendetia.entity;

import com.zendetia.init.ModEntityTypes;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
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
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ZombieCowEntity extends Cow implements ITameable {

    /**
     * The three accessors are registered against this class and given starting values in m_8097_;
     * the rest of the class reads and writes them only through isTamed, getOwnerUUID, isSitting
     * and their setters.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED      =
            SynchedEntityData.m_135353_(ZombieCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING    =
            SynchedEntityData.m_135353_(ZombieCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ZombieCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Stands for "no owner" in the synced string, since the accessor holds a String rather than a
     * nullable UUID.
     */
    private static final String EMPTY_UUID = "";

    public ZombieCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        this.m_21553_(false);
    }

    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 35.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every cow starts untamed, ownerless and standing.
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, EMPTY_UUID);
        this.f_19804_.m_135372_(DATA_SITTING,    false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(3, new FollowOwnerGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));

        // Each targeting goal overrides m_8036_ to check the tamed flag first, and turns a
        // NullPointerException from the parent check into false, so a failed lookup just keeps the
        // goal from starting; this player goal applies only while untamed.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true) {
            @Override
            public boolean m_8036_() {
                if (ZombieCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
            }
        });

        // The predicate keeps the eight cow classes listed here out of the target list, so an
        // untamed zombie cow goes after only cows of none of these types.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Cow.class, true,
                mob -> !(mob instanceof ZombieCowEntity)
                        && !(mob instanceof MagmaCowEntity)
                        && !(mob instanceof GhostCowEntity)
                        && !(mob instanceof ExplosiveCowEntity)
                        && !(mob instanceof IceCowEntity)
                        && !(mob instanceof LightningCowEntity)
                        && !(mob instanceof GoldenCowEntity)
                        && !(mob instanceof TinyCowEntity)) {
            @Override
            public boolean m_8036_() {
                if (ZombieCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
            }
        });

        // The reverse gate: only a tamed cow looks for Monster targets.
        this.f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Monster.class, true) {
            @Override
            public boolean m_8036_() {
                if (!ZombieCowEntity.this.isTamed()) return false;
                try { return super.m_8036_(); } catch (NullPointerException e) { return false; }
            }
        });
    }

    @Override
    public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        String s = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        // A null or empty string means no owner, and a string that UUID.fromString rejects is also
        // reported as no owner instead of throwing.
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as EMPTY_UUID, which getOwnerUUID turns back into null.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID);
        // Passes null to m_6710_, the same call onOwnerAttackedTarget uses to hand over a target,
        // so any change of tame state drops the current one.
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

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // Returns at once when the level's f_46443_ flag is set, so targets are handed over only
        // when that flag is clear.
        if (this.m_9236_().f_46443_) return;

        UUID ownerUUID = this.getOwnerUUID();
        // The cow will not turn on its own owner: a Player target whose m_20148_ equals the owner
        // UUID is ignored, while an ownerless cow accepts any target.
        if (ownerUUID != null && target instanceof Player targetPlayer
                && targetPlayer.m_20148_().equals(ownerUUID)) {
            return;
        }

        this.m_6710_(target);
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) {

            // Duration 200 and amplifier 1, applied to every living entity the hit lands on,
            // players included.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 200, 1));

            // A bitten ordinary cow has a 1 in 4 chance of turning into a zombie cow
            if (living instanceof Cow cow && !(living instanceof ZombieCowEntity)) {
                // Conversion needs a ServerLevel; on any other level the bite only applies the
                // effect.
                if (this.m_9236_() instanceof ServerLevel serverLevel
                        && this.f_19796_.m_188503_(4) == 0) {
                    ZombieCowEntity newZombie = ModEntityTypes.ZOMBIE_COW.get().m_20615_(serverLevel);
                    // If m_20615_ returns null no replacement is made and the bitten cow is left
                    // as it is.
                    if (newZombie != null) {
                        newZombie.m_7678_(cow.m_20185_(), cow.m_20186_(), cow.m_20189_(),
                                cow.m_146908_(), cow.m_146909_());
                        serverLevel.m_7967_(newZombie);
                        // The bitten cow is ended only after its replacement, placed at its
                        // coordinates and angles, has been added to the level.
                        cow.m_146870_();
                    }
                }
            }
        }
        return hit;
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    public static boolean checkZombieCowSpawnRules(EntityType<ZombieCowEntity> type,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource rand) {
        // Other spawn types skip the time check and use Cow's rule alone.
        if (spawnType != MobSpawnType.NATURAL && spawnType != MobSpawnType.CHUNK_GENERATION) {
            return Cow.m_218104_(type, level, spawnType, pos, rand);
        }
        // Natural spawning needs the m_46468_ value modulo 24000 to be at least 13000: 37000 gives
        // 13000 and goes on to Cow's rule, while 30000 gives 6000 and is refused.
        if (level.m_6018_().m_46468_() % 24000L < 13000L) return false;
        return Cow.m_218104_(type, level, spawnType, pos, rand);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // A sitting cow keeps only the second component of its m_20184_ vector, has its navigation
        // halted with m_26573_, and skips the brightness check below.
        if (this.isSitting()) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            this.m_21573_().m_26573_();
            return;
        }

        if (!this.m_9236_().f_46443_ && this.m_9236_().m_46461_()) {
            float brightness = this.m_213856_();
            // All three must hold: brightness above 0.5, a random draw where at brightness 1.0 the
            // value times 30 must fall below (1.0 - 0.4) * 2 = 1.2, so the value must be under
            // 0.04, and m_45527_ true at the cow's block position.
            if (brightness > 0.5F
                    && this.f_19796_.m_188501_() * 30.0F < (brightness - 0.4F) * 2.0F
                    && this.m_9236_().m_45527_(this.m_20183_())) {
                this.m_20254_(8);
            }
        }
    }

    // Never despawns when far from players
    public boolean m_6785_(double dist) { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner UUID is written only when one parses, so an ownerless cow's tag has no
        // CowOwnerUUID key.
        tag.m_128379_("CowTamed", this.isTamed());
        UUID owner = this.getOwnerUUID();
        if (owner != null) {
            tag.m_128359_("CowOwnerUUID", owner.toString());
        }
        tag.m_128379_("CowSitting", this.isSitting());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        boolean tamed  = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            // A CowOwnerUUID string that UUID.fromString rejects leaves ownerUUID null.
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
            this.setSitting(tag.m_128471_("CowSitting"));
        }
        // setTamed runs last, writing the flag and owner back into synced data, and like every
        // setTamed call it clears the current target.
        this.setTamed(tamed, ownerUUID);
    }

    /**
     * Moves a tamed cow with no target back toward its owner: it starts when m_20270_ to the owner
     * exceeds 10.0 and runs until that drops to 4.0 or below, so a value of 7 neither starts nor
     * stops it.
     */
    private static class FollowOwnerGoal extends Goal {
        private final ZombieCowEntity cow;
        private       Player          owner;
        /**
         * Countdown between path requests in m_8037_; starting at 0 makes the first call request a
         * path at once.
         */
        private       int             recalc = 0;

        FollowOwnerGoal(ZombieCowEntity cow) {
            this.cow = cow;
            // Claims MOVE and LOOK, so the goal selector does not run this goal alongside other
            // goals holding those flags.
            this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed())               return false;
            if (cow.m_5448_() != null)        return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null)                 return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                // The owner is looked up by UUID in this level only, so an owner who is elsewhere
                // or offline leaves the goal idle.
                owner = sl.m_46003_(uuid);
                return owner != null && cow.m_20270_(owner) > 10.0;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Uses the owner cached by m_8036_; the run ends if that player's m_6084_ turns false
            // or the cow loses its tamed flag.
            return owner != null && owner.m_6084_()
                    && cow.m_20270_(owner) > 4.0
                    && cow.isTamed();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            if (--recalc <= 0) {
                // After each path request the next comes 10 calls later, while the look call above
                // runs on every call.
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1D);
            }
        }

        @Override
        public void m_8041_() {
            // Clearing the cached owner keeps m_8045_ false until m_8036_ finds the player again.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
