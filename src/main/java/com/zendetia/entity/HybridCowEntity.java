/*
 * Defines a cow variant whose powers come from a list of generated abilities. createHybrid builds
 * one from two tameable parents and gives it a generation, inherited abilities, an optional
 * mutation and a blended colour. That list drives everything else: isCombatCow looks for an
 * OFFENSIVE-typed ability, and the tick, hurt, melee and interaction overrides, along with the
 * nested goals, read the list to pick targets, cast effects and buff the owner. Tamed state,
 * owner, cooldown, colour and ability names live in synched data keys, while the full ability
 * list, the parents and the generation are fields written to and read from the saved tag. The
 * ability cooldown gates casting: every cast sets it, and each tick lowers it by one.
 */
package com.zendetia.entity;

import com.zendetia.ability.DynamicAbilitySystem;
import com.zendetia.ability.DynamicAbilitySystem.AbilityEffect;
import com.zendetia.ability.DynamicAbilitySystem.AbilityType;
import com.zendetia.ability.DynamicAbilitySystem.GeneratedAbility;
import com.zendetia.init.ModEntityTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HybridCowEntity extends Cow implements ITameable {

    /**
     * Eleven synched keys follow, and m_8097_ gives each a default, so any key added here needs a
     * matching default there. Keys of the same Java type share one serializer field.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED
        = SynchedEntityData.<Boolean>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SITTING
        = SynchedEntityData.<Boolean>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is stored as text, and the empty string means no owner. getOwnerUUID turns empty
     * or malformed text into null.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID
        = SynchedEntityData.<String>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> DATA_GENERATION
        = SynchedEntityData.<Integer>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds only the comma-joined ability names written by updateAbilitiesData. The full ability
     * objects live in the abilities field.
     */
    private static final EntityDataAccessor<String> DATA_ABILITIES
        = SynchedEntityData.<String>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> DATA_HAS_MUTATION
        = SynchedEntityData.<Boolean>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> DATA_MUTATION_TYPE
        = SynchedEntityData.<String>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> DATA_HYBRID_COLOR
        = SynchedEntityData.<Integer>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> DATA_UPGRADE_TEMPLATE
        = SynchedEntityData.<String>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Set only by setUpgradeTemplate, together with the template. It scales the mining chance and
     * damage, the fire damage and the boulder speed.
     */
    private static final EntityDataAccessor<Float> DATA_UPGRADE_MULTIPLIER
        = SynchedEntityData.<Float>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Ticks left until the next active cast. Every cast in castActiveAbilities sets it, the tick
     * lowers it by one down to zero, and both casting paths in the tick wait for zero.
     */
    private static final EntityDataAccessor<Integer> DATA_ABILITY_COOLDOWN
        = SynchedEntityData.<Integer>m_135353_(HybridCowEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The ability list that all combat logic reads. Order matters, because castActiveAbilities
     * fires the first in-range effect it meets. inheritAbilities fills it, or it is rebuilt from
     * the saved tag.
     */
    private List<GeneratedAbility> abilities = new ArrayList<>();
    /**
     * The ability added by applyMutation; the same object is also appended to abilities.
     */
    private GeneratedAbility mutation = null;
    /**
     * Percent chance of a mutation: inheritAbilities mutates when nextInt(100) lands in 0..14,
     * which is fifteen of the hundred possible values.
     */
    private static final int MUTATION_CHANCE = 15;

    /**
     * Stays zero for a hybrid of two non-hybrid parents. createHybrid raises it to one more than
     * the highest hybrid parent's generation.
     */
    private int generation = 0;
    private UUID parent1UUID = null;
    private UUID parent2UUID = null;
    /**
     * Working colour while inheritColors runs. getHybridColor reads the synched copy, not this
     * field.
     */
    private int hybridColor = 0xFFFFFF;

    public HybridCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        this.abilities = new ArrayList<>();
    }

    /**
     * Starts from the plain cow's attribute builder and sets four attributes on top of it.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
            .m_22268_(Attributes.f_22276_, 30.0)
            .m_22268_(Attributes.f_22279_, 0.25)
            .m_22268_(Attributes.f_22281_, 4.0)
            .m_22268_(Attributes.f_22282_, 0.5);
    }

    @Override
    protected void m_8097_() {
        // The super call runs first so the base entity's keys exist before this class adds its
        // own. Defaults are empty strings for owner, abilities, mutation type and template, white
        // for colour and 1.0 for the multiplier.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SITTING, false);
        this.f_19804_.m_135372_(DATA_GENERATION, 0);
        this.f_19804_.m_135372_(DATA_ABILITIES, "");
        this.f_19804_.m_135372_(DATA_HAS_MUTATION, false);
        this.f_19804_.m_135372_(DATA_MUTATION_TYPE, "");
        this.f_19804_.m_135372_(DATA_HYBRID_COLOR, 0xFFFFFF);
        this.f_19804_.m_135372_(DATA_UPGRADE_TEMPLATE, "");
        this.f_19804_.m_135372_(DATA_UPGRADE_MULTIPLIER, 1.0f);
        this.f_19804_.m_135372_(DATA_ABILITY_COOLDOWN, 0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete for the same flags. Floating comes first, and the
        // owner-defence and retaliation goals outrank following the owner and idle wandering.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
        this.f_21345_.m_25352_(2, new PanicGoal(this, 2.0D));
        this.f_21345_.m_25352_(3, new HybridOwnerHurtByTargetGoal(this));
        this.f_21345_.m_25352_(4, new HybridOwnerHurtTargetGoal(this));
        this.f_21345_.m_25352_(5, new HybridRetaliateGoal(this));
        this.f_21345_.m_25352_(6, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8119_() {
        // Base behaviour runs before the cooldown and combat logic below.
        super.m_8119_();

        // Counts the cast cooldown down by one per tick and never below zero. For example, a 40
        // set by a fire cast reaches zero forty ticks later.
        if (this.f_19804_.m_135370_(DATA_ABILITY_COOLDOWN) > 0) {
            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, this.f_19804_.m_135370_(DATA_ABILITY_COOLDOWN) - 1);
        }

        // Combat logic for tamed cows
        if (!this.m_9236_().f_46443_ && this.isTamed() && isCombatCow()) {
            // The owner must be online in this level, otherwise the guard scan is skipped.
            UUID ownerUUID = getOwnerUUID();
            if (ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
                Player owner = sl.m_46003_(ownerUUID);

                if (owner != null && !owner.m_5833_()) {
                    LivingEntity nearestHostile = null;
                    // Starting at 20 means only candidates strictly closer than 20 blocks to the
                    // cow count, even though the box searched is centred on the owner.
                    double nearestDistance = 20.0;

                    // The search box is the owner's box grown by 20 in every direction. A monster
                    // near the owner but 20 or more blocks from the cow is therefore ignored.
                    for (LivingEntity entity : sl.m_45976_(LivingEntity.class,
                            owner.m_20191_().m_82400_(20.0))) {
                        if (entity != this && entity != owner && isValidTarget(entity)) {
                            double distance = this.m_20270_(entity);
                            if (distance < nearestDistance) {
                                nearestDistance = distance;
                                nearestHostile = entity;
                            }
                        }
                    }

                    // Casting waits for the cooldown. castActiveAbilities normally sets a fresh
                    // cooldown, which throttles both this block and the one below.
                    if (nearestHostile != null && this.f_19804_.m_135370_(DATA_ABILITY_COOLDOWN) <= 0) {
                        this.m_6710_(nearestHostile);
                        castActiveAbilities(nearestHostile);

                        // A blow within 4 blocks also goes through the m_7327_ override, so on
                        // success the offensive combat effects land on top of the active cast.
                        if (this.m_20270_(nearestHostile) < 4.0) {
                            this.m_7327_(nearestHostile);
                        }

                        sl.m_8767_(ParticleTypes.f_123792_, this.m_20185_(), this.m_20186_() + 1.0,
                                this.m_20189_(), 3, 0.3, 0.3, 0.3, 0.05);
                    }
                }
            }
        }

        // Also covers untamed combat cows: a target set by the goals or by the block above is
        // attacked with abilities once the cooldown is zero.
        if (!this.m_9236_().f_46443_ && isCombatCow()) {
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_() && this.f_19804_.m_135370_(DATA_ABILITY_COOLDOWN) <= 0) {
                castActiveAbilities(target);
            }
        }

        // Owner support runs for every tamed cow, whether it is a combat cow or a passive one.
        if (!this.m_9236_().f_46443_ && isTamed()) {
            applyPassiveInvisibility();
            // SPAWN is detected by effect name in any ability, whatever that ability's type.
            boolean hasSpawnAbility = abilities != null && abilities.stream()
                .anyMatch(ability -> ability.getEffects()
                    .stream().anyMatch(effect -> effect.getName().equals("SPAWN")));

            // Spawns only when f_19797_ is a multiple of 1200, so at most one mob per 1200 counts
            // while the owner is online and m_5833_ is false for them.
            if (hasSpawnAbility && (this.f_19797_ % 1200 == 0)) {
                UUID ownerUUID = getOwnerUUID();
                if (ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
                    Player owner = sl.m_46003_(ownerUUID);

                    if (owner != null && !owner.m_5833_()) {
                        spawnMobForOwner(sl, owner);
                        sl.m_8767_(ParticleTypes.f_123760_, this.m_20185_(), this.m_20186_() + 1.0,
                                this.m_20189_(), 10, 0.5, 0.5, 0.5, 0.1);
                    }
                }
            }
        }
    }

    /**
     * Picks one of ten entity types uniformly, creates it, and places it within two blocks of the
     * cow horizontally at the cow's height. A TamableAnimal result is given the owner through two
     * calls; any other mob has its target cleared before it is added to the level.
     */
    private void spawnMobForOwner(ServerLevel level, Player owner) {
        EntityType<?>[] possibleMobs = {
            EntityType.f_20501_,
            EntityType.f_20524_,
            EntityType.f_20479_,
            EntityType.f_20558_,
            EntityType.f_20566_,
            EntityType.f_20495_,
            EntityType.f_20513_,
            EntityType.f_20518_,
            EntityType.f_20493_,
            EntityType.f_20568_
        };

        EntityType<?> mobType = possibleMobs[this.f_19796_.m_188503_(possibleMobs.length)];
        // The created entity is cast to Mob. If the creation call returns null, the whole spawn is
        // skipped.
        Mob mob = (Mob) ((EntityType<?>) mobType).m_20615_(level);

        if (mob != null) {
            // (nextDouble - 0.5) * 4 spans -2 to 2; for example, a roll of 0.75 gives an offset of
            // +1.0.
            double spawnX = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 4.0;
            double spawnY = this.m_20186_();
            double spawnZ = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 4.0;

            mob.m_6034_(spawnX, spawnY, spawnZ);

            if (mob instanceof TamableAnimal tameable) {
                tameable.m_21828_(owner);
                tameable.m_21816_(owner.m_20148_());
            } else {
                mob.m_6710_(null);
            }

            level.m_7967_(mob);

            level.m_8767_(ParticleTypes.f_123759_, spawnX, spawnY + 1.0, spawnZ, 8, 0.3, 0.3, 0.3, 0.1);
            level.m_6263_(null, spawnX, spawnY, spawnZ, SoundEvents.f_12054_,
                    SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
    }

    /**
     * Fills air around the target: a 5 by 5 area from the target's block up three more layers
     * gives 100 positions. Each air position is replaced with a 60 percent chance, so about 60
     * blocks change on open ground.
     */
    private void createWaterTrap(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        BlockPos targetPos = target.m_20183_();

        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 0; dy <= 3; dy++) {
                    BlockPos pos = targetPos.m_7918_(dx, dy, dz);
                    if (sl.m_8055_(pos).m_60795_()) {
                        if (this.f_19796_.m_188501_() < 0.6F) {
                            // The block is set with flag 3, and a block tick is scheduled 60 ticks
                            // later for each block placed.
                            sl.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                            sl.m_186460_(pos, Blocks.f_49990_, 60);
                        }
                    }
                }
            }
        }

        sl.m_8767_(ParticleTypes.f_123769_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                20, 1.0, 1.0, 1.0, 0.1);
        sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12279_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Picks a random slot among the first nine of the player's inventory. An empty slot does
     * nothing, so the cast still sets its cooldown without any effect.
     */
    private void stealFromTarget(Player target) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        int hotbarSlot = this.f_19796_.m_188503_(9);
        ItemStack item = target.m_150109_().m_8020_(hotbarSlot);

        if (!item.m_41619_()) {
            // The item entity gets a copy made before the slot is overwritten, so it does not hold
            // the stack that is about to be replaced.
            ItemEntity droppedItem = new ItemEntity(sl,
                target.m_20185_(), target.m_20186_(), target.m_20189_(), item.m_41777_());
            sl.m_7967_(droppedItem);
            target.m_150109_().m_6836_(hotbarSlot, ItemStack.f_41583_);

            sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    /**
     * Scatters thirty single particles up to two blocks sideways and up to two blocks above the
     * target's feet. It then applies two effects for 100 ticks at amplifier 0 and plays a sound.
     */
    private void createDiscoEffect(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        for (int i = 0; i < 30; i++) {
            sl.m_8767_(ParticleTypes.f_123748_,
                target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 4.0,
                target.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 4.0,
                1, 0, 0, 0, 0.1
            );
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 0));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));

        sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
            SoundEvents.f_12214_.get(), SoundSource.RECORDS, 1.0F, 1.0F);
    }

    /**
     * Puts two effects on the target for 80 ticks, at amplifiers 3 and 2, with particles and a
     * sound.
     */
    private void manipulateTime(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        sl.m_8767_(ParticleTypes.f_123760_, target.m_20185_(), target.m_20186_() + 1.0,
            target.m_20189_(), 15, 0.5, 1.0, 0.5, 0.1);

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, 2));

        sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
            SoundEvents.f_11852_, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    private void manipulateGravity(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        sl.m_8767_(ParticleTypes.f_123809_, target.m_20185_(), target.m_20186_() + 1.0,
            target.m_20189_(), 20, 0.5, 0.5, 0.5, 0.1);

        // Replaces the target's motion with a straight upward velocity of 2 before the damage hit.
        target.m_20334_(0, 2.0, 0);
        target.m_6469_(this.m_269291_().m_268989_(), 3.0F);

        sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
            SoundEvents.f_11893_, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /**
     * Breaks blocks in a 7 by 5 by 7 box around the target, which is 245 positions, and then deals
     * damage. The template multiplier scales both the break chance and the damage.
     */
    private void performMining(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        BlockPos targetPos = target.m_20183_();
        float multiplier = getUpgradeMultiplier();

        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos pos = targetPos.m_7918_(dx, dy, dz);
                    BlockState state = sl.m_8055_(pos);

                    // Skips air and any block whose m_60800_ value is zero or less. The chance is
                    // 0.3 times the multiplier: 0.45 for bronze, 0.6 for silver and 0.9 for gold.
                    if (!state.m_60795_() && state.m_60800_(sl, pos) > 0 &&
                        this.f_19796_.m_188501_() < 0.3f * multiplier) {

                        Block block = state.m_60734_();
                        // The block is dropped as its own item before removal, and m_46961_ is
                        // called with false so that the removal itself adds no second drop.
                        ItemStack stack = new ItemStack(block);
                        ItemEntity droppedItem = new ItemEntity(sl,
                            pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, stack);
                        sl.m_7967_(droppedItem);

                        sl.m_46961_(pos, false);

                        sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                            5, 0.2, 0.2, 0.2, 0.1);
                    }
                }
            }
        }

        // Damage is 4 times the multiplier, for example 12 with gold.
        float miningDamage = 4.0f * multiplier;
        target.m_6469_(this.m_269291_().m_269333_(this), miningDamage);

        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
            SoundEvents.f_12018_, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    public boolean isTamed() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        // The empty string is the no-owner value written by the defaults and by setTamed. Text
        // that fails to parse also yields null instead of throwing.
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        // A null owner is stored as the empty string, because the key holds text.
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
    }

    public String getUpgradeTemplate() {
        return this.f_19804_.m_135370_(DATA_UPGRADE_TEMPLATE);
    }

    public void setUpgradeTemplate(String template) {
        float multiplier = 1.0f;
        // Matching ignores case, but the template is stored exactly as given. Any other text,
        // including the empty string, gives multiplier 1.0, and a null template throws at
        // toLowerCase.
        switch (template.toLowerCase()) {
            case "bronze": multiplier = 1.5f; break;
            case "silver": multiplier = 2.0f; break;
            case "gold": multiplier = 3.0f; break;
            default: multiplier = 1.0f; break;
        }
        this.f_19804_.m_135381_(DATA_UPGRADE_TEMPLATE, template);
        this.f_19804_.m_135381_(DATA_UPGRADE_MULTIPLIER, multiplier);
    }

    public float getUpgradeMultiplier() {
        return this.f_19804_.m_135370_(DATA_UPGRADE_MULTIPLIER);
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
        // A cow fights only when at least one ability's type name is OFFENSIVE. For an inherited
        // base ability, that depends on the type convertBaseCowToDynamic picks.
        return abilities != null && abilities.stream()
            .anyMatch(ability -> ability.getType().getName().equals("OFFENSIVE"));
    }

    public boolean isPassiveCow() {
        return !isCombatCow();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The base result decides everything that follows: a hit the base rejects triggers no
        // retaliation.
        boolean result = super.m_6469_(source, amount);

        if (result && !this.m_9236_().f_46443_) {
            // m_7639_ gives the causing entity. For a projectile this differs from m_7640_, and
            // the check below relies on that difference.
            Entity attacker = source.m_7639_();

            // Hits from the owner never provoke the cow.
            boolean isOwnerAttacker = false;
            if (this.isTamed() && attacker instanceof Player) {
                UUID ownerUUID = getOwnerUUID();
                if (ownerUUID != null && ownerUUID.equals(attacker.m_20148_())) {
                    isOwnerAttacker = true;
                }
            }

            // A tamed combat cow strikes back at any living attacker except its owner. The shooter
            // of a projectile is out of reach of a blow, so it gets the abilities' effects.
            if (this.isTamed() && isCombatCow() && attacker instanceof LivingEntity livingAttacker && !isOwnerAttacker) {
                this.m_6710_(livingAttacker);

                // A blow is tried only when m_6779_ allows it and the direct source is the
                // attacker itself. If the blow lands, the m_7327_ override has already applied the
                // combat effects, so they run here only when no blow was tried or it failed.
                if (!this.m_6779_(livingAttacker) || source.m_7640_() != attacker || !this.m_7327_(livingAttacker)) {
                    applyCombatEffects(livingAttacker);
                }

                if (this.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123792_, this.m_20185_(), this.m_20186_() + 1.0,
                            this.m_20189_(), 5, 0.3, 0.3, 0.3, 0.05);
                }
            } else if (!this.isTamed() && isCombatCow() && attacker instanceof LivingEntity livingAttacker) {
                // Untamed combat cows strike back the same way, but without an owner check and
                // without particles.
                this.m_6710_(livingAttacker);

                if (!this.m_6779_(livingAttacker) || source.m_7640_() != attacker || !this.m_7327_(livingAttacker)) {
                    applyCombatEffects(livingAttacker);
                }
            }
        }

        return result;
    }

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // There is no range check, so the effects reach the owner's target wherever it is.
        if (!isCombatCow()) return;
        applyCombatEffects(target);
    }

    /**
     * Runs every effect of every OFFENSIVE ability, in list order, on the target; unknown effect
     * names are ignored. The owner-support cases do nothing when there is no owner or the owner is
     * offline.
     */
    private void applyCombatEffects(LivingEntity target) {
        if (this.abilities == null) return;

        boolean isOwnerTarget = false;
        if (this.isTamed() && target instanceof Player) {
            UUID ownerUUID = getOwnerUUID();
            if (ownerUUID != null && ownerUUID.equals(target.m_20148_())) {
                isOwnerTarget = true;
            }
        }

        // The owner is never a target of these effects, even when the owner has just hit the cow.
        if (isOwnerTarget) return;

        for (GeneratedAbility ability : this.abilities) {
            if (!ability.getType().getName().equals("OFFENSIVE")) continue;

            for (AbilityEffect effect : ability.getEffects()) {
                switch (effect.getName()) {
                    case "BURN":
                        // Fire time is the duration divided by 20, at least 1: 60 gives 3 and 10
                        // gives 1. The damage is half the power, so 3.0 gives 1.5.
                        target.m_20254_(Math.max(1, effect.getDuration() / 20));
                        target.m_6469_(this.m_269291_().m_269387_(),
                            effect.getPower() * 0.5f);
                        break;
                    case "STUN":
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                            effect.getDuration(), 1));
                        break;
                    case "DAMAGE":
                        target.m_6469_(this.m_269291_().m_269333_(this), effect.getPower());
                        break;
                    case "FREEZE":
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                            effect.getDuration(), 4));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_,
                            effect.getDuration(), 1));
                        break;
                    case "SHOCK":
                        if (this.m_9236_() instanceof ServerLevel acSl) {
                            LightningBolt bolt = EntityType.f_20465_.m_20615_(acSl);
                            if (bolt != null) {
                                bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                                bolt.m_20874_(false);
                                acSl.m_7967_(bolt);
                            }
                        }
                        break;
                    case "TELEPORT":
                        // Picks a random angle and a distance of 6 to 12 blocks at the same
                        // height. For example, angle 0 and distance 8 move the target 8 blocks
                        // along +x.
                        double tpA = this.f_19796_.m_188500_() * 2 * Math.PI;
                        double tpD = 6.0 + this.f_19796_.m_188500_() * 6.0;
                        target.m_6021_(
                            target.m_20185_() + Math.cos(tpA) * tpD,
                            target.m_20186_(),
                            target.m_20189_() + Math.sin(tpA) * tpD
                        );
                        break;
                    case "LEVITATE":
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19620_,
                            effect.getDuration(), 0));
                        break;
                    case "BOOST":
                    case "AMPLIFY":
                        UUID ownerUUID = getOwnerUUID();
                        if (ownerUUID != null && this.m_9236_() instanceof ServerLevel boostSl) {
                            LivingEntity owner = boostSl.m_46003_(ownerUUID);
                            if (owner != null) {
                                owner.m_7292_(new MobEffectInstance(MobEffects.f_19600_,
                                    effect.getDuration(), 0));
                            }
                        }
                        break;
                    case "DRAIN":
                        // A DRAIN of power 4 deals 4 damage, heals the cow by 2, and then, through
                        // the HEAL case, heals the owner by 4.
                        target.m_6469_(this.m_269291_().m_269333_(this), effect.getPower());
                        this.m_5634_(effect.getPower() * 0.5f);
                        // falls through: draining also heals the owner
                    case "HEAL":
                        UUID healOwnerUUID = getOwnerUUID();
                        if (healOwnerUUID != null && this.m_9236_() instanceof ServerLevel healSl) {
                            LivingEntity owner = healSl.m_46003_(healOwnerUUID);
                            if (owner != null) {
                                owner.m_5634_(effect.getPower());
                            }
                        }
                        break;
                    case "SPEED":
                        UUID speedOwnerUUID = getOwnerUUID();
                        if (speedOwnerUUID != null && this.m_9236_() instanceof ServerLevel speedSl) {
                            LivingEntity owner = speedSl.m_46003_(speedOwnerUUID);
                            if (owner != null) {
                                owner.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
                                    effect.getDuration(), 1));
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Casts at most one active effect per call: the first effect, in list order across OFFENSIVE
     * abilities, whose range covers the distance fires and sets its own cooldown. Effect names
     * without a case here, such as STUN or FREEZE, never fire actively.
     */
    private void castActiveAbilities(LivingEntity target) {
        if (this.abilities == null || target == null) return;

        // The distance is measured once, before any effect can move the target.
        double distance = this.m_20270_(target);
        boolean abilityCasted = false;

        for (GeneratedAbility ability : this.abilities) {
            if (!ability.getType().getName().equals("OFFENSIVE")) continue;

            for (AbilityEffect effect : ability.getEffects()) {
                // For example, with effects SHOCK then BURN at distance 10, SHOCK's 20-block range
                // fires first and sets cooldown 60. At distance 25 neither fires, and the fallback
                // below is out of range too.
                switch (effect.getName()) {
                    case "BURN":
                        if (distance <= 8.0) {
                            breatheFireAt(target);
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 40);
                            abilityCasted = true;
                        }
                        break;

                    case "DAMAGE":
                        if (distance <= 8.0) {
                            target.m_6469_(this.m_269291_().m_269333_(this), effect.getPower());
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 30);
                            abilityCasted = true;
                        }
                        break;

                    case "SHOCK":
                        if (distance <= 20.0 && this.m_9236_() instanceof ServerLevel sl) {
                            LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
                            if (bolt != null) {
                                bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                                bolt.m_20874_(false);
                                sl.m_7967_(bolt);
                                this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 60);
                                // abilityCasted is set only when the bolt was created, so a null
                                // bolt lets later effects try instead.
                                abilityCasted = true;
                            }
                        }
                        break;

                    case "BOULDER":
                        if (distance <= 12.0) {
                            throwBoulderAt(target);
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 50);
                            abilityCasted = true;
                        }
                        break;

                    case "POISON":
                        if (distance <= 10.0) {
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_,
                                effect.getDuration(), 1));
                            target.m_6469_(this.m_269291_().m_269425_(), effect.getPower());
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 45);
                            abilityCasted = true;
                        }
                        break;

                    case "PROTECTION":
                        if (distance <= 8.0) {
                            applyProtection(target);
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 60);
                            abilityCasted = true;
                        }
                        break;

                    case "MINING":
                        if (distance <= 10.0) {
                            performMining(target);
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 40);
                            abilityCasted = true;
                        }
                        break;

                    case "DISCO":
                        if (distance <= 12.0) {
                            createDiscoEffect(target);
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 60);
                            abilityCasted = true;
                        }
                        break;

                    case "TIME":
                        if (distance <= 12.0) {
                            manipulateTime(target);
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 60);
                            abilityCasted = true;
                        }
                        break;

                    case "GRAVITY":
                        if (distance <= 15.0) {
                            manipulateGravity(target);
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 70);
                            abilityCasted = true;
                        }
                        break;

                    case "STEAL":
                        // STEAL only fires against players.
                        if (distance <= 6.0 && target instanceof Player) {
                            stealFromTarget((Player) target);
                            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 40);
                            abilityCasted = true;
                        }
                        break;
                }
                // Stops at the first cast; the matching break below leaves the outer ability loop
                // as well.
                if (abilityCasted) break;
            }
            if (abilityCasted) break;
        }

        // If nothing fired, a target within 6 blocks takes a plain 4-damage hit and the cooldown
        // becomes 20. Beyond 6 blocks nothing happens and the cooldown stays at zero, so the next
        // tick tries again.
        if (!abilityCasted && distance <= 6.0) {
            target.m_6469_(this.m_269291_().m_269333_(this), 4.0F);
            this.f_19804_.m_135381_(DATA_ABILITY_COOLDOWN, 20);
        }
    }

    /**
     * Gives the online owner two effects for 100 ticks, at amplifiers 1 and 0, and then shows
     * particles at the cow.
     */
    private void applyProtection(LivingEntity target) {
        UUID ownerUUID = getOwnerUUID();
        if (ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            Player owner = sl.m_46003_(ownerUUID);
            if (owner != null) {
                owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
                owner.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 0));
            }
        }

        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123809_, this.m_20185_(), this.m_20186_() + 1.0,
                this.m_20189_(), 10, 0.5, 0.5, 0.5, 0.1);
        }
    }

    private void breatheFireAt(net.minecraft.world.entity.LivingEntity target) {
        double distance = this.m_20270_(target);
        // Rechecks the 8-block range itself, so a direct call still keeps the limit.
        if (distance > 8.0) return;

        target.m_20254_(6);

        // Damage is 2 times the multiplier: 2 base, 3 bronze, 4 silver and 6 gold.
        float fireDamage = 2.0f * this.getUpgradeMultiplier();
        target.m_6469_(this.m_9236_().m_269111_().m_269387_(), fireDamage);

        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            double dx = target.m_20185_() - this.m_20185_();
            // The stream runs from one block above the cow's feet to half a block above the
            // target's feet.
            double dy = (target.m_20186_() + 0.5) - (this.m_20186_() + 1.0);
            double dz = target.m_20189_() - this.m_20189_();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist > 0) {
                for (int i = 0; i < 10; i++) {
                    // Ten steps with t from 0.0 to 0.9, so the last particle sits short of the
                    // target. x and z get up to 0.15 of jitter either way.
                    double t = i / 10.0;
                    double px = this.m_20185_() + dx * t + (this.f_19796_.m_188500_() - 0.5) * 0.3;
                    double py = (this.m_20186_() + 1.0) + dy * t;
                    double pz = this.m_20189_() + dz * t + (this.f_19796_.m_188500_() - 0.5) * 0.3;
                    serverLevel.m_8767_(
                        net.minecraft.core.particles.ParticleTypes.f_123744_,
                        px, py, pz, 1, 0.0, 0.0, 0.0, 0.05);
                }
            }
        }
    }

    private void throwBoulderAt(net.minecraft.world.entity.LivingEntity target) {
        double distance = this.m_20270_(target);
        if (distance > 12.0) return;

        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            // The falling block starts two blocks above the cow's floored position.
            net.minecraft.world.entity.item.FallingBlockEntity boulder =
                net.minecraft.world.entity.item.FallingBlockEntity.m_201971_(
                    serverLevel,
                    new net.minecraft.core.BlockPos(
                        (int) Math.floor(this.m_20185_()),
                        (int) Math.floor(this.m_20186_()) + 2,
                        (int) Math.floor(this.m_20189_())
                    ),
                    net.minecraft.world.level.block.Blocks.f_50652_.m_49966_()
                );

            if (boulder != null) {
                double dx = target.m_20185_() - this.m_20185_();
                double dy = target.m_20186_() - this.m_20186_();
                double dz = target.m_20189_() - this.m_20189_();
                double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);

                if (dist > 0) {
                    // Speed is 0.8 times the multiplier along the unit direction to the target,
                    // plus 0.2 of extra lift; gold gives 2.4. The dist > 0 guard avoids dividing
                    // by zero when the target shares the cow's position.
                    double velocity = 0.8 * this.getUpgradeMultiplier();
                    boulder.m_20334_(
                        (dx/dist) * velocity,
                        (dy/dist) * velocity + 0.2,
                        (dz/dist) * velocity
                    );
                    serverLevel.m_7967_(boulder);
                    serverLevel.m_8767_(
                        net.minecraft.core.particles.ParticleTypes.f_123759_,
                        this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_(),
                        5, 0.3, 0.3, 0.3, 0.1);
                }
            }
        }
    }

    @Override
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        // Every successful blow on a living target adds the offensive combat effects and
        // particles, whether it came from the goals, the tick or retaliation.
        boolean result = super.m_7327_(target);

        if (result && target instanceof net.minecraft.world.entity.LivingEntity livingTarget) {
            applyCombatEffects(livingTarget);
            if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                sl.m_8767_(
                    net.minecraft.core.particles.ParticleTypes.f_123809_,
                    livingTarget.m_20185_(), livingTarget.m_20186_() + 1.0, livingTarget.m_20189_(),
                    5, 0.3, 0.3, 0.3, 0.05);
            }
        }

        return result;
    }

    public int getGeneration() { return this.generation; }

    /**
     * Returns a new list, so callers cannot change the cow's own list, but the ability objects
     * inside are shared.
     */
    public List<GeneratedAbility> getAbilities() { return new ArrayList<>(this.abilities); }

    public boolean hasMutation() { return this.f_19804_.m_135370_(DATA_HAS_MUTATION); }

    public GeneratedAbility getMutation() { return this.mutation; }

    public int getHybridColor() { return this.f_19804_.m_135370_(DATA_HYBRID_COLOR); }

    /**
     * Builds a new hybrid from two parents; nothing here sets its position or adds it to the
     * level. Generation is one more than the higher hybrid parent's, and non-hybrid parents add
     * nothing: a generation-2 hybrid with a plain parent gives 3, and two plain parents leave 0.
     */
    public static HybridCowEntity createHybrid(ITameable parent1, ITameable parent2, Level level) {
        HybridCowEntity hybrid = new HybridCowEntity(
            (EntityType<HybridCowEntity>) ModEntityTypes.HYBRID_COW.get(), level);

        if (parent1 instanceof HybridCowEntity h1) {
            hybrid.parent1UUID = h1.m_20148_();
            hybrid.generation = Math.max(hybrid.generation, h1.generation + 1);
        }
        if (parent2 instanceof HybridCowEntity h2) {
            hybrid.parent2UUID = h2.m_20148_();
            hybrid.generation = Math.max(hybrid.generation, h2.generation + 1);
        }

        // Abilities are inherited before colours. inheritAbilities may add a mutation and then
        // syncs the names; both parents are read only at this moment.
        hybrid.inheritAbilities(parent1, parent2);
        hybrid.inheritColors(parent1, parent2);

        return hybrid;
    }

    /**
     * Collects abilities from parent1 first, then parent2, keeping the first ability of each name.
     * A hybrid parent gives its whole list, and any other parent gives one ability from
     * convertBaseCowToDynamic, so two Magma parents yield only BASE_Magma.
     */
    private void inheritAbilities(ITameable parent1, ITameable parent2) {
        Set<String> uniqueAbilityNames = new HashSet<>();

        if (parent1 instanceof HybridCowEntity h1) {
            for (GeneratedAbility ability : h1.getAbilities()) {
                if (!uniqueAbilityNames.contains(ability.getName())) {
                    this.abilities.add(ability);
                    uniqueAbilityNames.add(ability.getName());
                }
            }
        } else {
            GeneratedAbility baseAbility = convertBaseCowToDynamic(parent1);
            if (!uniqueAbilityNames.contains(baseAbility.getName())) {
                this.abilities.add(baseAbility);
                uniqueAbilityNames.add(baseAbility.getName());
            }
        }

        if (parent2 instanceof HybridCowEntity h2) {
            for (GeneratedAbility ability : h2.getAbilities()) {
                if (!uniqueAbilityNames.contains(ability.getName())) {
                    this.abilities.add(ability);
                    uniqueAbilityNames.add(ability.getName());
                }
            }
        } else {
            GeneratedAbility baseAbility = convertBaseCowToDynamic(parent2);
            if (!uniqueAbilityNames.contains(baseAbility.getName())) {
                this.abilities.add(baseAbility);
                uniqueAbilityNames.add(baseAbility.getName());
            }
        }

        // The mutation roll comes after inheritance, so generateAbility receives the inherited
        // list, and before updateAbilitiesData, so the mutation's name is synced too. The mutation
        // is appended without the name check.
        Random random = new Random();
        if (random.nextInt(100) < MUTATION_CHANCE) {
            applyMutation();
        }

        updateAbilitiesData();
    }

    /**
     * Takes each parent's colour and blends them with one of six methods picked uniformly. It then
     * adds random noise to each channel and boosts saturation before syncing the result.
     */
    private void inheritColors(ITameable parent1, ITameable parent2) {
        int c1 = getParentColor(parent1);
        int c2 = getParentColor(parent2);

        Random random = new Random();
        int mixMethod = random.nextInt(6);

        switch (mixMethod) {
            case 0:
                hybridColor = averageColors(c1, c2);
                break;
            case 1:
                hybridColor = dominantWithTint(c1, c2, random);
                break;
            case 2:
                hybridColor = multiplyColors(c1, c2);
                break;
            case 3:
                hybridColor = screenColors(c1, c2);
                break;
            case 4:
                hybridColor = overlayColors(c1, c2, random);
                break;
            case 5:
                hybridColor = softLightColors(c1, c2, random);
                break;
        }

        hybridColor = addColorVariation(hybridColor, random);
        hybridColor = enhanceColorSaturation(hybridColor, random);

        this.f_19804_.m_135381_(DATA_HYBRID_COLOR, hybridColor);
    }

    /**
     * A hybrid parent passes on its synched colour. Any other parent is matched by substring
     * on its lowercased simple class name, and the first match wins, so a name containing two keys
     * takes the earlier one. Unmatched names give white, 0xFFFFFF.
     */
    private int getParentColor(ITameable parent) {
        if (parent instanceof HybridCowEntity h) {
            return h.getHybridColor();
        }

        String cn = parent.getClass().getSimpleName().toLowerCase();
        if (cn.contains("angel")) return 0xFFE4B5;
        else if (cn.contains("magma")) return 0xFF6600;
        else if (cn.contains("ice")) return 0x00CCFF;
        else if (cn.contains("lightning")) return 0xFFFF00;
        else if (cn.contains("miner")) return 0x808080;
        else if (cn.contains("architect")) return 0xDEB887;
        else if (cn.contains("berserker")) return 0xFF0000;
        else if (cn.contains("thief")) return 0x4B4B4B;
        else if (cn.contains("magnet")) return 0x800080;
        else if (cn.contains("time")) return 0x000080;
        else if (cn.contains("ghost")) return 0x60FFB8;
        else if (cn.contains("void")) return 0x4B0082;
        else if (cn.contains("shadow")) return 0x2F4F4F;
        else if (cn.contains("disco")) return 0xFF69B4;
        else if (cn.contains("quantum")) return 0x0000FF;
        else if (cn.contains("gravity")) return 0x800080;
        else if (cn.contains("cosmic")) return 0xFF1493;
        else return 0xFFFFFF;
    }

    /**
     * Averages each 8-bit channel separately, rounding down: 0xFF6600 and 0x00CCFF give 0x7F997F.
     */
    private int averageColors(int c1, int c2) {
        return (((c1 >> 16) & 0xFF) + ((c2 >> 16) & 0xFF)) / 2 << 16 |
               (((c1 >> 8) & 0xFF) + ((c2 >> 8) & 0xFF)) / 2 << 8 |
               ((c1 & 0xFF) + (c2 & 0xFF)) / 2;
    }

    /**
     * Moves the dominant colour a quarter of the way toward the other, choosing at random which
     * argument dominates. With 0xFF0000 dominant and 0x0000FF as tint, red becomes 255 + (-255)/4
     * = 192 and blue 0 + 255/4 = 63, giving 0xC0003F; division truncates toward zero.
     */
    private int dominantWithTint(int dominant, int tint, Random random) {
        if (!random.nextBoolean()) {
            int temp = dominant;
            dominant = tint;
            tint = temp;
        }
        int r = ((dominant >> 16) & 0xFF) + (((tint >> 16) & 0xFF) - ((dominant >> 16) & 0xFF)) / 4;
        int g = ((dominant >> 8) & 0xFF) + (((tint >> 8) & 0xFF) - ((dominant >> 8) & 0xFF)) / 4;
        int b = (dominant & 0xFF) + ((tint & 0xFF) - (dominant & 0xFF)) / 4;
        return r << 16 | g << 8 | b;
    }

    /**
     * Multiplies channels and divides by 255, so the result is never brighter than either parent.
     * 0xFF6600 and 0x00CCFF give red 0, green 102*204/255 = 81 and blue 0, which is 0x005100.
     */
    private int multiplyColors(int c1, int c2) {
        int r = ((c1 >> 16) & 0xFF) * ((c2 >> 16) & 0xFF) / 255;
        int g = ((c1 >> 8) & 0xFF) * ((c2 >> 8) & 0xFF) / 255;
        int b = ((c1) & 0xFF) * ((c2) & 0xFF) / 255;
        return r << 16 | g << 8 | b;
    }

    /**
     * Multiplies the inverted channels and inverts the result, so it is never darker than either
     * parent. 0xFF6600 and 0x00CCFF give red 255, green 255 - 153*51/255 = 225 and blue 255, which
     * is 0xFFE1FF.
     */
    private int screenColors(int c1, int c2) {
        int r = 255 - ((255 - ((c1 >> 16) & 0xFF)) * (255 - ((c2 >> 16) & 0xFF)) / 255);
        int g = 255 - ((255 - ((c1 >> 8) & 0xFF)) * (255 - ((c2 >> 8) & 0xFF)) / 255);
        int b = 255 - ((255 - (c1 & 0xFF)) * (255 - (c2 & 0xFF)) / 255);
        return r << 16 | g << 8 | b;
    }

    private int addColorVariation(int color, Random random) {
        // nextInt(31) - 15 shifts each channel by -15 to +15, and the clamps keep it in 0..255;
        // for example, 250 plus 12 stays at 255.
        int r = ((color >> 16) & 0xFF) + (random.nextInt(31) - 15);
        int g = ((color >> 8) & 0xFF) + (random.nextInt(31) - 15);
        int b = (color & 0xFF) + (random.nextInt(31) - 15);
        r = Math.max(0, Math.min(255, r));
        g = Math.max(0, Math.min(255, g));
        b = Math.max(0, Math.min(255, b));
        return r << 16 | g << 8 | b;
    }

    private int overlayColors(int c1, int c2, Random random) {
        int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        // The second colour picks the formula for each channel: below 128 the channels are
        // multiplied and doubled, otherwise screened and doubled. For example, 200 over 100 gives
        // 2*200*100/255 = 156.
        int r = r2 < 128 ? 2 * r1 * r2 / 255 : 255 - 2 * (255 - r1) * (255 - r2) / 255;
        int g = g2 < 128 ? 2 * g1 * g2 / 255 : 255 - 2 * (255 - g1) * (255 - g2) / 255;
        int b = b2 < 128 ? 2 * b1 * b2 / 255 : 255 - 2 * (255 - b1) * (255 - b2) / 255;
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    /**
     * Caps a channel to 0..255 before it is shifted into place, so no channel spills into its
     * neighbour.
     */
    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }

    /**
     * Works channel by channel, with the second colour choosing the branch. 200 over 100 gives
     * (40000 + 40000*55/255)/255 = 48627/255 = 190. 200 over 200 gives (200*55 + 1483)*2/255 = 97,
     * where 1483 is the truncated square root of 2200000. Products stay well inside int range, and
     * results are clamped.
     */
    private int softLightColors(int c1, int c2, Random random) {
        int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        int r, g, b;
        if (r2 < 128) {
            r = (2 * r1 * r2 + r1 * r1 * (255 - 2 * r2) / 255) / 255;
        } else {
            r = (r1 * (255 - r2) + ((int)Math.sqrt(r1 * r2 * (255 - r1)))) * 2 / 255;
        }
        if (g2 < 128) {
            g = (2 * g1 * g2 + g1 * g1 * (255 - 2 * g2) / 255) / 255;
        } else {
            g = (g1 * (255 - g2) + ((int)Math.sqrt(g1 * g2 * (255 - g1)))) * 2 / 255;
        }
        if (b2 < 128) {
            b = (2 * b1 * b2 + b1 * b1 * (255 - 2 * b2) / 255) / 255;
        } else {
            b = (b1 * (255 - b2) + ((int)Math.sqrt(b1 * b2 * (255 - b1)))) * 2 / 255;
        }
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    /**
     * Turns the colour into lightness and saturation, multiplies saturation by a random factor
     * from 1.2 to under 1.5 with a cap of 1, and rebuilds the channels. The largest channel gets m
     * + c, one other gets m + x and the last gets m.
     */
    private int enhanceColorSaturation(int color, Random random) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        float max = Math.max(r, Math.max(g, b)) / 255.0f;
        float min = Math.min(r, Math.min(g, b)) / 255.0f;
        float l = (max + min) / 2.0f;
        // Grey colours, including black and white, return unchanged. That also keeps the
        // saturation division below from having a zero divisor.
        if (max == min) return r << 16 | g << 8 | b;
        float saturationBoost = 1.2f + random.nextFloat() * 0.3f;
        float delta = max - min;
        float s = delta / (1.0f - Math.abs(2.0f * l - 1.0f));
        s = Math.min(1.0f, s * saturationBoost);
        float c = (1.0f - Math.abs(2.0f * l - 1.0f)) * s;
        float x = c * (1.0f - Math.abs(((l / 0.5f - 1.0f) % 2.0f) - 1.0f));
        float m = l - c / 2.0f;
        float newR, newG, newB;
        // These float comparisons hold because max was computed from the same channels divided the
        // same way, and ties favour red, then green. Pure red 0xFF0000 has l 0.5, s 1, c 1, x 0
        // and m 0, so it comes back as 0xFF0000.
        if (max == r / 255.0f) { newR = m + c; newG = m + x; newB = m; }
        else if (max == g / 255.0f) { newR = m + x; newG = m + c; newB = m; }
        else { newR = m; newG = m + x; newB = m + c; }
        r = clamp((int)(newR * 255)); g = clamp((int)(newG * 255)); b = clamp((int)(newB * 255));
        return r << 16 | g << 8 | b;
    }

    /**
     * Maps a non-hybrid parent to one ability by its class, and the first matching branch wins.
     * Whether the result counts as OFFENSIVE depends on which ABILITY_TYPES entry that branch
     * uses.
     */
    private GeneratedAbility convertBaseCowToDynamic(ITameable parent) {
        // CowEntity is stripped before Cow, so MagmaCowEntity becomes Magma, producing the ability
        // BASE_Magma shown as MagmaPower.
        String name = parent.getClass().getSimpleName().replace("CowEntity", "").replace("Cow", "");
        AbilityType type; String effectName; float power; int duration; int color;
        if (parent instanceof GhostCowEntity || parent instanceof SpecterCowEntity || parent instanceof PhantomCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[3]; effectName = "INVISIBILITY"; power = 2.0f; duration = 200; color = 0x60FFB8;
        } else if (parent instanceof AngelCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[3]; effectName = "HEAL"; power = 3.0f; duration = 60; color = 0xFFE4B5;
        } else if (parent instanceof MagmaCowEntity || parent instanceof InfernoCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "BURN"; power = 3.0f; duration = 60; color = 0xFF6600;
        } else if (parent instanceof IceCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "STUN"; power = 2.0f; duration = 60; color = 0x00CCFF;
        } else if (parent instanceof LightningCowEntity || parent instanceof StormCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "SHOCK"; power = 4.0f; duration = 40; color = 0xFFFF00;
        } else if (parent instanceof MinerCowEntity || parent instanceof ArchitectCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[2]; effectName = "MINING"; power = 3.0f; duration = 100;
            color = 0x808080;
        } else if (parent instanceof VoidCowEntity || parent instanceof ShadowCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "TELEPORT"; power = 3.0f; duration = 1;
            color = 0x4B0082;
        } else if (parent instanceof CosmicCowEntity || parent instanceof QuantumCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "DAMAGE"; power = 5.0f; duration = 1;
            color = 0xFF1493;
        } else if (parent instanceof BerserkerCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "DAMAGE"; power = 6.0f; duration = 1; color = 0xFF0000;
        } else if (parent instanceof MagnetCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[2]; effectName = "SPEED"; power = 2.0f; duration = 100; color = 0x800080;
        } else if (parent instanceof BoulderCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "BOULDER"; power = 4.0f; duration = 1; color = 0x8B4513;
        } else if (parent instanceof RiderCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[2]; effectName = "SPAWN"; power = 1.0f; duration = 1200; color = 0x9932CC;
        } else if (parent instanceof ThiefCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "STEAL"; power = 2.0f; duration = 60; color = 0xFFD700;
        } else if (parent instanceof DiscoCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[1]; effectName = "DISCO"; power = 2.0f; duration = 200; color = 0xFF69B4;
        } else if (parent instanceof PoisonCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "POISON"; power = 2.5f; duration = 120; color = 0x32CD32;
        } else if (parent instanceof TimeCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[2]; effectName = "TIME"; power = 2.0f; duration = 80; color = 0x9370DB;
        } else if (parent instanceof GravityCowEntity) {
            type = DynamicAbilitySystem.ABILITY_TYPES[0]; effectName = "GRAVITY"; power = 3.5f; duration = 90; color = 0x696969;
        } else {
            type = DynamicAbilitySystem.ABILITY_TYPES[3]; effectName = "HEAL"; power = 1.0f; duration = 60; color = 0xFFFFFF;
        }
        return new GeneratedAbility("BASE_" + name, name + "Power",
            "Inherited " + name + " powers", type, color, power,
            Arrays.asList(new AbilityEffect(effectName, power, duration)));
    }

    /**
     * Appends a generated ability built from the current list and the flag true. It records that
     * ability's name in the synched mutation keys and shows particles at the cow's current
     * position.
     */
    private void applyMutation() {
        mutation = DynamicAbilitySystem.generateAbility(abilities, true);
        abilities.add(mutation);
        this.f_19804_.m_135381_(DATA_HAS_MUTATION, true);
        this.f_19804_.m_135381_(DATA_MUTATION_TYPE, mutation.getName());
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123809_, this.m_20185_(), this.m_20186_() + 1.0,
                this.m_20189_(), 20, 0.5, 0.5, 0.5, 0.1);
        }
    }

    private void updateAbilitiesData() {
        // Joins the names with commas, for example BASE_Magma,BASE_Ice; an empty list gives the
        // empty string.
        String s = abilities != null
            ? abilities.stream().map(GeneratedAbility::getName).collect(java.util.stream.Collectors.joining(","))
            : "";
        this.f_19804_.m_135381_(DATA_ABILITIES, s);
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only an empty main hand used by the tamed cow's owner shows the ability list. Everything
        // else, including other players and held items, falls through to the plain cow
        // interaction.
        if (hand == InteractionHand.MAIN_HAND) {
            ItemStack itemStack = player.m_21120_(hand);

            if (itemStack.m_41619_()) {
                UUID ownerUUID = getOwnerUUID();
                if (isTamed() && ownerUUID != null && ownerUUID.equals(player.m_20148_())) {
                    // Messages are sent only on the server, while both sides return the same
                    // result through m_19078_ given the client flag.
                    if (!this.m_9236_().f_46443_) displayAbilities(player);
                    return InteractionResult.m_19078_(this.m_9236_().f_46443_);
                }
            }
        }
        return super.m_6071_(player, hand);
    }

    private void displayAbilities(Player player) {
        // Sends a header, then generation, ability count and mutation flag, then behaviour, then
        // one line per ability coloured by type name. The § prefixes are chat formatting codes,
        // and the power prints with one decimal, so 3.0f shows as 3.0.
        player.m_213846_(Component.m_237113_("§6§l=== HYBRID COW ABILITIES ==="));
        player.m_213846_(Component.m_237113_("§eGeneration: §f" + this.generation +
            "  §eAbilities: §f" + (this.abilities != null ? this.abilities.size() : 0) +
            (hasMutation() ? "  §d✨ MUTATED" : "")));
        String behavior = isCombatCow() ? "§c⚔§c AGGRESSIVE (Fights for you)" : "§a🛡§a PASSIVE (Doesn't fight)";
        player.m_213846_(Component.m_237113_("§eBehavior: " + behavior));
        if (this.abilities != null) {
            for (GeneratedAbility ability : this.abilities) {
                String col = switch (ability.getType().getName()) {
                    case "OFFENSIVE" -> "§c";
                    case "DEFENSIVE" -> "§9";
                    case "UTILITY" -> "§a";
                    case "PASSIVE" -> "§e";
                    case "MUTATION" -> "§d";
                    default -> "§f";
                };
                player.m_213846_(Component.m_237113_(col + "▪ " + ability.getName() + "§7 - " +
                    ability.getDescription() + " (Power: " + String.format("%.1f", ability.getPower()) + ")"));
            }
        } else {
            player.m_213846_(Component.m_237113_("§7No abilities available"));
        }
    }

    /**
     * Every 200 counts of f_19797_, an online owner within 16 blocks gets effect f_19609_ for 300
     * ticks with both flags false. Because 300 outlasts the 200 interval, the effect stays
     * unbroken with 100 ticks of overlap while the owner stays close.
     */
    private void applyPassiveInvisibility() {
        boolean hasInvis = this.abilities != null && this.abilities.stream()
            .anyMatch(ability -> ability.getEffects()
                .stream().anyMatch(effect -> effect.getName().equals("INVISIBILITY")));
        if (hasInvis && (this.f_19797_ % 200 == 0)) {
            UUID ownerUUID = getOwnerUUID();
            if (ownerUUID != null && this.m_9236_() instanceof ServerLevel sl) {
                Player owner = sl.m_46003_(ownerUUID);
                if (owner != null && this.m_20270_(owner) < 16.0f) {
                    owner.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 300, 0, false, false));
                }
            }
        }
    }

    /**
     * Filter for guard and owner-defence targets. In order, the owner, players, TamableAnimals
     * with m_21824_ true, animals, water animals, villagers and wandering traders are refused. Of
     * what remains, only monsters and the two golem types are accepted, and anything else returns
     * false.
     */
    private boolean isValidTarget(LivingEntity target) {
        UUID ownerUUID = getOwnerUUID();
        if (ownerUUID != null && target.m_20148_().equals(ownerUUID)) return false;
        if (target instanceof Player) return false;
        if (target instanceof TamableAnimal tameable && tameable.m_21824_()) return false;
        if (target instanceof Animal) return false;
        if (target instanceof WaterAnimal) return false;
        if (target instanceof Villager) return false;
        if (target instanceof WanderingTrader) return false;
        return target instanceof net.minecraft.world.entity.monster.Monster
            || target instanceof IronGolem
            || target instanceof SnowGolem;
    }

    /**
     * Casts one ability's effects. An OFFENSIVE ability returns at once for the owner or any
     * player, and each harmful effect repeats that check. Support effects go to the online owner,
     * and the three area effects hit valid targets around the cow rather than the given target.
     */
    private void castAbility(GeneratedAbility ability, LivingEntity target) {
        UUID ownerUUID = getOwnerUUID();
        boolean targetIsOwner = ownerUUID != null && target.m_20148_().equals(ownerUUID);
        if (ability.getType().getName().equals("OFFENSIVE") && (targetIsOwner || (target instanceof Player))) return;
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123809_, target.m_20185_(), target.m_20186_() + 1.0,
                target.m_20189_(), 10, 0.5, 0.5, 0.5, 0.1);
        }
        for (AbilityEffect effect : ability.getEffects()) {
            switch (effect.getName()) {
                case "DAMAGE":
                    if (!targetIsOwner && !(target instanceof Player)) {
                        target.m_6469_(this.m_269291_().m_269333_(this), effect.getPower());
                    }
                    break;
                case "BURN":
                    if (!targetIsOwner && !(target instanceof Player)) {
                        target.m_20254_(Math.max(1, effect.getDuration() / 20));
                        target.m_6469_(this.m_269291_().m_269387_(), effect.getPower() * 0.5f);
                    }
                    break;
                case "STUN":
                    if (!targetIsOwner && !(target instanceof Player)) {
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, effect.getDuration(), 5));
                    }
                    break;
                case "FREEZE":
                    if (!targetIsOwner && !(target instanceof Player)) {
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, effect.getDuration(), 4));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, effect.getDuration(), 1));
                    }
                    break;
                case "SHOCK":
                    if (!targetIsOwner && !(target instanceof Player)) {
                        if (this.m_9236_() instanceof ServerLevel shockSl) {
                            LightningBolt bolt = EntityType.f_20465_.m_20615_(shockSl);
                            if (bolt != null) {
                                bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                                bolt.m_20874_(false);
                                shockSl.m_7967_(bolt);
                            }
                        }
                    }
                    break;
                case "TELEPORT":
                    if (!targetIsOwner && !(target instanceof Player)) {
                        double tpAngle = this.f_19796_.m_188500_() * 2 * Math.PI;
                        double tpDist = 6.0 + this.f_19796_.m_188500_() * 6.0;
                        target.m_6021_(
                            target.m_20185_() + Math.cos(tpAngle) * tpDist,
                            target.m_20186_(),
                            target.m_20189_() + Math.sin(tpAngle) * tpDist
                        );
                    }
                    break;
                case "LEVITATE":
                    if (!targetIsOwner && !(target instanceof Player)) {
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, effect.getDuration(), 0));
                    }
                    break;
                case "DRAIN":
                    // Drain splits its power: 4 deals 4 damage, heals the cow by 2 and heals the
                    // owner by 1.
                    if (!targetIsOwner && !(target instanceof Player)) {
                        target.m_6469_(this.m_269291_().m_269333_(this), effect.getPower());
                        this.m_5634_(effect.getPower() * 0.5f);
                        if (ownerUUID != null && this.m_9236_() instanceof ServerLevel drainSl) {
                            LivingEntity owner = drainSl.m_46003_(ownerUUID);
                            if (owner != null) owner.m_5634_(effect.getPower() * 0.25f);
                        }
                    }
                    break;
                case "BOULDER":
                    if (!targetIsOwner && !(target instanceof Player)) {
                        if (this.m_9236_() instanceof ServerLevel boulderSl) {
                            // Throws a projectile at the target from one block above the cow, with
                            // speed 1.5 and inaccuracy 0.2. The damage is dealt immediately, not
                            // when the projectile lands.
                            Snowball boulder = new Snowball(boulderSl, this);
                            boulder.m_6034_(this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_());
                            boulder.m_6686_(
                                target.m_20185_() - this.m_20185_(),
                                (target.m_20186_() + 0.5) - (this.m_20186_() + 1.0),
                                target.m_20189_() - this.m_20189_(),
                                1.5f, 0.2f);
                            boulderSl.m_7967_(boulder);
                            target.m_6469_(this.m_269291_().m_269333_(this), effect.getPower());
                        }
                    }
                    break;
                case "HEAL":
                    if (ownerUUID != null && this.m_9236_() instanceof ServerLevel healSl) {
                        LivingEntity owner = healSl.m_46003_(ownerUUID);
                        if (owner != null) owner.m_5634_(effect.getPower());
                    }
                    break;
                case "SPEED":
                    if (ownerUUID != null && this.m_9236_() instanceof ServerLevel speedSl) {
                        LivingEntity owner = speedSl.m_46003_(ownerUUID);
                        if (owner != null) {
                            owner.m_7292_(new MobEffectInstance(MobEffects.f_19596_, effect.getDuration(), 1));
                        }
                    }
                    break;
                case "PROTECTION":
                    if (ownerUUID != null && this.m_9236_() instanceof ServerLevel protSl) {
                        LivingEntity owner = protSl.m_46003_(ownerUUID);
                        if (owner != null) {
                            owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, effect.getDuration(), 0));
                        }
                    }
                    break;
                case "INVISIBILITY":
                    if (ownerUUID != null && this.m_9236_() instanceof ServerLevel invisSl) {
                        LivingEntity owner = invisSl.m_46003_(ownerUUID);
                        if (owner != null) {
                            owner.m_7292_(new MobEffectInstance(MobEffects.f_19609_, effect.getDuration(), 0, false, false));
                        }
                    }
                    break;
                case "BOOST":
                case "AMPLIFY":
                    if (ownerUUID != null && this.m_9236_() instanceof ServerLevel boostSl) {
                        LivingEntity owner = boostSl.m_46003_(ownerUUID);
                        if (owner != null) {
                            owner.m_7292_(new MobEffectInstance(MobEffects.f_19600_, effect.getDuration(), 0));
                        }
                    }
                    break;
                case "REALITY_WARP":
                    // Uses a box grown by 10 around the cow. Each valid entity takes damage and is
                    // pushed horizontally away at speed 2 with 0.5 lift; the length check skips
                    // the push for an entity straight above or below the cow.
                    for (LivingEntity nearby : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(10.0))) {
                        if (nearby != this && !(nearby instanceof Player) && isValidTarget(nearby)) {
                            nearby.m_6469_(this.m_269291_().m_269333_(this), effect.getPower());
                            double rwDx = nearby.m_20185_() - this.m_20185_();
                            double rwDz = nearby.m_20189_() - this.m_20189_();
                            double rwLen = Math.sqrt(rwDx * rwDx + rwDz * rwDz);
                            if (rwLen > 0) nearby.m_20334_(rwDx / rwLen * 2.0, 0.5, rwDz / rwLen * 2.0);
                        }
                    }
                    if (this.m_9236_() instanceof ServerLevel rwSl) {
                        rwSl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.0,
                            this.m_20189_(), 8, 1.0, 1.0, 1.0, 0.1);
                    }
                    break;
                case "TIME_DISTORT":
                    // Each valid entity within the box grown by 8 gets two effects, at amplifiers
                    // 6 and 3, and the online owner gets two others, at amplifiers 2 and 1.
                    for (LivingEntity nearby : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(8.0))) {
                        if (nearby != this && !(nearby instanceof Player) && isValidTarget(nearby)) {
                            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19597_, effect.getDuration(), 6));
                            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19613_, effect.getDuration(), 3));
                        }
                    }
                    if (ownerUUID != null && this.m_9236_() instanceof ServerLevel tdSl) {
                        LivingEntity owner = tdSl.m_46003_(ownerUUID);
                        if (owner != null) {
                            owner.m_7292_(new MobEffectInstance(MobEffects.f_19596_, effect.getDuration(), 2));
                            owner.m_7292_(new MobEffectInstance(MobEffects.f_19606_, effect.getDuration(), 1));
                        }
                    }
                    break;
                case "SPACE_BEND":
                    // Each valid entity within the box grown by 12 moves 15 to 25 blocks in a
                    // random horizontal direction, keeping its own height.
                    for (LivingEntity nearby : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(12.0))) {
                        if (nearby != this && !(nearby instanceof Player) && isValidTarget(nearby)) {
                            double sbAngle = this.f_19796_.m_188500_() * 2 * Math.PI;
                            double sbDist = 15.0 + this.f_19796_.m_188500_() * 10.0;
                            nearby.m_6021_(
                                nearby.m_20185_() + Math.cos(sbAngle) * sbDist,
                                nearby.m_20186_(),
                                nearby.m_20189_() + Math.sin(sbAngle) * sbDist
                            );
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Defends the owner. It starts only for a tamed combat cow whose owner is online and whose
     * owner's last attacker, read through m_21188_, is alive and passes isValidTarget.
     */
    private static class HybridOwnerHurtByTargetGoal extends TargetGoal {
        private final HybridCowEntity cow;
        private LivingEntity attacker;
        private int lastAttackTime;
        HybridOwnerHurtByTargetGoal(HybridCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }
        @Override
        public boolean m_8036_() {
            if (!cow.isTamed()) return false;
            if (!cow.isCombatCow()) return false;
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null || !(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;
            attacker = owner.m_21188_();
            return attacker != null && attacker.m_6084_() && cow.isValidTarget(attacker);
        }
        @Override public void m_8056_() {
            // Combat effects land as soon as the goal starts, before any melee. The owner's
            // m_21213_ value is stored so that a new hit on the owner can be noticed.
            cow.m_6710_(attacker); cow.applyCombatEffects(attacker);
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID != null && cow.m_9236_() instanceof ServerLevel sl) {
                Player owner = sl.m_46003_(ownerUUID);
                if (owner != null) lastAttackTime = owner.m_21213_();
            }
            super.m_8056_();
        }
        @Override public boolean m_8045_() {
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null || !(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;
            // The goal ends as soon as the owner's value changes, so the next m_8036_ re-reads the
            // latest attacker. It also ends when the attacker dies or fails m_26150_.
            return owner.m_21213_() == lastAttackTime && attacker != null && attacker.m_6084_() && m_26150_(attacker, TargetingConditions.m_148352_());
        }
        @Override public void m_8041_() {
            // Clearing the target on stop keeps the cow from chasing an old foe.
            cow.m_6710_(null); super.m_8041_();
        }
    }

    /**
     * Same pattern for whatever the owner attacks, read from m_21214_ and tracked through
     * m_21215_. Unlike the defence goal, starting applies no combat effects; those come from blows
     * and casts.
     */
    private static class HybridOwnerHurtTargetGoal extends TargetGoal {
        private final HybridCowEntity cow;
        private LivingEntity target;
        private int lastAttackTime;
        HybridOwnerHurtTargetGoal(HybridCowEntity cow) {
            super(cow, false);
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }
        @Override
        public boolean m_8036_() {
            if (!cow.isTamed()) return false;
            if (!cow.isCombatCow()) return false;
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null || !(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;
            target = owner.m_21214_();
            return target != null && target.m_6084_() && cow.isValidTarget(target);
        }
        @Override public void m_8056_() {
            cow.m_6710_(target);
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID != null && cow.m_9236_() instanceof ServerLevel sl) {
                Player owner = sl.m_46003_(ownerUUID);
                if (owner != null) lastAttackTime = owner.m_21215_();
            }
            super.m_8056_();
        }
        @Override public boolean m_8045_() {
            UUID ownerUUID = cow.getOwnerUUID();
            if (ownerUUID == null || !(cow.m_9236_() instanceof ServerLevel sl)) return false;
            Player owner = sl.m_46003_(ownerUUID);
            if (owner == null) return false;
            return owner.m_21215_() == lastAttackTime && target != null && target.m_6084_() && m_26150_(target, TargetingConditions.m_148352_());
        }
        @Override public void m_8041_() {
            cow.m_6710_(null); super.m_8041_();
        }
    }

    /**
     * Lets a combat cow, tamed or not, fight back at whatever hurt it last, except players and its
     * owner, by walking up and striking.
     */
    private static class HybridRetaliateGoal extends Goal {
        private final HybridCowEntity cow;
        HybridRetaliateGoal(HybridCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }
        @Override
        public boolean m_8036_() {
            if (!cow.isCombatCow()) return false;
            // Zero means the cow has never been hurt, so there is nothing to answer.
            if (cow.m_21213_() == 0) return false;
            LivingEntity attacker = cow.m_21188_();
            if (attacker != null && attacker.m_6084_()) {
                if (attacker instanceof Player) return false;
                if (cow.getOwnerUUID() != null && attacker.m_20148_().equals(cow.getOwnerUUID())) return false;
                // The target is set during the check itself, as a side effect, whenever the check
                // returns true.
                cow.m_6710_(attacker); return true;
            }
            return false;
        }
        @Override public boolean m_8045_() {
            LivingEntity attacker = cow.m_21188_();
            if (attacker != null && attacker.m_6084_()) {
                // Runs at most 100 counts after the last hurt: a hurt at 500 continues through 600
                // and stops at 601.
                int hurtTime = cow.f_19797_ - cow.m_21213_();
                if (hurtTime > 100) return false;
                return true;
            }
            return false;
        }
        @Override public void m_8037_() {
            LivingEntity attacker = cow.m_21188_();
            if (attacker != null && attacker.m_6084_()) {
                cow.m_21563_().m_24960_(attacker, 10.0F, cow.m_8132_());
                cow.m_21573_().m_5624_(attacker, 1.2);
                // Strikes within 2 blocks, and on success the m_7327_ override adds the combat
                // effects.
                if (cow.m_20270_(attacker) < 2.0) cow.m_7327_(attacker);
            }
        }
        @Override public void m_8041_() { cow.m_6710_(null); }
    }

    /**
     * Keeps a tamed cow that isn't sitting near its owner. It starts beyond 10 blocks and keeps
     * going until within 4, and the gap between the two limits stops it from switching on and off
     * every tick.
     */
    private static class FollowOwnerGoalWrapper extends Goal {
        private final HybridCowEntity cow;
        private Player owner;
        private int recalc;
        FollowOwnerGoalWrapper(HybridCowEntity cow) {
            this.cow = cow;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }
        @Override public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            if (owner == null) return false;
            return cow.m_20270_(owner) > 10.0;
        }
        @Override public boolean m_8045_() {
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed();
        }
        @Override public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // recalc counts down, and the path is redone when it reaches zero or less, then reset
            // to 10, so roughly every tenth tick. It starts at 0, so the first tick paths at once,
            // and any count left when the goal stops carries into the next start.
            if (--recalc > 0) return;
            recalc = 10;
            cow.m_21573_().m_5624_(owner, 1.3);
        }
        @Override public void m_8041_() {
            owner = null;
            // Stopping clears the cached owner and halts navigation, so the cow does not keep
            // walking once in range.
            cow.m_21573_().m_26573_();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Writes the synched tamed, owner, sitting, mutation and colour values, the parent ids
        // when set, the generation, and every ability with its type name, description, colour,
        // power and effects, all of which m_7378_ reads back.
        super.m_7380_(tag);
        tag.m_128379_("Tamed", this.f_19804_.m_135370_(DATA_TAMED));
        // The owner is saved as its raw text, so a cow with no owner saves the empty string.
        tag.m_128359_("OwnerUUID", this.f_19804_.m_135370_(DATA_OWNER_UUID));
        tag.m_128379_("CowSitting", isSitting());
        tag.m_128359_("MutationType", this.f_19804_.m_135370_(DATA_MUTATION_TYPE));
        tag.m_128379_("HasMutation", this.f_19804_.m_135370_(DATA_HAS_MUTATION));
        tag.m_128405_("HybridColor", this.f_19804_.m_135370_(DATA_HYBRID_COLOR));
        if (this.parent1UUID != null) tag.m_128362_("Parent1UUID", this.parent1UUID);
        if (this.parent2UUID != null) tag.m_128362_("Parent2UUID", this.parent2UUID);
        tag.m_128405_("Generation", this.generation);
        ListTag abilitiesTag = new ListTag();
        if (this.abilities != null) {
            for (GeneratedAbility ability : this.abilities) {
                CompoundTag abilityTag = new CompoundTag();
                abilityTag.m_128359_("Name", ability.getName());
                abilityTag.m_128359_("Type", ability.getType().getName());
                abilityTag.m_128359_("Description", ability.getDescription());
                abilityTag.m_128405_("Color", ability.getColor());
                abilityTag.m_128350_("Power", ability.getPower());
                ListTag effectsTag = new ListTag();
                for (AbilityEffect effect : ability.getEffects()) {
                    CompoundTag effectTag = new CompoundTag();
                    effectTag.m_128359_("EffectName", effect.getName());
                    effectTag.m_128350_("Power", effect.getPower());
                    effectTag.m_128405_("Duration", effect.getDuration());
                    effectsTag.add(effectTag);
                }
                abilityTag.m_128365_("Effects", effectsTag);
                abilitiesTag.add(abilityTag);
            }
        }
        tag.m_128365_("Abilities", abilitiesTag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys fall back to the tag's defaults of false, 0 or the empty string, except
        // Tamed, which only changes when present.
        if (tag.m_128441_("Tamed")) this.f_19804_.m_135381_(DATA_TAMED, tag.m_128471_("Tamed"));
        this.f_19804_.m_135381_(DATA_OWNER_UUID, tag.m_128461_("OwnerUUID"));
        setSitting(tag.m_128471_("CowSitting"));
        this.f_19804_.m_135381_(DATA_MUTATION_TYPE, tag.m_128461_("MutationType"));
        this.f_19804_.m_135381_(DATA_HAS_MUTATION, tag.m_128471_("HasMutation"));
        this.f_19804_.m_135381_(DATA_HYBRID_COLOR, tag.m_128451_("HybridColor"));
        if (tag.m_128403_("Parent1UUID")) this.parent1UUID = tag.m_128342_("Parent1UUID");
        if (tag.m_128403_("Parent2UUID")) this.parent2UUID = tag.m_128342_("Parent2UUID");
        this.generation = tag.m_128451_("Generation");
        // Clearing first stops loaded abilities from being appended to ones the cow already had.
        this.abilities.clear();
        if (tag.m_128441_("Abilities")) {
            ListTag abilitiesTag = tag.m_128437_("Abilities", 10);
            for (int i = 0; i < abilitiesTag.size(); i++) {
                CompoundTag abilityTag = abilitiesTag.m_128728_(i);
                String name = abilityTag.m_128461_("Name");
                String typeName = abilityTag.m_128461_("Type");
                String description = abilityTag.m_128461_("Description");
                int color = abilityTag.m_128451_("Color");
                // An unknown or missing type name falls back to the first entry of ABILITY_TYPES.
                AbilityType type = DynamicAbilitySystem.ABILITY_TYPES[0];
                for (AbilityType t : DynamicAbilitySystem.ABILITY_TYPES) {
                    if (t.getName().equals(typeName)) { type = t; break; }
                }
                List<AbilityEffect> loadedEffects = new ArrayList<>();
                // Element type 10 matches the compound entries that m_7380_ writes.
                ListTag effectsTag = abilityTag.m_128437_("Effects", 10);
                for (int j = 0; j < effectsTag.size(); j++) {
                    CompoundTag effectTag = effectsTag.m_128728_(j);
                    loadedEffects.add(new AbilityEffect(effectTag.m_128461_("EffectName"),
                        effectTag.m_128457_("Power"), effectTag.m_128451_("Duration")));
                }
                // The saved name fills both name arguments, because the display name is not saved
                // separately.
                GeneratedAbility ability = new GeneratedAbility(name, name, description, type, color,
                    abilityTag.m_128457_("Power"), loadedEffects);
                this.abilities.add(ability);
            }
        }
        // Re-syncs the comma-joined names so clients see the loaded list.
        updateAbilitiesData();
    }
}
