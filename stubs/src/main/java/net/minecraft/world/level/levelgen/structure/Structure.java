// Stand-in for Minecraft's Structure (host): a named structure; generating it places nothing, it only reports the
// chunk where it would start. The game's structure ids are listed so a level's registry can hold them.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class Structure {
    /** The game's 1.20.1 structure ids. */
    public static final List<String> VANILLA_IDS = List.of(
            "pillager_outpost", "mineshaft", "mineshaft_mesa", "mansion", "jungle_pyramid", "desert_pyramid",
            "igloo", "shipwreck", "shipwreck_beached", "swamp_hut", "stronghold", "monument", "ocean_ruin_cold",
            "ocean_ruin_warm", "fortress", "nether_fossil", "end_city", "buried_treasure", "bastion_remnant",
            "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga", "ruined_portal",
            "ruined_portal_desert", "ruined_portal_jungle", "ruined_portal_swamp", "ruined_portal_mountain",
            "ruined_portal_ocean", "ruined_portal_nether", "ancient_city", "trail_ruins");

    private final ResourceLocation id;

    /** Fills the structure registry with the ids above, once. */
    public static void registerVanilla() {
        for (String path : VANILLA_IDS) {
            ResourceLocation id = new ResourceLocation("minecraft", path);
            if (BuiltInRegistries.STRUCTURE.m_7745_(id) == null) {
                BuiltInRegistries.STRUCTURE.register(id, new Structure(id));
            }
        }
    }

    public Structure(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return id;
    }

    /** A start for this structure in the given chunk. */
    public StructureStart m_226596_(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
                                    RandomState randomState, StructureTemplateManager templates, long seed,
                                    ChunkPos chunkPos, int references, LevelHeightAccessor heightAccessor,
                                    Predicate<Holder<?>> biomeTest) {
        return new StructureStart(this, chunkPos);
    }
}
