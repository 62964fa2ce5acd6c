/*
 * Supplies the custom cow types' base attributes and ground-spawn rules to Forge when the mod
 * event bus fires during loading. One method builds and hands over an attribute set per cow type,
 * and the other registers where each type may spawn naturally. Every cow type in the spawn
 * registration is routed through checkLandCowSpawnRules except the zombie cow, which uses its own
 * rule from ZombieCowEntity. The shared rule adds two position checks for natural and
 * chunk-generation spawns, then defers to the base Cow rule, so these types keep vanilla cow
 * behaviour apart from those checks.
 */
package com.zendetia.events;

import com.zendetia.entity.AngelCowEntity;
import com.zendetia.entity.ArchitectCowEntity;
import com.zendetia.entity.BackwardsCowEntity;
import com.zendetia.entity.BerserkerCowEntity;
import com.zendetia.entity.BoulderCowEntity;
import com.zendetia.entity.CheeseCowEntity;
import com.zendetia.entity.ClownCowEntity;
import com.zendetia.entity.CosmicCowEntity;
import com.zendetia.entity.CrystalCowEntity;
import com.zendetia.entity.DiscoCowEntity;
import com.zendetia.entity.DrunkCowEntity;
import com.zendetia.entity.DuplicateCowEntity;
import com.zendetia.entity.EatenCowEntity;
import com.zendetia.entity.ExplosiveCowEntity;
import com.zendetia.entity.GhostCowEntity;
import com.zendetia.entity.GoldenCowEntity;
import com.zendetia.entity.GravityCowEntity;
import com.zendetia.entity.GravityFlipCowEntity;
import com.zendetia.entity.HybridCowEntity;
import com.zendetia.entity.IceCowEntity;
import com.zendetia.entity.InfernoCowEntity;
import com.zendetia.entity.JumpyCowEntity;
import com.zendetia.entity.LightningCowEntity;
import com.zendetia.entity.MagmaCowEntity;
import com.zendetia.entity.MagnetCowEntity;
import com.zendetia.entity.MinerCowEntity;
import com.zendetia.entity.MirrorCowEntity;
import com.zendetia.entity.NoodleCowEntity;
import com.zendetia.entity.PhantomCowEntity;
import com.zendetia.entity.PlagueCowEntity;
import com.zendetia.entity.PoisonCowEntity;
import com.zendetia.entity.QuantumCowEntity;
import com.zendetia.entity.RainbowCowEntity;
import com.zendetia.entity.RiderCowEntity;
import com.zendetia.entity.ScreamingCowEntity;
import com.zendetia.entity.ShadowCowEntity;
import com.zendetia.entity.ShrinkCowEntity;
import com.zendetia.entity.SneezeCowEntity;
import com.zendetia.entity.SpecterCowEntity;
import com.zendetia.entity.SpinCowEntity;
import com.zendetia.entity.StormCowEntity;
import com.zendetia.entity.SwapCowEntity;
import com.zendetia.entity.ThiefCowEntity;
import com.zendetia.entity.TidalCowEntity;
import com.zendetia.entity.TimeCowEntity;
import com.zendetia.entity.TinyCowEntity;
import com.zendetia.entity.VoidCowEntity;
import com.zendetia.entity.WeatherCowEntity;
import com.zendetia.entity.ZombieCowEntity;
import com.zendetia.init.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribing on the MOD bus rather than the game bus matters here: both attribute creation and
 * spawn placement registration are posted on the mod bus during loading, so handlers attached to
 * the other bus would never receive them.
 */
@Mod.EventBusSubscriber(modid = "zendetia", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEvents {

    /**
     * Being generic over T extends Cow lets the single method reference
     * ModEvents::checkLandCowSpawnRules satisfy the spawn predicate type for each cow entity type
     * registered below, so every such type must extend Cow. Both extra checks run before the base
     * rule, and either one returning false short-circuits it. Other spawn reasons, such as a spawn
     * egg or a spawner, skip the checks and are judged by Cow.m_218104_ alone. For example, with
     * reason NATURAL and a pos where m_6425_(pos).m_76178_() is false, the method returns false
     * without calling the base rule.
     */
    public static <T extends Cow> boolean checkLandCowSpawnRules(
        EntityType<T> type, ServerLevelAccessor level,
        MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Natural and world-gen spawns are refused in or directly above fluid
        if (reason == MobSpawnType.NATURAL
                || reason == MobSpawnType.CHUNK_GENERATION) {
            // The position being spawned into is checked first; if this test fails, the block
            // below is never looked at.
            if (!level.m_6425_(pos).m_76178_()) return false;
            // The block below, from pos.m_7495_(), is checked too, so a spot that passes the first
            // test can still be refused here.
            if (!level.m_6425_(pos.m_7495_()).m_76178_()) return false;
        }
        // Returning the base rule's result unchanged means these cows are also bound by whatever
        // ground, light or biome conditions Cow.m_218104_ applies, in addition to the checks
        // above.
        return Cow.m_218104_(type, level, reason, pos, random);
    }

    /**
     * Forge calls this once during mod loading. A custom living entity type needs an attribute
     * entry put here before any instance of it can be created, so a new cow type added to
     * ModEntityTypes also needs a line in this method.
     */
    @SubscribeEvent
    public static void onAttributeCreate(
            EntityAttributeCreationEvent event) {
        // Each line calls the static m_28307_ through the concrete entity class, builds the result
        // with m_22265_, and puts it under the matching registered type. The .get() calls run
        // inside the event, so the types must already be resolvable when it fires.
        event.put(ModEntityTypes.MAGMA_COW.get(), MagmaCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.GHOST_COW.get(), GhostCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.EXPLOSIVE_COW.get(), ExplosiveCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.ICE_COW.get(), IceCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.LIGHTNING_COW.get(), LightningCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.GOLDEN_COW.get(), GoldenCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.ZOMBIE_COW.get(), ZombieCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.TINY_COW.get(), TinyCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.POISON_COW.get(), PoisonCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.SHADOW_COW.get(), ShadowCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.CLOWN_COW.get(), ClownCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.CRYSTAL_COW.get(), CrystalCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.RAINBOW_COW.get(), RainbowCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.VOID_COW.get(), VoidCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.ANGEL_COW.get(), AngelCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.PLAGUE_COW.get(), PlagueCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.SPECTER_COW.get(), SpecterCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.INFERNO_COW.get(), InfernoCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.BOULDER_COW.get(), BoulderCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.STORM_COW.get(), StormCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.TIDAL_COW.get(), TidalCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.BERSERKER_COW.get(), BerserkerCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.THIEF_COW.get(), ThiefCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.ARCHITECT_COW.get(), ArchitectCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.GRAVITY_COW.get(), GravityCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.MINER_COW.get(), MinerCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.COSMIC_COW.get(), CosmicCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.RIDER_COW.get(), RiderCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.DISCO_COW.get(), DiscoCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.MIRROR_COW.get(), MirrorCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.SNEEZE_COW.get(), SneezeCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.BACKWARDS_COW.get(), BackwardsCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.QUANTUM_COW.get(), QuantumCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.MAGNET_COW.get(), MagnetCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.SHRINK_COW.get(), ShrinkCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.DUPLICATE_COW.get(), DuplicateCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.SWAP_COW.get(), SwapCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.TIME_COW.get(), TimeCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.WEATHER_COW.get(), WeatherCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.CHEESE_COW.get(), CheeseCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.JUMPY_COW.get(), JumpyCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.EATEN_COW.get(), EatenCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.GRAVITY_FLIP_COW.get(), GravityFlipCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.PHANTOM_COW.get(), PhantomCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.NOODLE_COW.get(), NoodleCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.SPIN_COW.get(), SpinCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.DRUNK_COW.get(), DrunkCowEntity.m_28307_().m_22265_());
        event.put(ModEntityTypes.HYBRID_COW.get(), HybridCowEntity.m_28307_().m_22265_());
        // Order among these puts does not matter; each entry is keyed by its own entity type, and
        // the last entry is handled the same way as the first.
        event.put(ModEntityTypes.SCREAMING_COW.get(), ScreamingCowEntity.m_28307_().m_22265_());
    }

    /**
     * Forge calls this once during loading to collect spawn placements. Each register call ties a
     * type to a placement kind, a heightmap and a predicate; the predicate is what natural
     * spawning consults for that type.
     */
    @SubscribeEvent
    public static void onSpawnPlacementRegister(
            SpawnPlacementRegisterEvent event) {
        // REPLACE makes each registration discard any placement already recorded for the type,
        // rather than combining with it the way the AND or OR operations would, so the rule given
        // here is the only one applied.
        SpawnPlacementRegisterEvent.Operation rep =
                SpawnPlacementRegisterEvent.Operation.REPLACE;
        // ON_GROUND restricts spawn positions to spots standing on a block, which matches the
        // land-only intent of the shared predicate.
        SpawnPlacements.Type og = SpawnPlacements.Type.ON_GROUND;
        // MOTION_BLOCKING_NO_LEAVES is the heightmap used to find the surface column height, so
        // tree canopies are passed through and spawns land on the ground beneath them rather than
        // on leaves.
        Heightmap.Types hm = Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
        // The three locals above are shared by every call below, so changing one of them changes
        // the placement for all registered types at once.
        event.register(ModEntityTypes.MAGMA_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.GHOST_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.EXPLOSIVE_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.ICE_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.LIGHTNING_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.GOLDEN_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        // The zombie cow is the exception in this method: its predicate comes from
        // ZombieCowEntity, so it does not get the fluid checks from checkLandCowSpawnRules unless
        // that method applies them itself.
        event.register(ModEntityTypes.ZOMBIE_COW.get(), og, hm,
            ZombieCowEntity::checkZombieCowSpawnRules, rep);
        event.register(ModEntityTypes.TINY_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.POISON_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.SHADOW_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.CLOWN_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.CRYSTAL_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.RAINBOW_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.VOID_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.ANGEL_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.PLAGUE_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.SPECTER_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.INFERNO_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.BOULDER_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.STORM_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.TIDAL_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.BERSERKER_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.THIEF_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.ARCHITECT_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.GRAVITY_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.MINER_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.COSMIC_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.RIDER_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.DISCO_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.MIRROR_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.SNEEZE_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.BACKWARDS_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.QUANTUM_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.MAGNET_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.SHRINK_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.DUPLICATE_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.SWAP_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.TIME_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.WEATHER_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.CHEESE_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.JUMPY_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.EATEN_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.GRAVITY_FLIP_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.PHANTOM_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.NOODLE_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.SPIN_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        event.register(ModEntityTypes.DRUNK_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
        // As with each call above, this registration only governs where the type may spawn;
        // whether it spawns at all also needs a spawn entry for it elsewhere, since this event
        // sets no weights or biomes.
        event.register(ModEntityTypes.SCREAMING_COW.get(), og, hm,
            ModEvents::checkLandCowSpawnRules, rep);
    }
}
