// Stand-in for Minecraft's SpawnPlacements (host): the placement, heightmap and rule registered for each entity
// type; nothing spawns naturally, so the rules are only stored and can be asked.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SpawnPlacements {
    private static final Map<EntityType<?>, Entry<?>> ENTRIES = new LinkedHashMap<>();

    private SpawnPlacements() {
    }

    public enum Type {
        ON_GROUND
    }

    /** The rule a type spawns by. */
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos,
                RandomSource random);
    }

    public record Entry<T extends Entity>(EntityType<T> type, Type placement, Heightmap.Types heightmap,
            SpawnPredicate<T> predicate) {
        public boolean test(ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
            return predicate.test(type, level, reason, pos, random);
        }
    }

    /** Stores the placement for the type, replacing any earlier one. */
    public static <T extends Entity> void register(EntityType<T> type, Type placement, Heightmap.Types heightmap,
            SpawnPredicate<T> predicate) {
        ENTRIES.put(type, new Entry<>(type, placement, heightmap, predicate));
    }

    public static int count() { return ENTRIES.size(); }

    /** The placement registered for the type, or null. */
    public static Entry<?> get(EntityType<?> type) { return ENTRIES.get(type); }
}
