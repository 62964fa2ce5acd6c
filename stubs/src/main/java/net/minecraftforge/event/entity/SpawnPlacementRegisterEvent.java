// Stand-in for Forge's SpawnPlacementRegisterEvent (host): mod-bus event where entity types get their spawn rules.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    /** How a new rule meets one already registered; only replacing is modelled. */
    public enum Operation {
        REPLACE
    }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacements.Type placement,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        SpawnPlacements.register(type, placement, heightmap, predicate);
    }
}
