// Stand-in for Minecraft's BuiltInRegistries (host): the one registry object per kind (also answering ForgeRegistries), and lookup by key.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class BuiltInRegistries {
    private BuiltInRegistries() {
    }

    private static final Map<ResourceKey<?>, MappedRegistry<?>> ALL = new LinkedHashMap<>();

    /** Entity types. */
    public static final MappedRegistry<EntityType<?>> f_256780_ = create(Registries.ENTITY_TYPE, null);
    /** Blocks; an unknown id reads as minecraft:air. */
    public static final MappedRegistry<Block> f_256975_ = create(Registries.BLOCK, new ResourceLocation("minecraft", "air"));

    // Host-side names for the other registries.
    public static final MappedRegistry<Item> ITEM = create(Registries.ITEM, null);
    public static final MappedRegistry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.f_279569_, null);
    /** Structures (a world's data in the real game; here one registry that the host fills). */
    public static final MappedRegistry<Structure> STRUCTURE = create(Registries.f_256944_, null);

    private static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultId);
        ALL.put(key, registry);
        return registry;
    }

    /** Host-side: the registry named by key, or null. */
    public static MappedRegistry<?> registry(ResourceKey<?> key) {
        return ALL.get(key);
    }
}
