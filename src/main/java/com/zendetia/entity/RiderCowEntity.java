package com.zendetia.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Tameable cowboy cow with auto-spawning ally mobs.
 *
 * AI MODES:
 *   sitting          — stationary, follow disabled
 *   default          — follows owner when >8 blocks away
 *
 * MOB SPAWNING (tamed, enabled by default):
 *   spawns an ally every 60s and instantly whenever the owner attacks something.
 *
 * FOLLOW BEHAVIOR:
 *   trigger > 8 blocks, stop within 4, move at 1.1× speed, via FollowOwnerGoalWrapper.
 *
 * SUMMON AS MOUNT:
 *   On the first server tick of an untamed cow, spawns a random entity from the
 *   entity type registry (minus BLOCKLIST) and rides it.
 *
 * SHIFT+RIGHT-CLICK TOGGLE:
 *   The owner toggles mob spawning; disabling it dismisses all spawned mobs.
 */
public class RiderCowEntity extends Cow implements ITameable {

    // ── Synched data ──────────────────────────────────────────────────────────
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
        SynchedEntityData.m_135353_(RiderCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced entries are registered on the class, so every rider cow shares these accessors.
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
        SynchedEntityData.m_135353_(RiderCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The owner is stored as text. An unset or unparsable value reads back as null in
     * getOwnerUUID.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
        SynchedEntityData.m_135353_(RiderCowEntity.class, EntityDataSerializers.f_135030_);

    private static final EntityDataAccessor<Boolean> DATA_SPAWNING =
        SynchedEntityData.m_135353_(RiderCowEntity.class, EntityDataSerializers.f_135035_);

    // ── Server-side fields (NOT synced) ──────────────────────────────────────
    private boolean hasMounted = false;
    /**
     * Server-side only. This is the same list instance the ally goals hold, so later additions
     * count as friendly for earlier allies too. Entries are dropped only by removeSpawnedMobs or
     * replaced on load.
     */
    private final List<UUID> spawnedMobUUIDs = new ArrayList<>();
    private int spawnTimer = 0;
    /** The owner's last-hurt-by-mob time that already brought an ally. */
    private int answeredOwnerHurt = -1;
    private static final int SPAWN_INTERVAL = 1200; // 60 seconds at 20tps

    // ── Constructor / attributes ──────────────────────────────────────────────

    public RiderCowEntity(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
            .m_22268_(Attributes.f_22276_, 30.0D)
            .m_22268_(Attributes.f_22279_, 0.24D)
            .m_22268_(Attributes.f_22281_, 5.0D);
    }

    @Override
    protected void m_8097_() {
        // The parent's entries are defined first. Defaults are untamed, standing, no owner and
        // spawning on.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED,      false);
        this.f_19804_.m_135372_(DATA_SITTING,    false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, "");
        this.f_19804_.m_135372_(DATA_SPAWNING, true);
    }

    // ── ITameable ─────────────────────────────────────────────────────────────

    @Override public boolean isTamed()   { return this.f_19804_.m_135370_(DATA_TAMED); }
    @Override public boolean isSitting() { return this.f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) {
        this.f_19804_.m_135381_(DATA_SITTING, sitting);
    }
    @Override public boolean isCombatCow() { return false; }

    @Override @Nullable
    public UUID getOwnerUUID() {
        String raw = this.f_19804_.m_135370_(DATA_OWNER_UUID);
        if (raw == null || raw.isEmpty()) return null;
        // A malformed string yields null instead of throwing, so callers treat the cow as unowned.
        try { return UUID.fromString(raw); }
        catch (IllegalArgumentException e) { return null; }
    }

    @Override
    public void setTamed(boolean tamed, @Nullable UUID ownerUUID) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
        this.f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : "");
        if (tamed) {
            // Taming also turns spawning back on and restarts the 60-second count, even if the
            // flag was off before.
            m_8127_();
            this.f_19804_.m_135381_(DATA_SPAWNING, true);
            spawnTimer = 0;
        }
    }

    public boolean isSpawning() { return this.f_19804_.m_135370_(DATA_SPAWNING); }
    /**
     * This does not dismiss allies or reset the timer; the interaction handler does both.
     */
    public void setSpawning(boolean spawning) {
        this.f_19804_.m_135381_(DATA_SPAWNING, spawning);
    }

    // ── Goals ─────────────────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // Super is not called, so Cow's own goals are never registered. Lower numbers take
        // precedence, so following at 3 overrides strolling at 5.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Follow goal that reads the owner from our own getOwnerUUID()
        this.f_21345_.m_25352_(3, new FollowOwnerGoalWrapper(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    // ── Owner attack hook — spawns instant ally when owner hits something ────────

    private LivingEntity lastOwnerTarget = null;

    @Override
    public void onOwnerAttackedTarget(LivingEntity target) {
        // The target is recorded even when untamed or when spawning is off, so allies spawned
        // later still pick it up.
        this.lastOwnerTarget = target;
        if (isTamed() && isSpawning() && m_9236_() instanceof ServerLevel sl) {
            // Resetting here means the next periodic ally comes a full interval after this one.
            spawnTimer = 0;
            spawnAllyMob(sl);
        }
    }

    // ── Shift+right-click: toggle mob spawning ────────────────────────────

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // For an unowned cow, getOwnerUUID is null and equals(null) is false, so the click falls
        // through to Cow.
        if (isTamed() && player.m_20148_().equals(getOwnerUUID()) && player.m_6144_()) {
            // Only the server flips the flag. The synced value reaches the client.
            if (!m_9236_().f_46443_) {
                boolean newState = !isSpawning();
                setSpawning(newState);
                if (!newState) {
                    removeSpawnedMobs();
                    player.m_213846_(Component.m_237113_("§6[Rider Cow] §cMob spawning disabled. Spawned mobs dismissed."));
                } else {
                    // Re-enabling waits a full 1200 ticks before the first periodic ally.
                    spawnTimer = 0;
                    player.m_213846_(Component.m_237113_("§6[Rider Cow] §aMob spawning enabled."));
                }
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Sitting: freeze horizontal movement
        if (isSitting()) {
            m_20334_(0, m_20184_().f_82480_, 0);
            m_21573_().m_26573_();
            // Returning early also pauses the mount summon, the spawn timer, ally retargeting and
            // particles while sitting.
            return;
        }

        // ── Summon entity as mount — FIRST server tick only ───────────────────
        if (!hasMounted && !isTamed() && !m_9236_().f_46443_
                && m_9236_() instanceof ServerLevel sl) {
            // Set before the attempt, so an empty pool or a null creation is never retried. The
            // flag is saved, so a reloaded cow does not summon another mount.
            hasMounted = true;
            // Pick a random entity type from the registry, minus the blocklist.
            List<EntityType<?>> pool = buildMountPool();
            if (!pool.isEmpty()) {
                EntityType<?> mountType =
                    pool.get(sl.f_46441_.m_188503_(pool.size()));
                Entity mount = mountType.m_20615_(sl);
                if (mount != null) {
                    double spawnY = m_20186_();
                    // Flying types are raised 4 blocks. A cow at y=64 puts such a mount at y=68.
                    if (mount instanceof EnderDragon
                            || mount instanceof FlyingMob) {
                        spawnY += 4.0D;
                    }
                    mount.m_7678_(m_20185_(), spawnY, m_20189_(), m_146908_(), 0);
                    // The mount is added to the level before the riding call below.
                    sl.m_7967_(mount);
                    // The cow rides the summoned mount.
                    m_7998_(mount, true);
                }
            }
        }

        // ── Timer-based mob spawning (every 60s while spawning is enabled) ────
        if (isTamed() && isSpawning() && !m_9236_().f_46443_
                && m_9236_() instanceof ServerLevel sl) {
            UUID ownerUUID = getOwnerUUID();
            if (ownerUUID != null) {
                // The owner is looked up only in this level. An owner elsewhere gives null and
                // skips this check.
                Player owner = sl.m_46003_(ownerUUID);
                // The owner was hurt by a mob since this cow's last tick, whichever of them ticked
                // first (the owner ticks at most once in between) — spawn now regardless of timer
                if (owner != null && owner.m_21188_() != null
                        && owner.f_19797_ - owner.m_21213_() <= 1
                        && owner.m_21213_() != answeredOwnerHurt) {
                    answeredOwnerHurt = owner.m_21213_();
                    spawnTimer = 0;
                    spawnAllyMob(sl);
                }
            }
            // The reset above plus this increment leaves the timer at 1, so the interval spawn
            // cannot also fire this tick.
            spawnTimer++;
            // With 20 ticks a second, 1200 ticks is 60 s. The count advances only while tamed,
            // spawning and not sitting.
            if (spawnTimer >= SPAWN_INTERVAL) {
                spawnTimer = 0;
                spawnAllyMob(sl);
            }
        }

        // ── Every second, give idle spawned mobs a target ──────────
        if (isTamed() && !m_9236_().f_46443_
                && f_19797_ % 20 == 0
                && m_9236_() instanceof ServerLevel sl) {
            // The tick count modulo 20 makes this run once a second. There is no isSpawning check,
            // but disabling clears the list.
            UUID ownerUUID = getOwnerUUID();
            Player owner =
                ownerUUID != null ? sl.m_46003_(ownerUUID) : null;

            // Ids that no longer resolve to a Mob in this level are skipped and stay in the list.
            for (UUID id : spawnedMobUUIDs) {
                Entity e = sl.m_8791_(id);
                if (!(e instanceof Mob mob)) continue;
                // If mob has no valid living target, give it one
                if (mob.m_5448_() == null || !mob.m_5448_().m_6084_()) {
                    LivingEntity target = null;
                    // Prefer whatever the owner last attacked
                    if (lastOwnerTarget != null && lastOwnerTarget.m_6084_()) {
                        target = lastOwnerTarget;
                    } else {
                        // Nearest enemy within 24 blocks around the mob, not one this cow summoned
                        target = sl.m_45982_(
                            sl.m_6443_(
                                LivingEntity.class,
                                mob.m_20191_().m_82400_(24),
                                t -> t != mob && t != owner && t instanceof Enemy
                                        && !spawnedMobUUIDs.contains(t.m_20148_())
                            ),
                            TargetingConditions.m_148352_(),
                            mob, mob.m_20185_(), mob.m_20186_(), mob.m_20189_()
                        );
                    }
                    if (target != null) mob.m_6710_(target);
                }
            }
        }

        // ── Client particles ──────────────────────────────────────────────────
        if (m_9236_().f_46443_ && m_20159_() && f_19797_ % 3 == 0) {
            // (r − 0.5) × 1.2 spreads particles over 1.2 blocks centred on the cow. For r = 0.9
            // the offset is +0.48.
            m_9236_().m_7106_(ParticleTypes.f_123766_,
                m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2, m_20186_() + 0.3,
                m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2, 0, 0, 0);
        }
    }

    // ── Mob spawning helper ───────────────────────────────────────────────────

    // Mob types summoned to fight for the owner. A summoned wolf is tamed to the owner.
    private static final List<EntityType<? extends Mob>>
        ALLY_POOL = List.of(
            EntityType.f_20499_,
            EntityType.f_20493_,
            EntityType.f_20513_,
            EntityType.f_20501_,
            EntityType.f_20524_,
            EntityType.f_20479_,
            EntityType.f_20554_,
            EntityType.f_20497_,
            EntityType.f_20531_,
            EntityType.f_20566_,
            EntityType.f_20526_
        );

    private void spawnAllyMob(ServerLevel sl) {
        EntityType<? extends Mob> type =
            ALLY_POOL.get(sl.f_46441_.m_188503_(ALLY_POOL.size()));
        // A null creation returns before anything is tracked.
        Mob mob = type.m_20615_(sl);
        if (mob == null) return;

        mob.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), 0);
        UUID ownerUUID = getOwnerUUID();
        // The wolf is tamed only when the owner is present in this level at spawn time.
        if (mob instanceof Wolf wolf && ownerUUID != null) {
            Player owner = sl.m_46003_(ownerUUID);
            if (owner != null) wolf.m_21828_(owner);
        }
        sl.m_7967_(mob);
        // Tracked only after being added, so the friendly checks below already include this mob.
        spawnedMobUUIDs.add(mob.m_20148_());

        // Wipe all vanilla AI targeting goals so nothing aggros the owner
        mob.f_21346_.m_148105_().clear();

        // Shares the live list of spawned mob UUIDs
        final List<UUID> friendlyUUIDs = spawnedMobUUIDs;

        // Retaliate only — injured by something → fight back, careful about friendlies
        mob.f_21346_.m_25352_(1, new HurtByTargetGoal(
                (PathfinderMob) mob) {
            @Override
            public boolean m_8036_() {
                // ownerUUID is the value captured when this mob spawned. A later owner change does
                // not reach these goals.
                var attacker = f_26135_.m_21188_();
                if (attacker == null) return false;
                // Never retaliate against the owner
                if (ownerUUID != null && attacker.m_20148_().equals(ownerUUID)) {
                    f_26135_.m_6703_(null);
                    return false;
                }
                // Never retaliate against another friendly mob
                if (friendlyUUIDs.contains(attacker.m_20148_())) {
                    f_26135_.m_6703_(null);
                    return false;
                }
                return super.m_8036_();
            }
        });

        // Proactive hostile hunt — finds nearby enemies itself
        mob.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                mob, LivingEntity.class, 10, true, false,
                t -> {
                    if (t == mob) return false;
                    if (!(t instanceof Enemy)) return false;
                    if (ownerUUID != null && t instanceof Player p
                            && p.m_20148_().equals(ownerUUID)) return false;
                    if (friendlyUUIDs.contains(t.m_20148_())) return false;
                    return true;
                }));

        // Target what the owner last attacked, falling back to whatever last hurt the owner
        Player owner = ownerUUID != null
            ? sl.m_46003_(ownerUUID) : null;
        if (owner != null) {
            // A non-null but dead last target is not replaced by the fallback. The mob then simply
            // starts without a target.
            LivingEntity initialTarget =
                lastOwnerTarget != null
                    ? lastOwnerTarget
                    : owner.m_21188_();
            if (initialTarget != null && initialTarget.m_6084_()) {
                mob.m_6710_(initialTarget);
            }
            String name = mob.m_6095_().m_20676_().getString();
            owner.m_213846_(Component.m_237113_("§6[Rider Cow] §aSummoned a " + name + " to fight for you!"));
        }
    }

    private void removeSpawnedMobs() {
        // Only entities the level can find are acted on. The whole list is cleared regardless.
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        for (UUID id : spawnedMobUUIDs) {
            Entity e = sl.m_8791_(id);
            if (e != null) e.m_146870_();
        }
        spawnedMobUUIDs.clear();
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        tag.m_128379_("CowSitting", isSitting());
        tag.m_128379_("RiderSpawning", isSpawning());
        tag.m_128379_("RiderHasMounted", hasMounted);
        // Saving the count lets a reload resume the interval instead of restarting it.
        tag.m_128405_("RiderSpawnTimer", spawnTimer);
        UUID ownerUUID = getOwnerUUID();
        // The key is written only when an owner exists. Loading without it untames with a null
        // owner.
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        // Persist spawned mob UUIDs
        ListTag uuidList = new ListTag();
        for (UUID id : spawnedMobUUIDs) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("MobUUID", id.toString());
            uuidList.add(entry);
        }
        tag.m_128365_("SpawnedMobs", uuidList);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); }
            catch (IllegalArgumentException ignored) {}
        }
        // This must come before the two restores below. Otherwise setTamed's reset would overwrite
        // the saved spawning flag and timer.
        setTamed(tag.m_128471_("CowTamed"), ownerUUID);
        setSitting(tag.m_128471_("CowSitting"));
        // If either key is absent, the defaults from setTamed remain: spawning on, timer 0.
        if (tag.m_128441_("RiderSpawning")) setSpawning(tag.m_128471_("RiderSpawning"));
        if (tag.m_128441_("RiderSpawnTimer")) spawnTimer = tag.m_128451_("RiderSpawnTimer");
        if (tag.m_128441_("RiderHasMounted")) hasMounted = tag.m_128471_("RiderHasMounted");

        // Restore spawned mob UUIDs
        spawnedMobUUIDs.clear();
        if (tag.m_128441_("SpawnedMobs")) {
            // 10 is the NBT compound tag type, matching the entries written on save.
            ListTag uuidList = tag.m_128437_("SpawnedMobs", 10);
            for (int i = 0; i < uuidList.size(); i++) {
                // Malformed entries are skipped, and the rest still load.
                try { spawnedMobUUIDs.add(UUID.fromString(uuidList.m_128728_(i).m_128461_("MobUUID"))); }
                catch (IllegalArgumentException ignored) {}
            }
        }
    }

    // ── Mount pool — random entity from registry, minus blocklist ───────────────

    // Entity ids that are never picked as a mount.
    private static final Set<String> BLOCKLIST = Set.of(
        "player",
        "falling_block", "item", "item_frame", "glow_item_frame",
        "experience_orb", "experience_bottle",
        "arrow", "spectral_arrow", "trident",
        "fireball", "small_fireball", "wither_skull", "dragon_fireball",
        "snowball", "egg", "ender_pearl", "eye_of_ender",
        "firework_rocket", "fishing_bobber", "llama_spit", "shulker_bullet",
        "lightning_bolt", "area_effect_cloud", "marker",
        // Display/interaction entities
        "block_display", "item_display", "text_display", "interaction",
        "evoker_fangs", "leash_knot", "painting",
        "end_crystal",
        "tnt", "rider_cow"
    );

    // Builds a fresh list of every registered entity type not in the blocklist.
    private static List<EntityType<?>> buildMountPool() {
        // Built fresh on every call. Newly registered types appear without caching.
        List<EntityType<?>> pool = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            ResourceLocation id =
                BuiltInRegistries.f_256780_.m_7981_(type);
            if (id == null) continue;
            // The blocklist holds bare names. Excluding "rider_cow" keeps a cow from summoning
            // another rider cow, which would then summon its own mount.
            if (BLOCKLIST.contains(id.m_135815_())) continue;
            pool.add(type);
        }
        return pool;
    }

    // ── Inner class: follow goal that uses our own owner UUID ──

    private static class FollowOwnerGoalWrapper extends Goal {
        private final RiderCowEntity cow;
        private Player owner;
        private int recalc;

        FollowOwnerGoalWrapper(RiderCowEntity cow) {
            this.cow = cow;
            // Claiming MOVE and LOOK keeps other goals using those flags from running at the same
            // time.
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (!cow.isTamed() || cow.isSitting()) return false;
            UUID u = cow.getOwnerUUID();
            if (u == null) return false;
            // Owner lookup needs a ServerLevel, so this goal never starts on the client.
            if (!(cow.m_9236_() instanceof ServerLevel sl)) return false;
            owner = sl.m_46003_(u);
            if (owner == null) return false;
            // Starting above 8 but continuing down to 4 gives a gap, so the goal does not flicker
            // around one threshold.
            return cow.m_20270_(owner) > 8.0D;
        }

        @Override
        public boolean m_8045_() {
            return owner != null && owner.m_6084_()
                && cow.m_20270_(owner) > 4.0D
                && cow.isTamed() && !cow.isSitting();
        }

        @Override
        public void m_8037_() {
            cow.m_21563_().m_24960_(owner, 10.0F, cow.m_8132_());
            // recalc starts at 0, so the first activation paths at once. Later it repaths every 10
            // ticks. It is not reset on start, so a restart may wait out the leftover count.
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1D);
            }
        }

        @Override
        public void m_8041_() {
            // Clearing the owner makes m_8045_ false until m_8036_ looks the owner up again.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
