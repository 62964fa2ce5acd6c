/*
 * Declares the mod's cow entity types as entries of one Forge deferred register for entity types,
 * each pairing a registry path with a builder supplier. When the class initialises, each
 * register() call runs in field order, but it only records the path and the supplier. The supplier
 * bodies, which call m_20704_ with a constructor reference and a MobCategory, then m_20699_ with
 * two floats, then m_20712_ with the id string, run later, when the register processes its
 * entries. The public RegistryObject fields are the handles other code keeps and reads with get().
 */
package com.zendetia.init;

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

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds every entity type of the mod under the "zendetia" namespace. None of these types exists
 * until ENTITY_TYPES has been registered on the mod event bus and the entity-type registry event
 * has fired. Calling get() on any field here before that throws, so other init code may read these
 * fields only after registration has run.
 */
public class ModEntityTypes {
            
            /**
             * Bound to the entity-type registry and the "zendetia" namespace, so each register()
             * below yields the key zendetia:<path>. Initialising this class runs every register()
             * call below, and Forge refuses new entries once its registry event has fired. The
             * class must therefore load before then, which registering this field on the mod bus
             * brings about.
             */
            public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
                                       DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zendetia");
                           
            /**
             * Every entry follows this pattern. The path given to register() and the path inside
             * the ResourceLocation must stay identical: "ghost_cow" gives the registry id
             * zendetia:ghost_cow, and toString() yields the string "zendetia:ghost_cow". A path may
             * hold only lowercase letters, digits, "_", "-", "." and "/", or ResourceLocation
             * throws. The registry id is what worlds save for each entity, so renaming a path
             * stops entities already saved under the old id from loading as this type.
             */
            public static final RegistryObject<EntityType<GhostCowEntity>> GHOST_COW =
                        ENTITY_TYPES.register("ghost_cow",
                                    () -> EntityType.Builder.m_20704_(GhostCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "ghost_cow").toString())
                        );
            
            /**
             * The lambda is only a supplier. Neither the builder nor the inner ResourceLocation
             * exists until the register runs it during the registry event, so nothing in it costs
             * anything at class load.
             */
            public static final RegistryObject<EntityType<ExplosiveCowEntity>> EXPLOSIVE_COW =
                        ENTITY_TYPES.register("explosive_cow",
                                    () -> EntityType.Builder.m_20704_(ExplosiveCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "explosive_cow").toString())
                        );
            
            /**
             * The constructor reference has to agree with the field's generic type.
             * IceCowEntity::new feeds a builder for IceCowEntity, whose result fits
             * EntityType<IceCowEntity>, so pairing another entity class here fails to compile
             * rather than failing at runtime.
             */
            public static final RegistryObject<EntityType<IceCowEntity>> ICE_COW =
                        ENTITY_TYPES.register("ice_cow",
                                    () -> EntityType.Builder.m_20704_(IceCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "ice_cow").toString())
                        );
            
            /**
             * The builder calls this factory with the entity type and the level, the same two
             * arguments the zombie entry's client factory passes to new ZombieCowEntity(...). Each
             * entity class named here therefore needs a constructor taking those two values.
             */
            public static final RegistryObject<EntityType<LightningCowEntity>> LIGHTNING_COW =
                        ENTITY_TYPES.register("lightning_cow",
                                    () -> EntityType.Builder.m_20704_(LightningCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "lightning_cow").toString())
                        );
            
            /**
             * MobCategory.CREATURE puts this type in the creature spawn category, which has its
             * own natural-spawn cap, separate from the cap the MONSTER entries further down count
             * against.
             */
            public static final RegistryObject<EntityType<GoldenCowEntity>> GOLDEN_COW =
                        ENTITY_TYPES.register("golden_cow",
                                    () -> EntityType.Builder.m_20704_(GoldenCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "golden_cow").toString())
                        );
            
            /**
             * This is the only entry passing 0.45f and 0.7f to m_20699_. Both are exactly half of
             * the 0.9f and 1.4f that every other CREATURE entry passes (0.9 / 2 = 0.45, 1.4 / 2 =
             * 0.7). Each supplier makes its own builder, so changing these numbers affects this
             * type alone.
             */
            public static final RegistryObject<EntityType<TinyCowEntity>> TINY_COW =
                        ENTITY_TYPES.register("tiny_cow",
                                    () -> EntityType.Builder.m_20704_(TinyCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.45f, 0.7f)
                                                .m_20712_(new ResourceLocation("zendetia", "tiny_cow").toString())
                        );
            
            /**
             * register() turns "clown_cow" into a ResourceLocation as soon as the field
             * initialises, so a bad path fails at class load. The matching inner ResourceLocation
             * is built only later, inside the supplier.
             */
            public static final RegistryObject<EntityType<ClownCowEntity>> CLOWN_COW =
                        ENTITY_TYPES.register("clown_cow",
                                    () -> EntityType.Builder.m_20704_(ClownCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "clown_cow").toString())
                        );
            
            /**
             * Keys must be unique within this register. A new entry that repeats an existing path
             * such as "crystal_cow" makes register() throw while this class initialises, which
             * stops the whole class from loading.
             */
            public static final RegistryObject<EntityType<CrystalCowEntity>> CRYSTAL_COW =
                        ENTITY_TYPES.register("crystal_cow",
                                    () -> EntityType.Builder.m_20704_(CrystalCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "crystal_cow").toString())
                        );
            
            /**
             * The Java field name never reaches the registry; only the path string does.
             * RAINBOW_COW could be renamed in code without touching saved worlds, while renaming
             * "rainbow_cow" would.
             */
            public static final RegistryObject<EntityType<RainbowCowEntity>> RAINBOW_COW =
                        ENTITY_TYPES.register("rainbow_cow",
                                    () -> EntityType.Builder.m_20704_(RainbowCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "rainbow_cow").toString())
                        );
            
            /**
             * The registry keeps the object this supplier returns, and get() hands back that same
             * EntityType on every call. That makes an identity comparison against ANGEL_COW.get()
             * a valid test for this type.
             */
            public static final RegistryObject<EntityType<AngelCowEntity>> ANGEL_COW =
                        ENTITY_TYPES.register("angel_cow",
                                    () -> EntityType.Builder.m_20704_(AngelCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "angel_cow").toString())
                        );
            
            /**
             * Entries differ from each other only in path, entity class, MobCategory and the two
             * floats. The zombie cow's extra client factory is the one exception, and this entry
             * uses the common 0.9f and 1.4f.
             */
            public static final RegistryObject<EntityType<SpecterCowEntity>> SPECTER_COW =
                        ENTITY_TYPES.register("specter_cow",
                                    () -> EntityType.Builder.m_20704_(SpecterCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "specter_cow").toString())
                        );
            
            /**
             * Other classes that load before the registry event should keep this RegistryObject in
             * their static fields rather than the result of ARCHITECT_COW.get(). Calling get()
             * that early throws.
             */
            public static final RegistryObject<EntityType<ArchitectCowEntity>> ARCHITECT_COW =
                        ENTITY_TYPES.register("architect_cow",
                                    () -> EntityType.Builder.m_20704_(ArchitectCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "architect_cow").toString())
                        );
            
            /**
             * m_20712_ takes a String here, so this ResourceLocation exists only to format
             * "zendetia" and "miner_cow" into "zendetia:miner_cow" and is discarded once
             * toString() returns.
             */
            public static final RegistryObject<EntityType<MinerCowEntity>> MINER_COW =
                        ENTITY_TYPES.register("miner_cow",
                                    () -> EntityType.Builder.m_20704_(MinerCowEntity::new, MobCategory.CREATURE)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "miner_cow").toString())
                        );
            
            /**
             * This entry sits before the hostile marker but passes MobCategory.MONSTER, so for
             * spawning it counts with the hostile entries below. The category argument decides the
             * group, not the entry's position in the class.
             */
            public static final RegistryObject<EntityType<MagmaCowEntity>> MAGMA_COW =
                        ENTITY_TYPES.register("magma_cow",
                                    () -> EntityType.Builder.m_20704_(MagmaCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "magma_cow").toString())
                        );

            /* Hostile */
            public static final RegistryObject<EntityType<ZombieCowEntity>> ZOMBIE_COW =
                        ENTITY_TYPES.register("zombie_cow",
                                    () -> EntityType.Builder.m_20704_(ZombieCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .setCustomClientFactory((spawnEntity, level) -> new ZombieCowEntity(ModEntityTypes.ZOMBIE_COW.get(), level))
                                                .m_20712_(new ResourceLocation("zendetia", "zombie_cow").toString())
                        );
            
            /**
             * Unlike the zombie cow just above, this entry sets no client factory, so client-side
             * instances are also made through PoisonCowEntity::new.
             */
            public static final RegistryObject<EntityType<PoisonCowEntity>> POISON_COW =
                        ENTITY_TYPES.register("poison_cow",
                                    () -> EntityType.Builder.m_20704_(PoisonCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "poison_cow").toString())
                        );
            
            /**
             * MONSTER entries also pass 0.9f and 1.4f. Among them only COSMIC_COW passes different
             * values.
             */
            public static final RegistryObject<EntityType<ShadowCowEntity>> SHADOW_COW =
                        ENTITY_TYPES.register("shadow_cow",
                                    () -> EntityType.Builder.m_20704_(ShadowCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "shadow_cow").toString())
                        );
            
            /**
             * Because the field's type argument is the full EntityType<VoidCowEntity>, entities
             * created from VOID_COW.get() come back typed as VoidCowEntity without casts.
             */
            public static final RegistryObject<EntityType<VoidCowEntity>> VOID_COW =
                        ENTITY_TYPES.register("void_cow",
                                    () -> EntityType.Builder.m_20704_(VoidCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "void_cow").toString())
                        );
            
            /**
             * Until the registry event runs this supplier, the RegistryObject exists but holds no
             * value, and isPresent() on it reports false. Afterwards it resolves to the type
             * registered under zendetia:plague_cow.
             */
            public static final RegistryObject<EntityType<PlagueCowEntity>> PLAGUE_COW =
                        ENTITY_TYPES.register("plague_cow",
                                    () -> EntityType.Builder.m_20704_(PlagueCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "plague_cow").toString())
                        );
            
            /**
             * Anything that fails inside this lambda, such as an invalid id string given to the
             * inner ResourceLocation, fails when the register processes this entry rather than
             * when the class loads. The stack trace then points into the registry event.
             */
            public static final RegistryObject<EntityType<InfernoCowEntity>> INFERNO_COW =
                        ENTITY_TYPES.register("inferno_cow",
                                    () -> EntityType.Builder.m_20704_(InfernoCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "inferno_cow").toString())
                        );
            
            /**
             * Switching this entry to CREATURE would change only its spawn category. The registry
             * id stays zendetia:boulder_cow, so entities already saved under it still load as this
             * type.
             */
            public static final RegistryObject<EntityType<BoulderCowEntity>> BOULDER_COW =
                        ENTITY_TYPES.register("boulder_cow",
                                    () -> EntityType.Builder.m_20704_(BoulderCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "boulder_cow").toString())
                        );
            
            /**
             * The field is static and final, so STORM_COW always refers to the same
             * RegistryObject, and other code can safely cache the handle before registration.
             */
            public static final RegistryObject<EntityType<StormCowEntity>> STORM_COW =
                        ENTITY_TYPES.register("storm_cow",
                                    () -> EntityType.Builder.m_20704_(StormCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "storm_cow").toString())
                        );
            
            /**
             * The float pair is written out in each entry rather than shared through a constant. A
             * change to the common 0.9f, 1.4f values must be repeated in every entry meant to
             * follow it.
             */
            public static final RegistryObject<EntityType<TidalCowEntity>> TIDAL_COW =
                        ENTITY_TYPES.register("tidal_cow",
                                    () -> EntityType.Builder.m_20704_(TidalCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "tidal_cow").toString())
                        );
            
            /**
             * Uniqueness is checked on the full key, namespace included. Another namespace can
             * register its own berserker_cow without clashing with zendetia:berserker_cow.
             */
            public static final RegistryObject<EntityType<BerserkerCowEntity>> BERSERKER_COW =
                        ENTITY_TYPES.register("berserker_cow",
                                    () -> EntityType.Builder.m_20704_(BerserkerCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "berserker_cow").toString())
                        );
            
            public static final RegistryObject<EntityType<ThiefCowEntity>> THIEF_COW =
                        ENTITY_TYPES.register("thief_cow",
                                    () -> EntityType.Builder.m_20704_(ThiefCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "thief_cow").toString())
                        );
            
            /**
             * GRAVITY_COW and GRAVITY_FLIP_COW further down are separate types with separate
             * classes. Keys are compared whole, so zendetia:gravity_cow and
             * zendetia:gravity_flip_cow share a prefix without clashing.
             */
            public static final RegistryObject<EntityType<GravityCowEntity>> GRAVITY_COW =
                        ENTITY_TYPES.register("gravity_cow",
                                    () -> EntityType.Builder.m_20704_(GravityCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "gravity_cow").toString())
                        );
            
            /**
             * This is the only entry passing 1.2f and 1.8f. Against the common 0.9f and 1.4f these
             * are about 1.33 and 1.29 times larger (1.2 / 0.9 ≈ 1.33, 1.8 / 1.4 ≈ 1.29), so unlike
             * the tiny cow's pair they are not scaled by a single factor.
             */
            public static final RegistryObject<EntityType<CosmicCowEntity>> COSMIC_COW =
                        ENTITY_TYPES.register("cosmic_cow",
                                    () -> EntityType.Builder.m_20704_(CosmicCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(1.2f, 1.8f)
                                                .m_20712_(new ResourceLocation("zendetia", "cosmic_cow").toString())
                        );
            
            /**
             * This is the last multi-line MONSTER entry. The one-line entries that follow hold the
             * same three-call builder chain, and their compact layout changes nothing.
             */
            public static final RegistryObject<EntityType<RiderCowEntity>> RIDER_COW =
                        ENTITY_TYPES.register("rider_cow",
                                    () -> EntityType.Builder.m_20704_(RiderCowEntity::new, MobCategory.MONSTER)
                                                .m_20699_(0.9f, 1.4f)
                                                .m_20712_(new ResourceLocation("zendetia", "rider_cow").toString())
                        );
            
            /**
             * This entry comes after the hostile marker yet passes MobCategory.CREATURE. As with
             * the magma cow, the category argument alone decides its spawn group.
             */
            public static final RegistryObject<EntityType<DiscoCowEntity>> DISCO_COW =
                        ENTITY_TYPES.register("disco_cow", () -> EntityType.Builder.m_20704_(DiscoCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","disco_cow").toString()));
            public static final RegistryObject<EntityType<MirrorCowEntity>> MIRROR_COW =
                        ENTITY_TYPES.register("mirror_cow", () -> EntityType.Builder.m_20704_(MirrorCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","mirror_cow").toString()));
            /**
             * SneezeCowEntity::new is not invoked here. The builder stores it as the factory and
             * calls it each time an entity of this type is created.
             */
            public static final RegistryObject<EntityType<SneezeCowEntity>> SNEEZE_COW =
                        ENTITY_TYPES.register("sneeze_cow", () -> EntityType.Builder.m_20704_(SneezeCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","sneeze_cow").toString()));
            /**
             * Each field name is its path in upper case, so BACKWARDS_COW matches "backwards_cow".
             * That is a naming habit only; no code derives one from the other.
             */
            public static final RegistryObject<EntityType<BackwardsCowEntity>> BACKWARDS_COW =
                        ENTITY_TYPES.register("backwards_cow", () -> EntityType.Builder.m_20704_(BackwardsCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","backwards_cow").toString()));
            /**
             * Saved entities are matched by id string, not by field order. Reordering fields here,
             * or inserting a new entry before QUANTUM_COW, leaves existing worlds loading the same
             * types.
             */
            public static final RegistryObject<EntityType<QuantumCowEntity>> QUANTUM_COW =
                        ENTITY_TYPES.register("quantum_cow", () -> EntityType.Builder.m_20704_(QuantumCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","quantum_cow").toString()));
            public static final RegistryObject<EntityType<MagnetCowEntity>> MAGNET_COW =
                        ENTITY_TYPES.register("magnet_cow", () -> EntityType.Builder.m_20704_(MagnetCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","magnet_cow").toString()));
            public static final RegistryObject<EntityType<ShrinkCowEntity>> SHRINK_COW =
                        ENTITY_TYPES.register("shrink_cow", () -> EntityType.Builder.m_20704_(ShrinkCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","shrink_cow").toString()));
            public static final RegistryObject<EntityType<DuplicateCowEntity>> DUPLICATE_COW =
                        ENTITY_TYPES.register("duplicate_cow", () -> EntityType.Builder.m_20704_(DuplicateCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","duplicate_cow").toString()));
            public static final RegistryObject<EntityType<SwapCowEntity>> SWAP_COW =
                        ENTITY_TYPES.register("swap_cow", () -> EntityType.Builder.m_20704_(SwapCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","swap_cow").toString()));
            public static final RegistryObject<EntityType<TimeCowEntity>> TIME_COW =
                        ENTITY_TYPES.register("time_cow", () -> EntityType.Builder.m_20704_(TimeCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","time_cow").toString()));
            public static final RegistryObject<EntityType<WeatherCowEntity>> WEATHER_COW =
                        ENTITY_TYPES.register("weather_cow", () -> EntityType.Builder.m_20704_(WeatherCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","weather_cow").toString()));
            /**
             * This ends the first block of one-line CREATURE entries. The blank line after it only
             * groups the source and has no effect on registration.
             */
            public static final RegistryObject<EntityType<CheeseCowEntity>> CHEESE_COW =
                        ENTITY_TYPES.register("cheese_cow", () -> EntityType.Builder.m_20704_(CheeseCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","cheese_cow").toString()));

            public static final RegistryObject<EntityType<JumpyCowEntity>> JUMPY_COW =
                        ENTITY_TYPES.register("jumpy_cow", () -> EntityType.Builder.m_20704_(JumpyCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","jumpy_cow").toString()));
            public static final RegistryObject<EntityType<EatenCowEntity>> EATEN_COW =
                        ENTITY_TYPES.register("eaten_cow", () -> EntityType.Builder.m_20704_(EatenCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","eaten_cow").toString()));
            /**
             * The two-word path "gravity_flip_cow" keeps the underscore separators used
             * throughout. The registry id becomes zendetia:gravity_flip_cow and must match this
             * path exactly.
             */
            public static final RegistryObject<EntityType<GravityFlipCowEntity>> GRAVITY_FLIP_COW =
                        ENTITY_TYPES.register("gravity_flip_cow", () -> EntityType.Builder.m_20704_(GravityFlipCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","gravity_flip_cow").toString()));
            public static final RegistryObject<EntityType<PhantomCowEntity>> PHANTOM_COW =
                        ENTITY_TYPES.register("phantom_cow", () -> EntityType.Builder.m_20704_(PhantomCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","phantom_cow").toString()));

            /**
             * This starts a group of MONSTER one-liners. The category is the only change from the
             * CREATURE lines above; the floats stay 0.9f and 1.4f.
             */
            public static final RegistryObject<EntityType<NoodleCowEntity>> NOODLE_COW =
                        ENTITY_TYPES.register("noodle_cow", () -> EntityType.Builder.m_20704_(NoodleCowEntity::new, MobCategory.MONSTER).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","noodle_cow").toString()));
            public static final RegistryObject<EntityType<SpinCowEntity>> SPIN_COW =
                        ENTITY_TYPES.register("spin_cow", () -> EntityType.Builder.m_20704_(SpinCowEntity::new, MobCategory.MONSTER).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","spin_cow").toString()));
            public static final RegistryObject<EntityType<DrunkCowEntity>> DRUNK_COW =
                        ENTITY_TYPES.register("drunk_cow", () -> EntityType.Builder.m_20704_(DrunkCowEntity::new, MobCategory.MONSTER).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","drunk_cow").toString()));
            /**
             * After this entry only the hybrid cow follows. A new entry can go anywhere in the
             * class as long as its path is new, because the register keys entries by name, not by
             * position.
             */
            public static final RegistryObject<EntityType<ScreamingCowEntity>> SCREAMING_COW =
                        ENTITY_TYPES.register("screaming_cow", () -> EntityType.Builder.m_20704_(ScreamingCowEntity::new, MobCategory.MONSTER).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","screaming_cow").toString()));

            // ── Hybrid Cow ────────────────────────────────────────────────────
            public static final RegistryObject<EntityType<HybridCowEntity>> HYBRID_COW =
                        ENTITY_TYPES.register("hybrid_cow", () -> EntityType.Builder.m_20704_(HybridCowEntity::new, MobCategory.CREATURE).m_20699_(0.9f,1.4f).m_20712_(new ResourceLocation("zendetia","hybrid_cow").toString()));

}
