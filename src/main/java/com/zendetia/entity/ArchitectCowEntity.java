/*
 * Implements a tameable cow that, while untamed, answers a successful m_7327_ by building a
 * structure near the fight, and on its first server-side death tries to generate a randomly chosen
 * vanilla structure where it fell. spawnStructure and spawnStructureNearPlayer roll a percentage
 * and pick one of three builders: a hollow tower holding two vindicators locked onto one target, a
 * hut whose blocks are queued for removal a day later, or a camp with a signed post and a chest
 * holding a written book. The builders share per-instance state: m_8119_ drains
 * scheduledDemolitions and rechecks towerSkeletons on the server, while lastHutSpawnDay and
 * attackersTowerSpawned throttle spawning; m_7380_ and m_7378_ persist all of these except
 * towerSkeletons. The static spawn*At entry points run the same builders on a fresh instance that
 * is never added to the level.
 */
package com.zendetia.entity;

import com.zendetia.init.ModEntityTypes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Taming, sitting and owner state live in three synced entity-data values instead of fields, and
 * every ITameable accessor reads or writes them directly.
 */
public class ArchitectCowEntity extends Cow implements ITameable {

    /**
     * Synced tamed flag; m_8097_ sets its default to false, and the melee, panic and
     * hurt-by-target goals check it before they can start.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(ArchitectCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Synced sitting flag; while it is true, m_8119_ halts movement and returns before any
     * demolition or vindicator work runs.
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(ArchitectCowEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Owner kept as a string rather than a UUID, so an empty string means no owner and
     * getOwnerUUID parses it on every read.
     */
    private static final EntityDataAccessor<String> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ArchitectCowEntity.class, EntityDataSerializers.f_135030_);

    /**
     * Written by setTamed when the owner is null; getOwnerUUID turns it back into null.
     */
    private static final String EMPTY_UUID = "";

    /**
     * Each entry is {packed position from m_121878_, game time at or after which the block is
     * cleared}; buildCobblestoneHut fills it, m_8119_ drains it, and m_7380_ flattens it into one
     * long array.
     */
    private final List<long[]> scheduledDemolitions = new ArrayList<>();
    /**
     * UUIDs of vindicators spawned by buildArcherTower, rechecked every 40 ticks in m_8119_;
     * m_7380_ does not write this list, so it starts empty after a reload.
     */
    private final List<UUID> towerSkeletons = new ArrayList<>();
    /**
     * Player UUIDs that already got a tower from spawnStructureNearPlayer, which allows one tower
     * per player for this cow; saved and restored as a list of strings.
     */
    private final Set<UUID> attackersTowerSpawned = new HashSet<>();

    /**
     * Day number (game time / 24000) of the last hut this instance built; -1 never matches a real
     * day, so the first hut request always builds.
     */
    private long lastHutSpawnDay = -1L;

    public ArchitectCowEntity(EntityType<? extends Cow> type, Level level) {
        super((EntityType<? extends Cow>) type, level);
    }

    /**
     * Starts from Cow.m_28307_() and overrides three attributes with 30.0, 0.22 and 4.0; being
     * static, it hides the Cow method rather than overriding it.
     */
    public static AttributeSupplier.Builder m_28307_() {
        return Cow.m_28307_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22279_, 0.22)
                .m_22268_(Attributes.f_22281_, 4.0);
    }

    /**
     * super runs first so inherited keys are defined; the owner default "" matches EMPTY_UUID, so
     * a fresh cow reads back as ownerless.
     */
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(DATA_TAMED, false); f_19804_.m_135372_(DATA_OWNER_UUID, ""); f_19804_.m_135372_(DATA_SITTING, false); }

    @Override
    protected void m_8099_() {
        // Lower priority numbers win; once tamed, the melee (1), panic (3) and hurt-by-target
        // goals refuse to start, leaving follow-owner (2) and the idle goals.
        f_21345_.m_25352_(0, new FloatGoal(this));
        // m_8045_ is also overridden, so an attack already in progress ends as soon as the cow
        // becomes tamed.
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.1, false) {
            @Override public boolean m_8036_() { return !ArchitectCowEntity.this.isTamed() && super.m_8036_(); }
            @Override public boolean m_8045_() { return !ArchitectCowEntity.this.isTamed() && super.m_8045_(); }
        });
        // Runs only for a tamed cow whose owner is online and more than 10 away; see
        // FollowOwnerGoal.
        f_21345_.m_25352_(2, new FollowOwnerGoal(this));
        // Only m_8036_ is wrapped, so a panic already running when the cow is tamed is not cut
        // short by taming.
        f_21345_.m_25352_(3, new PanicGoal(this, 2.0) {
            @Override public boolean m_8036_() { return !ArchitectCowEntity.this.isTamed() && super.m_8036_(); }
        });
        f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0f));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // Without this wrapper a tamed cow would still pick up whoever hurt it, feeding the melee
        // goal a target it can no longer use.
        f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
            @Override public boolean m_8036_() { return !ArchitectCowEntity.this.isTamed() && super.m_8036_(); }
        });
    }

    @Override public boolean isTamed() { return f_19804_.m_135370_(DATA_TAMED); }
    /**
     * Empty or malformed strings yield null; for example "abc" makes UUID.fromString throw
     * IllegalArgumentException, which is caught and returns null.
     */
    @Nullable @Override public UUID getOwnerUUID() { String raw = f_19804_.m_135370_(DATA_OWNER_UUID); if (raw == null || raw.isEmpty()) return null; try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; } }
    /**
     * Passing null to m_6710_ happens on every call, including the one m_7378_ makes while
     * loading.
     */
    @Override public void setTamed(boolean tamed, @Nullable UUID ownerUUID) { f_19804_.m_135381_(DATA_TAMED, tamed); f_19804_.m_135381_(DATA_OWNER_UUID, ownerUUID != null ? ownerUUID.toString() : EMPTY_UUID); m_6710_(null); }
    @Override public boolean isSitting() { return f_19804_.m_135370_(DATA_SITTING); }
    @Override public void setSitting(boolean sitting) { f_19804_.m_135381_(DATA_SITTING, sitting); }
    /**
     * Returns true unconditionally, whatever the tamed or sitting state.
     */
    @Override public boolean isCombatCow() { return true; }
    @Override public void onOwnerAttackedTarget(LivingEntity target) { }

    @Override
    public boolean m_7327_(Entity target) {
        // The inherited result is returned unchanged; structure spawning only adds a side effect
        // when it is true.
        boolean result = super.m_7327_(target);
        // Requires a successful hit, the server side, an untamed cow and a ServerLevel; tamed cows
        // never build structures from their own hits.
        if (result && !this.m_9236_().f_46443_ && !this.isTamed() && this.m_9236_() instanceof ServerLevel sl) {
            // Players go through spawnStructureNearPlayer, which caps towers at one per player;
            // other living targets can get a tower on every successful roll.
            if (target instanceof Player player) {
                spawnStructureNearPlayer(sl, player);
            } else if (target instanceof LivingEntity livingTarget) {
                // non-player target — spawn a structure away from this cow
                BlockPos base = findSurfaceAwayFromPos(sl, this.m_20183_(), 20, 35);
                // A null result means 30 random samples all fell outside the allowed height band,
                // and nothing is built.
                if (base != null) {
                    spawnStructure(sl, base, livingTarget);
                }
            }
        }
        return result;
    }

    /**
     * Spawns a structure at a random surface spot away from the attacker.
     * Uses the attacker as the tower's vindicator target.
     */
    public void onOwnerHurtByAttacker(ServerLevel sl, LivingEntity attacker) {
        // Unlike m_7327_, this checks neither the tamed flag nor attackersTowerSpawned, and the
        // search is centred on the attacker rather than on the cow.
        BlockPos base = findSurfaceAwayFromPos(sl, attacker.m_20183_(), 20, 35);
        if (base != null) { spawnStructure(sl, base, attacker); }
    }

    /** Spawn a tower at a specific position, targeting the given player. */
    public static void spawnTowerAt(ServerLevel sl, BlockPos base, Player testTarget) {
        // Call static helper that doesn't require an ArchitectCowEntity instance
        ArchitectCowEntity._staticSpawnTower(sl, base, testTarget);
    }

    /** Spawn a cobblestone hut at a specific position bypassing the daily rate-limit. */
    public static void spawnHutAt(ServerLevel sl, BlockPos base) {
        // Calls buildCobblestoneHut directly, so the daily check is skipped, and the removal
        // schedule is stored on the throwaway instance from _dummy instead of on any cow in the
        // level.
        ArchitectCowEntity._staticBuildHut(sl, base);
    }

    /** Spawn a Moofenstein camp at a specific position. */
    public static void spawnCampAt(ServerLevel sl, BlockPos base) {
        // The camp is never scheduled for demolition, so the throwaway instance holds no state
        // that matters here.
        ArchitectCowEntity._staticBuildCamp(sl, base);
    }

    // Static per-level helpers — each call uses a fresh builder instance for the ServerLevel
    /**
     * A builder cow for the level, created for each call. It is only used to run the build
     * methods and is never added to the level here.
     */
    private static ArchitectCowEntity _dummy(ServerLevel sl) {
        // A fresh instance per call means its lastHutSpawnDay, scheduledDemolitions and
        // towerSkeletons start empty and are discarded when the call returns.
        return new ArchitectCowEntity(ModEntityTypes.ARCHITECT_COW.get(), sl);
    }
    private static void _staticSpawnTower(ServerLevel sl, BlockPos base, LivingEntity target) {
        // The vindicator UUIDs are added to the throwaway instance's towerSkeletons, so no cow's
        // m_8119_ re-targets these vindicators.
        _dummy(sl).buildArcherTower(sl, base, target);
    }
    private static void _staticBuildHut(ServerLevel sl, BlockPos base) {
        _dummy(sl).buildCobblestoneHut(sl, base);
    }
    private static void _staticBuildCamp(ServerLevel sl, BlockPos base) {
        _dummy(sl).buildMoofensteinCamp(sl, base);
    }

    /**
     * Guards m_6667_ against running its structure logic twice on the same instance; m_7380_ does
     * not save it.
     */
    private boolean hasSpawnedDeathStructure = false;

    @Override
    public void m_6667_(DamageSource cause) {
        // The inherited logic always runs, on both sides and for tamed cows, before any of the
        // checks below.
        super.m_6667_(cause);
        // A second call on the same instance returns here, so at most one structure is attempted
        // per cow.
        if (hasSpawnedDeathStructure) return;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // Set before the tamed check, so a tamed cow also marks itself as done and never attempts
        // a structure.
        hasSpawnedDeathStructure = true;

        // tamed cows leave no structure behind
        if (isTamed()) return;

        // WORLD_SURFACE gives the top of the column under the cow, so the structure's chunk is the
        // one the cow died in.
        BlockPos base = sl.m_5452_(Heightmap.Types.WORLD_SURFACE, this.m_20183_());
        spawnVanillaStructureOnDeath(sl, base);
    }

    /**
     * Vanilla Minecraft structures that can be placed as a death memorial.
     */
    private static final ResourceLocation[] VANILLA_STRUCTURES = {
        // Village & settlements
        new ResourceLocation("minecraft", "village_plains"),
        new ResourceLocation("minecraft", "village_desert"),
        new ResourceLocation("minecraft", "village_savanna"),
        new ResourceLocation("minecraft", "village_snowy"),
        new ResourceLocation("minecraft", "village_taiga"),
        // Overworld
        new ResourceLocation("minecraft", "pillager_outpost"),
        new ResourceLocation("minecraft", "mineshaft"),
        new ResourceLocation("minecraft", "mineshaft_mesa"),
        new ResourceLocation("minecraft", "mansion"),
        new ResourceLocation("minecraft", "jungle_pyramid"),
        new ResourceLocation("minecraft", "desert_pyramid"),
        new ResourceLocation("minecraft", "igloo"),
        new ResourceLocation("minecraft", "shipwreck"),
        new ResourceLocation("minecraft", "shipwreck_beached"),
        new ResourceLocation("minecraft", "swamp_hut"),
        // Underground / special
        new ResourceLocation("minecraft", "stronghold"),
        new ResourceLocation("minecraft", "monument"),
        new ResourceLocation("minecraft", "ocean_ruin_cold"),
        new ResourceLocation("minecraft", "ocean_ruin_warm"),
        // Nether / End
        new ResourceLocation("minecraft", "fortress"),
        new ResourceLocation("minecraft", "end_city"),
        // Buried / ruins
        new ResourceLocation("minecraft", "buried_treasure"),
        new ResourceLocation("minecraft", "bastion_remnant"),
        new ResourceLocation("minecraft", "ruined_portal"),
        new ResourceLocation("minecraft", "ruined_portal_desert"),
        new ResourceLocation("minecraft", "ruined_portal_jungle"),
        new ResourceLocation("minecraft", "ruined_portal_mountain"),
        new ResourceLocation("minecraft", "ruined_portal_nether"),
        new ResourceLocation("minecraft", "ruined_portal_ocean"),
        new ResourceLocation("minecraft", "ruined_portal_swamp"),
        new ResourceLocation("minecraft", "ancient_city"),
        new ResourceLocation("minecraft", "trail_ruins"),
    };

    /**
     * Filters VANILLA_STRUCTURES down to keys present in the level's structure registry, picks one
     * at random, generates a start for the chunk containing base and places it, reporting any
     * exception to the server instead of throwing.
     */
    private void spawnVanillaStructureOnDeath(ServerLevel sl, BlockPos base) {
        Registry<Structure> structureRegistry =
                sl.m_9598_().m_175515_(Registries.f_256944_);

        // Build list of available structures, skip any not loaded in this world
        List<ResourceKey<Structure>> available = new ArrayList<>();
        for (var rl : VANILLA_STRUCTURES) {
            var key = ResourceKey.m_135785_(Registries.f_256944_, rl);
            // Names missing from this level's registry are dropped here, so a random pick cannot
            // produce a key that fails to resolve.
            if (structureRegistry.m_142003_(key)) available.add(key);
        }
        // With no matching structures, death leaves nothing behind and no message is sent.
        if (available.isEmpty()) return;

        // Pick one at random
        var chosen = available.get(sl.f_46441_.m_188503_(available.size()));
        // m_246971_ is called only with a key that passed m_142003_ above, so it resolves.
        var structureHolder = structureRegistry.m_246971_(chosen);

        try {
            // The generator and biome source come from the live level, so generation uses the same
            // settings as natural chunk generation.
            ChunkGenerator chunkGen = sl.m_7726_().m_8481_();
            BiomeSource biomeSource = chunkGen.m_62218_();
            // The references argument is 0 and the biome filter accepts every biome, so biome
            // checks are not what rejects a pick; the structure's own generation rules still can.
            StructureStart start =
                    structureHolder.m_203334_().m_226596_(
                            sl.m_9598_(),
                            chunkGen,
                            biomeSource,
                            sl.m_7726_().m_214994_(),
                            sl.m_215082_(),
                            sl.m_7328_(),
                            new ChunkPos(base),
                            0,         // references
                            sl,
                            biome -> true);

            // StructureStart.f_73561_ is the sentinel for "nothing generated", compared by
            // identity; only a real start is placed.
            if (start != StructureStart.f_73561_) {
                // The bounding box from BoundingBox.m_71044_() and the ChunkPos of base are passed
                // together with a random source seeded from the level seed m_7328_().
                start.m_226850_(sl, sl.m_215010_(), chunkGen,
                        RandomSource.m_216335_(sl.m_7328_()),
                        BoundingBox.m_71044_(),
                        new ChunkPos(base));
            }
        } catch (Exception e) {
            // If structure placement fails for any reason, report it and skip
            // (e.g. structure not applicable to this biome/dimension)
            sl.m_7654_().m_213846_(
                Component.m_237113_("[ZendeTia/ArchitectCow] Failed to place structure '"
                    + chosen.m_135782_() + "' at " + base + ": " + e.getMessage()));
        }
    }

    // ─── Structure spawning ───────────────────────────────────────────────

    /**
     * Spawns a random structure: 50% archer tower (hut when there is no attacker),
     * 45% cobblestone hut, 5% Moofenstein camp.
     * Cobblestone Hut still uses the daily batch rate-limit.
     */
    private void spawnStructure(ServerLevel sl, BlockPos base, @Nullable LivingEntity attacker) {
        // One uniform roll from 0 to 99 picks the branch: 0–49 tower (or hut without an attacker),
        // 50–94 hut, 95–99 camp; a roll of 72, for example, goes to the hut branch.
        int roll = sl.f_46441_.m_188503_(100);
        if (roll < 50) {
            // 50% combat — vindicators always target the attacker
            if (attacker != null) {
                // Callers in this class always pass a non-null attacker, so the hut fallback in
                // the else branch is not reached from them.
                buildArcherTower(sl, base, attacker);
            } else {
                // no attacker to fight — treat as harmless
                buildCobblestoneHutIfAllowed(sl, base);
            }
        } else if (roll < 95) {
            // The hut branch can still build nothing if this instance already built a hut on the
            // current day.
            buildCobblestoneHutIfAllowed(sl, base);
        } else {
            buildMoofensteinCamp(sl, base);
        }
    }

    /** Cobblestone Hut respects the daily batch rate-limit. */
    private void buildCobblestoneHutIfAllowed(ServerLevel sl, BlockPos base) {
        // Integer division gives the day number; at game time 50000, 50000 / 24000 = 2, so every
        // call until time 72000 counts as day 2.
        long currentDay = sl.m_46468_() / 24000L;
        // The limit is per cow instance: two cows may each build one hut on the same day.
        if (currentDay != lastHutSpawnDay) {
            lastHutSpawnDay = currentDay;
            buildCobblestoneHut(sl, base);
        }
    }

    /**
     * Like findSurfaceAwayFromPlayer but for an arbitrary position.
     * Returns a surface BlockPos minDist–maxDist blocks from the given position, or null if none found.
     */
    private BlockPos findSurfaceAwayFromPos(ServerLevel sl, BlockPos from, int minDist, int maxDist) {
        // Up to 30 random samples; each one costs a heightmap lookup, and the first sample inside
        // the band wins.
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = sl.f_46441_.m_188500_() * Math.PI * 2;
            // The integer part ranges from minDist to maxDist - 1, so with 20 and 35 the distance
            // is 20 to 34; maxDist must be greater than minDist.
            double dist = minDist + sl.f_46441_.m_188503_(maxDist - minDist);
            // The cast truncates toward zero, so x 100 with angle 0 and distance 25 gives tx 125,
            // while -3.7 becomes -3 rather than -4.
            int tx = (int)(from.m_123341_() + Math.cos(angle) * dist);
            int tz = (int)(from.m_123343_() + Math.sin(angle) * dist);
            // The y of 0 is ignored; the heightmap returns the top solid non-leaf block of the
            // column at (tx, tz).
            BlockPos surface = sl.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(tx, 0, tz));
            // Keeps only surfaces more than 5 above sl.m_141937_() and more than 20 below
            // sl.m_151558_(), leaving headroom for the 9-layer tower.
            if (surface.m_123342_() > sl.m_141937_() + 5 && surface.m_123342_() < sl.m_151558_() - 20) return surface;
        }
        return null;
    }

    /**
     * Player variant of spawnStructure: the same 50/45/5 split, but a tower is built at most once
     * per player UUID for this cow.
     */
    private void spawnStructureNearPlayer(ServerLevel sl, Player player) {
        // Find a surface position 20–35 blocks away in a random direction
        BlockPos origin = findSurfaceAwayFromPlayer(sl, player, 20, 35);
        // With no suitable surface, nothing is built and the roll is skipped entirely.
        if (origin == null) return;

        // 50% tower, 45% cobblestone hut, 5% camp
        int roll = sl.f_46441_.m_188503_(100);
        if (roll < 50) {
            // 50% — archer tower is aggressive (vindicators auto-attack); only one per player
            if (!attackersTowerSpawned.contains(player.m_20148_())) {
                // Recorded before building, and m_7380_ saves it, so the limit survives reloads of
                // this cow.
                attackersTowerSpawned.add(player.m_20148_());
                buildArcherTower(sl, origin, player);
            }
        } else if (roll < 95) {
            buildCobblestoneHutIfAllowed(sl, origin);
        } else {
            // 5% — Moofenstein's Field Camp
            buildMoofensteinCamp(sl, origin);
        }
    }

    /** Returns a surface BlockPos within the given distance range from the player in a random direction. */
    @Nullable
    private BlockPos findSurfaceAwayFromPlayer(ServerLevel sl, Player player, int minDist, int maxDist) {
        // Same sampling as findSurfaceAwayFromPos, but centred on the player's exact coordinates
        // rather than a block position.
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = sl.f_46441_.m_188500_() * Math.PI * 2;
            double dist = minDist + sl.f_46441_.m_188503_(maxDist - minDist);
            int tx = (int)(player.m_20185_() + Math.cos(angle) * dist);
            int tz = (int)(player.m_20189_() + Math.sin(angle) * dist);
            BlockPos surface = sl.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(tx, 0, tz));
            if (surface.m_123342_() > sl.m_141937_() + 5 && surface.m_123342_() < sl.m_151558_() - 20) {
                return surface;
            }
        }
        return null;
    }

    /**
     * Builds a 5x5, 9-layer hollow shell at base.m_7495_(), then spawns two vindicators inside
     * under the roof whose only target goal follows the given entity.
     */
    private void buildArcherTower(ServerLevel sl, BlockPos base, LivingEntity target) {
        int height = 8;
        int width = 5;
        BlockPos origin = base.m_7495_();

        // Build a simple hollow tower with window openings
        for (int y = 0; y <= height; y++) {
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < width; z++) {
                    // Only ring blocks are placed on wall layers; the 3x3 interior of layers 1–7
                    // is left as whatever was already there.
                    boolean isEdge = x == 0 || x == width - 1 || z == 0 || z == width - 1;
                    boolean isFloor = y == 0;
                    boolean isRoof = y == height;
                    if (isEdge || isFloor || isRoof) {
                        BlockPos p = origin.m_7918_(x, y, z);
                        // window openings in the middle of each side wall
                        boolean isWindow = !isFloor && !isRoof && y % 3 == 2
                                && ((x == 0 || x == width-1) && z > 0 && z < width-1 && z == width/2
                                || (z == 0 || z == width-1) && x > 0 && x < width-1 && x == width/2);
                        // Windows occur where y % 3 == 2, that is y 2 and 5, at the middle of each
                        // side (x or z equal to 2); (0,2,2) is a window, while corner (0,2,0)
                        // fails the z > 0 test and stays solid.
                        BlockState state = isWindow ? Blocks.f_50016_.m_49966_()
                                : Blocks.f_50652_.m_49966_();
                        sl.m_46597_(p, state);
                    }
                }
            }
        }

        // Spawn 2 vindicators just below the roof — lock them to the attacker's UUID
        final UUID attackerUUID = target.m_20148_();
        // Both spawn slots are inside the shell, at x 1 and x 3 with z 2, one layer below the
        // roof.
        for (int i = 0; i < 2; i++) {
            Vindicator vindicator = EntityType.f_20493_.m_20615_(sl);
            if (vindicator != null) {
                // For i = 0 and 1 the offsets are (1,7,2) and (3,7,2); the walls sit at x 0 and 4,
                // so both are interior cells.
                BlockPos spawnPos = origin.m_7918_(1 + i * 2, height - 1, 2);
                vindicator.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0, 0);
                // Store attacker UUID so the cow can re-target them later
                vindicator.getPersistentData().m_128359_("ArchitectCowTarget", attackerUUID.toString());
                // Replace the default target goals with one locked to this target
                vindicator.f_21346_.m_262460_(g -> true);
                // Every predicate refers to this captured entity directly; the persistent-data
                // UUID exists only for the cow's periodic re-targeting in m_8119_.
                final LivingEntity lockedTarget = target; // capture final
                // The goal starts while lockedTarget.m_6084_() holds and the vindicator has no
                // m_5448_(), keeps running while m_6084_() holds, and sets or clears the target on
                // start and stop.
                vindicator.f_21346_.m_25352_(1, new TargetGoal(vindicator, false) {
                    @Override public boolean m_8036_() {
                        return lockedTarget.m_6084_() && vindicator.m_5448_() == null;
                    }
                    @Override public boolean m_8045_() {
                        return lockedTarget.m_6084_();
                    }
                    @Override public void m_8056_() { vindicator.m_6710_(lockedTarget); }
                    @Override public void m_8041_() { vindicator.m_6710_(null); }
                });
                // The target is set right after adding, so the vindicators engage at once instead
                // of waiting for the goal to start.
                sl.m_7967_(vindicator);
                vindicator.m_6710_(target);
                // Only vindicators that were actually created are tracked; a null from m_20615_
                // skips that slot.
                towerSkeletons.add(vindicator.m_20148_());
            }
        }
    }

    /**
     * Builds a 5x5, 4-layer shell with a doorway and two front windows, then a bed and a filled
     * chest, and queues every placed position for removal 24000 game-time units later.
     */
    private void buildCobblestoneHut(ServerLevel sl, BlockPos base) {
        int w = 5, h = 4;
        BlockPos origin = base.m_7495_();

        // Collect blocks to demolish after 1 day
        List<long[]> blocksToRemove = new ArrayList<>();
        // One removal time is shared by every block in this hut.
        long demolishAt = sl.m_46468_() + 24000L;

        // y 0 is the floor, y 3 the roof, and layers 1–2 are walls only.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int z = 0; z < w; z++) {
                    boolean isEdge = x == 0 || x == w-1 || z == 0 || z == w-1;
                    boolean isFloor = y == 0;
                    boolean isRoof = y == h-1;
                    // leave door gap on front (z==0)
                    boolean isDoor = x == w/2 && z == 0 && (y == 1 || y == 2);
                    // Windows are (1,2,0) and (3,2,0), beside the doorway at x 2 on layers 1–2.
                    boolean isWindow = y == 2 && (x == 1 && z == 0 || x == w-2 && z == 0);
                    // Openings are skipped, not cleared, so any block already at a door or window
                    // position stays and is not scheduled.
                    if (isDoor || isWindow) continue;
                    if (isEdge || isFloor || isRoof) {
                        BlockPos p = origin.m_7918_(x, y, z);
                        sl.m_46597_(p, Blocks.f_50652_.m_49966_());
                        // Packed with m_121878_; m_8119_ unpacks it with BlockPos.m_122022_.
                        blocksToRemove.add(new long[]{p.m_121878_(), demolishAt});
                    }
                }
            }
        }
        // block above the door
        sl.m_46597_(origin.m_7918_(w/2, 3, 0), Blocks.f_50705_.m_49966_());
        // bed at the inner back corner (x=1..3, z=1..3) — not on a wall
        BlockPos bedFoot = origin.m_7918_(1, 1, w-2);
        // The foot is at (1,1,3) and the head at (1,1,2), both facing NORTH, so the head is at the
        // smaller z next to the foot.
        BlockPos bedHead = origin.m_7918_(1, 1, w-3);
        sl.m_46597_(bedFoot, Blocks.f_50028_.m_49966_()
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT)
                .m_61124_(BedBlock.f_54117_, Direction.NORTH));
        sl.m_46597_(bedHead, Blocks.f_50028_.m_49966_()
                .m_61124_(BedBlock.f_49440_, BedPart.HEAD)
                .m_61124_(BedBlock.f_54117_, Direction.NORTH));
        // The block placed over the doorway at (2,3,0) is not added again; that position was
        // already queued as part of the roof.
        blocksToRemove.add(new long[]{bedFoot.m_121878_(), demolishAt});
        blocksToRemove.add(new long[]{bedHead.m_121878_(), demolishAt});
        // chest with loot in the inner back corner
        BlockPos chestPos = origin.m_7918_(w-2, 1, w-2);
        sl.m_46597_(chestPos, Blocks.f_50087_.m_49966_());
        // Slots are filled only when the block entity at chestPos is a ChestBlockEntity; either
        // way the position is still queued for removal.
        if (sl.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            chest.m_6836_(0, new ItemStack(Items.f_42406_, 3));
            chest.m_6836_(1, new ItemStack(Items.f_42000_, 8));
            chest.m_6836_(2, new ItemStack(Items.f_42420_));
            chest.m_6836_(3, new ItemStack(Items.f_42407_));
            chest.m_6836_(4, new ItemStack(Items.f_42594_, 16));
            chest.m_6836_(5, new ItemStack(Items.f_42410_, 2));
            chest.m_6836_(6, new ItemStack(Items.f_42401_, 3));
            chest.m_6836_(7, new ItemStack(Items.f_42398_, 10));
            chest.m_6836_(8, new ItemStack(Items.f_42413_, 4));
        }
        // Removal clears the chest block itself; nothing here handles its contents separately.
        blocksToRemove.add(new long[]{chestPos.m_121878_(), demolishAt});

        // Added only after all placement finishes; m_8119_ of this instance is what performs the
        // removal.
        scheduledDemolitions.addAll(blocksToRemove);
    }

        // ─── Moofenstein's Field Camp ─────────────────────────────────────────
    // A semi-permanent rustic camp for the field professor.

    private void buildMoofensteinCamp(ServerLevel sl, BlockPos base) {
        // Builds a permanent ruin: randomly chosen wall blocks with optional second layers, random
        // webSpots, an unlit campfire, a signed post and a chest holding the lore book; none of it
        // is scheduled for removal.
        BlockPos origin = base.m_7495_();

        // Twelve (x, z) cells on layer 0: five along z 0, three along x 0, two along x 4 and two
        // on z 3, which leaves gaps in the south side.
        int[][] wallPlan = {
            {0,0},{1,0},{2,0},{3,0},{4,0}, // north wall
            {0,1},{0,2},{0,3},             // west wall
            {4,1},{4,2},                   // east wall
            {2,3},{3,3},                   // broken south wall
        };
        for (int[] plan : wallPlan) {
            // A 0–9 roll picks the block: 0–5 (60%) Blocks.f_50652_, 6–8 (30%) Blocks.f_50079_, 9
            // (10%) Blocks.f_50224_.
            int roll = sl.f_46441_.m_188503_(10);
            BlockState wall = roll < 6 ? Blocks.f_50652_.m_49966_()
                    : roll < 9 ? Blocks.f_50079_.m_49966_()
                    : Blocks.f_50224_.m_49966_();
            sl.m_46597_(origin.m_7918_(plan[0], 0, plan[1]), wall);
            // A coin flip per cell adds a second layer of the same state, so wall height varies
            // between one and two.
            if (sl.f_46441_.m_188499_()) {
                sl.m_46597_(origin.m_7918_(plan[0], 1, plan[1]), wall);
            }
        }

        // Each spot is filled on layer 1 independently with a 50% chance.
        int[][] webSpots = {{1,1},{2,1},{3,2},{1,2}};
        for (int[] spot : webSpots) {
            if (sl.f_46441_.m_188499_()) {
                sl.m_46597_(origin.m_7918_(spot[0], 1, spot[1]), Blocks.f_50033_.m_49966_());
            }
        }

        // The campfire sits at the centre (2,0,2) with its f_51227_ property set to false.
        BlockPos campfirePos = origin.m_7918_(2, 0, 2);
        sl.m_46597_(campfirePos, Blocks.f_50683_.m_49966_()
            .m_61124_(CampfireBlock.f_51227_, false));

        BlockPos postBase = origin.m_7918_(2, 0, 0);
        // (2,0,0) overwrites the north wall cell there, and the next line overwrites that cell's
        // optional second layer.
        sl.m_46597_(postBase, Blocks.f_50132_.m_49966_());
        sl.m_46597_(postBase.m_7494_(), Blocks.f_50132_.m_49966_());
        // The sign goes on top of the two-block post, facing SOUTH toward the camp interior.
        BlockPos signPos = postBase.m_6630_(2);
        sl.m_46597_(signPos, Blocks.f_50158_.m_49966_()
            .m_61124_(WallSignBlock.f_58064_, Direction.SOUTH));
        BlockEntity signBe = sl.m_7702_(signPos);
        // Text is written only when the block entity at signPos is a SignBlockEntity.
        if (signBe instanceof SignBlockEntity sign) {
            SignText frontText =
                sign.m_277142_();
            // Each m_276913_ result is reassigned, so every line builds on the previous one before
            // the single m_276956_ call stores them.
            frontText = frontText.m_276913_(0, Component.m_237113_("Dr. Moofenstein's"));
            frontText = frontText.m_276913_(1, Component.m_237113_("Field Camp"));
            frontText = frontText.m_276913_(2, Component.m_237113_("~ Est. Unknown ~"));
            frontText = frontText.m_276913_(3, Component.m_237113_("Do Not Disturb"));
            sign.m_276956_(frontText, true);
        }

        // (3,0,3) overwrites the south wall cell {3,3} on layer 0.
        BlockPos chestPos = origin.m_7918_(3, 0, 3);
        sl.m_46597_(chestPos, Blocks.f_50087_.m_49966_());
        BlockEntity chestBe = sl.m_7702_(chestPos);
        if (chestBe instanceof ChestBlockEntity chest) {
            chest.m_6836_(0, new ItemStack(Items.f_41863_, 12));
            chest.m_6836_(1, new ItemStack(Items.f_42414_, 8));
            chest.m_6836_(2, new ItemStack(Items.f_41863_, 7));
            chest.m_6836_(3, new ItemStack(Items.f_42414_, 3));
            chest.m_6836_(4, new ItemStack(Items.f_42516_, 2));
            // Slot 5 gets a fresh book from makeLoreBook on every camp.
            chest.m_6836_(5, makeLoreBook());
        }

        // (1,0,3) fills part of the southern gap, (2,0,-1) sits just outside the north wall, and
        // (0,0,3) overwrites the west wall cell there.
        sl.m_46597_(origin.m_7918_(1, 0, 3), Blocks.f_50618_.m_49966_());
        sl.m_46597_(origin.m_7918_(2, 0, -1), Blocks.f_50079_.m_49966_());
        sl.m_46597_(origin.m_7918_(0, 0, 3), Blocks.f_50036_.m_49966_());
    }

    // ─── Moofenstein's camp lore book ────────────────────────────────────
    // Written journal notes of the field professor about his colleagues and the cows.

    /** Public access to the camp lore book. */
    public static ItemStack buildCampLoreBook() { return makeLoreBook(); }

    /**
     * Creates a written book whose title, author and eight pages are written straight into the
     * stack's tag; every call returns a new stack.
     */
    private static ItemStack makeLoreBook() {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        // Title and author are plain strings, while pages go through lp as serialized components.
        tag.m_128359_("title", "Field Notes & Associates");
        tag.m_128359_("author", "Dr. I. Moofenstein");

        ListTag pages = new ListTag();
        pages.add(lp("Field Notes of\nDr. I. Moofenstein\n\nVolume VII\nPersonal Record\n\nI write these words from my camp. It has stood — or rather, leaned — in this clearing for longer than I care to admit.\n\nThe tent collapsed in the third week. I consider this an improvement."));

        pages.add(lp("On myself:\n\nI am I. Moofenstein, formerly of the Royal Academy of Bovine Arcana.\n\nI resigned — or was asked to resign — after my thesis on Cow Elemental Theory was deemed 'dangerously speculative.'\n\nThe review board has since been struck by lightning twice.\n\nI note this without comment."));

        pages.add(lp("On Stumpforth:\n\nMy oldest colleague. Studies healing phenomena.\n\nHe spent three weeks near the Angel Cow and was healed four times without injury.\n\nHe is now suspiciously cheerful.\n\nI find this more unsettling than any field injury I have witnessed.\n\nSomething is wrong with him.\n\nHe insists he is fine."));

        pages.add(lp("On Pringle:\n\nPringle has been involved in more incidents than any other colleague on record.\n\nHe was swallowed by a crowd of tiny cows and not seen for two days.\n\nHe was singed by the Inferno Cow while wearing wool.\n\nHe drifted toward the Magnet Cow and laughed about it.\n\nPringle is always fine.\n\nI do not know how."));

        pages.add(lp("On Bergstrom:\n\nBergstrom studies behavioral anomalies.\n\nHe stood within five meters of the Drunk Cow and described the resulting disorientation as 'sympathy.'\n\nI said it was biochemical warfare, unintentional.\n\nHe said I lacked empathy for livestock.\n\nWe do not agree on much.\n\nHe is, however, a thorough note-taker."));

        pages.add(lp("On Wenderholm:\n\nWenderholm is the most sensible person on this expedition.\n\nHe told me not to climb up to observe the Gravity Cow at close range.\n\nI fell upward briefly before catching a stalactite.\n\nWenderholm was correct.\n\nHe is often correct.\n\nI have begun writing this down so I remember to listen."));

        pages.add(lp("On Finkler:\n\nFinkler was studying the Plague Cow when it applied wither, weakness, and hunger simultaneously.\n\nHe called this 'unconscionable.'\n\nHe is recovering. He just needs more water and possibly a different career.\n\nHe has not yet chosen a different career.\n\nI respect his stubbornness."));

        pages.add(lp("Final entry — date unknown:\n\nThe camp is quiet. Stumpforth sent a letter. He has been healed again. He sounds delighted.\n\nPringle is fine, reportedly.\n\nBergstrom is writing a paper.\n\nWenderholm was right about something again.\n\nFinkler needs more water.\n\nSomewhere out there, the cows continue their work.\n\nI find this deeply reassuring.\n\n— Dr. I. Moofenstein"));

        // Stored under "pages" as a list of string tags, one per page in insertion order.
        tag.m_128365_("pages", pages);
        return book;
    }


    /**
     * Wraps the text as a literal Component and serializes it with Component.Serializer into a
     * StringTag, the form the pages list holds.
     */
    private static StringTag lp(String text) {
        return StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(text)));
    }

    @Override
    public void m_8119_() {
        // The inherited logic runs every tick, including while sitting.
        super.m_8119_();

        // While sitting, horizontal motion is zeroed, navigation stopped, and the method returns
        // before the server work below, so removals and re-targeting wait until the cow stands
        // again.
        if (isSitting()) {
            // Only the f_82480_ component of m_20184_() is kept.
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
            this.m_21573_().m_26573_();
            return;
        }

        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            // Tick demolitions
            scheduledDemolitions.removeIf(entry -> {
                // Entries whose time has arrived are handled and removed; later entries stay in
                // the list.
                if (sl.m_46468_() >= entry[1]) {
                    BlockPos pos = BlockPos.m_122022_(entry[0]);
                    BlockState state = sl.m_8055_(pos);
                    // Anything at the position when the time arrives is replaced with
                    // Blocks.f_50016_, including blocks placed there after the hut was built.
                    if (!state.m_60795_()) {
                        sl.m_46597_(pos, Blocks.f_50016_.m_49966_());
                    }
                    // Entries are dropped whether or not a block was cleared, so each is processed
                    // once.
                    return true;
                }
                return false;
            });

            // Tick tower vindicators — re-target via stored attacker UUID or stop if dead/gone
            if (this.f_19797_ % 40 == 0 && !towerSkeletons.isEmpty()) {
                // For each tracked UUID, this searches vindicators within 256 of the cow; a UUID
                // is dropped if its vindicator is not found, has no valid stored target, or that
                // target is gone.
                towerSkeletons.removeIf(mobUUID -> {
                    // Find vindicator by UUID
                    for (Vindicator vin : sl.m_45976_(Vindicator.class,
                            this.m_20191_().m_82400_(256))) {
                        // The search repeats for every tracked UUID, so the cost grows with the
                        // number of towers.
                        if (!vin.m_20148_().equals(mobUUID)) continue;
                        // Re-target: check stored target UUID
                        CompoundTag data = vin.getPersistentData();
                        // A vindicator missing the tag stops being tracked but is left in the
                        // world.
                        if (!data.m_128441_("ArchitectCowTarget")) return true;
                        UUID targetUUID;
                        try { targetUUID = UUID.fromString(data.m_128461_("ArchitectCowTarget")); }
                        catch (Exception e) { return true; }
                        // Players are looked up by UUID first; other entities are found only
                        // within 128 of the vindicator.
                        LivingEntity targetEntity = sl.m_46003_(targetUUID);
                        if (targetEntity == null) {
                            // Try nearby living entities (target may be a non-player mob)
                            for (LivingEntity le : sl.m_45976_(LivingEntity.class,
                                    vin.m_20191_().m_82400_(128))) {
                                if (le.m_20148_().equals(targetUUID)) { targetEntity = le; break; }
                            }
                        }
                        // With no target found or m_6084_() false, the vindicator gets m_146870_()
                        // and is untracked.
                        if (targetEntity == null || !targetEntity.m_6084_()) {
                            vin.m_146870_();
                            return true;
                        }
                        // Re-targeting on every pass restores the target if something else changed
                        // it.
                        vin.m_6710_(targetEntity);
                        return false;
                    }
                    // The vindicator was not within 256 of the cow, so its UUID is dropped without
                    // touching it.
                    return true; // vindicator already gone
                });
            }
        }
    }

    /**
     * Writes the tamed, sitting and hut-day values, the owner only when present, the tower list as
     * UUID strings, and the demolition queue as one flat long array.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("CowTamed", isTamed());
        UUID ownerUUID = getOwnerUUID();
        if (ownerUUID != null) tag.m_128359_("CowOwnerUUID", ownerUUID.toString());
        tag.m_128356_("LastHutSpawnDay", lastHutSpawnDay);
        ListTag towerList = new ListTag();
        for (UUID uid : attackersTowerSpawned) {
            towerList.add(StringTag.m_129297_(uid.toString()));
        }
        tag.m_128379_("CowSitting", isSitting());
        tag.m_128365_("AttackersTowerSpawned", towerList);
        // Flattened as [pos0, time0, pos1, time1, ...]; two queued entries give a four-element
        // array.
        long[] demolitions = new long[scheduledDemolitions.size() * 2];
        for (int i = 0; i < scheduledDemolitions.size(); i++) {
            demolitions[i * 2] = scheduledDemolitions.get(i)[0];
            demolitions[i * 2 + 1] = scheduledDemolitions.get(i)[1];
        }
        tag.m_128388_("ScheduledDemolitions", demolitions);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Inherited data loads first; then the values saved by m_7380_ are restored, with both
        // lists cleared before refilling.
        super.m_7378_(tag);
        boolean tamed = tag.m_128471_("CowTamed");
        UUID ownerUUID = null;
        if (tag.m_128441_("CowOwnerUUID")) {
            try { ownerUUID = UUID.fromString(tag.m_128461_("CowOwnerUUID")); } catch (IllegalArgumentException ignored) { }
            // Sitting is restored only inside this branch, so it is applied only when the tag has
            // an owner.
            setSitting(tag.m_128471_("CowSitting"));
        }
        // Called even when untamed, which also resets the owner string and passes null to m_6710_.
        setTamed(tamed, ownerUUID);
        // Without the key, the current value stays, -1 for a new instance.
        if (tag.m_128441_("LastHutSpawnDay")) lastHutSpawnDay = tag.m_128454_("LastHutSpawnDay");
        scheduledDemolitions.clear();
        if (tag.m_128441_("ScheduledDemolitions")) {
            long[] demolitions = tag.m_128467_("ScheduledDemolitions");
            // Reads pairs; the i + 1 < length test ignores an unpaired trailing value, so a
            // 5-element array yields two entries.
            for (int i = 0; i + 1 < demolitions.length; i += 2) {
                scheduledDemolitions.add(new long[]{demolitions[i], demolitions[i + 1]});
            }
        }
        attackersTowerSpawned.clear();
        if (tag.m_128441_("AttackersTowerSpawned")) {
            // Type 8 asks for a list of string tags; invalid UUID strings are skipped one by one.
            ListTag towerList = tag.m_128437_("AttackersTowerSpawned", 8);
            for (int i = 0; i < towerList.size(); i++) {
                try { attackersTowerSpawned.add(UUID.fromString(towerList.m_128778_(i))); } catch (IllegalArgumentException ignored) { }
            }
        }
    }

    // ─── Inner Follow Goal ──────────────────────────────────────────────────

    private static class FollowOwnerGoal extends Goal {
        /**
         * Moves a tamed cow toward its online owner, starting beyond 10 and stopping within 4, so
         * the cow does not keep starting and stopping near a single threshold.
         */
        private final ArchitectCowEntity cow;
        /**
         * Resolved in m_8036_ and cleared in m_8041_; m_8045_ and m_8037_ rely on it being set in
         * between.
         */
        private Player owner;
        /**
         * Countdown between path recalculations; it starts at 0, so the first m_8037_ paths
         * immediately.
         */
        private int recalc = 0;

        FollowOwnerGoal(ArchitectCowEntity cow) {
            this.cow = cow;
            // Claims MOVE and LOOK, so it cannot run alongside other goals that use those flags.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Returns false for an untamed cow, a cow with an m_5448_() target, no owner UUID, a
            // non-server level, or an owner not found by m_46003_.
            if (!cow.isTamed()) return false;
            if (cow.m_5448_() != null) return false;
            UUID uuid = cow.getOwnerUUID();
            if (uuid == null) return false;
            if (cow.m_9236_() instanceof ServerLevel sl) {
                owner = sl.m_46003_(uuid);
                // Starts only when m_20270_ to the owner is over 10, which matches the 10 used in
                // FollowOwnerGoal's hysteresis.
                return owner != null && cow.m_20270_(owner) > 10.0;
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            // Keeps following while the owner exists, m_6084_() holds, m_20270_ exceeds 4 and the
            // cow stays tamed.
            return owner != null && owner.m_6084_() && cow.m_20270_(owner) > 4.0 && cow.isTamed();
        }

        @Override
        public void m_8037_() {
            // The cow looks at the owner on every tick, but the path is rebuilt only when the
            // countdown expires.
            cow.m_21563_().m_24960_(owner, 10.0f, cow.m_8132_());
            // Recomputes the path every 10 ticks at speed 1.1; recalc is not reset in m_8041_, so
            // a later start may wait out the remaining count.
            if (--recalc <= 0) {
                recalc = 10;
                cow.m_21573_().m_5624_(owner, 1.1);
            }
        }

        @Override
        public void m_8041_() {
            // Drops the owner reference and stops navigation so the cow does not keep walking
            // after the goal ends.
            owner = null;
            cow.m_21573_().m_26573_();
        }
    }
}
