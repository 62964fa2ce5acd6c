// Stand-in for Minecraft's EntityType (host): a factory with a size and an id; the vanilla types the callers name
// and those the host's entities are made with, each registered under minecraft:<name>. No spawn categories in use,
// tracking ranges or data fixing. A mod's type is named through its key entity.<ns>.<path>; the stand-in holds no
// vanilla language, so a vanilla type's name is made from its id.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** lightning bolt */
    public static final EntityType<LightningBolt> f_20465_ =
            vanilla("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC)
                    .m_20699_(0.0F, 0.0F));
    /** vindicator */
    public static final EntityType<Vindicator> f_20493_ =
            vanilla("vindicator", Builder.<Vindicator>m_20704_(Vindicator::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.95F));

    // The Rider and Hybrid cows summon mobs through the fields below. Which vanilla mob each field stands for is not
    // visible from those callers; the stand-in gives five of them its mob classes and the rest a plain walking mob
    // named after the field.
    public static final EntityType<Wolf> f_20501_ =
            vanilla("wolf", Builder.<Wolf>m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6F, 0.85F));
    public static final EntityType<IronGolem> f_20524_ =
            vanilla("iron_golem", Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F));
    public static final EntityType<SnowGolem> f_20479_ =
            vanilla("snow_golem", Builder.<SnowGolem>m_20704_(SnowGolem::new, MobCategory.MISC).m_20699_(0.7F, 1.9F));
    public static final EntityType<Villager> f_20566_ =
            vanilla("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F));
    public static final EntityType<WanderingTrader> f_20513_ =
            vanilla("wandering_trader", Builder.<WanderingTrader>m_20704_(WanderingTrader::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.95F));
    public static final EntityType<PathfinderMob> f_20499_ = plainMob("mob_20499");
    public static final EntityType<PathfinderMob> f_20554_ = plainMob("mob_20554");
    public static final EntityType<PathfinderMob> f_20497_ = plainMob("mob_20497");
    public static final EntityType<PathfinderMob> f_20531_ = plainMob("mob_20531");
    public static final EntityType<PathfinderMob> f_20526_ = plainMob("mob_20526");
    public static final EntityType<PathfinderMob> f_20558_ = plainMob("mob_20558");
    public static final EntityType<PathfinderMob> f_20495_ = plainMob("mob_20495");
    public static final EntityType<PathfinderMob> f_20518_ = plainMob("mob_20518");
    public static final EntityType<PathfinderMob> f_20568_ = plainMob("mob_20568");

    // Types the host's other entities are made with; players are never made by their type.
    public static final EntityType<Player> PLAYER =
            vanilla("player", Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM =
            vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Snowball> SNOWBALL =
            vanilla("snowball", Builder.<Snowball>m_20704_(Snowball::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Arrow> ARROW =
            vanilla("arrow", Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD =
            vanilla("area_effect_cloud", Builder.<AreaEffectCloud>m_20704_(AreaEffectCloud::new, MobCategory.MISC)
                    .m_20699_(6.0F, 0.5F));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK =
            vanilla("falling_block", Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC)
                    .m_20699_(0.98F, 0.98F));

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    private static EntityType<PathfinderMob> plainMob(String name) {
        return vanilla(name, Builder.<PathfinderMob>m_20704_((type, level) -> new PathfinderMob(type, level) { },
                MobCategory.CREATURE).m_20699_(0.6F, 1.8F));
    }

    /** Makes an entity of the given type in the level (without adding it). */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final String id;

    private EntityType(EntityFactory<T> factory, float width, float height, String id) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    /** create: a new entity of this type, not yet added to the level; null for types that cannot be made. */
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    /** The id the type was built with. */
    public String m_147048_() { return id; }

    public float width() { return width; }
    public float height() { return height; }

    /** getKey: the type's registry id, or null while unregistered. */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    /** getDescription: a mod's type reads entity.<ns>.<path> through the language; a vanilla one, e.g. "Iron Golem". */
    public Component m_20676_() {
        ResourceLocation key = m_20613_(this);
        if (key != null && !key.m_135827_().equals("minecraft")) {
            return Component.m_237115_("entity." + key.m_135827_() + "." + key.m_135815_());
        }
        String path = key != null ? key.m_135815_() : id.substring(id.indexOf(':') + 1);
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    @Override
    public String toString() { return id; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        /** The category only matters to natural spawning, which the stand-in does not do. */
        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Forge's client-side factory. The client sees the server's own entities (one process), so it is never
         * needed and not kept.
         */
        public Builder<T> setCustomClientFactory(BiFunction<Object, Level, T> clientFactory) {
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, width, height, id);
        }
    }
}
