/*
 * Turns the mod's custom cows and soul-forged gear into gameplay through Forge event handlers.
 * When a listed cow class dies it sometimes drops an essence, and right-clicking one with a bucket
 * gives that cow's milk. Weapons, armour and tools carry a tag that maps ability names to stack
 * counts, read by readAbilityStacks. Each applier clamps the count to 1–4 and walks a long
 * first-match chain on the ability string. Weapon hits change the LivingHurtEvent amount, player
 * ticks keep short effects alive from worn armour and the held tool, and block breaks add drops,
 * area mining or buffs. Every handler that does work returns early on the client, and most are
 * also gated by a game rule.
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
import com.zendetia.init.ModGameRules;
import com.zendetia.init.ModMilkAndEssences;
import com.zendetia.inventory.SoulForgeMenu;
import com.zendetia.item.CowEssenceItem;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "zendetia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EssenceAndMilkEvents {

    // ─────────────────────────────────────────────────────────────────────────
    // DEATH -> DROP ESSENCE
    // ─────────────────────────────────────────────────────────────────────────

    private static final Map<Class<?>, RegistryObject<CowEssenceItem>> ESSENCE_MAP = new IdentityHashMap<>();

    static {
        // Keys are exact runtime classes in an IdentityHashMap, and lookup uses entity.getClass().
        // Only these classes match: a subclass of a listed cow, or a vanilla cow, finds no entry.
        // Each class keeps a single value, so a later put for the same class replaces an earlier
        // one.
        ESSENCE_MAP.put(MagmaCowEntity.class,       ModMilkAndEssences.MAGMA_ESSENCE);
        ESSENCE_MAP.put(IceCowEntity.class,         ModMilkAndEssences.ICE_ESSENCE);
        ESSENCE_MAP.put(LightningCowEntity.class,   ModMilkAndEssences.LIGHTNING_ESSENCE);
        ESSENCE_MAP.put(GoldenCowEntity.class,      ModMilkAndEssences.GOLDEN_ESSENCE);
        ESSENCE_MAP.put(ZombieCowEntity.class,      ModMilkAndEssences.ZOMBIE_ESSENCE);
        ESSENCE_MAP.put(GhostCowEntity.class,       ModMilkAndEssences.GHOST_ESSENCE);
        ESSENCE_MAP.put(ExplosiveCowEntity.class,   ModMilkAndEssences.EXPLOSIVE_ESSENCE);
        ESSENCE_MAP.put(TinyCowEntity.class,        ModMilkAndEssences.TINY_ESSENCE);
        ESSENCE_MAP.put(PoisonCowEntity.class,      ModMilkAndEssences.POISON_ESSENCE);
        ESSENCE_MAP.put(ShadowCowEntity.class,      ModMilkAndEssences.SHADOW_ESSENCE);
        ESSENCE_MAP.put(AngelCowEntity.class,       ModMilkAndEssences.ANGEL_ESSENCE);
        ESSENCE_MAP.put(CrystalCowEntity.class,     ModMilkAndEssences.CRYSTAL_ESSENCE);
        ESSENCE_MAP.put(StormCowEntity.class,       ModMilkAndEssences.STORM_ESSENCE);
        ESSENCE_MAP.put(BoulderCowEntity.class,     ModMilkAndEssences.BOULDER_ESSENCE);
        ESSENCE_MAP.put(BerserkerCowEntity.class,   ModMilkAndEssences.BERSERKER_ESSENCE);
        ESSENCE_MAP.put(InfernoCowEntity.class,     ModMilkAndEssences.INFERNO_ESSENCE);
        ESSENCE_MAP.put(TidalCowEntity.class,       ModMilkAndEssences.TIDAL_ESSENCE);
        ESSENCE_MAP.put(SpecterCowEntity.class,     ModMilkAndEssences.SPECTER_ESSENCE);
        ESSENCE_MAP.put(PlagueCowEntity.class,      ModMilkAndEssences.PLAGUE_ESSENCE);
        ESSENCE_MAP.put(RiderCowEntity.class,       ModMilkAndEssences.RIDER_ESSENCE);
        ESSENCE_MAP.put(GravityCowEntity.class,     ModMilkAndEssences.GRAVITY_ESSENCE);
        ESSENCE_MAP.put(RainbowCowEntity.class,     ModMilkAndEssences.RAINBOW_ESSENCE);
        ESSENCE_MAP.put(ClownCowEntity.class,       ModMilkAndEssences.CLOWN_ESSENCE);
        ESSENCE_MAP.put(DiscoCowEntity.class,       ModMilkAndEssences.DISCO_ESSENCE);
        ESSENCE_MAP.put(MirrorCowEntity.class,      ModMilkAndEssences.MIRROR_ESSENCE);
        ESSENCE_MAP.put(SneezeCowEntity.class,      ModMilkAndEssences.SNEEZE_ESSENCE);
        ESSENCE_MAP.put(QuantumCowEntity.class,     ModMilkAndEssences.QUANTUM_ESSENCE);
        ESSENCE_MAP.put(MagnetCowEntity.class,      ModMilkAndEssences.MAGNET_ESSENCE);
        ESSENCE_MAP.put(SwapCowEntity.class,        ModMilkAndEssences.SWAP_ESSENCE);
        ESSENCE_MAP.put(TimeCowEntity.class,        ModMilkAndEssences.TIME_ESSENCE);
        ESSENCE_MAP.put(DuplicateCowEntity.class,   ModMilkAndEssences.DUPLICATE_ESSENCE);
        ESSENCE_MAP.put(BackwardsCowEntity.class,   ModMilkAndEssences.BACKWARDS_ESSENCE);
        ESSENCE_MAP.put(ShrinkCowEntity.class,      ModMilkAndEssences.SHRINK_ESSENCE);
        ESSENCE_MAP.put(PhantomCowEntity.class,     ModMilkAndEssences.PHANTOM_ESSENCE);
        ESSENCE_MAP.put(NoodleCowEntity.class,      ModMilkAndEssences.NOODLE_ESSENCE);
        ESSENCE_MAP.put(WeatherCowEntity.class,     ModMilkAndEssences.WEATHER_ESSENCE);
        ESSENCE_MAP.put(CheeseCowEntity.class,      ModMilkAndEssences.CHEESE_ESSENCE);
        ESSENCE_MAP.put(ThiefCowEntity.class,       ModMilkAndEssences.THIEF_ESSENCE);
        ESSENCE_MAP.put(EatenCowEntity.class,       ModMilkAndEssences.EATEN_ESSENCE);
        ESSENCE_MAP.put(GravityFlipCowEntity.class, ModMilkAndEssences.GRAVITY_FLIP_ESSENCE);
        ESSENCE_MAP.put(SpinCowEntity.class,        ModMilkAndEssences.SPIN_ESSENCE);
        ESSENCE_MAP.put(DrunkCowEntity.class,       ModMilkAndEssences.DRUNK_ESSENCE);
        ESSENCE_MAP.put(ScreamingCowEntity.class,   ModMilkAndEssences.SCREAMING_ESSENCE);
        ESSENCE_MAP.put(JumpyCowEntity.class,       ModMilkAndEssences.JUMPY_ESSENCE);
        ESSENCE_MAP.put(MinerCowEntity.class,       ModMilkAndEssences.MINER_ESSENCE);
        ESSENCE_MAP.put(ArchitectCowEntity.class,   ModMilkAndEssences.ARCHITECT_ESSENCE);
        ESSENCE_MAP.put(CosmicCowEntity.class,      ModMilkAndEssences.COSMIC_SOUL);
        ESSENCE_MAP.put(VoidCowEntity.class,        ModMilkAndEssences.VOID_SOUL);
        ESSENCE_MAP.put(AngelCowEntity.class,       ModMilkAndEssences.ANGEL_SOUL);
    }

    /**
     * Fires for every living death, not only cows. The map lookup filters out unlisted entities
     * before any random roll, so they cost one lookup and nothing more.
     */
    @SubscribeEvent
    public static void onCowDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // The level check ends the handler on the client, so only the server runs the roll and
        // spawns the item and the drop appears once.
        if (entity.m_9236_().m_5776_()) return;

        RegistryObject<CowEssenceItem> essenceRO = ESSENCE_MAP.get(entity.getClass());
        // A missing key means the dying entity's exact class has no essence, so it drops nothing
        // from this handler.
        if (essenceRO == null) return;

        // 10% chance
        if (entity.m_217043_().m_188501_() >= 0.10f) return;

        // Reached only when the entity's own random float was below 0.10, so about one listed-cow
        // death in ten. Each drop is a fresh stack of one essence item.
        ItemStack drop = new ItemStack(essenceRO.get());
        // The item entity is created at the body's x and z, half a block above its y, and added to
        // the world. It spawns alongside the entity's normal loot and does not replace it.
        entity.m_9236_().m_7967_(new ItemEntity(
                entity.m_9236_(),
                entity.m_20185_(), entity.m_20186_() + 0.5, entity.m_20189_(),
                drop
        ));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // MILK -> BUCKET MILKING
    // ─────────────────────────────────────────────────────────────────────────

    private static final Map<Class<?>, RegistryObject<?>> MILK_MAP = new IdentityHashMap<>();

    static {
        // Values are typed RegistryObject<?>, so onBucketMilk casts the resolved object to
        // ItemLike when it builds the stack. Every registered value must therefore be an item-like
        // object, or that cast throws. Lookup uses exact classes, as with ESSENCE_MAP.
        MILK_MAP.put(MagmaCowEntity.class,       ModMilkAndEssences.MAGMA_MILK);
        MILK_MAP.put(IceCowEntity.class,         ModMilkAndEssences.ICE_MILK);
        MILK_MAP.put(LightningCowEntity.class,   ModMilkAndEssences.LIGHTNING_MILK);
        MILK_MAP.put(GoldenCowEntity.class,      ModMilkAndEssences.GOLDEN_MILK);
        MILK_MAP.put(ZombieCowEntity.class,      ModMilkAndEssences.ZOMBIE_MILK);
        MILK_MAP.put(GhostCowEntity.class,       ModMilkAndEssences.GHOST_MILK);
        MILK_MAP.put(ExplosiveCowEntity.class,   ModMilkAndEssences.EXPLOSIVE_MILK);
        MILK_MAP.put(TinyCowEntity.class,        ModMilkAndEssences.TINY_MILK);
        MILK_MAP.put(PoisonCowEntity.class,      ModMilkAndEssences.POISON_MILK);
        MILK_MAP.put(ShadowCowEntity.class,      ModMilkAndEssences.SHADOW_MILK);
        MILK_MAP.put(VoidCowEntity.class,        ModMilkAndEssences.VOID_MILK);
        MILK_MAP.put(PlagueCowEntity.class,      ModMilkAndEssences.PLAGUE_MILK);
        MILK_MAP.put(BerserkerCowEntity.class,   ModMilkAndEssences.BERSERKER_MILK);
        MILK_MAP.put(RiderCowEntity.class,       ModMilkAndEssences.RIDER_MILK);
        MILK_MAP.put(GravityCowEntity.class,     ModMilkAndEssences.GRAVITY_MILK);
        MILK_MAP.put(CosmicCowEntity.class,      ModMilkAndEssences.COSMIC_MILK);
        MILK_MAP.put(AngelCowEntity.class,       ModMilkAndEssences.ANGEL_MILK);
        MILK_MAP.put(SpecterCowEntity.class,     ModMilkAndEssences.SPECTER_MILK);
        MILK_MAP.put(ArchitectCowEntity.class,   ModMilkAndEssences.ARCHITECT_MILK);
        MILK_MAP.put(MinerCowEntity.class,       ModMilkAndEssences.MINER_MILK);
        MILK_MAP.put(CrystalCowEntity.class,     ModMilkAndEssences.CRYSTAL_MILK);
        MILK_MAP.put(RainbowCowEntity.class,     ModMilkAndEssences.RAINBOW_MILK);
        MILK_MAP.put(MagnetCowEntity.class,      ModMilkAndEssences.MAGNET_MILK);
        MILK_MAP.put(QuantumCowEntity.class,     ModMilkAndEssences.QUANTUM_MILK);
        MILK_MAP.put(DuplicateCowEntity.class,   ModMilkAndEssences.DUPLICATE_MILK);
        MILK_MAP.put(SwapCowEntity.class,        ModMilkAndEssences.SWAP_MILK);
        MILK_MAP.put(TimeCowEntity.class,        ModMilkAndEssences.TIME_MILK);
        MILK_MAP.put(WeatherCowEntity.class,     ModMilkAndEssences.WEATHER_MILK);
        MILK_MAP.put(CheeseCowEntity.class,      ModMilkAndEssences.CHEESE_MILK);
        MILK_MAP.put(MirrorCowEntity.class,      ModMilkAndEssences.MIRROR_MILK);
        MILK_MAP.put(SneezeCowEntity.class,      ModMilkAndEssences.SNEEZE_MILK);
        MILK_MAP.put(BackwardsCowEntity.class,   ModMilkAndEssences.BACKWARDS_MILK);
        MILK_MAP.put(ShrinkCowEntity.class,      ModMilkAndEssences.SHRINK_MILK);
        MILK_MAP.put(DiscoCowEntity.class,       ModMilkAndEssences.DISCO_MILK);
        MILK_MAP.put(ClownCowEntity.class,       ModMilkAndEssences.CLOWN_MILK);
        MILK_MAP.put(NoodleCowEntity.class,      ModMilkAndEssences.NOODLE_MILK);
        MILK_MAP.put(SpinCowEntity.class,        ModMilkAndEssences.SPIN_MILK);
        MILK_MAP.put(DrunkCowEntity.class,       ModMilkAndEssences.DRUNK_MILK);
        MILK_MAP.put(ScreamingCowEntity.class,   ModMilkAndEssences.SCREAMING_MILK);
        MILK_MAP.put(PhantomCowEntity.class,     ModMilkAndEssences.PHANTOM_MILK);
        MILK_MAP.put(GravityFlipCowEntity.class, ModMilkAndEssences.GRAVITY_FLIP_MILK);
        MILK_MAP.put(BoulderCowEntity.class,     ModMilkAndEssences.BOULDER_MILK);
        MILK_MAP.put(EatenCowEntity.class,       ModMilkAndEssences.EATEN_MILK);
        MILK_MAP.put(ThiefCowEntity.class,       ModMilkAndEssences.THIEF_MILK);
        MILK_MAP.put(TidalCowEntity.class,       ModMilkAndEssences.TIDAL_MILK);
        MILK_MAP.put(StormCowEntity.class,       ModMilkAndEssences.STORM_MILK);
        MILK_MAP.put(InfernoCowEntity.class,     ModMilkAndEssences.INFERNO_MILK);
        MILK_MAP.put(JumpyCowEntity.class,       ModMilkAndEssences.JUMPY_MILK);
    }

    /**
     * Replaces ordinary milking for listed cow classes. The target must be a Cow instance, the
     * player must hold a bucket in the main hand, and the special-milking game rule must be on.
     * Any other case returns without cancelling, so normal interaction goes ahead.
     */
    @SubscribeEvent
    public static void onBucketMilk(PlayerInteractEvent.EntityInteract event) {
        // Client-side events stop here, so only the server changes the inventory and sends the
        // chat line.
        if (event.getLevel().m_5776_()) return;
        // Only handle the main hand
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // The pattern binding both checks and casts the target. Custom cows must extend Cow to get
        // past this point, and the exact-class lookup below then picks their milk.
        if (!(event.getTarget() instanceof Cow cow)) return;

        // With DO_COW_SPECIAL_MILKING off, the event is left untouched and even listed cows are
        // milked the ordinary way.
        if (!event.getLevel().m_46469_().m_46207_(ModGameRules.DO_COW_SPECIAL_MILKING)) return;

        Player player = event.getEntity();
        ItemStack held = player.m_21120_(event.getHand());
        // Only a bucket counts. Anything else in the main hand leaves the interaction alone.
        if (!held.m_150930_(Items.f_42446_)) return;

        RegistryObject<?> milkRO = MILK_MAP.get(cow.getClass());
        // A plain Cow or an unlisted subclass returns here before the event is cancelled, so it
        // keeps its ordinary milking behaviour.
        if (milkRO == null) return;

        // Consume 1 Bucket, give custom milk
        event.setCanceled(true);
        // Cancelling and reporting SUCCESS marks the interaction as handled by this mod, so the
        // ordinary cow interaction does not also run and hand out a second milk item.
        event.setCancellationResult(InteractionResult.SUCCESS);

        // One item of the cow's milk. The cast is needed because MILK_MAP stores untyped registry
        // objects.
        ItemStack milk = new ItemStack((ItemLike) milkRO.get());

        // When the player's abilities flag f_35937_ is false, a bucket is used up. When it is
        // true, the held stack stays as it is and the milk is only added.
        if (!player.m_150110_().f_35937_) {
            // A lone bucket is swapped for the milk in the same hand, so no free inventory slot is
            // needed. Example: holding 1 bucket leaves the player holding 1 custom milk.
            if (held.m_41613_() == 1) {
                player.m_21008_(event.getHand(), milk);
            } else {
                // With more than one bucket, one is removed first and the milk then goes to the
                // inventory. If the add reports failure, the milk is dropped at the player's feet
                // so it is not lost. Example: 5 buckets become 4, plus one milk in the inventory
                // or on the ground.
                held.m_41774_(1);
                if (!player.m_150109_().m_36054_(milk)) {
                    ItemEntity itemEntity = new ItemEntity(event.getLevel(), player.m_20185_(), player.m_20186_(), player.m_20189_(), milk);
                    event.getLevel().m_7967_(itemEntity);
                }
            }
        } else {
            // Same add-or-drop fallback as the branch above, but the bucket stack is not shrunk.
            if (!player.m_150109_().m_36054_(milk)) {
                ItemEntity itemEntity = new ItemEntity(event.getLevel(), player.m_20185_(), player.m_20186_(), player.m_20189_(), milk);
                event.getLevel().m_7967_(itemEntity);
            }
        }

        // Played with a null player at the cow's block position, so everyone nearby hears it, the
        // milker included.
        cow.m_9236_().m_5594_(null, cow.m_20183_(), SoundEvents.f_11833_, SoundSource.NEUTRAL, 1f, 1f);

        // Tell the player which cow was milked
        player.m_213846_(Component.m_237113_("You milked a ")
                .m_7220_(Component.m_237113_(cow.m_7755_().getString()).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("!")));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // SOUL WEAPONS — per-ability passive effects on LivingHurtEvent
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onSoulWeaponHit(LivingHurtEvent event) {
        // Only damage whose source entity is a Player goes on. Hits from mobs, or from sources
        // with no entity, return at once.
        DamageSource source = event.getSource();
        if (!(source.m_7639_() instanceof Player attacker)) return;
        // Client-side events stop here. This check is what makes the ServerLevel cast further down
        // hold.
        if (attacker.m_9236_().m_5776_()) return;
        // DO_COW_ESSENCE_WEAPON_EFFECTS switches off every weapon ability at once, while the
        // damage itself still goes through.
        if (!attacker.m_9236_().m_46469_().m_46207_(ModGameRules.DO_COW_ESSENCE_WEAPON_EFFECTS)) return;

        // The weapon is whatever is in the main hand when the damage is dealt. Abilities on an
        // off-hand item are not read.
        ItemStack weapon = attacker.m_21205_();
        // Untagged stacks return before any map is built, since they cannot carry abilities.
        if (!weapon.m_41782_()) return;

        // Entries come back with counts above zero. Older gear with a single ability string yields
        // one entry with count 1.
        Map<String, Integer> abilityStacks = readAbilityStacks(weapon);
        if (abilityStacks.isEmpty()) return;

        LivingEntity target = event.getEntity();
        Level level = attacker.m_9236_();
        // Every ability on the weapon runs in turn on the same event, so damage changes stack in
        // the tag's key order. Example: base 10 with Reflection at 2 stacks (+3) and then Ethereal
        // Strike succeeding at 2 stacks (×1.55) gives 20.15. The reverse order gives 15.5 + 3 =
        // 18.5.
        for (Map.Entry<String, Integer> entry : abilityStacks.entrySet()) {
            applyWeaponAbility(entry.getKey(), entry.getValue(), attacker, target, event, (ServerLevel) level);
        }
    }

    /**
     * The chain is first-match-wins. Some branches test startsWith and others contains, so a key
     * containing an earlier branch's text is handled by that earlier branch. Durations are in
     * ticks, and the branches that cut damage in to the final amount work through event.setAmount,
     * so later entries see the changed value.
     */
    private static void applyWeaponAbility(String ability, int stacks, Player attacker, LivingEntity target,
                                           LivingHurtEvent event, ServerLevel level) {
        // The count is clamped to 1–4. Example: 7 stacks act as 4 and 0 acts as 1, so every
        // scaling formula below tops out at its 4-stack value.
        int effectiveStacks = Math.max(1, Math.min(stacks, 4));
        // A new Random is made on each call. Rolls here are independent of the world's and the
        // entity's random sources.
        Random rng = new Random();

        // Scorching Strike sets the target alight with 5 + stacks, so 9 at 4 stacks. Frost Bite on
        // the next line gives slowness (the effect the Slime Shot comment names) for 80 +
        // 20·stacks ticks at amplifier 2; 3 stacks means 140 ticks.
        if      (ability.startsWith("Scorching Strike")) { target.m_20254_(5 + effectiveStacks); }
        else if (ability.startsWith("Frost Bite"))       { target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80 + 20 * effectiveStacks, 2)); }
        else if (ability.startsWith("Thunder Strike")) {
            // scaledChance(0.20, stacks, 0.85) gives 20% at 1 stack and 0.20 + 3·0.15 = 65% at 4,
            // so the cap is never reached. The bolt lands on the target's block position.
            if (rng.nextFloat() < scaledChance(0.20f, effectiveStacks, 0.85f)) strikeLightning(level, target.m_20183_());
        }
        else if (ability.startsWith("Fortune's Blade")) {
            // Fortune's Blade — mark the target for extra loot
            target.getPersistentData().m_128379_("CowSoulFortune", true);
        }
        else if (ability.startsWith("Infectious Bite")) {
            // The chance runs from 15% at 1 stack to 0.15 + 3·0.1125 = 48.75% at 4. When it hits,
            // both effects get the same 100 + 20·stacks tick length.
            if (rng.nextFloat() < scaledChance(0.15f, effectiveStacks, 0.80f)) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100 + 20 * effectiveStacks, 1));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100 + 20 * effectiveStacks, 0));
            }
        }
        else if (ability.startsWith("Phase Strike")) {
            // Phase Strike — chance for a damage multiplier
            if (rng.nextFloat() < scaledChance(0.25f, effectiveStacks, 0.90f)) {
                // The multiplier goes from 1.5 at 1 stack to 1.5 + 0.45 = 1.95 at 4. The chance
                // reaches 0.25 + 3·0.1875 = 81.25% at 4 stacks, under the 0.90 cap.
                event.setAmount(event.getAmount() * (1.5f + 0.15f * (effectiveStacks - 1)));
            }
        }
        else if (ability.startsWith("Venom Coat")) {
            // Venom Coat — poison on hit
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 120 + 20 * effectiveStacks, 1));
        }
        else if (ability.startsWith("Backstab")) {
            // Backstab — bonus damage from behind
            Vec3 attackerDir = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_();
            // attackerDir is the unit vector from attacker to target. When the target faces the
            // same way, it is looking away from the attacker.
            Vec3 targetFacing = target.m_20154_();
            // A dot product above 0.5 means the target's look is within 60 degrees of pointing
            // straight away from the attacker. Only then is the bonus added.
            if (attackerDir.m_82526_(targetFacing) > 0.5) {
                // The flat bonus is 4·stacks, so +16 damage at 4 stacks.
                event.setAmount(event.getAmount() + 4f * effectiveStacks);
            }
        }
        else if (ability.startsWith("Soul Drain")) {
            // Soul Drain — heal on kill
            if (target.m_21223_() <= event.getAmount() + 0.5f) attacker.m_5634_(3f);
        }
        else if (ability.startsWith("Holy Light")) {
            // Holy Light — heals the attacker / extra dmg to monsters
            attacker.m_5634_(2f * effectiveStacks);
            // The heal of 2·stacks happens on every hit. The extra 3·stacks damage applies only
            // when the target is a Monster instance, so passive animals and players get the heal
            // alone.
            if (target instanceof Monster) {
                event.setAmount(event.getAmount() + 3f * effectiveStacks);
            }
        }
        else if (ability.startsWith("Shard Burst")) {
            // At a 15% to 48.75% chance, every living entity in the target's box grown by 3 on
            // each side, except the attacker and the target, takes 4·stacks damage. That damage is
            // credited to the attacker through the level's player-attack damage source.
            if (rng.nextFloat() < scaledChance(0.15f, effectiveStacks, 0.80f)) {
                level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(3.0),
                        e -> e != attacker && e != target
                ).forEach(e -> e.m_6469_(level.m_269111_().m_269075_(attacker), 4f * effectiveStacks));
            }
        }
        else if (ability.startsWith("Chain Lightning")) {
            // This ability has no roll and fires on every hit. The search box grows by 6 + stacks
            // and at most 2 + stacks entities are struck, taken in the order the query returns
            // them. Example: 2 stacks search 8 blocks out and strike up to 4 entities.
            level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(6.0 + effectiveStacks),
                    e -> e != attacker && e != target)
                .stream().limit(2 + effectiveStacks)
                .forEach(e -> strikeLightning(level, e.m_20183_()));
        }
        else if (ability.startsWith("Dance Floor")) {
            // Dance Floor — opponent dances, player gets speed
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 80 + 20 * effectiveStacks, 0));
            // The target gets a second effect for 60 + 10·stacks ticks on top of the one above it.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 60 + 10 * effectiveStacks, 0));
            // The attacker's speed lasts 60 + 20·stacks ticks at amplifier stacks − 1, so 4 stacks
            // give 140 ticks at amplifier 3.
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60 + 20 * effectiveStacks, Math.max(0, effectiveStacks - 1)));
        }
        // --- Moo Combination Passives ---
        else if (ability.contains("Chromatic Strike")) {
            // The roll is 0–3, so exactly one of the four attacker buffs below applies per hit,
            // each with about a one-in-four chance.
            int roll = rng.nextInt(4);
            if (roll == 0) attacker.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100 + 20 * effectiveStacks, Math.max(0, effectiveStacks - 1)));
            if (roll == 1) attacker.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100 + 20 * effectiveStacks, Math.max(0, effectiveStacks - 1)));
            if (roll == 2) attacker.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 80 + 20 * effectiveStacks, Math.max(0, effectiveStacks - 1)));
            if (roll == 3) attacker.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80 + 20 * effectiveStacks, 0));
        }
        else if (ability.contains("Chaos Strike") || ability.contains("War Scream")) {
            // Either name in the contains test triggers the same pair of effects, both lasting 80
            // + 20·stacks ticks at amplifier 0.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + 20 * effectiveStacks, 0));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80 + 20 * effectiveStacks, 0));
        }
        else if (ability.contains("Dairy Doink") || ability.contains("Ravenous")) {
            // Simulate life steal: if target dies from hit, heal player
            if (target.m_21223_() <= event.getAmount() + 0.5f) {
                // This is a kill estimate, not a confirmed kill: it fires when the target's
                // current health is at most the pending amount plus 0.5. Ravenous heals 4 per
                // stack and Dairy Doink 2. Example: health 6 against a 5.6 hit passes, since 6 ≤
                // 6.1.
                attacker.m_5634_((ability.contains("Ravenous") ? 4f : 2f) * effectiveStacks);
            }
        }
        else if (ability.contains("Detonator")) {
            // Small explosion (no block damage) when the hit is lethal
            if (target.m_21223_() <= event.getAmount() + 0.5f) {
                // Explosion strength is 1.5 + 0.25·stacks, so 2.5 at 4 stacks. It is centred on
                // the target's feet with the attacker as source, and ExplosionInteraction.NONE
                // leaves blocks intact.
                level.m_254849_(attacker, target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.5f + 0.25f * effectiveStacks, Level.ExplosionInteraction.NONE);
            }
        }
        else if (ability.contains("Echo Strike")) {
            // Chance for echo damage on hit
            if (rng.nextFloat() < scaledChance(0.15f, effectiveStacks, 0.90f)) event.setAmount(event.getAmount() * (1.2f + 0.1f * effectiveStacks));
        }
        else if (ability.contains("Elastic Hit")) {
            // Knockback on hit
            target.m_147240_(0.7 + 0.2 * effectiveStacks, attacker.m_20185_() - target.m_20185_(), attacker.m_20189_() - target.m_20189_());
        }
        else if (ability.contains("Ethereal Strike")) {
            // Chance for a damage multiplier
            if (rng.nextFloat() < scaledChance(0.30f, effectiveStacks, 0.95f)) event.setAmount(event.getAmount() * (1.35f + 0.10f * effectiveStacks));
        }
        else if (ability.contains("Excavator")) {
            // Destroy block below target
            BlockPos under = target.m_20183_().m_7495_();
            // Only a non-air block directly under the target is destroyed. It drops its items and
            // the attacker is credited as the breaker.
            if (!level.m_8055_(under).m_60795_()) level.m_46953_(under, true, attacker);
        }
        else if (ability.contains("Invert")) {
            // Launch target upward
            target.m_20334_(target.m_20184_().f_82479_, 0.6 + 0.15 * effectiveStacks, target.m_20184_().f_82481_);
        }
        else if (ability.contains("Magnetic Pull")) {
            // Pull target toward player
            Vec3 pull = attacker.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(0.6 + 0.15 * effectiveStacks);
            // The pull is added to the target's current motion, not replacing it, with length 0.6
            // + 0.15·stacks, which is 1.2 at 4 stacks.
            target.m_20256_(target.m_20184_().m_82549_(pull));
        }
        else if (ability.contains("Pick Pocket")) {
            // Chance to gain an item on hit
            if (rng.nextFloat() < scaledChance(0.10f, effectiveStacks, 0.75f)) attacker.m_36356_(new ItemStack(Items.f_42616_, 1));
        }
        else if (ability.contains("Quantum Leap")) {
            // Blink behind target on crit hit
            if (isCriticalAttack(attacker)) {
                // Aims 1.5 + 0.3·stacks blocks opposite the target's look vector. Because the
                // vector includes pitch, a target looking up or down shifts the landing height
                // too.
                Vec3 back = target.m_20182_().m_82546_(target.m_20154_().m_82490_(1.5 + effectiveStacks * 0.3));
                // The attacker is teleported only when isCriticalAttack passes for this hit.
                attacker.m_6021_(back.f_82479_, back.f_82480_, back.f_82481_);
            }
        }
        else if (ability.contains("Reflection")) {
            // Flat bonus damage on hit
            event.setAmount(event.getAmount() + 1.5f * effectiveStacks);
        }
        else if (ability.contains("Reverse")) {
            // Reverse knockback: knock target toward the attacker
            target.m_147240_(0.6 + 0.2 * effectiveStacks, target.m_20185_() - attacker.m_20185_(), target.m_20189_() - attacker.m_20189_());
        }
        else if (ability.contains("Switcheroo")) {
            // Chance to swap positions
            if (rng.nextFloat() < scaledChance(0.25f, effectiveStacks, 0.85f)) {
                // The attacker's position is copied before the attacker moves. Without the copy,
                // the target would be sent to its own old spot.
                Vec3 p = attacker.m_20182_();
                // The attacker moves to the target's coordinates first, then the target goes to
                // the saved ones, so the pair swap places.
                attacker.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                // Uses the saved vector's x, y and z fields, so the target lands exactly where the
                // attacker stood when the hit began.
                target.m_6021_(p.f_82479_, p.f_82480_, p.f_82481_);
            }
        }
        else if (ability.contains("Slime Shot")) {
            // Apply slowness
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80 + 20 * effectiveStacks, 1));
        }
        else if (ability.contains("Stomp")) {
            // Bonus damage when falling
            if (attacker.f_19789_ > 0) {
                // The bonus of 3·stacks applies while the attacker's fall distance is above zero,
                // the same value that isCriticalAttack checks first.
                event.setAmount(event.getAmount() + 3f * effectiveStacks);
            }
        }
        else if (ability.contains("Stormcall")) {
            // Start rain on crit
            if (isCriticalAttack(attacker)) level.m_8606_(0, 1200 + 200 * effectiveStacks, true, level.m_46470_());
        }
        else if (ability.contains("Swift Strikes")) {
            // Haste on hit
            attacker.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60 + 20 * effectiveStacks, Math.max(0, effectiveStacks - 1)));
        }
        else if (ability.contains("Timestop")) {
            // Freeze target briefly
            if (rng.nextFloat() < scaledChance(0.20f, effectiveStacks, 0.80f)) {
                // Slowness at amplifier 10 for 30 + 10·stacks ticks, so 50 ticks at 2 stacks. The
                // chance runs from 20% up to 65% at 4 stacks.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30 + 10 * effectiveStacks, 10));
            }
        }
        else if (ability.contains("Tornado Strike")) {
            // AoE wind damage
            level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(3.0 + effectiveStacks),
                    e -> e != attacker)
                .forEach(e -> e.m_6469_(level.m_269111_().m_269075_(attacker), 2f + effectiveStacks));
        }
        else if (ability.contains("Warlord's Charge")) {
            // Damage and speed boost if charging
            if (attacker.m_20142_()) {
                // Sprinting adds 6·stacks damage. The speed effect that follows has a fixed 80
                // ticks at amplifier 2, hidden particles and a shown icon, and does not scale with
                // stacks.
                event.setAmount(event.getAmount() + 6f * effectiveStacks);
                // Reapplied on every sprinting hit, so repeated charges keep topping it up to 80
                // ticks.
                attacker.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 2, true, false, true));
            }
        }
        else if (ability.contains("Weakness Aura")) {
            // Applied on every hit with no roll, for 80 + 20·stacks ticks at amplifier 0.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + 20 * effectiveStacks, 0));
        }
        else if (ability.contains("Wild Swing")) {
            // Chance for extra damage
            if (rng.nextFloat() < scaledChance(0.20f, effectiveStacks, 0.85f)) {
                // At 20% to 65% chance, adds a flat 2·stacks, so up to +8 at 4 stacks.
                event.setAmount(event.getAmount() + 2f * effectiveStacks);
            }
        }
        else if (ability.contains("Blueprint")) {
            // Grant building items on a lethal hit
            if (target.m_21223_() <= event.getAmount() + 0.5f) {
                // Gives min(16, 2·stacks) items on a likely-lethal hit. With stacks clamped to 4
                // that is at most 8, so the 16 cap never applies.
                attacker.m_36356_(new ItemStack(Items.f_42647_, Math.min(16, 2 * effectiveStacks)));
            }
        }
        // --- Weapon-type Passives ---
        else if (ability.startsWith("Stonebreaker")) {
            // +dmg vs high armor mobs
            if (target.m_21230_() > 5) event.setAmount(event.getAmount() + 6f * effectiveStacks);
        }
        else if (ability.startsWith("Rage")) {
            // Berserker: increasing fury stacks persistent
            int hitCount = attacker.getPersistentData().m_128451_("BerserkerHitCount");
            // The bonus uses the count from before this hit, so the first hit adds nothing.
            // Example: a count of 20 with 3 stacks adds 30 damage.
            event.setAmount(event.getAmount() + 0.5f * hitCount * effectiveStacks);
            // The count lives in the attacker's persistent data, so all Rage weapons share it. It
            // grows by one per hit and is stored no higher than 20.
            attacker.getPersistentData().m_128405_("BerserkerHitCount", Math.min(hitCount + 1, 20));
        }
        else if (ability.startsWith("Uplift")) {
            // Uplift: levitate target on melee crit
            if (isCriticalAttack(attacker)) {
                // Only on a hit that isCriticalAttack accepts, the target gets an effect for 40 +
                // 10·stacks ticks at amplifier 1.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 40 + 10 * effectiveStacks, 1));
            }
        }
        else if (ability.startsWith("Charge")) {
            // Charge dmg if sprinting
            if (attacker.m_20142_()) event.setAmount(event.getAmount() + 3f * effectiveStacks);
        }
        else if (ability.startsWith("Pestilence")) {
            // Apply decaying effects
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 80 + 20 * effectiveStacks, 1));
            // Second of three decay effects; all three share the 80 + 20·stacks duration.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80 + 20 * effectiveStacks, 0));
            // Slowness at amplifier 1 closes the set, so 4 stacks mean 160 ticks of all three
            // effects.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80 + 20 * effectiveStacks, 1));
        }
        else if (ability.startsWith("Hellfire")) {
            // Inferno: combust target
            target.m_20254_(8 + effectiveStacks);
            // The fire of 8 + stacks is stronger than Scorching Strike, and this branch also adds
            // a flat 2·stacks damage.
            event.setAmount(event.getAmount() + 2f * effectiveStacks);
        }
        else if (ability.startsWith("Riptide")) {
            // Tidal: bonus dmg in rain or near water
            Level l = attacker.m_9236_();
            // Rain is checked at the attacker's block, but water at the target's.
            boolean inRain = l.m_46758_(attacker.m_20183_());
            // Water counts at the target's own block or the block beneath it.
            boolean nearWater = l.m_46801_(target.m_20183_()) ||
                                l.m_46801_(target.m_20183_().m_7495_());
            // Either condition alone adds 4·stacks, so +16 at 4 stacks.
            if (inRain || nearWater) event.setAmount(event.getAmount() + 4f * effectiveStacks);
        }
        else if (ability.startsWith("Cosmic Power")) {
            // One duration and amplifier serve all twelve effects. Example: 4 stacks give 140
            // ticks at amplifier 3.
            int dur = 60 + 20 * effectiveStacks;
            int amp = Math.max(0, effectiveStacks - 1);
            // The fire of 8 + 2·stacks reaches 16 at 4 stacks.
            target.m_20254_(8 + effectiveStacks * 2);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19612_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19590_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19591_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, dur, amp));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, dur, amp));
            // A unit vector from attacker to target, scaled to 1.5 + 0.3·stacks, pushes the target
            // straight away from the attacker.
            Vec3 kb = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_().m_82490_(1.5 + 0.3 * effectiveStacks);
            // The target's motion is replaced, not added to: horizontal from kb, vertical 0.5 +
            // 0.1·stacks.
            target.m_20334_(kb.f_82479_, 0.5 + 0.1 * effectiveStacks, kb.f_82481_);
            // Flags the entity so the replaced motion is sent to clients at once rather than
            // waiting for the next normal sync.
            target.f_19864_ = true;
            event.setAmount(event.getAmount() + 2f * effectiveStacks);
            // The attacker heals 3·stacks on every Cosmic Power hit, lethal or not.
            attacker.m_5634_(3f * effectiveStacks);
        }
        else if (ability.startsWith("Oblivion")) {
            // Void-tier: execute targets below a health threshold
            if (target.m_21223_() / target.m_21233_() < 0.2f + 0.03f * (effectiveStacks - 1)) {
                // The amount is set to twice the target's max health, replacing whatever earlier
                // entries set. Example: health 3 of 20 is 0.15, below the 0.20 threshold at 1
                // stack (0.29 at 4), so the hit becomes 40.
                event.setAmount(target.m_21233_() * 2f);
            }
        }
        else if (ability.startsWith("Singularity")) {
            // Void: AoE pull on kill
            if (target.m_21223_() <= event.getAmount() + 0.5f) {
                // On a likely-lethal hit, every living entity in the target's box grown by 10 +
                // stacks, except the attacker, is affected.
                level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(10.0 + effectiveStacks),
                        e -> e != attacker).forEach(e -> {
                            // Each entity gets a unit vector toward the target's position, scaled
                            // to 1.5 + 0.25·stacks.
                            Vec3 pull2 = target.m_20182_().m_82546_(e.m_20182_()).m_82541_().m_82490_(1.5 + 0.25 * effectiveStacks);
                            // The pull replaces the entity's motion instead of adding to it.
                            e.m_20256_(pull2);
                        });
            }
        }
    }

    // ── Ability Helper ────────────────────────────────────────────────────────

    private static Map<String, Integer> readAbilityStacks(ItemStack stack) {
        // A LinkedHashMap keeps keys in the order the tag's key set yields them. That order is the
        // order applyWeaponAbility and the tool handlers use. The map is new on each call, so
        // callers own it.
        Map<String, Integer> result = new LinkedHashMap<>();
        // A null tag returns the empty map, so every caller's isEmpty check covers untagged
        // stacks.
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return result;
        }

        // 10 = compound tag type
        if (tag.m_128425_("CowSoulAbilities", 10)) {
            // The nested compound maps ability name to stack count.
            CompoundTag map = tag.m_128469_("CowSoulAbilities");
            for (String key : map.m_128431_()) {
                // Counts are read as ints.
                int value = map.m_128451_(key);
                // Entries with a count of zero or less, or an empty name, are dropped. A zero
                // entry therefore behaves as if absent.
                if (value > 0 && !key.isEmpty()) result.put(key, value);
            }
        }

        // The legacy single-ability string is read only when the compound gave no usable entry. It
        // counts as one stack.
        if (result.isEmpty()) {
            String legacy = tag.m_128461_("CowSoulAbility");
            // An empty legacy string adds nothing, leaving the map empty.
            if (!legacy.isEmpty()) result.put(legacy, 1);
        }
        // Keys keep their full text, which is why the appliers match by prefix or substring rather
        // than equality.
        return result;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // SOUL ARMOR — passive effects tick on PlayerTickEvent
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so the work happens once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // Client ticks stop here. Effects applied on the server are then synced to the player.
        if (player.m_9236_().m_5776_()) return;

        // With DO_COW_ESSENCE_ARMOR_PASSIVES off, no armour ability refreshes, and the short
        // effects already applied run out within their 50 ticks.
        if (!player.m_9236_().m_46469_().m_46207_(ModGameRules.DO_COW_ESSENCE_ARMOR_PASSIVES)) return;

        // Gather all 4 armour slots
        Map<String, Integer> totalArmorAbilities = new HashMap<>();
        // Walks the worn armour slots and skips empty or untagged pieces.
        for (ItemStack armor : player.m_6168_()) {
            if (armor.m_41619_() || !armor.m_41782_()) continue;
            Map<String, Integer> map = readAbilityStacks(armor);
            for (Map.Entry<String, Integer> e : map.entrySet()) {
                // Stacks are summed across pieces for the same exact key. Example: a helmet with
                // Stone Skin 1 and a chestplate with Stone Skin 2 total 3. Keys that differ in any
                // character stay separate entries.
                totalArmorAbilities.merge(e.getKey(), e.getValue(), Integer::sum);
            }
        }
        // With no armour abilities this tick, nothing is applied.
        if (totalArmorAbilities.isEmpty()) return;

        for (Map.Entry<String, Integer> e : totalArmorAbilities.entrySet()) {
            // Each merged ability is applied once per tick with its summed count.
            // applyArmorAbility clamps that count to 4.
            applyArmorAbility(e.getKey(), e.getValue(), player);
        }
    }

    /**
     * Mostly refreshes a short effect on every tick, so it stays while the armour is worn. The
     * (true, false, true) arguments make the effect ambient, hide particles and keep the icon.
     * First match wins by substring.
     */
    private static void applyArmorAbility(String ability, int stacks, Player player) {
        int effectiveStacks = Math.max(1, Math.min(stacks, 4));
        // The 50 ticks are renewed every tick, so the effect never lapses while worn and ends at
        // most 2.5 seconds after the ability is gone.
        int shortDur = 50; // 2.5s, reapplied every tick

        // Triggers at or below half health. Example: max 20 means 10 or less.
        if (ability.contains("War Cry")) {
            // +Strength at low HP
            if (player.m_21223_() <= player.m_21233_() * 0.5f) {
                // This uses 120 ticks with non-ambient flags, so the effect outlasts the
                // low-health window by up to six seconds after healing.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, Math.max(0, effectiveStacks - 1), false, false, true));
            }
        }
        else if (ability.contains("Divine Blessing")) {
            // Regeneration
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Golden Aura")) {
            // Amplifier is stacks − 1, so 1 stack gives 0 and 4 stacks give 3.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Stone Skin")) {
            // Amplifier is min(3, stacks) rather than stacks − 1, so even 1 stack gives amplifier
            // 1 and 4 stacks give 3.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.min(3, effectiveStacks), true, false, true));
        }
        else if (ability.contains("Digger's Boon") || ability.contains("Builder's Shield")) {
            // Either name gives haste at stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Heat Shield") || ability.contains("Infernal Shell")) {
            // Fixed amplifier 0 whatever the stack count.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Stormbound") || ability.contains("Weather Coat")) {
            // Applies only while it is raining at the player's block position.
            if (player.m_9236_().m_46758_(player.m_20183_())) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
            }
        }
        else if (ability.contains("Tidal Ward")) {
            // Both effects apply only while the m_20071_ check on the player holds.
            if (player.m_20071_()) {
                // First of the pair, at a fixed amplifier of 0.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, shortDur, 0, true, false, true));
                // Resistance here scales as stacks − 1.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
            }
        }
        else if (ability.contains("Gravity Anchor")) {
            // Slow falling to negate fall damage
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, shortDur, 0, true, false, true));
            // Resistance is granted on every tick alongside the slow falling, with amplifier
            // stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Disco Shield")) {
            // Speed scales with stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
            // A nausea-type effect at fixed amplifier 0, the same effect the Stagger branch
            // applies.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Blast Proof")) {
            // Resistance
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.min(3, effectiveStacks), true, false, true));
        }
        else if (ability.contains("Cavalry Plate")) {
            // Speed scales with stacks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
            // Resistance stays at amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Cheese Crust")) {
            // Delays hunger
            player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Clone Ward") || ability.contains("Void Ward") || ability.contains("Quantum Shield") || ability.contains("Counter Step")) {
            // Any of the four names gives resistance at stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Clown Suit")) {
            // Amplifier works out to equal the stack count. Example: 1 stack gives 1 and 4 give 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, shortDur, 1 + Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Conductor")) {
            // Resistance
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Cosmic Aegis")) {
            // One amplifier, stacks − 1, is shared by the scaled effects below.
            int aegisAmp = Math.max(0, effectiveStacks - 1);
            // Resistance is one level above the shared amplifier, capped at 4. Example: 4 stacks
            // give 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.min(4, aegisAmp + 1), true, false, true));
            // Eighteen effects are refreshed on each tick in this branch. Effects that are on or
            // off stay at amplifier 0, and the rest use aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, shortDur, 0, true, false, true));
            // Fixed-level effect.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, shortDur, 0, true, false, true));
            // Regeneration scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, shortDur, aegisAmp, true, false, true));
            // Speed scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, shortDur, aegisAmp, true, false, true));
            // Haste scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, aegisAmp, true, false, true));
            // Scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, shortDur, aegisAmp, true, false, true));
            // Scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, shortDur, aegisAmp, true, false, true));
            // Scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19616_, shortDur, aegisAmp, true, false, true));
            // Scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, shortDur, aegisAmp, true, false, true));
            // Scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, shortDur, aegisAmp, true, false, true));
            // Scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, shortDur, aegisAmp, true, false, true));
            // Slow falling at a fixed level.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, shortDur, 0, true, false, true));
            // Fixed level.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, shortDur, 0, true, false, true));
            // Invisibility, renewed each tick at a fixed level.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, shortDur, 0, true, false, true));
            // Scales with aegisAmp.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19595_, shortDur, aegisAmp, true, false, true));
            // Fixed level.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, shortDur, 0, true, false, true));
            // Fixed level, last of the eighteen.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19592_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Crystal Shell") || ability.contains("Toxic Shell") || ability.contains("Pestilent Touch")) {
            // Any of the three names gives resistance at stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Divine Aegis")) {
            // Amplifier is at least 1: 1 or 2 stacks give 1, 4 stacks give 3.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, shortDur, Math.max(1, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Escape Artist")) {
            // Burst speed if low HP
            if (player.m_21223_() <= player.m_21233_() * 0.3f) {
                // At or below 30% health, speed at amplifier 2 for a fixed 80 ticks, not scaled by
                // stacks.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 2, true, false, true));
            }
        }
        else if (ability.contains("Float Guard")) {
            // Fixed amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Frost Aura")) {
            // Fixed amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Magnetic Armor")) {
            // Scales with stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Mirror Coat")) {
            // Scales with stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Mounted Guard")) {
            // Fixed amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Noodle Cushion")) {
            // Unlike Float Guard, the amplifier here scales with stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Phantom Veil") || ability.contains("Shadow Cloak")) {
            // Invisibility if sneaking
            if (player.m_6047_()) {
                // Applied only on ticks while the player sneaks. Once sneaking stops, the
                // invisibility fades within 50 ticks.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, shortDur, 0, true, false, true));
            }
        }
        else if (ability.contains("Rainbow Shield")) {
            // Cycle bonus by tick count
            int roll = player.f_19797_ % 4;
            // The tick count mod 4 picks one effect per tick. Each of the four comes back every 4
            // ticks and lasts 50, so all four stay active together while worn.
            if (roll == 0) player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, 0, true, false, true));
            // Roll 1 of the cycle.
            if (roll == 1) player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, shortDur, 0, true, false, true));
            // Roll 2 of the cycle.
            if (roll == 2) player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, shortDur, 0, true, false, true));
            // Roll 3 of the cycle.
            if (roll == 3) player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Scream Ward")) {
            // Speed burst at low HP
            if (player.m_21223_() <= player.m_21233_() * 0.3f) {
                // At or below 30% health, speed at amplifier 1 for 80 ticks, one level weaker than
                // Escape Artist's.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 1, true, false, true));
            }
        }
        else if (ability.contains("Shadow Step")) {
            // Scales with stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Shrink Aura") || ability.contains("Slow Aura")) {
            // Either name gives fixed resistance at 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Spectral Veil")) {
            // Scales with stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Spin Shield")) {
            // Resistance
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Spring Boots") || ability.contains("Sprinter")) {
            // Both effects share the stacks − 1 amplifier.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
            // Speed at the same amplifier as the effect above.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Stagger")) {
            // Nausea
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Sticky Coat")) {
            // Fixed resistance at 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Survivor's Edge")) {
            // At or below a quarter of max health. Example: max 20 means 5 or less.
            if (player.m_21223_() <= player.m_21233_() * 0.25f) {
                // Regeneration for 80 ticks at stacks − 1, longer than the usual 50.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, Math.max(0, effectiveStacks - 1), true, false, true));
            }
        }
        else if (ability.contains("Undead Ward")) {
            // Fixed resistance at 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Wraith Walk")) {
            // Invisibility
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, shortDur, 0, true, false, true));
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
    }

    // ─────────────────────────────────────────────────────────────────────────
    // SOUL TOOLS — PlayerTickEvent passive
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onToolHoldTick(TickEvent.PlayerTickEvent event) {
        // Same END-phase filter as onPlayerTick, so this also runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // Client ticks stop here. The ServerLevel cast below depends on this.
        if (player.m_9236_().m_5776_()) return;
        // This checks the armour-passives rule, so that one rule switches off both armour and
        // held-tool passives.
        if (!player.m_9236_().m_46469_().m_46207_(ModGameRules.DO_COW_ESSENCE_ARMOR_PASSIVES)) return;

        // Only the main-hand stack is read.
        ItemStack tool = player.m_21205_();
        // Empty or untagged stacks return early.
        if (tool.m_41619_() || !tool.m_41782_()) return;
        // Only stacks that SoulForgeMenu.isToolItem accepts go on. A weapon held in hand is left
        // to the hit handler.
        if (!SoulForgeMenu.isToolItem(tool)) return;

        Map<String, Integer> abilityStacks = readAbilityStacks(tool);
        if (abilityStacks.isEmpty()) return;

        // Safe after the client check; applyToolPassive needs a ServerLevel for weather tests and
        // sounds.
        ServerLevel sl = (ServerLevel) player.m_9236_();
        for (Map.Entry<String, Integer> entry : abilityStacks.entrySet()) {
            // Every ability on the tool applies once per tick with its own count.
            applyToolPassive(entry.getKey(), entry.getValue(), player, sl);
        }
    }

    /**
     * Keeps haste-style buffs alive while the tool is held. Only four branches use the stack
     * count: Magma Drill, Golden Touch, Gravity Well and Gravity Core. The rest use fixed
     * amplifiers. First match wins by substring.
     */
    private static void applyToolPassive(String ability, int stacks, Player player, ServerLevel level) {
        // Clamped to 1–4, as in the other appliers.
        int effectiveStacks = Math.max(1, Math.min(stacks, 4));
        // 50 ticks, renewed on every tick while the tool is held.
        int shortDur = 50;

        if (ability.contains("Magma Drill")) {
            // Haste at min(3, stacks), so 1 stack gives 1 and 4 stacks give 3.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, Math.min(3, effectiveStacks), true, false, true));
            // Fixed level alongside the haste.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Frost Dig")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Lightning Drill")) {
            // Fixed haste at amplifier 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 2, true, false, true));
        }
        else if (ability.contains("Golden Touch")) {
            // Scales with stacks − 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, shortDur, Math.max(0, effectiveStacks - 1), true, false, true));
        }
        else if (ability.contains("Phase Dig")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Tiny Pickaxe")) {
            // Haste at amplifier 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 4, true, false, true));
        }
        else if (ability.contains("Shadow Mine")) {
            // This effect lasts 300 ticks but is renewed every tick, so it stays near full length
            // while held.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, true, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Crystal Drill")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 2, true, false, true));
        }
        else if (ability.contains("Stormbreaker")) {
            // Haste is amplifier 3 while the level is raining and 2 otherwise.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, level.m_46471_() ? 3 : 2, true, false, true));
        }
        else if (ability.contains("Boulder Crusher")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 1, true, false, true));
        }
        else if (ability.contains("Tidal Shovel")) {
            // First of two fixed effects.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, shortDur, 0, true, false, true));
            // Haste at amplifier 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 2, true, false, true));
        }
        else if (ability.contains("Specter Pick")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 1, true, false, true));
        }
        else if (ability.contains("Disco Dig")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 0, true, false, true));
            // Speed at amplifier 0 next to the haste.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Slime Dig")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 1, true, false, true));
        }
        else if (ability.contains("Time Warp")) {
            // Haste at amplifier 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 4, true, false, true));
        }
        else if (ability.contains("Shrink Pick")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 2, true, false, true));
        }
        else if (ability.contains("Phantom Pick")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 1, true, false, true));
        }
        else if (ability.contains("Noodle Drill")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 1, true, false, true));
        }
        else if (ability.contains("Weather Vane")) {
            // Rain bonus
            if (level.m_46471_()) player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 2, true, false, true));
        }
        else if (ability.contains("Wrangler Pick")) {
            // Speed bonus when sprinting
            if (player.m_20142_()) player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 1, true, false, true));
        }
        else if (ability.contains("Phantom Veil") || ability.contains("Shadow Mine")) {
            if (player.m_6047_()) player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Master Miner")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 2, true, false, true));
        }
        else if (ability.contains("Celestial Pick")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 4, true, false, true));
        }
        else if (ability.contains("Cosmic Drill")) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 4, true, false, true));
            // Same 300-tick renewal as Shadow Mine.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, true, false, true));
            // Fixed amplifier 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, shortDur, 1, true, false, true));
        }
        else if (ability.contains("Inferno Drill") || ability.contains("Rot Dig")) {
            // Either name gives haste at 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 1, true, false, true));
            // Fixed-level companion effect.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, shortDur, 0, true, false, true));
        }
        else if (ability.contains("Rider Pick")) {
            // Haste at amplifier 3.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 3, true, false, true));
        }
        else if (ability.contains("Bouncy Pick")) {
            // Fixed amplifier 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, shortDur, 1, true, false, true));
            // Haste at 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, shortDur, 1, true, false, true));
        }
        else if (ability.contains("Gravity Well")) {
            // Pull nearby dropped items toward the player
            double radius = 8.0 + effectiveStacks * 2.0;
            // Searches the player's box grown by 8 + 2·stacks, so 10 to 16 blocks.
            player.m_9236_().m_45976_(ItemEntity.class, player.m_20191_().m_82400_(radius))
                .forEach(ie -> {
                    // Items with m_32063_ set are skipped; the return leaves only this lambda
                    // call.
                    if (ie.m_32063_()) return;
                    // Aims half a block above the player's position. Speed is 0.35 + 0.05·stacks,
                    // so 0.55 at 4 stacks.
                    Vec3 dir = player.m_20182_().m_82520_(0, 0.5, 0).m_82546_(ie.m_20182_()).m_82541_().m_82490_(0.35 + 0.05 * effectiveStacks);
                    // The item's motion is replaced each tick, so it keeps turning toward the
                    // player as the player moves.
                    ie.m_20256_(dir);
                    // Flags the item so its new motion reaches clients.
                    ie.f_19864_ = true;
                });
        }
        else if (ability.contains("Gravity Core")) {
            // Runs only on even ticks. The return leaves just this call, and onToolHoldTick goes
            // on to the next ability.
            if (player.f_19797_ % 2 != 0) return;
            // Reaches 32 + 8·stacks, so 40 at 1 stack and 64 at 4.
            double radius = 32.0 + effectiveStacks * 8.0;
            List<ItemEntity> nearby = player.m_9236_().m_45976_(ItemEntity.class, player.m_20191_().m_82400_(radius));
            for (ItemEntity ie : nearby) {
                // Skips removed entities and items with m_32063_ set.
                if (ie.m_213877_() || ie.m_32063_()) continue;
                // The entity's own stack is taken without a copy, so the inventory add below
                // changes it in place.
                ItemStack stack = ie.m_32055_();
                // Empty stacks are skipped, since they have nothing to insert.
                if (stack.m_41619_()) continue;

                // Records the count before the add so the two can be compared.
                int before = stack.m_41613_();
                // The inventory add takes what fits and leaves the rest in the stack.
                player.m_150109_().m_36054_(stack);
                int after = stack.m_41613_();
                // A drop in count means something moved. The sound's pitch is ((a − b)·0.7 + 1)·2
                // with two random floats, landing between 0.6 and 3.4. If nothing fit, the entity
                // is left as it was.
                if (after < before) {
                    // Writes the reduced stack back onto the entity.
                    ie.m_32045_(stack);
                    // A fully emptied stack removes the entity so no empty item stays in the
                    // world.
                    if (stack.m_41619_()) ie.m_146870_();
                    // Pickup sound
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.2F, ((level.m_213780_().m_188501_() - level.m_213780_().m_188501_()) * 0.7F + 1.0F) * 2.0F);
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // SOUL TOOLS — block-break abilities on BlockEvent.BreakEvent
    // ─────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // No game rule is checked in this handler. A null player ends it before anything else.
        Player player = event.getPlayer();
        // Client-side break events stop here.
        if (player == null || player.m_9236_().m_5776_()) return;
        // The pattern gives a ServerLevel for the appliers and stops if the level is not one.
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;

        // The tool is the main-hand stack at break time.
        ItemStack tool = player.m_21205_();
        // Untagged tools return early.
        if (!tool.m_41782_()) return;
        // Only stacks accepted by SoulForgeMenu.isToolItem get break abilities.
        if (!SoulForgeMenu.isToolItem(tool)) return;

        Map<String, Integer> abilityStacks = readAbilityStacks(tool);
        if (abilityStacks.isEmpty()) return;

        // The event's block position.
        BlockPos pos = event.getPos();
        // The state is read while the block is still in place, so drop calculations below see the
        // block being broken.
        BlockState state = sl.m_8055_(pos);

        // Each ability gets the same position and captured state. If Magma Drill removes the block
        // and cancels the event, later abilities in this loop still see the old state.
        for (Map.Entry<String, Integer> entry : abilityStacks.entrySet()) {
            applyToolAbility(entry.getKey(), entry.getValue(), player, sl, pos, state, tool, event);
        }
    }

    /**
     * First match wins on contains, so order matters for overlapping names. Effects here use the
     * short constructor and show particles. Chances below are 0.x·stacks rather than scaledChance,
     * so some become certain at higher stacks.
     */
    private static void applyToolAbility(String ability, int stacks, Player player, ServerLevel level,
                                          BlockPos pos, BlockState state, ItemStack tool, BlockEvent.BreakEvent event) {
        // Same 1–4 clamp as elsewhere.
        int effectiveStacks = Math.max(1, Math.min(stacks, 4));
        // A fresh Random per call.
        Random rng = new Random();

        // Drops are worked out for this state, block entity, player and tool, the same inputs the
        // ordinary break would use.
        if (ability.contains("Magma Drill")) {
            // Auto-smelt: drop smelted version of the block
            List<ItemStack> rawDrops = Block.m_49874_(
                state, level, pos, level.m_7702_(pos), player, tool);
            // The recipe manager comes from the server level.
            RecipeManager rm = level.m_7465_();
            for (ItemStack raw : rawDrops) {
                // A one-slot container holding the raw drop is what the smelting recipe lookup
                // needs.
                SimpleContainer container = new SimpleContainer(raw);
                // Looks up a smelting recipe for the container; when none matches, the Optional is
                // empty.
                Optional<SmeltingRecipe> recipe =
                    rm.m_44015_(RecipeType.f_44108_, container, level);
                // Set by whichever branch runs below.
                ItemStack toDrop;
                // With a recipe, its result is used.
                if (recipe.isPresent()) {
                    // The recipe's result is built for this container.
                    toDrop = recipe.get().m_5874_(container, level.m_9598_());
                    // The result count is set to the raw count. Example: 3 raw items become 3
                    // smelted, whatever the recipe's own output count.
                    toDrop.m_41764_(raw.m_41613_());
                } else {
                    // Drops with no smelting recipe fall through unchanged.
                    toDrop = raw;
                }
                // Spawned at the block's centre.
                level.m_7967_(new ItemEntity(level,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, toDrop));
            }
            // The block is removed with drops off, since the smelted items above already stand in
            // for them.
            level.m_46953_(pos, false, player);
            // Cancelling stops the ordinary break from dropping the raw items as well.
            event.setCanceled(true);
        }
        else if (ability.contains("Frost Dig")) {
            // Haste for 100 ticks on each break.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0));
            // The chance is 0.5·stacks: 50% at 1 stack and certain from 2 stacks, since a float
            // below 1 always passes. Success spawns one extra copy of the full drops.
            if (rng.nextFloat() < 0.5f * effectiveStacks) {
                List<ItemStack> drops = Block.m_49874_(
                    state, level, pos, level.m_7702_(pos), player, tool);
                for (ItemStack drop : drops) {
                    ItemEntity ie = new ItemEntity(
                            level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop.m_41777_());
                    // Copies are spawned, so the drop list itself is not changed.
                    level.m_7967_(ie);
                }
            }
        }
        else if (ability.contains("Lightning Drill")) {
            // Haste at amplifier 2 for 100 ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 2));
            // A fixed 30% chance whatever the stacks. The bolt lands on the broken block.
            if (rng.nextFloat() < 0.30f) strikeLightning(level, pos);
        }
        else if (ability.contains("Golden Touch")) {
            // These drops are spawned on top of the ordinary ones, which still happen.
            List<ItemStack> drops = Block.m_49874_(
                state, level, pos, level.m_7702_(pos), player, tool);
            for (ItemStack drop : drops) {
                // Each bonus is a copy of one drop.
                ItemStack bonus = drop.m_41777_();
                // The bonus count is the drop count times (1 + stacks), capped at 64. Example: 1
                // drop with 3 stacks adds 4, so 5 in total with the normal drop.
                bonus.m_41764_(Math.min(drop.m_41613_() * (1 + effectiveStacks), 64));
                // Spawned at the block centre.
                level.m_7967_(new ItemEntity(
                        level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, bonus));
            }
        }
        else if (ability.contains("Rot Dig") || ability.contains("Inferno Drill")) {
            // Either name gives haste at 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 1));
        }
        else if (ability.contains("Phase Dig")) {
            // A short 60 ticks at amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60, 0));
        }
        else if (ability.contains("Explosive Dig")) {
            // Covers the 26 neighbours of the broken block; the block itself is left to the
            // ordinary break.
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        // Skips the centre offset.
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        // Neighbour position.
                        BlockPos nearby = pos.m_7918_(dx, dy, dz);
                        // Neighbour state.
                        BlockState ns = level.m_8055_(nearby);
                        // Skips air, states where m_278721_ is true, and blocks whose destroy
                        // speed is negative, which unbreakable blocks have.
                        if (!ns.m_60795_() && !ns.m_278721_()
                                && ns.m_60800_(level, nearby) >= 0) {
                            // Each neighbour is destroyed with its drops and credited to the
                            // player.
                            level.m_46953_(nearby, true, player);
                        }
                    }
        }
        else if (ability.contains("Tiny Pickaxe")) {
            // Haste at amplifier 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 4));
        }
        else if (ability.contains("Venom Vein")) {
            // Every living entity in a 5-block box around the broken block is poisoned for 60
            // ticks, the player too if inside it.
            level.m_45976_(LivingEntity.class, new AABB(pos).m_82400_(5.0))
                 .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0)));
        }
        else if (ability.contains("Shadow Mine")) {
            // A 300-tick effect renewed on each break.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0));
            // Haste alongside it.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0));
        }
        else if (ability.contains("Blessed Shovel")) {
            // Heals 0.5·stacks per block, so 2 at 4 stacks.
            player.m_5634_(0.5f * effectiveStacks);
        }
        else if (ability.contains("Crystal Drill")) {
            // Haste at amplifier 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 2));
        }
        else if (ability.contains("Stormbreaker")) {
            // Amplifier 3 in rain, else 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, level.m_46471_() ? 3 : 2));
        }
        else if (ability.contains("Boulder Crusher")) {
            // Haste at amplifier 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 1));
        }
        else if (ability.contains("Rage Dig")) {
            // The count is kept in the player's persistent data and grows by one per break.
            int cnt = player.getPersistentData().m_128451_("RageDigCount") + 1;
            // Stored no higher than 20.
            player.getPersistentData().m_128405_("RageDigCount", Math.min(cnt, 20));
            // Amplifier is min(4, cnt / 4). Example: the 9th break gives 2. At the cap, 21 / 4 = 5
            // is held to 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60, Math.min(4, cnt / 4)));
        }
        else if (ability.contains("Tidal Shovel")) {
            // 200 ticks of the first effect.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 200, 0));
            // Haste at amplifier 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 2));
        }
        else if (ability.contains("Specter Pick")) {
            // The chance is 0.15·stacks, so 60% at 4 stacks, for one extra copy of the drops.
            if (rng.nextFloat() < 0.15f * effectiveStacks) {
                List<ItemStack> drops = Block.m_49874_(
                    state, level, pos, level.m_7702_(pos), player, tool);
                for (ItemStack drop : drops)
                    level.m_7967_(new ItemEntity(
                        level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop.m_41777_()));
            }
        }
        else if (ability.contains("Plague Hoe")) {
            // A 3×3 square on the broken block's layer.
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    // Tile position.
                    BlockPos tp = pos.m_7918_(dx, 0, dz);
                    // Tile state.
                    BlockState ts = level.m_8055_(tp);
                    // Only the two block types tested here are replaced. Flag 3 updates neighbours
                    // and tells clients.
                    if (ts.m_60713_(Blocks.f_50440_) || ts.m_60713_(Blocks.f_50493_))
                        level.m_7731_(tp, Blocks.f_50093_.m_49966_(), 3);
                }
            // Then poisons every living entity within 5 blocks, as Venom Vein does.
            level.m_45976_(LivingEntity.class, new AABB(pos).m_82400_(5.0))
                 .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0)));
        }
        else if (ability.contains("Wrangler Pick")) {
            // Haste only while sprinting.
            if (player.m_20142_())
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 1));
        }
        else if (ability.contains("Gravity Well")) {
            // handled per-tick in applyToolPassive, no action needed on break
        }
        else if (ability.contains("Prism Dig")) {
            // A random multiplier of 1 to 3.
            int fortune = 1 + rng.nextInt(3);
            // Bonus drops, added to the ordinary ones.
            List<ItemStack> drops = Block.m_49874_(
                state, level, pos, level.m_7702_(pos), player, tool);
            for (ItemStack drop : drops) {
                // Copy of each drop.
                ItemStack bonus = drop.m_41777_();
                // Count is drop count times the multiplier, capped at 64. Example: 2 drops × 3
                // gives 6 extra.
                bonus.m_41764_(Math.min(drop.m_41613_() * fortune, 64));
                // Block centre.
                level.m_7967_(new ItemEntity(
                    level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, bonus));
            }
        }
        else if (ability.contains("Clown Drill")) {
            // The chance is 0.30·stacks, so certain from 4 stacks (1.2).
            if (rng.nextFloat() < 0.30f * effectiveStacks) {
                // Drops worked out again for the extras.
                List<ItemStack> drops = Block.m_49874_(
                    state, level, pos, level.m_7702_(pos), player, tool);
                for (ItemStack drop : drops) {
                    // Copy per drop.
                    ItemStack extra = drop.m_41777_();
                    // Each extra holds 1 to 3 items whatever the drop's own count. The 64 cap
                    // never applies.
                    extra.m_41764_(Math.min(1 + rng.nextInt(3), 64));
                    // Block centre.
                    level.m_7967_(new ItemEntity(
                        level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, extra));
                }
            }
        }
        else if (ability.contains("Disco Dig")) {
            // Haste 100 ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 0));
            // Speed 60 ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0));
        }
        else if (ability.contains("Mirror Vein")) {
            // 10% per stack, so 40% at 4 stacks, for one extra copy.
            if (rng.nextFloat() < 0.10f * effectiveStacks) {
                List<ItemStack> drops = Block.m_49874_(
                    state, level, pos, level.m_7702_(pos), player, tool);
                for (ItemStack drop : drops)
                    level.m_7967_(new ItemEntity(
                        level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop.m_41777_()));
            }
        }
        else if (ability.contains("Slime Dig")) {
            // Haste at 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 1));
        }
        else if (ability.contains("Quantum Vein")) {
            // This runs before the normal drops of the broken block exist. It collects item
            // entities already on the ground, plus any spawned by abilities earlier in this loop.
            // Each one is copied into the inventory and discarded once it fits completely.
            level.m_45976_(ItemEntity.class,
                new AABB(pos).m_82400_(4.0))
                .forEach(ie -> pickUp(player, ie));
        }
        else if (ability.contains("Magnet Mine")) {
            // Same pickup as Quantum Vein in a larger 8-block box, so it also misses the drops of
            // the block being broken.
            level.m_45976_(ItemEntity.class,
                new AABB(pos).m_82400_(8.0))
                .forEach(ie -> pickUp(player, ie));
        }
        else if (ability.contains("Swap Dig")) {
            // Moves the player to the broken block's centre at its base height.
            player.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        }
        else if (ability.contains("Time Warp")) {
            // Haste at amplifier 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 4));
            // Passes 2·stacks, so 8 at 4 stacks.
            player.m_6756_(2 * effectiveStacks);
        }
        else if (ability.contains("Duplicate Vein")) {
            // 20% per stack, so 80% at 4 stacks.
            if (rng.nextFloat() < 0.20f * effectiveStacks) {
                List<ItemStack> drops = Block.m_49874_(
                    state, level, pos, level.m_7702_(pos), player, tool);
                for (ItemStack drop : drops)
                    level.m_7967_(new ItemEntity(
                        level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop.m_41777_()));
            }
        }
        else if (ability.contains("Reverse Dig")) {
            // Steps 2 blocks backward along the full look vector, so looking down puts the point
            // above and behind the player.
            Vec3 behind = player.m_20182_().m_82546_(player.m_20154_().m_82490_(2.0));
            // Each coordinate is floored to find the block holding that point.
            BlockPos bp = new BlockPos((int) Math.floor(behind.f_82479_), (int) Math.floor(behind.f_82480_), (int) Math.floor(behind.f_82481_));
            // Target state.
            BlockState bs = level.m_8055_(bp);
            // Non-air blocks with non-negative destroy speed are broken with drops.
            if (!bs.m_60795_() && bs.m_60800_(level, bp) >= 0)
                level.m_46953_(bp, true, player);
        }
        else if (ability.contains("Shrink Pick")) {
            // Haste at 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 2));
        }
        else if (ability.contains("Phantom Pick")) {
            // Haste at 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 1));
            // The drops are given straight to the inventory. The ordinary break still drops its
            // own set.
            List<ItemStack> drops = Block.m_49874_(
                state, level, pos, level.m_7702_(pos), player, tool);
            // Each drop goes through the player's add.
            for (ItemStack drop : drops) player.m_36356_(drop);
        }
        else if (ability.contains("Noodle Drill")) {
            // Haste at 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 1));
        }
        else if (ability.contains("Weather Vane")) {
            // Haste only while the level is raining.
            if (level.m_46471_()) player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 2));
        }
        else if (ability.contains("Cheese Core")) {
            // Eats only while the food data says the player needs food, with 1 and 0.1f.
            if (player.m_36324_().m_38721_())
                player.m_36324_().m_38707_(1, 0.1f);
        }
        else if (ability.contains("Burglar Pick")) {
            // 60 ticks of haste.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60, 0));
        }
        else if (ability.contains("Hungry Pick")) {
            // Unlike Cheese Core, there is no need-food check.
            player.m_36324_().m_38707_(1, 0.1f);
        }
        else if (ability.contains("Gravity Flip Dig")) {
            // The block two above the broken one; the block in between is not touched.
            BlockPos above = pos.m_6630_(2);
            // State two above.
            BlockState abs = level.m_8055_(above);
            // Breaks it with drops unless it is air or unbreakable.
            if (!abs.m_60795_() && abs.m_60800_(level, above) >= 0)
                level.m_46953_(above, true, player);
        }
        else if (ability.contains("Spin Drill")) {
            // Look vector.
            Vec3 look = player.m_20154_();
            // (−z, 0, x) is the horizontal perpendicular of the look, normalised, so it points to
            // one side of the player.
            Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
            // Steps 1 to min(3, stacks + 1), so 2 blocks at 1 stack and 3 from 2 stacks.
            for (int i = 1; i <= Math.min(3, effectiveStacks + 1); i++) {
                // The int cast truncates toward zero. Example: side x = 0.707 gives offset 0 at i
                // = 1 and 1 at i = 2.
                BlockPos sp = pos.m_7918_((int)(side.f_82479_ * i), 0, (int)(side.f_82481_ * i));
                // Truncation can land back on the broken block itself, as at i = 1 on a diagonal,
                // so that position is skipped.
                if (sp.equals(pos)) continue;
                // State at the step.
                BlockState ss = level.m_8055_(sp);
                // Breaks it with drops unless it is air or unbreakable.
                if (!ss.m_60795_() && ss.m_60800_(level, sp) >= 0)
                    level.m_46953_(sp, true, player);
            }
        }
        else if (ability.contains("Drunk Dig")) {
            // The 8 horizontal neighbours of the broken block.
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    // Skips the centre.
                    if (dx == 0 && dz == 0) continue;
                    // Each neighbour rolls on its own at 0.2·stacks, so 80% at 4 stacks.
                    if (rng.nextFloat() < 0.20f * effectiveStacks) {
                        // Neighbour position.
                        BlockPos rp = pos.m_7918_(dx, 0, dz);
                        // Neighbour state.
                        BlockState rs = level.m_8055_(rp);
                        // Breaks it with drops unless it is air or unbreakable.
                        if (!rs.m_60795_() && rs.m_60800_(level, rp) >= 0)
                            level.m_46953_(rp, true, player);
                    }
                }
        }
        else if (ability.contains("Scream Drill")) {
            // Only Mob instances within a 10-block box are affected. Players are not Mobs and are
            // spared.
            level.m_45976_(Mob.class,
                new AABB(pos).m_82400_(10.0))
                .forEach(mob -> mob.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 100, 1)));
        }
        else if (ability.contains("Bouncy Pick")) {
            // Fixed amplifier 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 100, 1));
            // Haste at 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 1));
        }
        else if (ability.contains("Master Miner")) {
            // Haste at 2.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 2));
            // Passes 1 + stacks, so 5 at 4 stacks.
            player.m_6756_(1 + effectiveStacks);
        }
        else if (ability.contains("Architect Hoe")) {
            // A 5×5 square on the broken block's layer, wider than Plague Hoe's 3×3.
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++) {
                    // Tile position.
                    BlockPos tp = pos.m_7918_(dx, 0, dz);
                    // Tile state.
                    BlockState ts = level.m_8055_(tp);
                    // Same two-type replacement with flag 3 as Plague Hoe.
                    if (ts.m_60713_(Blocks.f_50440_) || ts.m_60713_(Blocks.f_50493_))
                        level.m_7731_(tp, Blocks.f_50093_.m_49966_(), 3);
                }
        }
        else if (ability.contains("Celestial Pick")) {
            // Haste at amplifier 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 4));
            // Heals 1 per stack.
            player.m_5634_(1f * effectiveStacks);
        }
        else if (ability.contains("Cosmic Drill")) {
            // Haste at amplifier 4.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 4));
            // 300 ticks.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0));
            // Fixed amplifier 1.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 100, 1));
            // Heals 1 per stack.
            player.m_5634_(1f * effectiveStacks);
            // Passes 3·stacks.
            player.m_6756_(3 * effectiveStacks);
            // Bonus drops, as for Golden Touch.
            List<ItemStack> drops = Block.m_49874_(
                state, level, pos, level.m_7702_(pos), player, tool);
            for (ItemStack drop : drops) {
                // Copy of each drop.
                ItemStack bonus = drop.m_41777_();
                // Drop count times (1 + stacks), capped at 64.
                bonus.m_41764_(Math.min(drop.m_41613_() * (1 + effectiveStacks), 64));
                // Block centre.
                level.m_7967_(new ItemEntity(
                    level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, bonus));
            }
            // A 12-block pickup that also collects the bonus items spawned just above.
            level.m_45976_(ItemEntity.class,
                new AABB(pos).m_82400_(12.0))
                .forEach(ie -> pickUp(player, ie));
        }
        else if (ability.contains("Void Excavator")) {
            // Radius is 1 + stacks, so 2 to 5. Example: 4 stacks cover an 11×11×11 cube of 1331
            // positions, centre included.
            int r = 2 + (effectiveStacks - 1);
            // The cube includes the centre; no offset is skipped here.
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        // Position in the cube.
                        BlockPos bp = pos.m_7918_(dx, dy, dz);
                        // State there.
                        BlockState bs2 = level.m_8055_(bp);
                        // Skips air, states where m_278721_ is true, and unbreakable blocks. The
                        // rest break with drops.
                        if (!bs2.m_60795_() && !bs2.m_278721_()
                                && bs2.m_60800_(level, bp) >= 0)
                            level.m_46953_(bp, true, player);
                    }
        }
        else if (ability.contains("Gravity Core")) {
            // handled per-tick in applyToolPassive, no action needed on break
        }
        else if (ability.contains("Rider Pick")) {
            // Haste at amplifier 3.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 100, 3));
            // Extra speed only while sprinting.
            if (player.m_20142_())
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1));
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Shared helpers
    // ─────────────────────────────────────────────────────────────────────────

    /** Puts what fits of the item entity's stack into the inventory; the rest stays on the ground. */
    private static void pickUp(Player player, ItemEntity ie) {
        // Works on a copy, so the entity's own stack is left alone until the result is known.
        ItemStack s = ie.m_32055_().m_41777_();
        // The add takes what fits out of the copy.
        player.m_36356_(s);
        // An emptied copy discards the entity. Otherwise the remainder is written back to it.
        if (s.m_41619_()) ie.m_146870_(); else ie.m_32045_(s);
    }

    /**
     * Spawns a lightning bolt entity at a block position.
     */
    private static void strikeLightning(ServerLevel level, BlockPos pos) {
        // Creating the entity can return null, and then nothing is spawned.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            // Places the bolt at the block's horizontal centre and base height.
            bolt.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            // Adding the entity to the level is what makes it strike.
            level.m_7967_(bolt);
        }
    }

    /**
     * Decides critical hits for Quantum Leap, Stormcall and Uplift.
     */
    private static boolean isCriticalAttack(Player attacker) {
        // A hit counts only while the attacker's fall distance is positive, it is off the ground,
        // not on a climbable block, not in water and not riding anything.
        return attacker.f_19789_ > 0.0F
            && !attacker.m_20096_()
            && !attacker.m_6147_()
            && !attacker.m_20069_()
            && !attacker.m_20159_();
    }

    /**
     * Turns a base chance into a capped, stack-scaled probability.
     */
    private static float scaledChance(float baseChance, int stacks, float cap) {
        // Clamps again, so callers passing raw counts get the same result.
        int effectiveStacks = Math.max(1, Math.min(stacks, 4));
        // Each stack past the first adds three quarters of the base. Example: base 0.30 at 4
        // stacks gives 0.30 + 3·0.225 = 0.975.
        float scaled = baseChance + ((effectiveStacks - 1) * (baseChance * 0.75f));
        // The cap holds the result down. Example: 0.975 is held to Ethereal Strike's cap of 0.95.
        return Math.min(scaled, cap);
    }
}
