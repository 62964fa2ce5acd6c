/*
 * Forge event handlers for the mod's custom cows, all static and registered on the Forge bus
 * through the class annotation. A server player's kill of a "zendetia" cow drops loot from
 * COW_LOOT, grants a kill advancement and sometimes drops a lore book; the book's title and pages
 * come from two parallel instanceof chains, and getAllLoreBooks lists the same books. Right-clicks
 * and hits on a cow branch on the held item and on whether the player owns the tamed ITameable
 * cow. Damage, death, attack and projectile events reach owned cows found in search regions around
 * the player. A welcome book is given once per player at login.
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
import com.zendetia.entity.ITameable;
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
import com.zendetia.item.CowTamingItem;
import com.zendetia.item.CowUpgradeTemplateItem;
import com.zendetia.item.LightningCowTamerItem;
import com.zendetia.network.OpenDuplicateScreenPacket;
import com.zendetia.network.OpenMinerManagerPacket;
import com.zendetia.network.PacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Holds no instance state: its only fields are the flag key and the loot map, so every handler
 * works from its event and from the entities it finds in the level. Several handlers share an
 * event type: three take LivingDeathEvent, two LivingHurtEvent, two ProjectileImpactEvent and two
 * RightClickBlock. The code sets no priority on any of them, so none may rely on running before
 * another.
 */
@Mod.EventBusSubscriber(modid = "zendetia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForgeEvents {

    /**
     * Name of the boolean flag that onPlayerLoggedIn stores in the player's data. Flags already
     * saved under this name are read only while it stays the same, so renaming it would give every
     * existing player the welcome book again at their next login.
     */
    private static final String GIVEN_BOOK_KEY = "zendetia_given_welcome_book";

    /**
     * Kill loot keyed by the registry path of a "zendetia" entity type, for example "magma_cow". The
     * key must match that path exactly. A cow with no entry drops nothing extra but still grants
     * its kill advancement. Map.ofEntries fails at class load on a duplicate key, and the map
     * cannot be changed at runtime. The stacks here are shared by every kill, so they must never
     * be placed in the world themselves.
     */
    private static final Map<String, ItemStack> COW_LOOT = Map.ofEntries(
            Map.entry("magma_cow",         new ItemStack(Items.f_42542_,  2)),
            Map.entry("ghost_cow",         new ItemStack(Items.f_42714_,  1)),
            Map.entry("explosive_cow",     new ItemStack(Items.f_41996_,  1)),
            Map.entry("ice_cow",           new ItemStack(Items.f_42201_,  2)),
            Map.entry("lightning_cow",     new ItemStack(Items.f_151041_, 1)),
            Map.entry("golden_cow",        new ItemStack(Items.f_42417_,  2)),
            Map.entry("zombie_cow",        new ItemStack(Items.f_42583_,  2)),
            Map.entry("tiny_cow",          new ItemStack(Items.f_42501_,  2)),
            Map.entry("poison_cow",        new ItemStack(Items.f_42591_,  2)),
            Map.entry("shadow_cow",        new ItemStack(Items.f_42532_,  2)),
            Map.entry("clown_cow",         new ItemStack(Items.f_42518_,  2)),
            Map.entry("crystal_cow",       new ItemStack(Items.f_151049_, 3)),
            Map.entry("rainbow_cow",       new ItemStack(Items.f_42696_,  2)),
            Map.entry("void_cow",          new ItemStack(Items.f_42584_,  1)),
            Map.entry("angel_cow",         new ItemStack(Items.f_42402_,  3)),
            Map.entry("plague_cow",        new ItemStack(Items.f_42592_,  1)),
            Map.entry("specter_cow",       new ItemStack(Items.f_220224_, 1)),
            Map.entry("inferno_cow",       new ItemStack(Items.f_42585_,  1)),
            Map.entry("boulder_cow",       new ItemStack(Items.f_42594_,  4)),
            Map.entry("storm_cow",         new ItemStack(Items.f_42403_,  2)),
            Map.entry("tidal_cow",         new ItemStack(Items.f_42695_,  2)),
            Map.entry("berserker_cow",     new ItemStack(Items.f_42383_,  1)),
            Map.entry("thief_cow",         new ItemStack(Items.f_42616_,  1)),
            Map.entry("architect_cow",     new ItemStack(Items.f_41995_,  2)),
            Map.entry("gravity_cow",       new ItemStack(Items.f_42102_,  2)),
            Map.entry("miner_cow",         new ItemStack(Items.f_42385_,  1)),
            Map.entry("cosmic_cow",        new ItemStack(Items.f_42686_,  1)),
            Map.entry("rider_cow",         new ItemStack(Items.f_42450_,  1)),
            Map.entry("disco_cow",         new ItemStack(Items.f_42525_,  3)),
            Map.entry("mirror_cow",        new ItemStack(Items.f_41904_,  2)),
            Map.entry("sneeze_cow",        new ItemStack(Items.f_42518_,  1)),
            Map.entry("backwards_cow",     new ItemStack(Items.f_42522_,  1)),
            Map.entry("quantum_cow",       new ItemStack(Items.f_42730_,  2)),
            Map.entry("magnet_cow",        new ItemStack(Items.f_42416_,  2)),
            Map.entry("shrink_cow",        new ItemStack(Items.f_42648_,  1)),
            Map.entry("duplicate_cow",     new ItemStack(Items.f_42500_,  2)),
            Map.entry("swap_cow",          new ItemStack(Items.f_42545_,  1)),
            Map.entry("time_cow",          new ItemStack(Items.f_42524_,  1)),
            Map.entry("weather_cow",       new ItemStack(Items.f_42452_,  3)),
            Map.entry("cheese_cow",        new ItemStack(Items.f_42539_,  2)),
            Map.entry("jumpy_cow",         new ItemStack(Items.f_42518_,  2)),
            Map.entry("eaten_cow",         new ItemStack(Items.f_42500_,  3)),
            Map.entry("gravity_flip_cow",  new ItemStack(Items.f_42730_,  1)),
            Map.entry("phantom_cow",       new ItemStack(Items.f_42714_,  2)),
            Map.entry("noodle_cow",        new ItemStack(Items.f_42401_,  4)),
            Map.entry("spin_cow",          new ItemStack(Items.f_42593_,  2)),
            Map.entry("drunk_cow",         new ItemStack(Items.f_42787_,  1)),
            Map.entry("screaming_cow",     new ItemStack(Items.f_220224_, 2))
    );

    /**
     * Gives the welcome book once per player. The flag is written before the book is built and
     * handed over, and nothing in this method clears it, so every later login returns at the flag
     * check.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // A login for any entity that is not a ServerPlayer returns at once, so neither the flag
        // nor the book is touched for it.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // data is the player's Forge persistent tag. The flag may sit directly in it or in its
        // persisted sub-tag, and both places are read below.
        CompoundTag data = player.getPersistentData();
        // The flag lives in the persisted sub-tag, which is carried over when the player respawns.
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        // True in either place stops the gift, so a flag stored at the top level also counts, even
        // though this method only ever writes the sub-tag.
        if (data.m_128471_(GIVEN_BOOK_KEY) || persisted.m_128471_(GIVEN_BOOK_KEY)) return;

        persisted.m_128379_(GIVEN_BOOK_KEY, true);
        // The sub-tag is put back under Player.PERSISTED_NBT_TAG after the flag is set, so the
        // flag ends up held in data whether or not the retrieved sub-tag was already attached
        // there.
        data.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        // buildWelcomeBook creates a new stack on each call, so the stack given here is shared
        // with nothing else.
        player.m_36356_(buildWelcomeBook());
    }

    // ── Cow kill loot + lore books ────────────────────────────────────

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // ── Kill loot ─────────────────────────────────────────────────
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        // Any Cow subclass passes this test, vanilla cows included; the namespace check below is
        // what limits loot, advancement and book to this mod's cow types. The killer test above
        // goes through getSource().m_7639_(), so a kill not credited to a ServerPlayer ends the
        // handler before any of this.
        if (!(event.getEntity() instanceof Cow cow)) return;

        // The id is taken from the cow's EntityType through EntityType.m_20613_. When that gives
        // null, the handler stops with no loot, no advancement and no book.
        ResourceLocation id = EntityType.m_20613_(cow.m_6095_());
        if (id == null) return;
        // entityName is the path part alone, for example "ice_cow" from "zendetia:ice_cow". It
        // serves as the COW_LOOT key and as the suffix of the kill advancement id.
        String entityName = id.m_135815_();

        // Only the "zendetia" namespace continues. A cow type from another namespace whose path
        // matches a COW_LOOT key, such as "magma_cow", still gets nothing.
        if (!id.m_135827_().equals("zendetia")) return;

        // A path with no entry gives null, so the drop is skipped while the advancement and book
        // steps below still run.
        ItemStack loot = COW_LOOT.get(entityName);
        // An entry whose stack reports m_41619_() is skipped as well, so such an entry produces no
        // drop even though it is present in the map.
        if (loot != null && !loot.m_41619_()) {
            // The drop is placed at the cow's position raised by 0.5 on y. It receives
            // loot.m_41777_() rather than loot itself, in keeping with the COW_LOOT rule that the
            // shared stacks never enter the world. For "crystal_cow" this means a separate stack
            // of count 3 on every kill.
            ItemEntity drop = new ItemEntity(cow.m_9236_(), cow.m_20185_(), cow.m_20186_() + 0.5, cow.m_20189_(), loot.m_41777_());
            // m_32060_() is called before the entity is added to the level, the same order the
            // lore book drop uses below.
            drop.m_32060_();
            cow.m_9236_().m_7967_(drop);
        }

        // The kill advancement id is "zendetia:kills/" plus the entity path, for example
        // "zendetia:kills/ice_cow". Ids not defined in the data are ignored inside grantAdvancement.
        grantAdvancement(player, "zendetia:kills/" + entityName);

        // ── Lore book drop (25 % chance, server-side only) ────────────
        if (!cow.m_9236_().f_46443_
                && cow.m_9236_().f_46441_.m_188501_() < 0.25f) {
            // This block is reached only when the level's f_46443_ flag is false and a float drawn
            // from its f_46441_ source is below 0.25f. With a uniform draw in [0,1), about one
            // kill in four yields a book. The draw comes after the loot and advancement steps, so
            // it has no effect on them.
            String[] pages = getPagesForCow(cow);
            if (pages != null) {
                // The title is looked up separately from the pages. Both chains fall back to the
                // miscellaneous notes for an unmatched cow, so the fallback title always comes
                // with the fallback pages, as long as the two chains are edited together.
                String title = getTitleForCow(cow);
                // buildLoreBook makes a new stack on every call, so this book can go into the
                // world as it is, unlike the shared COW_LOOT stacks.
                ItemStack book = buildLoreBook(title, pages);
                ItemEntity bookDrop = new ItemEntity(cow.m_9236_(),
                        cow.m_20185_(), cow.m_20186_() + 0.5, cow.m_20189_(), book);
                // The book drop is set up the same way as the loot drop, at the cow's position
                // raised by 0.5, with m_32060_() applied before it is added.
                bookDrop.m_32060_();
                cow.m_9236_().m_7967_(bookDrop);
            }
        }
    }

    /** Grants all criteria of an advancement to the player. No-op if missing or already complete. */
    private static void grantAdvancement(ServerPlayer player, String advancementId) {
        // pa is this player's own advancement record. Progress is read from it and criteria are
        // awarded to it, so a grant affects this player alone.
        PlayerAdvancements pa = player.m_8960_();
        // The id string is parsed into a ResourceLocation and looked up on the player's server;
        // "zendetia:kills/ice_cow" has namespace "zendetia" and path "kills/ice_cow".
        Advancement adv = player.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation(advancementId));
        // A missing advancement gives null and the method ends here. This is why callers can pass
        // kill, hub and cow ids without checking that the data defines them.
        if (adv == null) return;
        AdvancementProgress progress = pa.m_135996_(adv);
        // An advancement that is already complete returns before the loop, so repeat kills or
        // tames of the same type add nothing after the first.
        if (progress.m_8193_()) return;
        for (String criterion : progress.m_8219_()) {
            pa.m_135988_(adv, criterion);
        }
    }

    /**
     * Called from onEntityInteract only after a tamer item reports success. It checks again that
     * the cow is tamed and owned by this player, so a reported success that left the cow untamed,
     * or owned by someone else, grants nothing. Three grants follow, in this order: the cow's own
     * node, its hub, then the root. For "ice_cow" these are zendetia:taming/ice_cow,
     * zendetia:taming/elemental_hub and zendetia:taming/root.
     */
    private static void grantTamingAdvancement(ServerPlayer player, Cow cow) {
        // A cow class that does not implement ITameable earns no taming advancement here.
        if (!(cow instanceof ITameable tameable)) return;
        // getOwnerUUID() can be null, and calling equals on the player's UUID turns that case into
        // a plain mismatch instead of an error.
        if (!tameable.isTamed() || !player.m_20148_().equals(tameable.getOwnerUUID())) return;
        ResourceLocation loc = EntityType.m_20613_(cow.m_6095_());
        // Only "zendetia" entity types count, so the advancement paths below always use this mod's
        // namespace.
        if (loc == null || !loc.m_135827_().equals("zendetia")) return;
        // path is the same registry path that kill advancements use, so the taming and kill ids
        // for one cow differ only in the "taming/" or "kills/" folder.
        String path = loc.m_135815_();
        grantAdvancement(player, "zendetia:taming/" + path);
        // The switch default maps every path to some hub; for example, "boulder_cow" maps to
        // "creature_hub".
        String hub = getTamingHub(path);
        if (hub != null) grantAdvancement(player, "zendetia:taming/" + hub);
        // The root is granted on every qualifying tame. Once it is complete, grantAdvancement
        // returns early for it, so later tames cost only the lookups.
        grantAdvancement(player, "zendetia:taming/root");
    }

    /**
     * Maps a cow's registry path to the taming hub it sits under. Matching is exact and
     * case-sensitive. Any path not named in the first four groups, including a misspelled path or
     * a newly added cow, falls to "creature_hub". A path listed in two groups would not compile,
     * because string case labels in one switch must be unique.
     */
    private static String getTamingHub(String path) {
        return switch (path) {
            case "inferno_cow", "magma_cow", "lightning_cow", "ice_cow",
                 "storm_cow", "weather_cow", "tidal_cow", "poison_cow" -> "elemental_hub";
            case "ghost_cow", "phantom_cow", "specter_cow", "void_cow",
                 "shadow_cow", "time_cow", "angel_cow", "rainbow_cow" -> "supernatural_hub";
            case "jumpy_cow", "spin_cow", "gravity_flip_cow", "drunk_cow",
                 "backwards_cow", "swap_cow", "screaming_cow", "sneeze_cow",
                 "noodle_cow", "shrink_cow", "tiny_cow" -> "chaos_hub";
            case "golden_cow", "crystal_cow", "cosmic_cow", "quantum_cow",
                 "duplicate_cow", "miner_cow", "architect_cow" -> "rare_hub";
            // Paths such as "berserker_cow", "boulder_cow" and "thief_cow" land here, because no
            // group above names them.
            default -> "creature_hub";
        };
    }

    /**
     * Builds the welcome book from fixed text and returns a new stack on each call. Title, author
     * and pages are written into the stack's tag under "title", "author" and "pages", the same
     * keys buildLoreBook uses. Each page is stored as the JSON produced by page(), which
     * serializes a literal text component, so quotes, backslashes and newlines in the text need no
     * manual escaping here.
     */
    public static ItemStack buildWelcomeBook() {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();

        tag.m_128359_("title", "Crazy Cows Player Guide");
        tag.m_128359_("author", "ZendeTia Team");

        // Pages are appended in reading order, so a page's index in the list is its page number
        // minus one.
        ListTag pages = new ListTag();
        // The formatting codes and \n line breaks sit inside the literal text, and page() keeps
        // them as part of the text value.
        pages.add(page("§6§lCrazy Cows Guide§r\n\n§0Everything in this mod,\nall in one place:\n\n§01) Find and tame cows\n§02) Farm milk + essence\n§03) Use the Soul Forge\n§04) Unlock advancements\n\n§0Tip: Keep this book!"));
        pages.add(page("§6§lFeature Overview§r\n\n§0This mod adds:\n§0• Dozens of custom cows\n§0• Cow tamers\n§0• Special milk buckets\n§0• Essences and souls\n§0• Soul Forge block\n§0• Weapon procs\n§0• Armor passives\n§0• Gamerules + advancements"));
        pages.add(page("§6§lHow Taming Works§r\n\n§01) Craft a matching\ncow tamer item.\n\n§02) Right-click that cow\nwith the tamer.\n\n§03) Tamed cows can follow,\nassist, or use owner-only\ninteractions.\n\n§0Some cows are utility,\nsome are combat."));
        pages.add(page("§6§lSpecial Milking§r\n\n§0Right-click custom cows\nwith a §0Bucket§0 to get\nthat cow's milk.\n\n§0Each milk has effects.\n\n§0Server control:\n§0/gamerule\ndoCowSpecialMilking\ntrue|false"));
        pages.add(page("§6§lEssence + Soul Drops§r\n\n§0Custom cows can drop\nan essence/soul used by\nthe Soul Forge.\n\n§0Essence = common power.\nSoul = rare power.\n\n§0Use these to build\nstacked forged gear."));
        pages.add(page("§6§lSoul Forge Basics§r\n\n§01) Place §dSoul Forge§0.\n§02) Put weapon/armor in\nleft slot.\n§03) Put essence/soul in\nright slot.\n§04) Take result in middle.\n\n§0Inputs consume by 1 each\nforge. Close GUI safely."));
        pages.add(page("§6§lForge Stacking Rules§r\n\n§0You can forge the same\nitem repeatedly.\n\n§0• Different essences:\nmultiple effects on one\nitem.\n\n§0• Same essence:\nstacks count up and\nscales effect/chance."));
        pages.add(page("§6§lForged Weapons§r\n\n§0Weapon essences trigger\non hit.\n\n§0Examples:\n§0• Thunder Strike\n§0• Chromatic Strike\n§0• Dance Floor\n§0• War Scream\n\n§0Can be toggled:\n§0/gamerule\ndoCowEssenceWeaponEffects\ntrue|false"));
        pages.add(page("§6§lForged Armor§r\n\n§0Armor essences are\npassive while worn.\n\n§0Examples:\n§0• War Cry (low HP)\n§0• Rainbow Shield\n§0• Divine Blessing\n\n§0Can be toggled:\n§0/gamerule\ndoCowEssenceArmorPassives\ntrue|false"));
        pages.add(page("§6§lCow Utility Controls§r\n\n§0Weather Cow:\n§0Crouch+right-click to\ncycle clear/rain/thunder.\n\n§0Time Cow:\n§0Crouch+right-click to\ntoggle day/night.\n\n§0Magnet Cow:\nmode-based pull/repel."));
        // The gamerule names on this page are plain text, so this page does not change when a
        // gamerule is renamed elsewhere.
        pages.add(page("§6§lGamerules (World)§r\n\n§0doWeatherCowCycle\n§0doTimeCowCycle\n§0doWeatherCowOwnerControl\n§0doTimeCowOwnerControl\n§0doMagnetCowField\n§0doCowSpecialMilking\n\n§0Use /gamerule <name>\ntrue|false"));
        pages.add(page("§6§lAdvancement Path§r\n\n§01) Craft Cow Finder\n§02) Craft Soul Forge\n§03) Forge a weapon\n§04) Forge armor\n\n§0Extra paths:\n§0• Taming tree\n§0• Kill tree\n§0• Collection goals"));
        pages.add(page("§6§lItems You Should Craft§r\n\n§0• Cow Radar\n§0• Cow Finder\n§0• Soul Forge\n§0• Cow Tamers\n§0• Upgrade Templates\n\n§0Most progression starts\nwith finder + forge."));
        pages.add(page("§6§lTroubleshooting§r\n\n§0Weapon effect not firing?\n§0Check gamerule:\ndoCowEssenceWeaponEffects\n\n§0Armor passive missing?\n§0Check:\ndoCowEssenceArmorPassives\n\n§0Milking issue?\n§0Check:\ndoCowSpecialMilking"));
        pages.add(page("§6§lAll Features Included§r\n\n§0✓ Custom cows + tamers\n§0✓ Milks + essences/souls\n§0✓ Soul Forge block\n§0✓ Multi-essence stacking\n§0✓ Weapon/armor effects\n§0✓ Gamerule controls\n§0✓ Advancements chain\n§0✓ Lore books and drops\n\n§0Have fun and go forge!"));

        // The list is stored only after all 15 pages have been added.
        tag.m_128365_("pages", pages);
        return book;
    }

    // ══════════════════════════════════════════════════════════════════
    //  Lore books
    // ══════════════════════════════════════════════════════════════════

    /** Returns every lore book. */
    public static List<ItemStack> getAllLoreBooks() {
        // Each row pairs a title with that cow's pages, joined into one string with "\0" between
        // pages so that the table can stay a String[][]. The loop below splits them back apart.
        // These titles repeat the ones in getTitleForCow and must stay equal to them; otherwise a
        // book dropped by a kill and the listed book for the same cow carry different titles.
        // Every call rebuilds all the page arrays and returns 49 new books.
        String[][] entries = {
            {"Notes on the Angel Cow",          String.join("\0", angelPages())},
            {"The Architect: A Field Study",     String.join("\0", architectPages())},
            {"On the Backwards Cow",             String.join("\0", backwardsPages())},
            {"Rage and the Bovine Form",         String.join("\0", berserkerPages())},
            {"The Boulder Cow Thesis",           String.join("\0", boulderPages())},
            {"The Cheese Cow Phenomenon",        String.join("\0", cheesePages())},
            {"Clown Cow: A Horror",              String.join("\0", clownPages())},
            {"CLASSIFIED: Cosmic Entity",        String.join("\0", cosmicPages())},
            {"Crystal Cow Crystallography",      String.join("\0", crystalPages())},
            {"The Disco Cow Incident",           String.join("\0", discoPages())},
            {"On the Inebriated Bovine",         String.join("\0", drunkPages())},
            {"The Duplicate Problem",            String.join("\0", duplicatePages())},
            {"The Eaten Cow Mystery",            String.join("\0", eatenPages())},
            {"DO NOT APPROACH (Notes)",          String.join("\0", explosivePages())},
            {"The Ghost Cow: Vol. II",           String.join("\0", ghostPages())},
            {"Economics of the Gold Cow",        String.join("\0", goldenPages())},
            {"Gravity Cow: An Upward Study",     String.join("\0", gravityPages())},
            {"The Ceiling Cow Discovery",        String.join("\0", gravityFlipPages())},
            {"The Ice Cow of the North",         String.join("\0", icePages())},
            {"INFERNO COW: Do Not Read",         String.join("\0", infernoPages())},
            {"The Jumpy Cow Condition",          String.join("\0", jumpyPages())},
            {"Lightning and the Bovine",         String.join("\0", lightningPages())},
            {"Magma Cow Field Report",           String.join("\0", magmaPages())},
            {"Magnetic Bovine Theory",           String.join("\0", magnetPages())},
            {"The Miner Cow: Labor Notes",       String.join("\0", minerPages())},
            {"The Mirror Cow Problem",           String.join("\0", mirrorPages())},
            {"Noodle Cow: A Slippery Study",     String.join("\0", noodlePages())},
            {"The Phantom Cow Sightings",        String.join("\0", phantomPages())},
            {"Plague Cow: Do Not Eat",           String.join("\0", plaguePages())},
            {"The Venomous Bovine",              String.join("\0", poisonPages())},
            {"Quantum Bovine Mechanics",         String.join("\0", quantumPages())},
            {"The Rainbow Cow Blessing",         String.join("\0", rainbowPages())},
            {"The Rider Cow: Who Rides?",        String.join("\0", riderPages())},
            {"The Screaming Cow Studies",        String.join("\0", screamingPages())},
            {"Into the Shadow Cow's Dark",       String.join("\0", shadowPages())},
            {"The Shrink Cow Effect",            String.join("\0", shrinkPages())},
            {"Sneeze Cow: Bless You",            String.join("\0", sneezePages())},
            {"Specter Cow: Night Notes",         String.join("\0", specterPages())},
            {"The Perpetual Spinner",            String.join("\0", spinPages())},
            {"Storm Cow: Weather or Cow?",       String.join("\0", stormPages())},
            {"The Swap Cow Predicament",         String.join("\0", swapPages())},
            {"Thief Cow: A Victim's Diary",      String.join("\0", thiefPages())},
            {"The Tidal Cow of the Sea",         String.join("\0", tidalPages())},
            {"Time, Cows, and Relativity",       String.join("\0", timePages())},
            {"The Tiny Cow: Big Questions",      String.join("\0", tinyPages())},
            {"The Void Cow Encounters",          String.join("\0", voidPages())},
            {"Weather Cow Meteorology",          String.join("\0", weatherPages())},
            {"Zombie Cow: Undead Grazing",       String.join("\0", zombiePages())},
            {"Moofenstein's Miscellaneous Notes",String.join("\0", vanillaCowPages())},
        };
        // Books come out in table order, which is alphabetical by cow class with the miscellaneous
        // notes last.
        List<ItemStack> books = new ArrayList<>();
        for (String[] entry : entries) {
            // split with limit -1 keeps trailing empty strings, so the page count equals the
            // number of pages that were joined; angelPages joins to "p1\0p2\0p3\0p4" and splits
            // back into 4 pages. This depends on no page containing "\0", which holds for the
            // pageJson output of the texts shown.
            books.add(buildLoreBook(entry[0], entry[1].split("\0", -1)));
        }
        // Every element is its own stack from buildLoreBook, so a caller can hand the stacks out
        // without copying them.
        return books;
    }

    /** Returns the book title for the given Cow entity instance. */
    private static String getTitleForCow(Cow cow) {
        // The checks run from top to bottom and the first match wins. If one listed class extended
        // another, the order here would decide its title, and getPagesForCow must keep the same
        // order so the pages still match the title.
        if (cow instanceof AngelCowEntity)        return "Notes on the Angel Cow";
        if (cow instanceof ArchitectCowEntity)    return "The Architect: A Field Study";
        if (cow instanceof BackwardsCowEntity)    return "On the Backwards Cow";
        if (cow instanceof BerserkerCowEntity)    return "Rage and the Bovine Form";
        if (cow instanceof BoulderCowEntity)      return "The Boulder Cow Thesis";
        if (cow instanceof CheeseCowEntity)       return "The Cheese Cow Phenomenon";
        if (cow instanceof ClownCowEntity)        return "Clown Cow: A Horror";
        if (cow instanceof CosmicCowEntity)       return "CLASSIFIED: Cosmic Entity";
        if (cow instanceof CrystalCowEntity)      return "Crystal Cow Crystallography";
        if (cow instanceof DiscoCowEntity)        return "The Disco Cow Incident";
        if (cow instanceof DrunkCowEntity)        return "On the Inebriated Bovine";
        if (cow instanceof DuplicateCowEntity)    return "The Duplicate Problem";
        if (cow instanceof EatenCowEntity)        return "The Eaten Cow Mystery";
        if (cow instanceof ExplosiveCowEntity)    return "DO NOT APPROACH (Notes)";
        if (cow instanceof GhostCowEntity)        return "The Ghost Cow: Vol. II";
        if (cow instanceof GoldenCowEntity)       return "Economics of the Gold Cow";
        if (cow instanceof GravityCowEntity)      return "Gravity Cow: An Upward Study";
        if (cow instanceof GravityFlipCowEntity)  return "The Ceiling Cow Discovery";
        if (cow instanceof IceCowEntity)          return "The Ice Cow of the North";
        if (cow instanceof InfernoCowEntity)      return "INFERNO COW: Do Not Read";
        if (cow instanceof JumpyCowEntity)        return "The Jumpy Cow Condition";
        if (cow instanceof LightningCowEntity)    return "Lightning and the Bovine";
        if (cow instanceof MagmaCowEntity)        return "Magma Cow Field Report";
        if (cow instanceof MagnetCowEntity)       return "Magnetic Bovine Theory";
        if (cow instanceof MinerCowEntity)        return "The Miner Cow: Labor Notes";
        if (cow instanceof MirrorCowEntity)       return "The Mirror Cow Problem";
        if (cow instanceof NoodleCowEntity)       return "Noodle Cow: A Slippery Study";
        if (cow instanceof PhantomCowEntity)      return "The Phantom Cow Sightings";
        if (cow instanceof PlagueCowEntity)       return "Plague Cow: Do Not Eat";
        if (cow instanceof PoisonCowEntity)       return "The Venomous Bovine";
        if (cow instanceof QuantumCowEntity)      return "Quantum Bovine Mechanics";
        if (cow instanceof RainbowCowEntity)      return "The Rainbow Cow Blessing";
        if (cow instanceof RiderCowEntity)        return "The Rider Cow: Who Rides?";
        if (cow instanceof ScreamingCowEntity)    return "The Screaming Cow Studies";
        if (cow instanceof ShadowCowEntity)       return "Into the Shadow Cow's Dark";
        if (cow instanceof ShrinkCowEntity)       return "The Shrink Cow Effect";
        if (cow instanceof SneezeCowEntity)       return "Sneeze Cow: Bless You";
        if (cow instanceof SpecterCowEntity)      return "Specter Cow: Night Notes";
        if (cow instanceof SpinCowEntity)         return "The Perpetual Spinner";
        if (cow instanceof StormCowEntity)        return "Storm Cow: Weather or Cow?";
        if (cow instanceof SwapCowEntity)         return "The Swap Cow Predicament";
        if (cow instanceof ThiefCowEntity)        return "Thief Cow: A Victim's Diary";
        if (cow instanceof TidalCowEntity)        return "The Tidal Cow of the Sea";
        if (cow instanceof TimeCowEntity)         return "Time, Cows, and Relativity";
        if (cow instanceof TinyCowEntity)         return "The Tiny Cow: Big Questions";
        if (cow instanceof VoidCowEntity)         return "The Void Cow Encounters";
        if (cow instanceof WeatherCowEntity)      return "Weather Cow Meteorology";
        if (cow instanceof ZombieCowEntity)       return "Zombie Cow: Undead Grazing";
        // Reached for any Cow not matched above. From the kill handler that means a "zendetia" cow
        // whose class is not listed, since other namespaces return earlier.
        return "Moofenstein's Miscellaneous Notes";
    }

    /** Returns the lore pages (JSON text components) for the given Cow entity instance. */
    private static String[] getPagesForCow(Cow cow) {
        // Each branch calls a page method that builds a new array, so a caller may keep or change
        // the result. The instanceof order mirrors getTitleForCow line for line.
        if (cow instanceof AngelCowEntity)        return angelPages();
        if (cow instanceof ArchitectCowEntity)    return architectPages();
        if (cow instanceof BackwardsCowEntity)    return backwardsPages();
        if (cow instanceof BerserkerCowEntity)    return berserkerPages();
        if (cow instanceof BoulderCowEntity)      return boulderPages();
        if (cow instanceof CheeseCowEntity)       return cheesePages();
        if (cow instanceof ClownCowEntity)        return clownPages();
        if (cow instanceof CosmicCowEntity)       return cosmicPages();
        if (cow instanceof CrystalCowEntity)      return crystalPages();
        if (cow instanceof DiscoCowEntity)        return discoPages();
        if (cow instanceof DrunkCowEntity)        return drunkPages();
        if (cow instanceof DuplicateCowEntity)    return duplicatePages();
        if (cow instanceof EatenCowEntity)        return eatenPages();
        if (cow instanceof ExplosiveCowEntity)    return explosivePages();
        if (cow instanceof GhostCowEntity)        return ghostPages();
        if (cow instanceof GoldenCowEntity)       return goldenPages();
        if (cow instanceof GravityCowEntity)      return gravityPages();
        if (cow instanceof GravityFlipCowEntity)  return gravityFlipPages();
        if (cow instanceof IceCowEntity)          return icePages();
        if (cow instanceof InfernoCowEntity)      return infernoPages();
        if (cow instanceof JumpyCowEntity)        return jumpyPages();
        if (cow instanceof LightningCowEntity)    return lightningPages();
        if (cow instanceof MagmaCowEntity)        return magmaPages();
        if (cow instanceof MagnetCowEntity)       return magnetPages();
        if (cow instanceof MinerCowEntity)        return minerPages();
        if (cow instanceof MirrorCowEntity)       return mirrorPages();
        if (cow instanceof NoodleCowEntity)       return noodlePages();
        if (cow instanceof PhantomCowEntity)      return phantomPages();
        if (cow instanceof PlagueCowEntity)       return plaguePages();
        if (cow instanceof PoisonCowEntity)       return poisonPages();
        if (cow instanceof QuantumCowEntity)      return quantumPages();
        if (cow instanceof RainbowCowEntity)      return rainbowPages();
        if (cow instanceof RiderCowEntity)        return riderPages();
        if (cow instanceof ScreamingCowEntity)    return screamingPages();
        if (cow instanceof ShadowCowEntity)       return shadowPages();
        if (cow instanceof ShrinkCowEntity)       return shrinkPages();
        if (cow instanceof SneezeCowEntity)       return sneezePages();
        if (cow instanceof SpecterCowEntity)      return specterPages();
        if (cow instanceof SpinCowEntity)         return spinPages();
        if (cow instanceof StormCowEntity)        return stormPages();
        if (cow instanceof SwapCowEntity)         return swapPages();
        if (cow instanceof ThiefCowEntity)        return thiefPages();
        if (cow instanceof TidalCowEntity)        return tidalPages();
        if (cow instanceof TimeCowEntity)         return timePages();
        if (cow instanceof TinyCowEntity)         return tinyPages();
        if (cow instanceof VoidCowEntity)         return voidPages();
        if (cow instanceof WeatherCowEntity)      return weatherPages();
        if (cow instanceof ZombieCowEntity)       return zombiePages();
        // Any Cow that matches no class above receives the miscellaneous notes, so this method as
        // shown returns an array for every cow.
        return vanillaCowPages();
    }

    // ── Lore book builder ────────────────────────────────────────────

    public static ItemStack buildLoreBook(String title, String[] pages) {
        // Writes the given title, a fixed author and the pages into a fresh stack's tag, under the
        // same keys as buildWelcomeBook. Pages are stored exactly as given, so each must already
        // be a JSON text component such as the output of pageJson; this method does no escaping.
        // An empty pages array gives a book whose page list is empty.
        ItemStack stack = new ItemStack(Items.f_42615_);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("title",  title);
        tag.m_128359_("author", "Dr. I. Moofenstein");
        // Each page string becomes a StringTag without change, in array order.
        ListTag pageList = new ListTag();
        for (String p : pages) pageList.add(StringTag.m_129297_(p));
        tag.m_128365_("pages", pageList);
        return stack;
    }

    /**
     * Wraps plain text in a JSON object with a single "text" field. Backslashes are doubled first.
     * If quotes were escaped first, the backslash step would then double the escape just added:
     * a"b would become a\\"b, and the JSON string would end early at that quote. A newline becomes
     * the two characters backslash and n. Other control characters are not escaped, and non-ASCII
     * text such as the dashes in the lore passes through unchanged.
     */
    private static String pageJson(String plainText) {
        String escaped = plainText
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n");
        // Example: the text Hi, a newline, then "Bob" in quotes becomes {"text":"Hi\n\"Bob\""},
        // with the newline written as a backslash followed by n.
        return "{\"text\":\"" + escaped + "\"}";
    }

    /**
     * Each page method returns a new array of pageJson strings on every call, in reading order.
     * Most hold four pages; the first opens with a heading and byline, and the last ends with the
     * signature line.
     */
    private static String[] angelPages() {
        return new String[]{
            pageJson("Notes on the Angel Cow\nBy Dr. I. Moofenstein\n\nI have been studying this creature for three weeks. I have not been hurt once. My colleague Stumpforth has been healed four times and is now suspiciously cheerful.\n\nSomething is either very right or very wrong. I cannot decide which."),
            pageJson("The Angel Cow emits a faint golden shimmer. Nearby players report feelings of warmth, renewed vigor, and the inexplicable desire to be better people.\n\nI do not wish to be a better person. I am a scientist. These are different goals."),
            pageJson("On Day 8, the cow died — or appeared to die. Then it exploded back to full health in a pillar of golden light.\n\nI wrote 'immortal??' in my notes.\n\nThen I crossed it out and wrote 'problematic.'\n\nThen I crossed that out too and sat quietly for a while."),
            pageJson("I believe the Angel Cow heals those around it out of a deep, genuine concern for their wellbeing.\n\nThis is not a scientific conclusion. I simply cannot find any other explanation.\n\nI am going to take a nap.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] architectPages() {
        return new String[]{
            pageJson("The Architect Cow\nBy Dr. I. Moofenstein\n\nIt does not build. I must be precise about this. It does not pick up blocks. It does not use tools. It simply exhales a structure into existence upon death, as if releasing something it had been holding for a very long time."),
            pageJson("Day 2: Killed Specimen A. A village house appeared. Fully furnished. Lit by torches. A bed was already occupied.\n\nBy whom? I do not know. I did not ask.\n\nDay 4: Killed Specimen B. An ocean monument materialized in a field. There is no ocean within 800 blocks."),
            pageJson("My working theory: the Architect Cow does not generate structures. It remembers them.\n\nSomewhere in that bovine mind is a complete map of every temple, every fortress, every ruined portal the world has ever contained.\n\nIt is waiting for the right moment to give them back."),
            pageJson("I have stopped killing the Architect Cows.\n\nNot out of mercy. The last one produced a Woodland Mansion, and seventeen Illagers have since taken up residence near my camp.\n\nThis is a problem I caused. I am aware of this.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] backwardsPages() {
        return new String[]{
            pageJson("Field Notes: The Backwards Cow\nBy Dr. I. Moofenstein\n\nI watched it walk for six minutes before I understood what I was seeing. It faces one direction and moves in the opposite. Every step, every turn — completely and consistently inverted."),
            pageJson("I tried to follow it. I kept ending up behind where it had started. My assistant Krumm ran toward it, and it fled directly into him.\n\nI asked the cow if it knew it was walking backwards.\n\nIt looked at me.\n\nFrom behind itself."),
            pageJson("Working hypothesis: the Backwards Cow exists in a state of reversed spatial intent. What it perceives as 'forward' is what physics understands as 'away.'\n\nAlternative hypothesis: it simply does not care.\n\nBoth hypotheses produce the same observable result."),
            pageJson("I have named mine Gerald. Gerald has walked into three walls, one pond, and my tent.\n\nEach time, Gerald looked satisfied.\n\nGerald knows exactly what he is doing.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] berserkerPages() {
        return new String[]{
            pageJson("Rage and the Bovine Form\nBy Dr. I. Moofenstein\n\nMost cows flee from danger. The Berserker Cow charges toward it. When wounded, it grows faster. When near death, it becomes something else entirely.\n\nI have taken to wearing full armor in the pasture. My colleagues think I am overcautious."),
            pageJson("Observation Log:\n- At full health: irritable.\n- At 75% health: hostile.\n- At 50% health: terrifying.\n- At 25% health: I dropped my clipboard and ran.\n\nThe creature does not tire. The creature does not slow. It gets better at fighting the worse it is losing."),
            pageJson("I believe the Berserker Cow learned something no other cow has: that pain is information.\n\nMost beings slow when hurt. The Berserker reads the injury like a field manual and adjusts accordingly.\n\nThis is, clinically, the most troubling thing I have observed in twenty years of bovine research."),
            pageJson("Note to future researchers:\n\nIf you find a Berserker Cow below half health, do not stay to observe it.\n\nI know this from personal experience.\n\nMy shin has mostly healed.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] boulderPages() {
        return new String[]{
            pageJson("The Boulder Cow Thesis\nBy Dr. I. Moofenstein\n\nIt is slow. It is enormous, or at least it carries itself as though it is. Every step sounds like a verdict. The ground does not crack beneath it, but you find yourself expecting it to at any moment."),
            pageJson("When it struck my testing dummy, the dummy flew forty meters.\n\nI had not designed the dummy to fly. I have since redesigned my experimental parameters to account for this possibility."),
            pageJson("Upon death, the Boulder Cow fractures the earth around it. Grass becomes dirt. Dirt becomes coarse. Then there is a small, decisive explosion.\n\nI have concluded it is an elemental creature — not of fire or water, but of the uncomfortable truth that rocks have opinions."),
            pageJson("I tried to push it out of my path once.\n\nIt did not move.\n\nI moved.\n\nThe Boulder Cow continued grazing, unmoved in every physical and philosophical sense of the word.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] cheesePages() {
        return new String[]{
            pageJson("The Cheese Cow Phenomenon\nBy Dr. I. Moofenstein\n\nIt drops food. Not in the biological sense. It simply produces — from somewhere I cannot identify — bread, cooked meat, golden apples, and on one occasion a full pumpkin pie.\n\nI ate the pumpkin pie. It was excellent. I am not proud of this."),
            pageJson("Players who stand near the Cheese Cow report persistent feelings of fullness, contentment, and the faint smell of something warm from the oven.\n\nI have classified this as a beneficial aura effect.\n\nMy stomach has classified it as 'please stand here for the rest of your life.'"),
            pageJson("Working theory: the Cheese Cow is a passive abundance engine. It does not hunt, fight, or manipulate. It simply produces, continuously, without apparent effort or fatigue.\n\nThis is either the most generous creature I have ever studied, or it is doing something deeply unsettling that I cannot yet detect."),
            pageJson("Update: I have been standing near the Cheese Cow for four hours.\n\nI am not hungry. I am not tired. I feel an odd, unearned peace.\n\nI am going to stand here a little longer.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] clownPages() {
        return new String[]{
            pageJson("Clown Cow: A Horror\nBy Dr. I. Moofenstein\n\nI did not expect to fear a clown. I have always considered them harmless figures of ridicule. Then I observed the Clown Cow.\n\nIt smiled. Then it produced three smaller cows from nowhere. Then those cows also smiled."),
            pageJson("The Tiny Cows it spawns are structurally identical to standard miniature bovines. They mill about. They follow no particular pattern.\n\nBut there are always more of them than there were a moment ago.\n\nI counted seventeen before I decided counting was not helping me."),
            pageJson("The laughter is not real. I know this. The Clown Cow makes no sound. Yet when I observe it, I hear something.\n\nMy colleague Pringle says I am projecting.\n\nPringle was engulfed by the crowd of tiny cows last Tuesday and has not been seen since."),
            pageJson("I have left the area.\n\nI have not escaped the area.\n\nThere are small cows everywhere now. I believe the Clown Cow was simply the beginning of something much larger.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] cosmicPages() {
        return new String[]{
            pageJson("CLASSIFIED DOCUMENT\nRe: The Cosmic Entity\nBy Dr. I. Moofenstein\n\nI was informed by the Council that this creature was a cow.\n\nThe Council was technically correct. It has four legs. It has hooves. It moos.\n\nIt also has a boss health bar, and it has teleported me three times. The Council did not mention these details."),
            pageJson("Phase One: It slowed everyone around it. Time felt thick, like moving through cold syrup. My pen moved slowly. My thoughts moved slowly. The cow watched us all with complete, unhurried patience.\n\nPhase Two: It began to blink — not its eyes, but its position in space.\n\nPhase Three: Dragon breath. On a cow."),
            pageJson("I attempted to retreat during Phase Three.\n\nThe Cosmic Cow struck me and I was teleported fifteen blocks sideways into a birch tree.\n\nI sat in the branches for a moment.\n\nI am not sure this was intentional on the cow's part. I am also not sure it matters."),
            pageJson("Final note, written from behind a very large boulder:\n\nDo not fight the Cosmic Cow alone. Do not fight it in a group without a plan. Do not look directly at it during Phase Three.\n\nI have not determined what it wants. I suspect it wants nothing. That is somehow worse.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] crystalPages() {
        return new String[]{
            pageJson("Crystal Cow Crystallography\nBy Dr. I. Moofenstein\n\nThe Crystal Cow does not merely sparkle. It refracts. Light enters, bends, and exits at angles that should not be geometrically possible.\n\nMy shadow fell upward when I stood beside one for too long. I have not told anyone about this."),
            pageJson("When I struck the Crystal Cow with a stick — for science — something struck me back.\n\nThe creature had not moved. Yet I felt the impact clearly. It was exactly 40% of the force I had applied.\n\nThe Crystal Cow does not absorb damage. It returns it, with mathematical interest."),
            pageJson("On death, the Crystal Cow shatters — not into nothing, but into a cascade of amethyst shards. Two, three, sometimes six.\n\nI have asked where these shards come from. Nobody knows.\n\nI believe the cow is partly crystalline throughout, and dying simply releases what it was holding inside."),
            pageJson("I keep a Crystal Cow near my camp now.\n\nAnyone who approaches aggressively gets exactly what they deserve. Mathematically speaking.\n\nI find this deeply, genuinely satisfying.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] discoPages() {
        return new String[]{
            pageJson("The Disco Cow Incident\nBy Dr. I. Moofenstein\n\nI was taking careful notes when everything within eight meters teleported.\n\nMy notes teleported. My pen teleported. My assistant Grumble teleported and landed in a pond.\n\nThe Disco Cow was surrounded by firework particles and appeared to be having a wonderful time."),
            pageJson("Every five seconds, everything nearby is scattered to a random location.\n\nThere is no warning. There is no pattern. One moment you are standing somewhere; the next you are twelve blocks away and a sheep is occupying the exact spot you just left.\n\nThe Disco Cow does not stop. It does not tire. It is, I believe, having the time of its life."),
            pageJson("I attempted to study it from a safe distance. The safe distance proved insufficient. I was teleported into a tree, out of the tree, into a stream, and finally onto a roof.\n\nFrom the roof I was able to observe it more carefully.\n\nIt was spinning gently to music that did not exist."),
            pageJson("Science recommendation:\n\nDo not attempt to stand near the Disco Cow.\n\nIf you must stand near it, do not hold anything important.\n\nIf you must hold something important, do not be surprised when it ends up in a pond.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] drunkPages() {
        return new String[]{
            pageJson("On the Inebriated Bovine\nBy Dr. I. Moofenstein\n\nI want to be very clear: I do not know how this cow got drunk. I have searched the surrounding field. There is no fermentation equipment. There are no bottles.\n\nIt is simply drunk. It has always been drunk. I believe it was born this way."),
            pageJson("Movement patterns observed over six hours:\n- Begins walking in one direction.\n- Abruptly reverses for no reason.\n- Accelerates without warning.\n- Stops completely.\n- Sprints into a fence.\n- Seems pleased with the fence.\n\nIt has not sobered up once."),
            pageJson("The Drunk Cow emits a nausea aura. Standing within five meters causes disorientation, mild confusion, and the visual impression that the ground is making small decisions independently.\n\nMy colleague Bergstrom calls this 'sympathy.' I call it biochemical warfare, unintentional though it may be."),
            pageJson("I tried to maintain a straight line while following it.\n\nI failed.\n\nI am genuinely unsure whether this was the cow's fault or mine.\n\nI wrote this note while sitting down. I am still sitting down.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] duplicatePages() {
        return new String[]{
            pageJson("The Duplicate Problem\nBy Dr. I. Moofenstein\n\nI began with one Duplicate Cow.\n\nI struck it once, to observe its reaction.\n\nThere were then three Duplicate Cows.\n\nI struck one of those.\n\nThere were then five.\n\nI put my stick down and sat on a log."),
            pageJson("The clones are not perfect copies. They are slightly thinner in some indefinable way — as if the original has been diluted. They know this. I can tell by the way they look at me.\n\nOnly the original splits further. The clones do not split again. This is the only mercy in the system."),
            pageJson("I counted my livestock on Wednesday: one Duplicate Cow.\n\nI bumped into it with my cart on Thursday by accident.\n\nBy Friday I had seventeen cows and was forced to move my entire camp to a new location."),
            pageJson("A philosophical question I have not been able to resolve:\n\nWhich one is real?\n\nThey all believe they are. I can see it in their eyes.\n\nI have decided to treat them equally and not think about it after dark.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] eatenPages() {
        return new String[]{
            pageJson("The Eaten Cow Mystery\nBy Dr. I. Moofenstein\n\nThe Eaten Cow appears to be in the process of vanishing. Over thirty seconds, it shrinks smaller and smaller, leaving a trail of strange particles behind it.\n\nThen it is gone entirely.\n\nThen, moments later, it is back. Full size. Whole again."),
            pageJson("I have observed this cycle seven times now.\n\nThe cow does not appear distressed by the shrinking. It wanders. It grazes. It gets steadily smaller.\n\nWhen it reappears, it is always somewhere new — as if it has returned from a brief journey to somewhere I cannot see."),
            pageJson("Where does it go?\n\nI placed a tag on one specimen. When it reappeared, the tag was missing. A new tag appeared two minutes later on a different specimen entirely.\n\nI do not know what this means. I am not sure I want to."),
            pageJson("Working theory: the Eaten Cow exists on a cyclic timer — born, grown, consumed by something unseen, then reborn.\n\nWhat consumes it, I cannot say. Nothing visible. Nothing physical.\n\nSomething that works patiently from the inside.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] explosivePages() {
        return new String[]{
            pageJson("DO NOT APPROACH\n(Field Notes)\nBy Dr. I. Moofenstein\n\nI will keep this entry brief, because I am writing it quickly and from a considerable distance.\n\nThe Explosive Cow explodes. Not unprompted — you must hurt it significantly first. But then it explodes.\n\nI learned this the hard way."),
            pageJson("Fuse duration: approximately two seconds.\n\nDuring this time the cow shakes, wobbles, and makes a face that I can only describe as 'deeply regretful.'\n\nI believe it does not want to explode. It simply cannot stop itself once the process has begun."),
            pageJson("The blast radius is approximately three meters. There is also a secondary explosion on death, slightly smaller, in case the fuse fails to trigger properly.\n\nIn summary: approach with care, attack with care, and if you hear the wobbling begin — run immediately and without hesitation."),
            pageJson("I have lost three notebooks to this creature.\n\nMy most recent notebook was destroyed while I was still actively holding it.\n\nI am not bitter. I am simply writing on stone now.\n\n— Dr. I. Moofenstein")
        };
    }

    /**
     * The heading on the first page reads "Volume II", while the book title in both title tables
     * reads "Vol. II"; the page text and the title are set independently of each other.
     */
    private static String[] ghostPages() {
        return new String[]{
            pageJson("The Ghost Cow: Volume II\nBy Dr. I. Moofenstein\n\n(Volume I was lost when the Ghost Cow turned invisible mid-study and I panicked and dropped it into a ravine.)\n\nThe Ghost Cow vanishes. Not permanently — in cycles. It turns invisible for several seconds, then fades back into view."),
            pageJson("While invisible, it cannot be pushed. It passes through shoves as though it has no physical presence at all.\n\nWhile visible, it is entirely mundane. It grazes. It looks at you with mild bovine curiosity.\n\nThe transition is instant and offers no warning whatsoever."),
            pageJson("Question for further study: where does it go when invisible?\n\nPhilosophical addendum: does it briefly stop existing, or merely stop being observable?\n\nPractical note: it is still physically there. I sat on one by accident during an invisible phase. It is solid enough to sit on."),
            pageJson("I have come to believe the Ghost Cow is simply shy.\n\nThis does not make it less unsettling. It makes it considerably more unsettling, if anything.\n\nA shy ghost cow is categorically more distressing than a confident one.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] goldenPages() {
        return new String[]{
            pageJson("Economics of the Gold Cow\nBy Dr. I. Moofenstein\n\nI have spent three days simply watching the Golden Cow drop gold nuggets and glow gently in the afternoon light.\n\nI have made more money in three days of watching a cow than in eleven years of formal bovine research.\n\nThis is a troubling data point."),
            pageJson("The Golden Cow glows with a steady, warm luminescence that seems entirely self-satisfied. It knows it is valuable.\n\nIt has forty hit points and five armor.\n\nIt has, in other words, read the room and prepared accordingly."),
            pageJson("On death: gold ingots. A small chance of a full gold block.\n\nI once killed one and received seven ingots and a block. I stood in the field for a long moment, gold in hand, wondering what I had done.\n\nI had killed wealth, for the sake of acquiring wealth. This is how economics works."),
            pageJson("Recommendation: do not kill the Golden Cow unless you genuinely need the gold.\n\nAlternative: stand near it every ten minutes and collect the nuggets it drops passively.\n\nFinal note: do not become too attached. It is still a cow.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] gravityPages() {
        return new String[]{
            pageJson("Gravity Cow: An Upward Study\nBy Dr. I. Moofenstein\n\nThe Gravity Cow does not defy gravity for itself. It defies gravity for everyone else within range.\n\nI stood within five meters and my boots left the ground. I floated for thirty seconds in a state of calm scientific horror."),
            pageJson("Its attacks are remarkable. It strikes a target and the target goes up. Not far — just enough to lose their footing, their dignity, and whatever they were in the middle of doing.\n\nI have been launched twice and have notes from both occasions. The notes are somewhat scattered from being written mid-air."),
            pageJson("Swirling particles orbit the Gravity Cow continuously, moving upward in a reverse spiral. The physics should not permit this.\n\nI have written eleven pages of notes explaining precisely why it should not be possible.\n\nIt continues to be possible regardless."),
            pageJson("I have learned to bring a Feather Falling potion when studying this cow.\n\nI have also learned that my loose notes, if dropped nearby, will float three meters up and stay there indefinitely.\n\nI have lost eight pages of research to ceiling-height hovering.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] gravityFlipPages() {
        return new String[]{
            pageJson("The Ceiling Cow Discovery\nBy Dr. I. Moofenstein\n\nI found this cow on the ceiling of a cave.\n\nNot perched on a ledge. Not clinging to the rock. Standing. Fully upright. On the ceiling. As though the ceiling was its floor and the floor was something it had decided not to think about."),
            pageJson("When I released one above ground, it floated steadily upward — slowly, inexorably, without apparent concern. It grazed at treetop level. It bumped into a cloud and looked briefly confused.\n\nIt does not fall from above. It falls upward from below.\n\nGravity, for this cow, is a matter of perspective."),
            pageJson("It takes no damage from impact with the sky ceiling (or cave ceiling, depending on your frame of reference).\n\nThis is, honestly, the most biologically sensible thing about it.\n\nEverything else about this creature requires entirely new vocabulary to describe accurately."),
            pageJson("My colleague Wenderholm said I should not have climbed up to observe it at close range.\n\nI fell upward briefly before catching a stalactite with both hands.\n\nWenderholm was correct. I will record this fact in my notes.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] icePages() {
        return new String[]{
            pageJson("The Ice Cow of the North\nBy Dr. I. Moofenstein\n\nThe Ice Cow moves slowly and deliberately. In its presence, water does not remain water.\n\nI watched a pond freeze solid in a six-block radius as it walked calmly past. The fish inside appeared surprised. I cannot blame them."),
            pageJson("Touch one and be slowed. It does not attack. It does not need to. The cold it radiates is a passive warning: I do not need to chase you. The cold will catch up on my behalf.\n\nThis is, strategically, quite sound."),
            pageJson("On death: packed ice. Two to four blocks, sometimes more. This is either a kindness — useful building material — or an explanation: the cow was made of this all along, and dying simply releases what it contained.\n\nI believe the Ice Cow is cold the way a glacier is cold: patient, vast, and older than it looks."),
            pageJson("I brought thick gloves for my third observation session.\n\nThe Ice Cow looked at my gloves with something I can only describe as professional respect.\n\nWe understood each other.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] infernoPages() {
        return new String[]{
            pageJson("INFERNO COW\nField Notes — Written After the Fact\nBy Dr. I. Moofenstein\n\nI am writing these notes from a location I will not disclose, because that location is currently on fire.\n\nThe Inferno Cow died near my camp.\n\nMy camp is now a fire."),
            pageJson("While alive, the Inferno Cow was already dangerous: immune to all heat sources, trailing flame as it walked, setting anything it struck alight with each blow.\n\nBut the real gift was the death itself.\n\nDeath produces a ring of fire approximately five meters wide. Every surface. Every mob. Every notebook in the vicinity."),
            pageJson("My previous camp burned for forty minutes.\n\nI watched from a nearby hill and made notes on the color of the flames — orange with blue highlights near the center — and the smell, which I can only describe as what science smells like when it is on fire."),
            pageJson("Recommendation for future researchers:\n\nDo not study the Inferno Cow near anything flammable.\n\nThis includes your notes, your tent, your clothes, and your colleague Pringle.\n\nPringle is fine. He was wearing wool and is only mildly singed.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] jumpyPages() {
        return new String[]{
            pageJson("The Jumpy Cow Condition\nBy Dr. I. Moofenstein\n\nThe Jumpy Cow cannot stay on the ground.\n\nThis is not a figure of speech. It compulsively launches skyward every few seconds, reaches its apex with what I can only describe as relief, and then falls back down to begin the whole process again."),
            pageJson("The landing impact is significant. The ground shudders. Particles explode outward. The cow itself seems completely unbothered by any of this.\n\nIt was airborne for 63% of my six-hour observation window. The remaining 37% it spent briefly touching the ground before immediately leaving again."),
            pageJson("I asked myself: is the Jumpy Cow afraid of the ground?\n\nI watched it for another hour.\n\nI believe it is not afraid. I believe it simply prefers it up there. The sky is its natural state. The ground is a temporary inconvenience it tolerates between jumps."),
            pageJson("I tried to have a conversation with the Jumpy Cow.\n\nIt was mid-air for most of it.\n\nI shouted upward. It looked down at me. We communicated nothing of substance.\n\nI feel we reached an understanding anyway.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] lightningPages() {
        return new String[]{
            pageJson("Lightning and the Bovine\nBy Dr. I. Moofenstein\n\nDuring clear weather, the Lightning Cow is merely a glowing cow with an air of electrical self-importance.\n\nDuring a thunderstorm, it becomes something else entirely. I was not prepared for this distinction on Day One."),
            pageJson("During thunderstorms: it glows brighter. It calls lightning strikes on nearby targets when startled. It appears to pull bolts from the sky as naturally as breathing.\n\nIf you hurt it: a bolt strikes you immediately.\n\nI know this from direct personal experience. I have updated my protocols accordingly."),
            pageJson("Lightning immunity: confirmed through testing. I constructed a thunder trap over three days to verify this.\n\nThe cow absorbed the strike, seemed mildly refreshed by it, and looked at me with an expression I can only describe as 'was that your best effort?'\n\nI went home. I came back the next day with a better plan."),
            pageJson("Final note:\n\nThe Lightning Cow is not malicious. It simply has a very aggressive immune system and an equally aggressive offense.\n\nApproach it in sunny weather. Do not approach in rain. Do not approach in thunder while holding anything metal.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] magmaPages() {
        return new String[]{
            pageJson("Magma Cow Field Report\nBy Dr. I. Moofenstein\n\nFirst observation: it walked through lava.\n\nNot around it. Through it.\n\nThe lava flowed around its hooves. The cow did not notice. I have been studying animals for twenty years and I have never seen a creature simply not notice lava."),
            pageJson("When struck, the Magma Cow does not retaliate with force. It simply sets you on fire.\n\nPassively. As a side effect of existing.\n\nYou touch it and you are burning. Not metaphorically. Actually, completely burning.\n\nI recommend gloves. I recommend extraordinary gloves."),
            pageJson("It walks on flammable surfaces and ignites them — not as a weapon, but simply because it is too hot to be near. This is less of an attack and more of a geological condition.\n\nThe Magma Cow is an ambient hazard that also, occasionally, says 'moo.'"),
            pageJson("I have three burn marks on this very notebook.\n\nAll three occurred during what I considered perfectly reasonable distances from the Magma Cow.\n\nI have significantly increased what I consider to be a perfectly reasonable distance.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] magnetPages() {
        return new String[]{
            pageJson("Magnetic Bovine Theory\nBy Dr. I. Moofenstein\n\nI noticed my pen moving before I noticed the cow.\n\nThen my clipboard moved. Then my hat.\n\nThen I moved.\n\nThe Magnet Cow was standing twenty meters away, radiating a pull so steady and consistent that it felt like gravity pointing sideways."),
            pageJson("Everything within range is drawn toward it — mobs, items, tools, loose rocks, and apparently me. My second-best compass now points at whichever direction the Magnet Cow happens to be standing.\n\nThis is extremely inconvenient for navigation. It is also, I grudgingly admit, impressive."),
            pageJson("The cow itself does not seem to enjoy its magnetism. It moves slowly, carefully, as though aware it has a responsibility not to be careless with such a significant force.\n\nI respect this quality deeply.\n\nI still cannot retrieve my compass."),
            pageJson("Items dropped near the Magnet Cow circle it in a graceful ring before being pulled gently into contact with it.\n\nIt is honestly beautiful.\n\nI said this out loud and Pringle laughed at me.\n\nPringle is also slowly drifting toward the cow.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] minerPages() {
        return new String[]{
            pageJson("The Miner Cow: Labor Notes\nBy Dr. I. Moofenstein\n\nIt mines.\n\nI want to be clear that I did not expect this. I expected a cow. I received a cow with economic utility.\n\nEvery four seconds it destroys an adjacent stone or ore block and drops the contents. Without hands. Without tools. With pure, focused bovine intent."),
            pageJson("Efficiency testing:\n- Coal ore: processed and dropped cleanly.\n- Iron ore: released as raw ore.\n- Diamond ore: it found a diamond vein on Day Three.\n\nI watched a cow produce a diamond and then sat down quietly in the grass for several minutes."),
            pageJson("The Miner Cow does not hoard. It drops everything it finds. It asks for nothing in return. It simply works, continuously, without complaint or fatigue.\n\nI have asked myself whether this makes it exploited or liberated.\n\nI have concluded the Miner Cow has not asked this question, and probably would not care if it did."),
            pageJson("Practical recommendation:\n\nPlace the Miner Cow near an ore deposit. Step back. Collect the output.\n\nDo not feel too guilty about it.\n\nThe cow appears to find the work genuinely, deeply satisfying.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] mirrorPages() {
        return new String[]{
            pageJson("The Mirror Cow Problem\nBy Dr. I. Moofenstein\n\nI moved left. The Mirror Cow moved left.\n\nI moved right. It moved right.\n\nI stopped. It stopped.\n\nThen it turned its head and looked at me with an expression of complete understanding.\n\nThat was when I became uncomfortable."),
            pageJson("The Mirror Cow precisely replicates the motion of the nearest player — not the same direction, but the mirror of it. It follows you everywhere by going everywhere you are not.\n\nFrom its perspective, you are always on the other side of an invisible wall of glass."),
            pageJson("I tried to lose it by running in a circle.\n\nIt ran in the opposite circle.\n\nWe traced two perfectly symmetric rings in the field. When I stopped, it stopped. We were on opposite sides of an invisible axis.\n\nI waved.\n\nIt did not wave back. I think waving is probably too personal for the Mirror Cow."),
            pageJson("Current psychological status: persistently unsettled.\n\nThe Mirror Cow has done nothing to me. And yet I cannot stop checking over my shoulder — not because it is behind me, but because mirrors show you things you might prefer not to see.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] noodlePages() {
        return new String[]{
            pageJson("Noodle Cow: A Slippery Study\nBy Dr. I. Moofenstein\n\nThe Noodle Cow leaves slime blocks wherever it walks.\n\nNot dirt. Not mud. Slime blocks — springy, gelatinous, fully functional slime blocks.\n\nMy field has become, against my wishes, a partial trampoline."),
            pageJson("Proximity effect: nausea. Standing within five meters produces a persistent wobbling sensation and the deep conviction that the ground is doing something subtly wrong.\n\nI have sat down seventeen times during this study.\n\nThirteen of those times were involuntary."),
            pageJson("The slime trail persists indefinitely. I followed the Noodle Cow's path through the field and found a twenty-meter stretch of perfectly placed slime blocks.\n\nThree cows and a chicken now use this path exclusively for recreational bouncing.\n\nI had not anticipated this particular outcome."),
            pageJson("I asked the Noodle Cow to stop producing slime near my tent.\n\nIt looked at me and immediately produced slime near my tent.\n\nI moved my tent.\n\nThe Noodle Cow followed.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] phantomPages() {
        return new String[]{
            pageJson("The Phantom Cow Sightings\nBy Dr. I. Moofenstein\n\nThe first confirmed sighting was on Tuesday. It was standing inside a wall.\n\nNot against the wall. Inside it. Half in, half out, looking mildly confused — as if the wall had appeared after it had already fully committed to its current position."),
            pageJson("The Phantom Cow phases every two and a half minutes. For approximately three seconds it becomes incorporeal and passes through solid matter as though matter is more of a polite suggestion than a rule.\n\nThen it becomes solid again, usually somewhere more sensible."),
            pageJson("It seems tethered to its original position. When it drifts too far — beyond twenty meters or so — it blinks back to where it started.\n\nThis gives it the quality of a pet on a very long, invisible leash.\n\nI have not found the leash. I am not sure I want to find it."),
            pageJson("The Phantom Cow is, I believe, simply trying its best.\n\nIt does not choose to phase through walls. It simply does, and it always looks faintly apologetic when it reappears on the other side.\n\nI feel for it.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] plaguePages() {
        return new String[]{
            pageJson("Plague Cow: Do Not Eat\nBy Dr. I. Moofenstein\n\nI must state this clearly at the beginning of this report:\n\nDo not eat the Plague Cow.\n\nDo not eat anything the Plague Cow has been near.\n\nDo not stand near the Plague Cow long enough to breathe deeply."),
            pageJson("Proximity effect: wither. A slow, steady erosion of health accompanied by black particles and a deeply unpleasant whistling sound that I cannot get out of my head.\n\nI observed this from a safe distance and still required three full minutes of fresh air afterward to recover."),
            pageJson("In combat, the Plague Cow applies wither, weakness, and hunger simultaneously.\n\nI call this the 'full package.'\n\nMy colleague Finkler called it 'unconscionable.'\n\nFinkler is recovering well. He just needs more water, more rest, and possibly a different career entirely."),
            pageJson("The Plague Cow is not malicious. It is simply toxic in the way certain mushrooms are toxic — not out of intent, but out of nature.\n\nDo not engage. Do not approach without protection. Do not, under any circumstances, eat it.\n\nI said this already. I am saying it again.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] poisonPages() {
        return new String[]{
            pageJson("The Venomous Bovine\nBy Dr. I. Moofenstein\n\nMost dangerous animals give warning. They rattle. They display color. They posture dramatically.\n\nThe Poison Cow does none of these things.\n\nIt simply bites you — a bite that delivers poison, slows your movement, and comprehensively ruins your afternoon."),
            pageJson("The spores it emits are visible: faintly luminous, drifting downward from its body in a gentle curtain.\n\nThis would be genuinely beautiful if the spores were not moderately toxic.\n\nI now consider beauty and toxicity to be, in the natural world, strongly and consistently correlated."),
            pageJson("Medical note: the poison from a Poison Cow will not kill you directly. It brings you low and slows you considerably.\n\nWhat happens next depends entirely on your circumstances.\n\nIf you are alone in the field at night, I recommend milk. I recommend it immediately and without hesitation."),
            pageJson("I maintain a supply of milk at all times while studying this animal.\n\nI have used it nine times during this study alone.\n\nThe Poison Cow looks at me every single time I drink it.\n\nI believe it considers this deeply unsporting.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] quantumPages() {
        return new String[]{
            pageJson("Quantum Bovine Mechanics\nBy Dr. I. Moofenstein\n\nI placed a mark on the Quantum Cow at position A.\n\nBy the time I had finished writing 'position A' in my notes, the cow was at position B.\n\nBy the time I had written 'position B,' the cow was back at position A.\n\nMy notebook is filled with crossed-out positions."),
            pageJson("The Quantum Cow does not teleport in any conventional sense. There is no flash of light. No particle effect at departure.\n\nIt is simply somewhere else.\n\nOne moment here, the next moment twenty meters that way. The transition is unobservable because it does not appear to take any time at all."),
            pageJson("Working hypothesis: the Quantum Cow exists as a probability distribution rather than a fixed position. It is not in a specific place — it occupies the place it is most likely to be, which changes continuously and without warning.\n\nI wrote this down and then seriously reconsidered my career choices."),
            pageJson("I cannot study the Quantum Cow directly.\n\nEvery time I look at it, it is somewhere else.\n\nI believe this is its fundamental nature — not avoidance, but genuine, irreducible uncertainty.\n\nI have begun studying it from a position of peaceful acceptance.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] rainbowPages() {
        return new String[]{
            pageJson("The Rainbow Cow Blessing\nBy Dr. I. Moofenstein\n\nEvery five seconds, the Rainbow Cow selects a nearby player and applies a random beneficial effect.\n\nSpeed. Jump boost. Night vision. Strength. Luck.\n\nI have been buffed seventeen times this morning alone.\n\nI feel spectacular. I am suspicious of feeling spectacular."),
            pageJson("The effects are genuinely useful. I ran further than I intended, saw clearly in the dark, and found three diamonds with my enhanced luck.\n\nI noted this with the creeping awareness that the Rainbow Cow might be making me dependent on its presence.\n\nI took a day off deliberately.\n\nI felt noticeably worse. This is data."),
            pageJson("The particles it emits are breathtaking — totem-like, colorful, spiraling upward in an endless cascade of impossible hues.\n\nMy assistant called it 'the happiest cow in the world.'\n\nI called it 'a subject of biochemical inquiry.'\n\nWe were both correct."),
            pageJson("Do I trust the Rainbow Cow?\n\nI have asked myself this every day for a week.\n\nI now believe it simply wants everyone nearby to feel well. As motives go, this is the least troubling I have encountered in this entire field of study.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] riderPages() {
        return new String[]{
            pageJson("The Rider Cow: Who Rides?\nBy Dr. I. Moofenstein\n\nThe Rider Cow arrives already mounted.\n\nNot by a player — by something drawn from the universe's complete catalogue of available entities.\n\nI have seen it arrive on a skeleton, on a strider, and once, memorably, on an ender dragon.\n\nThe cow appeared calm. The dragon appeared embarrassed."),
            pageJson("The Rider Cow does not select its mount. It simply accepts whatever the world provides.\n\nA cow that has made peace with riding a ghast through an open field. A cow that finds nothing unusual about sitting atop a warden.\n\nI admire this quality with my whole heart. I want this quality."),
            pageJson("Attack pattern: melee. While mounted, it deals additional damage on contact.\n\nI was struck by a Rider Cow on horseback.\n\nI was hit twice — once by the cow and once by the horse.\n\nThis feels like a flaw in my experimental design, and possibly also in my life choices."),
            pageJson("I believe the Rider Cow is a philosopher.\n\nIt has concluded that the key to life is not choosing your mount, but riding with full commitment whatever the universe happens to provide.\n\nI wrote this down and stared at it for a long time.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] screamingPages() {
        return new String[]{
            pageJson("The Screaming Cow Studies\nBy Dr. I. Moofenstein\n\nI want to note, before anything else, that the Screaming Cow does not actually scream audibly.\n\nThe scream is felt. In the chest. In the shift of air pressure. In the sudden, total absence of anything staying where it was."),
            pageJson("Every seven and a half seconds, the Screaming Cow releases a shockwave.\n\nEverything within ten meters is launched outward. Speed debuff. Nausea applied.\n\nI have been flung from my observation post four times this week.\n\nI have rebuilt the post four times, each one farther away than the last."),
            pageJson("The particles during a scream form an expanding ring of sonic force. They are beautiful in the way explosions are beautiful: briefly, and only from precisely the right distance.\n\nI have calculated that the right distance is approximately fifteen meters.\n\nI am currently positioned at eleven. I know this."),
            pageJson("I have named it Beethoven.\n\nNot because it is musical, but because it communicates something vast and overwhelming through vibration alone.\n\nBeethoven screamed at me this morning and I flew twelve meters into a birch tree.\n\nThe historical Beethoven, I think, must also have been exhausting to be near.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] shadowPages() {
        return new String[]{
            pageJson("Into the Shadow Cow's Dark\nBy Dr. I. Moofenstein\n\nI found it in a cave.\n\nNot because I was looking for it. Because I stopped being able to see clearly, and then something that was distinctly not darkness hit me.\n\nThe Shadow Cow becomes invisible in darkness. Not partially. Completely."),
            pageJson("In bright conditions: a dark, ink-dripping bovine that is merely threatening to look at.\n\nIn low light: nothing. No movement. No sound. Only the faint particle trail you notice after you have already passed the point where retreating safely was an option."),
            pageJson("If it strikes you: blindness.\n\nNot as a warning. As a consequence of having been struck.\n\nThe Shadow Cow does not want you to see it. It does not, in fact, want you to see anything at all. It operates under the firm belief that darkness is simply the correct state of affairs."),
            pageJson("I have strung torches around my entire base camp in a complete, unbroken circle.\n\nNot for atmosphere.\n\nFor this specific reason.\n\nThe Shadow Cow visits my torches sometimes and regards them with what I can only interpret as disdain.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] shrinkPages() {
        return new String[]{
            pageJson("The Shrink Cow Effect\nBy Dr. I. Moofenstein\n\nEverything slows near the Shrink Cow.\n\nNot metaphorically. Kinetically. My walking speed dropped. My swing speed dropped. My thought process, I believe, also dropped.\n\nI later noticed I had written the word 'cow' twelve consecutive times in my notes without realizing it."),
            pageJson("Area of effect: seven meters. Applies slowness, weakness, and mining fatigue simultaneously.\n\nI call this the 'academic conference effect' — everything becomes slower and more difficult, and you leave feeling distinctly smaller than when you arrived."),
            pageJson("The cow itself appears entirely unaffected by its own field.\n\nThis is, I have decided, philosophically significant.\n\nThe thing that diminishes others is itself immune to diminishment.\n\nI wrote this observation down and then sat with it quietly for quite some time."),
            pageJson("I attempted to fight through the field to reach the Shrink Cow and confront it directly.\n\nI moved at roughly one-third my normal speed.\n\nI decided this was not worth it and retreated.\n\nThe Shrink Cow watched me leave. It looked satisfied.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] sneezePages() {
        return new String[]{
            pageJson("Sneeze Cow: Bless You\nBy Dr. I. Moofenstein\n\nThe Sneeze Cow winds up.\n\nIt does this slowly, over the course of one full minute. The particles around its face intensify. Something in the nose region begins to shimmer with building energy.\n\nThen it sneezes.\n\nEverything within six meters is launched violently away."),
            pageJson("Flight distance: variable. I have been launched two meters, six meters, and on one genuinely memorable occasion twelve meters cleanly over a fence.\n\nThe cow looks mildly embarrassed after each sneeze.\n\nIt then immediately begins winding up again. It cannot help itself."),
            pageJson("The sneeze deals two damage per hit — not much on its own.\n\nThe real danger is entirely about trajectory.\n\nI have landed in water three times. Once I landed directly on top of a different cow. That cow was also not happy about this development."),
            pageJson("I have learned to position myself laterally to the Sneeze Cow and brace for impact at the forty-five second mark.\n\nThis does not prevent the sneeze.\n\nIt merely ensures I land somewhere I would have chosen.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] specterPages() {
        return new String[]{
            pageJson("Specter Cow: Night Notes\nBy Dr. I. Moofenstein\n\nDuring the day, it is an unusual teal-tinted cow with drifting warped spore particles.\n\nAt night, standing near it, I discovered I could see in complete darkness. Not dimly. Not partially. Clearly, as though it were full daylight, except everything was slightly blue."),
            pageJson("The Specter Cow grants night vision and a speed boost to nearby players.\n\nIt also has a 30% chance of simply not taking damage from any given attack.\n\nI struck it with a stick. Nothing happened. I struck it again. Nothing happened.\n\nOn the third strike it granted me speed and walked calmly away."),
            pageJson("I believe the Specter Cow is a guide animal — something that moves through the dark and ensures those nearby can move through it as well.\n\nA lantern with hooves. A companion for places where light does not reach.\n\nI find this genuinely touching."),
            pageJson("I have been studying the Specter Cow for three consecutive nights.\n\nI have slept very little. But I have seen very, very clearly.\n\nI believe this was the cow's intention from the beginning.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] spinPages() {
        return new String[]{
            pageJson("The Perpetual Spinner\nBy Dr. I. Moofenstein\n\nIt does not stop spinning.\n\nI want to be absolutely clear about this. I observed it for six hours. It did not stop spinning for six hours.\n\n25 degrees per tick. I calculated this precisely. I am proud of the calculation. I am somewhat less proud of how long the calculation took me."),
            pageJson("Anyone who enters its radius is flung outward. Not gently. With conviction and considerable force.\n\nI was flung four meters to the left.\n\nMy hat was flung six meters. I found it later, sitting in a tree, undamaged."),
            pageJson("The particles it generates form a rotating ring of sweep attacks — three arms, evenly spaced, orbiting the cow at high speed.\n\nFrom a safe distance it looks like a dangerous and deeply impractical pinwheel.\n\nI have a small drawing of it in my notes. I am not an artist, but I tried my best."),
            pageJson("Does the Spin Cow know it is spinning?\n\nI have thought about this carefully, and I believe: yes.\n\nAnd it does not intend to stop.\n\nSome entities find their purpose in motion. The Spin Cow has found its purpose. Its purpose is the spinning.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] stormPages() {
        return new String[]{
            pageJson("Storm Cow: Weather or Cow?\nBy Dr. I. Moofenstein\n\nThe Storm Cow is immune to lightning.\n\nThis is the first line of my notes because it is the most important thing I learned on Day One, after the lightning struck the tree I was standing under.\n\nI am fine. The tree is considerably less fine."),
            pageJson("Combat profile: fast, hits hard, immune to its own lightning strikes.\n\nWhen it hits you, it hits you again — with a wind blast and a bolt from directly above, simultaneously.\n\nI have been struck by melee damage and lightning at the exact same moment.\n\nThis is statistically quite rare. I did not enjoy it at all."),
            pageJson("The Storm Cow does not call the weather. It is the weather.\n\nThe clouds and the electricity are not tools it uses. They are expressions of what it already is, externalized.\n\nI wrote 'it is the storm' in my notes and then stared at that sentence for a very long time."),
            pageJson("Current recommendation:\n\nApproach in clear weather only.\n\nDo not approach in rain.\n\nAbsolutely do not approach while it is looking at you like that — you will know the look when you see it.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] swapPages() {
        return new String[]{
            pageJson("The Swap Cow Predicament\nBy Dr. I. Moofenstein\n\nI was standing in my field.\n\nThen I was standing where the cow had been.\n\nThe cow was standing in my field.\n\nWe both regarded each other from our respective new positions. Only one of us appeared surprised by this development."),
            pageJson("Every six seconds, the Swap Cow trades positions with the nearest player.\n\nThere is a brief particle effect — a swirl of golden light — and then you are twelve meters from wherever you were standing.\n\nI have walked twelve meters back to my original position seventeen times today. I have counted."),
            pageJson("I attempted to use this to my advantage: I positioned myself exactly where I wanted to be, and waited for the swap to deliver me somewhere useful.\n\nThis did not work. The cow always ends up in the better position.\n\nI do not understand how it calculates this so consistently."),
            pageJson("I now walk everywhere with one eye scanning the horizon for golden particles.\n\nThis has made me more observant but significantly more difficult to hold a normal conversation with.\n\nThe Swap Cow finds this amusing. I can tell by the way it is already walking back toward my position.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] thiefPages() {
        return new String[]{
            pageJson("Thief Cow: A Victim's Diary\nBy Dr. I. Moofenstein\n\nDay 1: I noticed my torch was missing. I assumed I had misplaced it.\n\nDay 2: My bread was gone. My sword was gone. My best pickaxe was gone.\n\nDay 3: I saw the Thief Cow standing beside a pile of my belongings.\n\nIt did not look guilty. It looked focused."),
            pageJson("The Thief Cow targets player hotbars specifically.\n\nNot storage. Not chests. The items you are actively carrying and currently using.\n\nThis is not opportunism. This is expertise with a specific specialization.\n\nThe Thief Cow has developed strong opinions about what you value most."),
            pageJson("On death, all stolen items are returned.\n\nThe Thief Cow does not benefit from what it takes. It does not use the items. It does not sell them. It simply takes them.\n\nI have asked myself whether this makes it a collector or a nihilist.\n\nI believe it is both, somehow."),
            pageJson("My final observation, written with a stick because my pen was stolen this morning:\n\nThe Thief Cow is the fastest entity in this entire mod.\n\nThis is not a coincidence.\n\nSpeed is precisely how you take things from people who are paying attention.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] tidalPages() {
        return new String[]{
            pageJson("The Tidal Cow of the Sea\nBy Dr. I. Moofenstein\n\nIt walked into the river.\n\nI expected it to turn back. Instead it submerged completely, continued walking along the riverbed, and emerged dry on the opposite bank.\n\nIt did not seem wet. It did not seem to have noticed the river at all."),
            pageJson("The Tidal Cow heals in rain. It leaves water trails behind it wherever it walks. It attacks with a combined water-toss and slowness application that I have described in my notes as 'getting very briefly but thoroughly tidally waved.'"),
            pageJson("I studied it in a rainstorm for forty minutes.\n\nIt healed six times during that window.\n\nI was slowed, weakened, and briefly airborne.\n\nWe both left the encounter in very different conditions from when it began."),
            pageJson("I believe the Tidal Cow belongs to the water the same way water belongs to the sea — not by choice or design, but by fundamental nature.\n\nIt does not live near water. Water simply follows it, as a matter of course.\n\nThis is a different relationship with moisture than most cows have.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] timePages() {
        return new String[]{
            pageJson("Time, Cows, and Relativity\nBy Dr. I. Moofenstein\n\nI was conducting an experiment. It was 3pm.\n\nThen it was 11pm.\n\nThen it was 7am.\n\nThe Time Cow was nearby throughout all of this.\n\nMy experiment was ruined. It was also, briefly and confusingly, eleven o'clock at night."),
            pageJson("Every ten seconds, the Time Cow advances the day-night cycle by two to six thousand ticks.\n\nThis is not felt as it happens. It simply becomes true. The sun moves.\n\nI have watched sunrise and sunset occur seven times during a single observation session."),
            pageJson("Practical note for field researchers: do not rely on sunlight timing near a Time Cow.\n\nI once planned a careful night observation and ended up in broad daylight.\n\nI then planned a day observation and ended up in deep night with very unfriendly company."),
            pageJson("I asked the Time Cow if it knew it was doing this.\n\nIt looked at the horizon.\n\nThe sky shifted.\n\nI believe that was a yes.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] tinyPages() {
        return new String[]{
            pageJson("The Tiny Cow: Big Questions\nBy Dr. I. Moofenstein\n\nIt is the size of a loaf of bread.\n\nThis is not an exaggeration for effect. It is approximately, precisely the size of a standard loaf of bread — and it moves at speeds suggesting it is very late for something extremely important."),
            pageJson("The Tiny Cow cannot breed. It will never be larger than it currently is. It was born this way and will remain this way for its entire life.\n\nOn death it drops seeds and occasionally a single piece of wheat.\n\nThis is proportionate to its size. I find this detail oddly moving."),
            pageJson("Speed: 0.38. This is nearly twice the speed of a standard cow.\n\nHealth: 6. This is less than half of a standard cow's.\n\nThe Tiny Cow has chosen velocity over durability as a life philosophy.\n\nThis is valid. However briefly it lasts."),
            pageJson("I watched a Tiny Cow run for four minutes without stopping.\n\nI do not know where it was going.\n\nI do not think the Tiny Cow knew either.\n\nBut it was absolutely, completely committed to getting there.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] voidPages() {
        return new String[]{
            pageJson("The Void Cow Encounters\nBy Dr. I. Moofenstein\n\nI struck it. Then I was behind it.\n\nNot because I moved. Because it moved — specifically, it teleported directly behind me while I was still in the middle of processing the fact that I had struck it.\n\nI found this unsettling in a very targeted, personal way."),
            pageJson("When struck, the Void Cow appears behind its attacker. Not beside it. Not away from it. Behind you. It specifically wants to be behind you.\n\nWhen it attacks, it teleports its target in a random direction.\n\nI have ended up in trees, rivers, and once on the roof of a structure I had not built and could not identify."),
            pageJson("The portal particles it emits spiral slowly around its body. They do not drift or scatter like other particles. They orbit, deliberately, as though something is paying careful attention.\n\nThe Void Cow is an ambassador of some kind.\n\nI have not yet determined what it represents."),
            pageJson("Do not fight the Void Cow from behind.\n\nDo not fight it from the front.\n\nDo not fight it from a distance.\n\nThere is no position from which engaging the Void Cow is geometrically sound. I have checked.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] weatherPages() {
        return new String[]{
            pageJson("Weather Cow Meteorology\nBy Dr. I. Moofenstein\n\nI began my outdoor observations in clear, warm sunshine.\n\nBy midday it was raining.\n\nBy afternoon it was thundering.\n\nBy evening it was clear again.\n\nThe Weather Cow had not moved from its spot. The sky was simply taking orders from it."),
            pageJson("Weather change interval: every ten seconds when untamed.\n\nClear, rain, or thunderstorm — selected at random, applied immediately.\n\nI was soaked, struck nearby by lightning, dried out, and then re-soaked four times during a single cup of tea.\n\nThe tea was not worth it. Nothing is worth it."),
            pageJson("I asked the Weather Cow whether it chose these conditions deliberately or simply expressed them involuntarily.\n\nThe sky immediately began to rain.\n\nI believe this was an answer of some kind. I am not certain which answer it was."),
            pageJson("Practical recommendation:\n\nDo not plan outdoor activities near an untamed Weather Cow.\n\nIf you tame one, it will follow you loyally and change the weather only on your command — crouch and right-click to cycle through clear, rain, and thunder.\n\nBring umbrellas regardless.\n\n— Dr. I. Moofenstein")
        };
    }

    private static String[] zombiePages() {
        return new String[]{
            pageJson("Zombie Cow: Undead Grazing\nBy Dr. I. Moofenstein\n\nThe Zombie Cow does not graze.\n\nI want to be precise: it stands in fields where grazing happens. It goes through the motions of grazing. But nothing is consumed. Nothing changes.\n\nIt is the memory of grazing, preserved in an undead form that does not know it has ended."),
            pageJson("It burns in daylight. Slowly, reluctantly, as though the sun is a personal insult rather than a physical law.\n\nAt night it is different entirely. At night it is relentless and purposeful and does not stop moving.\n\nI have taken to locking my gate at dusk without exception."),
            pageJson("Most disturbing of all its behaviors: it infects regular cows.\n\nA 25% chance per bite. One contact, one transformation.\n\nI watched a peaceful meadow become something else over three hours.\n\nI did not intervene early enough.\n\nI will not make this mistake again."),
            pageJson("The Zombie Cow is not evil. I want to be fair to it.\n\nIt is not evil. It is simply what it has become — a creature that once grazed in fields, and now only remembers doing so.\n\nWhatever it was before, it remembers the fields.\n\n— Dr. I. Moofenstein")
        };
    }

    /**
     * Unlike the other page methods, this one has three pages. It backs the fallback book in
     * getAllLoreBooks, getTitleForCow and getPagesForCow, and so serves any cow that matches no
     * listed class.
     */
    private static String[] vanillaCowPages() {
        return new String[]{
            pageJson("Miscellaneous Notes\nBy Dr. I. Moofenstein\n\nThis is, as far as I can determine, a regular cow.\n\nI have been studying unusual cows for so long that a completely regular cow now seems to me the strangest thing of all."),
            pageJson("It produces milk. It drops leather and beef. It is gentle, slow, and appears entirely unaware of the extraordinary company it keeps.\n\nI have met entities that bend the laws of physics. I have studied creatures of fire and void and living darkness.\n\nAnd still this ordinary cow walks among them, utterly unbothered."),
            pageJson("The regular cow is either the least remarkable creature I have ever encountered, or secretly the most remarkable.\n\nI cannot decide which.\n\nI suspect the cow has already decided, and simply sees no need to tell me.\n\n— Dr. I. Moofenstein")
        };
    }

    /**
     * Builds one welcome-book page. The text becomes a literal component through
     * Component.m_237113_, Component.Serializer.m_130703_ turns that into a JSON string, and the
     * string is stored as a StringTag. Escaping is left to that serializer here, whereas lore
     * pages use the hand-built pageJson; both end up as JSON text in the page list.
     */
    private static StringTag page(String text) {
        return StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(text)));
    }

    /**
     * Routes a right-click on any Cow by the main-hand item. The branches are checked in a fixed
     * order and the first one that handles the click returns: upgrade template, the Items.f_42398_
     * sit toggle, the Items.f_42574_ release, a sneaking owner on a Miner Cow, a pickaxe on a
     * Miner Cow, tamer items, then empty-hand actions. Moving a branch changes which action wins.
     * For example, a sneaking owner holding a pickaxe on their Miner Cow opens its inventory,
     * because that check comes before the pickaxe branch.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Only handle main hand to prevent double-processing
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        // Only Cow targets are handled. Every later instanceof test narrows this same cow, so
        // other entities are left untouched here.
        if (!(event.getTarget() instanceof Cow cow)) return;
        Player player = event.getEntity();
        // held always comes from the main hand, since the hand check above returns for the other
        // hand.
        ItemStack held = player.m_21120_(event.getHand());

        // ── Cow upgrade template ──
        if (held.m_41720_() instanceof CowUpgradeTemplateItem) {
            // The template outranks every other action. tryApply receives the whole event, and
            // this method does not cancel anything itself before returning.
            CowUpgradeTemplateItem.tryApply(event);
            return;
        }

        // ── Stick — toggle sitting for tamed ITameable cows ──
        if (event.getTarget() instanceof Cow stickCow && stickCow instanceof ITameable stickITameable &&
                stickITameable.isTamed() &&
                player.m_20148_().equals(stickITameable.getOwnerUUID()) &&
                held.m_150930_(Items.f_42398_)) {
            // The cancel and the SUCCESS result are set before the m_5776_() check, so the click
            // is consumed on both sides. The sitting state and the message change only where
            // m_5776_() is false.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (!event.getLevel().m_5776_()) {
                // nowStopped is the inverse of the current state, so each click alternates: a
                // following cow sits down, and a sitting cow follows again.
                boolean nowStopped = !stickITameable.isSitting();
                stickITameable.setSitting(nowStopped);
                if (nowStopped) {
                    // Only the stop case calls m_21573_().m_26573_() on the cow; the follow case
                    // changes only the flag.
                    stickCow.m_21573_().m_26573_();
                    player.m_213846_(Component.m_237113_("§7Your cow will stop moving."));
                } else {
                    player.m_213846_(Component.m_237113_("§7Your cow will follow you."));
                }
            }
            return;
        }

        // ── Release tamed ITameable cows ──
        if (held.m_41720_() == Items.f_42574_) {
            if (cow instanceof ITameable iTameable) {
                // The click is cancelled for any ITameable cow, owned or not. Only the owner, as a
                // ServerPlayer, actually changes anything; other players get no message.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                // The owner test compares the player's UUID with getOwnerUUID(), so a null owner
                // simply fails. A player object that is not a ServerPlayer never passes it.
                if (player instanceof ServerPlayer serverPlayer &&
                        iTameable.isTamed() &&
                        serverPlayer.m_20148_().equals(iTameable.getOwnerUUID())) {
                    // Releasing clears the owner along with the tamed state, so owner checks
                    // elsewhere stop matching this cow, and stands it up.
                    iTameable.setTamed(false, null);
                    iTameable.setSitting(false);
                    serverPlayer.m_213846_(
                            Component.m_237113_("§7Your tamed cow has been released."));
                }
            }
            return;
        }

        // ── Miner Cow: owner shift+right-click → open inventory ──
        // Must be checked BEFORE the generic empty-hand block below.
        if (cow instanceof MinerCowEntity miner && miner.isTamed()) {
            // ownerUUID is read once and checked for null before equals. A tamed cow with no owner
            // UUID falls through to the pickaxe branch and the later branches.
            UUID ownerUUID = miner.getOwnerUUID();
            if (ownerUUID != null && player.m_20148_().equals(ownerUUID)) {
                // Without sneaking, the owner's click continues to the pickaxe branch, so a plain
                // click with a pickaxe still aims the cow.
                if (player.m_6144_()) {
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    // The inventory opens only for a ServerPlayer and only where m_5776_() is
                    // false. Otherwise the click is just cancelled and marked SUCCESS.
                    if (player instanceof ServerPlayer sp && !player.m_9236_().m_5776_()) {
                        miner.openInventoryFor(sp);
                    }
                    return;
                }
            }
        }

        // ── Miner Cow: right-click with a pickaxe → start digging in the player's facing direction ──
        if (cow instanceof MinerCowEntity directMiner && held.m_41720_() instanceof PickaxeItem) {
            // A pickaxe click on a Miner Cow is cancelled and marked SUCCESS whether the cow is
            // wild, owned by another player or owned by this one. Only the tamed owner's click
            // starts digging.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            if (player instanceof ServerPlayer sp) {
                UUID ownerUUID = directMiner.getOwnerUUID();
                // The owner test is repeated here because this branch also runs for wild cows and
                // for other players' cows; those fail the test and get the cancel with no mining.
                if (directMiner.isTamed() && ownerUUID != null && sp.m_20148_().equals(ownerUUID)) {
                    // Start from the block next to the cow, facing where the player looks
                    Direction face = player.m_6350_();
                    // The target depends only on the cow's own position and the chosen direction.
                    // onRightClickBlock, by contrast, passes the block that was clicked.
                    BlockPos hitPos = directMiner.m_20183_().m_121945_(face);
                    directMiner.startMining(face, hitPos);
                    sp.m_213846_(Component.m_237113_(
                            "§6Miner Cow is heading out to dig " + face.m_122433_() + "! Punch it to stop."));
                }
            }
            return;
        }

        // ── Tamer items — only cancel if the tame actually succeeded ──
        InteractionResult tameResult = InteractionResult.PASS;
        // tameResult stays PASS unless a tamer branch changes it, so the cancel at the end of the
        // method fires only after a tamer reports success; a failed tame leaves the event
        // uncancelled. LightningCowTamerItem is tested first and uses its static tryTame, while
        // any other CowTamingItem uses its own instance method.
        if (held.m_41720_() instanceof LightningCowTamerItem) {
            tameResult = LightningCowTamerItem.tryTame(player, cow, event.getHand());
            // The advancement is attempted only when the result passes m_19077_() and the player
            // is a ServerPlayer; grantTamingAdvancement then checks ownership again.
            if (tameResult.m_19077_() && player instanceof ServerPlayer sp)
                grantTamingAdvancement(sp, cow);
        } else if (held.m_41720_() instanceof CowTamingItem tamer) {
            tameResult = tamer.tryTame(player, cow, event.getHand());
            if (tameResult.m_19077_() && player instanceof ServerPlayer sp)
                grantTamingAdvancement(sp, cow);
        } else if (held.m_41619_() && cow instanceof ITameable) {
            // ── Empty hand + sneak → Magnet Cow cycles mode ──
            if (player.m_6144_() && cow instanceof MagnetCowEntity magnet &&
                    magnet.isTamed() && player.m_20148_().equals(magnet.getOwnerUUID())) {
                // Reached only with an empty main hand on an ITameable cow, when the sneaking
                // owner clicks a tamed Magnet Cow. The cancel below sits outside this check, so
                // the click is consumed on both sides, while the mode changes only where m_5776_()
                // is false.
                if (!event.getLevel().m_5776_()) {
                    // Modes cycle through 0, 1 and 2 and wrap around: from mode 2, (2 + 1) % 3
                    // gives 0. The same number indexes labels, so labels must keep three entries
                    // in mode order: index 0 ATTRACT, 1 REPEL, 2 OFF.
                    int next = (magnet.getMode() + 1) % 3;
                    magnet.setMode(next);
                    // labels is indexed with the new mode, so the message names the mode just set,
                    // not the previous one.
                    String[] labels = {"§cATTRACT §7— pulling entities toward me.",
                                       "§bREPEL §7— pushing entities away.",
                                       "§7OFF §7— magnetic field disabled."};
                    player.m_213846_(Component.m_237113_("§6[Magnet Cow] §r" + labels[next]));
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
            // ── Empty hand + sneak → Tidal Cow toggles water spawning ──
            if (player.m_6144_() && cow instanceof TidalCowEntity tidal &&
                    tidal.isTamed() && player.m_20148_().equals(tidal.getOwnerUUID())) {
                if (!event.getLevel().m_5776_()) {
                    // The new value is the inverse of the current one, so each sneaking click
                    // switches water spawning on or off, and the message reports the new state.
                    boolean nowEnabled = !tidal.isWaterEnabled();
                    tidal.setWaterEnabled(nowEnabled);
                    player.m_213846_(Component.m_237113_(
                            nowEnabled ? "§bTidal Cow will now spawn water."
                                       : "§7Tidal Cow water spawning paused."));
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
            // ── Empty hand + sneak → Duplicate Cow opens its screen ──
            if (player.m_6144_() && cow instanceof DuplicateCowEntity dupCow &&
                    dupCow.isTamed() && player.m_20148_().equals(dupCow.getOwnerUUID())) {
                // For the Duplicate Cow the cancel comes before the side check. The return at the
                // end of this branch keeps the description from also being sent.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                if (!event.getLevel().m_5776_() && player instanceof ServerPlayer sp) {
                    ServerLevel sl = sp.m_284548_();
                    // ownerUUID equals the player's UUID, as the branch condition has just
                    // checked, so it is not null when the filter below calls equals on it.
                    UUID ownerUUID = dupCow.getOwnerUUID();
                    // Collects the owner's other tamed cows of any kind within the 64.0 region
                    // around dupCow; dupCow itself is excluded by identity.
                    List<Cow> others =
                            sl.m_6443_(Cow.class,
                                    dupCow.m_20191_().m_82400_(64.0),
                                    c -> c != dupCow && c instanceof ITameable t &&
                                         t.isTamed() && ownerUUID.equals(t.getOwnerUUID()));
                    // names and uuids are filled in the same loop, so index i in each list refers
                    // to the same cow. Each name is the text of that cow's m_7755_().
                    List<String> names = new ArrayList<>();
                    List<UUID> uuids = new ArrayList<>();
                    for (Cow c : others) {
                        names.add(c.m_7755_().getString());
                        uuids.add(c.m_20148_());
                    }
                    // The packet goes to this player alone. It is sent even when no other tamed
                    // cow is nearby, in which case both lists are empty.
                    PacketHandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> sp),
                            new OpenDuplicateScreenPacket(names, uuids, 5));
                }
                return; // handled — don't fall through to description
            }
            // Empty hand → send the cow's description/ability info
            String desc = getCowDescription(cow);
            // getCowDescription returns null for an ITameable cow with no listed class. In that
            // case nothing is sent or cancelled, and the method reaches the final tameResult check
            // with PASS. The message and the cancel happen only where m_5776_() is false, so on
            // the other side the click stays uncancelled.
            if (desc != null && !event.getLevel().m_5776_()) {
                player.m_213846_(Component.m_237113_(desc));
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
        }

        // Reached after a tamer branch, or after an empty-hand click that no sub-branch consumed.
        // Only a tame whose result passes m_19077_() cancels, and, unlike the other branches, no
        // cancellation result is set here.
        if (tameResult.m_19077_()) {
            event.setCanceled(true);
        }
    }

    /**
     * Handles a ServerPlayer's melee attack. If the target is a tamed ITameable owned by the
     * attacker, the only effect is stopping a Miner Cow that is mining, and that case cancels the
     * hit. For any other living target, every tamed ITameable cow the player owns within the 100.0
     * region around the player is told about the target through onOwnerAttackedTarget.
     */
    @SubscribeEvent
    public static void onPlayerAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // If it's an ITameable being attacked by its owner, handle miner stop logic
        if (event.getTarget() instanceof LivingEntity target &&
                target instanceof ITameable targetIT &&
                targetIT.isTamed() && player.m_20148_().equals(targetIT.getOwnerUUID())) {

            // isMining is read directly as a field. An idle Miner Cow gets no special case, so
            // punching it is an ordinary hit.
            if (target instanceof MinerCowEntity miner && miner.isMining) {
                miner.stopMining();
                player.m_213846_(Component.m_237113_("§7The Miner Cow stops digging."));
                // Cancelling turns the punch into a stop command alone, so a mining cow takes no
                // damage from its owner's stop punch.
                event.setCanceled(true);
            }
            // Returning here for every owned target means that hitting one of your own cows never
            // sends your other cows after it.
            return;
        }

        // A target that is not a LivingEntity stops here, so no cow is told to attack it.
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        // Aggro nearby tamed ITameable cows onto the hit target
        ServerLevel level = player.m_284548_();
        // The filter ignores sitting state, so sitting cows are notified too; what each one does
        // with the target is decided in its onOwnerAttackedTarget.
        level.m_6443_(Cow.class,
                player.m_20191_().m_82400_(100.0),
                c -> c instanceof ITameable t &&
                     t.isTamed() && player.m_20148_().equals(t.getOwnerUUID()))
             .forEach(c -> ((ITameable) c).onOwnerAttackedTarget(target));
    }

    /**
     * Reacts to damage a ServerPlayer takes from a living attacker, in a fixed order. First a
     * tamed Crystal Cow may cancel the hit outright; then one Eaten Cow may change the amount;
     * then distant combat cows are pulled to the owner; finally each nearby owned cow runs one
     * reaction. The deflect step returns early, so a deflected hit triggers none of the later
     * steps. Damage from the player's own tamed cows is ignored before any of this.
     */
    @SubscribeEvent
    public static void onOwnerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only hits that getSource().m_7639_() credits to a LivingEntity continue, so damage with
        // no responsible living entity causes no reaction.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;

        // Ignore damage dealt by the player's own tamed cows
        if (attacker instanceof ITameable attackerT &&
                attackerT.isTamed() && player.m_20148_().equals(attackerT.getOwnerUUID())) return;

        // damageAmount starts as the event's amount and is changed only by the Eaten Cow step. The
        // later steps use the value left after that step.
        float damageAmount = event.getAmount();
        ServerLevel level = player.m_284548_();

        // Crystal Cow: may deflect the hit entirely
        boolean reflected = level.m_6443_(
                CrystalCowEntity.class,
                player.m_20191_().m_82400_(1000.0),
                c -> c.isTamed() && player.m_20148_().equals(c.getOwnerUUID()) && c.m_6084_()).stream()
                .anyMatch(c -> c.shouldDeflect(player));
        // Each owned, tamed Crystal Cow in the 1000.0 region that passes m_6084_() is asked in
        // turn, and anyMatch stops at the first whose shouldDeflect returns true, so later cows
        // are not asked. On a deflect, the event is cancelled, eight particles are sent at the
        // player's position raised by 1.0, and the method returns.
        if (reflected) {
            event.setCanceled(true);
            level.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    8, 0.3, 0.3, 0.3, 0.05);
            return;
        }

        // Eaten Cow: the first one found may absorb damage before other cows react
        for (EatenCowEntity eatenCow : level.m_6443_(
                EatenCowEntity.class,
                player.m_20191_().m_82400_(1000.0),
                c -> c.isTamed() && player.m_20148_().equals(c.getOwnerUUID()) && c.m_6084_())) {
            // Only the first owned, tamed Eaten Cow from the query is used, because the loop
            // breaks after one pass. tryAbsorbDamage receives the current amount and returns the
            // new one, which is written back to the event at once. With no such cow the loop body
            // never runs and the amount stays unchanged.
            damageAmount = eatenCow.tryAbsorbDamage(player, event.getSource(), damageAmount);
            event.setAmount(damageAmount);
            break;
        }

        // Teleport the owner's standing combat cows that are more than 50 blocks away next to the owner
        level.m_6443_(Cow.class,
                player.m_20191_().m_82400_(512.0),
                c -> c instanceof ITameable t &&
                     t.isTamed() && t.isCombatCow() && !t.isSitting() &&
                     player.m_20148_().equals(t.getOwnerUUID()) &&
                     c.m_20270_(player) > 50.0)
             .forEach(c -> {
                 // The angle is the random value times 2π. Its cosine and sine, each times 2.0,
                 // place the cow on a circle of radius 2 around the owner at the owner's y; an
                 // angle of π gives ox = -2 and oz ≈ 0. Only cows more than 50.0 away by m_20270_,
                 // yet inside the 512.0 search region, are moved, so a cow beyond that region is
                 // never found.
                 double angle = level.m_213780_().m_188500_() * Math.PI * 2;
                 double ox = Math.cos(angle) * 2.0;
                 double oz = Math.sin(angle) * 2.0;
                 // This step runs before the reaction step below, so the moved cows are close
                 // enough to be found by its 100.0 search. After being placed, each cow also gets
                 // m_21573_().m_26573_(), the same call the sit toggle makes.
                 c.m_6021_(player.m_20185_() + ox, player.m_20186_(), player.m_20189_() + oz);
                 ((Mob) c).m_21573_().m_26573_();
             });

        // Trigger on-hurt effects from archetype cows, then set aggro on remaining tamed ITameable cows
        float finalDamageAmount = damageAmount;
        // finalDamageAmount is an effectively final copy of the amount after absorption, which the
        // lambda needs in order to use it. The else-if chain gives each cow exactly one reaction,
        // chosen by the first class it matches, and any owned cow whose class is not listed falls
        // to the default retarget.
        level.m_6443_(Cow.class,
                player.m_20191_().m_82400_(100.0),
                c -> c instanceof ITameable t &&
                     t.isTamed() && player.m_20148_().equals(t.getOwnerUUID()))
             .forEach(c -> {
                 if (c instanceof ArchitectCowEntity arch) {
                     arch.onOwnerHurtByAttacker(level, attacker);
                 } else if (c instanceof MirrorCowEntity mir) {
                     // The Mirror Cow receives the amount after absorption, so an Eaten Cow that
                     // lowered the hit also lowers what is reflected.
                     mir.reflectDamageToAttacker(attacker, finalDamageAmount);
                 } else if (c instanceof DuplicateCowEntity dup) {
                     dup.onOwnerHurt(attacker);
                 } else if (c instanceof PhantomCowEntity phantom) {
                     // Phantom and Tidal cows are pointed at the attacker through m_6710_ every
                     // time. The default branch below does so only when the cow has no target, or
                     // its target fails m_6084_().
                     phantom.m_6710_(attacker);
                 } else if (c instanceof QuantumCowEntity quantum) {
                     quantum.onOwnerAttackedTarget(attacker);
                 } else if (c instanceof TidalCowEntity tidal) {
                     tidal.onOwnerAttackedTarget(attacker);
                     tidal.m_6710_(attacker);
                 } else if (c instanceof SpinCowEntity spin) {
                     spin.onOwnerAttackedTarget(attacker);
                 } else if (c instanceof ScreamingCowEntity scream) {
                     scream.onOwnerAttackedTarget(attacker);
                 } else if (c instanceof RainbowCowEntity rainbow) {
                     // The Rainbow Cow reacts to the owner, not to the attacker: grantOwnerEffect
                     // receives the player.
                     rainbow.grantOwnerEffect(player);
                 } else if (c instanceof BackwardsCowEntity backwards) {
                     backwards.curseAttacker(attacker);
                 } else if (c instanceof DrunkCowEntity drunk) {
                     drunk.drunkifyAttacker(attacker);
                 } else if (c instanceof SneezeCowEntity sneeze) {
                     sneeze.sneezeAtAttacker(attacker);
                 } else if (c instanceof SwapCowEntity swap) {
                     // It runs on every hit and swaps once the owner is left at 3 hearts or less.
                     swap.startFleeing();
                     // m_21223_() is read while the hurt event is still running, before the hit
                     // lands, which is why the amount is subtracted. With the owner at 10.0 and a
                     // 5.0 hit, 10.0 - 5.0 = 5.0 is at most 6.0F, so a swap is tried; a 3.0 hit
                     // leaves 7.0, and only startFleeing runs.
                     if (player.m_21223_() - finalDamageAmount <= 6.0F) swap.trySwapWithOwner(player);
                 } else {
                     Mob mob = c;
                     // A live existing target is kept, so a cow already fighting something does
                     // not switch to each new attacker. A missing target, or one that fails
                     // m_6084_(), is replaced by the attacker.
                     if (mob.m_5448_() == null || !mob.m_5448_().m_6084_()) {
                         mob.m_6710_(attacker);
                     }
                 }
             });
    }

    /**
     * When any living entity dies, each Tidal Cow within the 300.0 region around it that reports
     * the dead entity's UUID as trapped is asked to remove that trap. Ownership is not checked, so
     * wild and tamed Tidal Cows are treated alike. This pairs with onArrowHitTidalTrap, where such
     * traps are set.
     */
    @SubscribeEvent
    public static void onTidalTrapDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Both the f_46443_ test and the ServerLevel cast must pass; the cast also supplies sl for
        // removeTrap.
        if (dead.m_9236_().f_46443_) return;
        if (!(dead.m_9236_() instanceof ServerLevel sl)) return;
        UUID deadUUID = dead.m_20148_();
        sl.m_6443_(TidalCowEntity.class,
                dead.m_20191_().m_82400_(300.0),
                t -> t.isTrapped(deadUUID)).forEach(t -> t.removeTrap(sl, deadUUID));
    }

    /**
     * When a ServerPlayer dies, the first owned, tamed Angel Cow within the 32.0 region that
     * passes m_6084_() is asked to revive them, and a true result cancels the death. Only that one
     * cow is asked: if it returns false, no other Angel Cow nearby is tried. With no such cow the
     * Optional is empty, and orElse(false) leaves the death to proceed.
     */
    @SubscribeEvent
    public static void onAngelCowRevive(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();
        // Only revive if the player has a nearby tamed Angel Cow
        boolean revived = level.m_6443_(
                AngelCowEntity.class,
                player.m_20191_().m_82400_(32.0),
                c -> c.isTamed() && player.m_20148_().equals(c.getOwnerUUID()) && c.m_6084_()
        ).stream().findFirst().map(angel -> angel.tryReviveOwner(player)).orElse(false);
        if (revived) event.setCanceled(true);
    }

    /**
     * Adds 5.0 damage when a snowball whose m_19749_() is a BoulderCowEntity hits a living entity.
     * The damage source is built by sl.m_269111_().m_269390_(snowball, boulder). The impact event
     * is not cancelled, and there is no owner check, so any living target qualifies.
     */
    @SubscribeEvent
    public static void onBoulderHit(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof Snowball snowball)) return;
        if (!(snowball.m_19749_() instanceof BoulderCowEntity boulder)) return;
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)) return;
        if (!(entityHit.m_82443_() instanceof LivingEntity target)) return;
        if (!(boulder.m_9236_() instanceof ServerLevel sl)) return;
        target.m_6469_(sl.m_269111_().m_269390_(snowball, boulder), 5.0f);
    }

    /**
     * Lets a ServerPlayer aim their tamed Miner Cows by right-clicking a block with a pickaxe in
     * the main hand. The player's tamed Miner Cows within the 40.0 region are gathered. With a
     * single cow, mining starts toward the clicked block at once. With several, a manager screen
     * is opened for that player instead, carrying the target position.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        ItemStack held = player.m_21120_(event.getHand());
        if (!(held.m_41720_() instanceof PickaxeItem)) return;

        if (!(player.m_9236_() instanceof ServerLevel sl)) return;

        // Collect nearby tamed Miner Cows
        List<MinerCowEntity> miners = sl.m_6443_(MinerCowEntity.class,
                player.m_20191_().m_82400_(40.0),
                c -> c.isTamed() && serverPlayer.m_20148_().equals(c.getOwnerUUID()));
        if (miners.isEmpty()) return;

        BlockPos target = event.getPos();
        // The cancel comes only after miners are found, so a pickaxe click with no owned Miner Cow
        // nearby stays an ordinary block click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (miners.size() == 1) {
            MinerCowEntity miner = miners.get(0);
            // The direction is taken from a vector whose first and third components are the
            // clicked block's coordinates minus the cow's, with 0.0 in the middle. For a block at
            // 10, 3 and a cow at 5.5, 3.5, the vector is (4.5, 0.0, -0.5), almost entirely along
            // the first axis.
            Direction dir =
                    Direction.m_122366_(
                            target.m_123341_() - miner.m_20185_(), 0.0,
                            target.m_123343_() - miner.m_20189_());
            // UP and DOWN are replaced by player.m_6350_(), so this path never hands startMining a
            // vertical direction.
            if (dir == Direction.UP
                    || dir == Direction.DOWN)
                dir = player.m_6350_();
            // The clicked block is passed as the target. The pickaxe-on-cow path in
            // onEntityInteract passes the block beside the cow instead.
            miner.startMining(dir, target);
            serverPlayer.m_213846_(Component.m_237113_(
                    "§6Miner Cow is heading to dig at that block! Punch it to stop."));
        } else {
            // Multiple miners — open the manager GUI and pass the target block pos
            List<String> names  = new ArrayList<>();
            List<UUID> uuids = new ArrayList<>();
            List<Boolean> mining = new ArrayList<>();
            for (MinerCowEntity m : miners) {
                // names.size() + 1 is read before the add, so the labels run "Miner Cow #1", "#2"
                // and onward in query order. names, uuids and mining share indices, with one entry
                // per cow.
                names.add("Miner Cow #" + (names.size() + 1));
                uuids.add(m.m_20148_());
                mining.add(m.isMining);
            }
            // The long is the packed target block pos
            PacketHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new OpenMinerManagerPacket(
                            names, uuids, mining, target.m_121878_()));
        }
    }

    /**
     * For any hurt event whose source's m_7639_() is a tamed Phantom Cow, a float is drawn from
     * that cow's own random source, and phaseDown runs on the hurt entity only when the float is
     * below 0.05f; with a uniform draw in [0,1) that is one hit in twenty. Wild Phantom Cows
     * return before the draw, and the event itself is never changed.
     */
    @SubscribeEvent
    public static void onPhantomCowHit(LivingHurtEvent event) {
        DamageSource src = event.getSource();
        if (!(src.m_7639_() instanceof PhantomCowEntity cow)) return;
        if (!cow.isTamed()) return;
        if (cow.m_217043_().m_188501_() >= 0.05f) return;
        PhantomCowEntity.phaseDown(event.getEntity());
    }


    /**
     * Builds the chat text shown when an empty hand right-clicks an ITameable cow: a tamed or wild
     * tag followed by the cow's fixed description. Classes are checked in the same order as
     * getTitleForCow. A cow that matches none gets null, not a string holding only the tag, so
     * onEntityInteract then sends nothing.
     */
    @Nullable
    private static String getCowDescription(Cow cow) {
        // tameStatus is set before the class checks and discarded when no class matches. "[Tamed]"
        // requires an ITameable whose isTamed() is true; every other case gets "[Wild]".
        String tameStatus;
        if (cow instanceof ITameable t && t.isTamed()) {
            tameStatus = "§a[Tamed]§r ";
        } else {
            tameStatus = "§c[Wild]§r ";
        }
        if (cow instanceof AngelCowEntity)
            return tameStatus + "§fAngel Cow§7 — Heals nearby players and grants regeneration. When tamed, protects the owner with resistance and follows loyally.";
        if (cow instanceof ArchitectCowEntity)
            return tameStatus + "§7Architect Cow§7 — Builds structures and fortifications. When tamed, constructs walls and shelters on command.";
        if (cow instanceof BackwardsCowEntity)
            return tameStatus + "§7Backwards Cow§7 — Moves and attacks in reverse. Confuses enemies with unpredictable movement.";
        if (cow instanceof BerserkerCowEntity)
            return tameStatus + "§cBerserker Cow§7 — Grows stronger as it takes damage. When tamed, rages on your behalf.";
        if (cow instanceof BoulderCowEntity)
            return tameStatus + "§8Boulder Cow§7 — Hurls boulders at enemies from range. Highly armored and knockback-resistant.";
        if (cow instanceof CheeseCowEntity)
            return tameStatus + "§eCheese Cow§7 — Drops random food items periodically. When tamed, gifts its owner 10 food items every 15 seconds and grants saturation/regen nearby. No random drops while tamed.";
        if (cow instanceof ClownCowEntity)
            return tameStatus + "§cClown Cow§7 — Confuses and disorients enemies. When tamed, supports the owner with chaos effects on attackers.";
        if (cow instanceof CosmicCowEntity)
            return tameStatus + "§5Cosmic Cow§7 — Radiates cosmic energy. Deals bonus damage and has mysterious powers.";
        if (cow instanceof CrystalCowEntity)
            return tameStatus + "§bCrystal Cow§7 — Reflects a portion of damage back at attackers. Highly magical.";
        if (cow instanceof DiscoCowEntity)
            return tameStatus + "§dDisco Cow§7 — Applies random potion effects to nearby entities. Lights up the area with colorful particles.";
        if (cow instanceof DrunkCowEntity)
            return tameStatus + "§6Drunk Cow§7 — Stumbles unpredictably and nauseates nearby mobs. Erratic but hard to catch.";
        if (cow instanceof DuplicateCowEntity)
            return tameStatus + "§aDuplicate Cow§7 — Splits into copies when attacked. More hits means more cows.";
        if (cow instanceof EatenCowEntity)
            return tameStatus + "§8Eaten Cow§7 — A cow that has been mostly consumed. Lightweight and evasive.";
        if (cow instanceof ExplosiveCowEntity)
            return tameStatus + "§cExplosive Cow§7 — Explodes when hurt or on command. When tamed, targets enemies with precision blasts.";
        if (cow instanceof GhostCowEntity)
            return tameStatus + "§7Ghost Cow§7 — Phases through walls and turns invisible. When tamed, flanks enemies unseen.";
        if (cow instanceof GoldenCowEntity)
            return tameStatus + "§6Golden Cow§7 — Drops gold and grants luck. When tamed, provides fortune effects and golden drops.";
        if (cow instanceof GravityCowEntity)
            return tameStatus + "§5Gravity Cow§7 — Its melee attacks send targets flying upward with Levitation. When tamed, fights by your side and levitates your enemies.";
        if (cow instanceof GravityFlipCowEntity)
            return tameStatus + "§5Gravity Flip Cow§7 — Inverts gravity on targets it strikes. Causes chaos in any fight.";
        if (cow instanceof IceCowEntity)
            return tameStatus + "§bIce Cow§7 — Freezes enemies and leaves ice trails. When tamed, slows attackers.";
        if (cow instanceof InfernoCowEntity)
            return tameStatus + "§cInferno Cow§7 — Sets everything nearby on fire. When tamed, ignites enemies of the owner.";
        if (cow instanceof JumpyCowEntity)
            return tameStatus + "§6Jumpy Cow§7 — Leaps into the air and body-slams targets for massive damage and knockback. The attack is telegraphed — dodge the shadow! When tamed, stomps your enemies.";
        if (cow instanceof LightningCowEntity)
            return tameStatus + "§eLightning Cow§7 — Calls down lightning strikes on enemies. Immune to lightning damage.";
        if (cow instanceof MagmaCowEntity)
            return tameStatus + "§cMagma Cow§7 — Spews magma and applies fire damage. Leaves burning ground in its wake.";
        if (cow instanceof MagnetCowEntity)
            return tameStatus + "§8Magnet Cow§7 — Attracts and repels nearby entities and items. Pulls enemies in or flings them away.";
        if (cow instanceof MinerCowEntity)
            return tameStatus + "§8Miner Cow§7 — Digs tunnels in the direction it's aimed. Right-click a block with a pickaxe to aim it. Punch to stop.";
        if (cow instanceof MirrorCowEntity)
            return tameStatus + "§7Mirror Cow§7 — Reflects spells and projectiles back at their source.";
        if (cow instanceof NoodleCowEntity)
            return tameStatus + "§aNoodle Cow§7 — Peaceful and wobbly. When tamed, detects when you're about to take fall damage and places a slime block under your landing spot to save you.";
        if (cow instanceof PhantomCowEntity)
            return tameStatus + "§3Phantom Cow§7 — Has a 5% chance to phase enemies 50 blocks downward when attacking. When tamed, hunts foes with spectral strikes.";
        if (cow instanceof PlagueCowEntity)
            return tameStatus + "§2Plague Cow§7 — Spreads poison and weakness to nearby mobs. When tamed, infects the owner's enemies.";
        if (cow instanceof PoisonCowEntity)
            return tameStatus + "§2Poison Cow§7 — Applies persistent poison on hit. When tamed, venom-strikes anyone attacking you.";
        if (cow instanceof QuantumCowEntity)
            return tameStatus + "§9Quantum Cow§7 — Teleports randomly and attacks from unexpected angles.";
        if (cow instanceof RainbowCowEntity)
            return tameStatus + "§dRainbow Cow§7 — Applies random positive effects to nearby allies and debuffs enemies.";
        if (cow instanceof RiderCowEntity)
            return tameStatus + "§6Rider Cow§7 — Can be ridden at high speeds. Charges through enemies.";
        if (cow instanceof ScreamingCowEntity)
            return tameStatus + "§cScreaming Cow§7 — Emits a piercing scream that stuns and deafens nearby mobs. When tamed, screams at attackers.";
        if (cow instanceof ShadowCowEntity)
            return tameStatus + "§8Shadow Cow§7 — Lurks in darkness and deals bonus damage from behind. Spawns shadow clones.";
        if (cow instanceof ShrinkCowEntity)
            return tameStatus + "§5Shrink Cow§7 — Emits an aura that slows, weakens, and fatigues nearby mobs. When tamed, counter-punches anyone who attacks it, applying extra weakness and slowness.";
        if (cow instanceof SneezeCowEntity)
            return tameStatus + "§aSneeze Cow§7 — Sneezes projectiles that apply random effects on impact.";
        if (cow instanceof SpecterCowEntity)
            return tameStatus + "§7Specter Cow§7 — Grants night vision and speed to nearby players. Has a 30% chance to completely ignore damage.";
        if (cow instanceof SpinCowEntity)
            return tameStatus + "§cSpin Cow§7 — Spins rapidly and knocks back everything nearby. When tamed, creates a spinning barrier around the owner.";
        if (cow instanceof StormCowEntity)
            return tameStatus + "§9Storm Cow§7 — Controls weather and strikes with lightning. Summons storms during combat.";
        if (cow instanceof SwapCowEntity)
            return tameStatus + "§eSwap Cow§7 — Teleports itself and targets to swapped positions. Excellent for repositioning.";
        if (cow instanceof ThiefCowEntity)
            return tameStatus + "§8Thief Cow§7 — Steals items from players and other mobs. Fastest cow in the mod.";
        if (cow instanceof TidalCowEntity)
            return tameStatus + "§9Tidal Cow§7 — Heals in rain, leaves water trails, attacks with tidal waves that slow enemies. When tamed, fights powerfully in wet conditions.";
        if (cow instanceof TimeCowEntity)
            return tameStatus + "§9Time Cow§7 — Slows time for nearby enemies. When tamed, freezes attackers in place.";
        if (cow instanceof TinyCowEntity)
            return tameStatus + "§dTiny Cow§7 — Very small, very fast. Hard to hit. When tamed, swarms enemies in numbers.";
        if (cow instanceof VoidCowEntity)
            return tameStatus + "§8Void Cow§7 — Attacks with void energy. Drains life and teleports enemies upward to fall damage.";
        if (cow instanceof WeatherCowEntity)
            return tameStatus + "§9Weather Cow§7 — Changes the weather. When tamed, crouch and right-click to cycle clear, rain, and thunder.";
        if (cow instanceof ZombieCowEntity)
            return tameStatus + "§2Zombie Cow§7 — Spreads zombie infection and raises fallen mobs as undead minions.";
        return null; // vanilla cow — no extra info
    }

    /**
     * When an arrow whose m_19749_() is a ServerPlayer hits a living entity that is not one of
     * that player's own tamed cows, each tamed Tidal Cow the player owns within the 100.0 region
     * around the shooter traps the target and takes it as its target. Every such cow acts, not
     * just the first. The arrow's impact is not cancelled. The region is centred on the shooter,
     * not on the target, so a long shot still reaches the cows near the shooter.
     */
    @SubscribeEvent
    public static void onArrowHitTidalTrap(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) return;
        if (!(arrow.m_19749_() instanceof ServerPlayer shooter)) return;
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)) return;
        if (!(entityHit.m_82443_() instanceof LivingEntity target)) return;
        if (!(shooter.m_9236_() instanceof ServerLevel sl)) return;
        // Skip the shooter's own tamed cows
        if (target instanceof ITameable t &&
                t.isTamed() && shooter.m_20148_().equals(t.getOwnerUUID())) return;
        sl.m_6443_(TidalCowEntity.class,
                shooter.m_20191_().m_82400_(100.0),
                c -> c.isTamed() && shooter.m_20148_().equals(c.getOwnerUUID()))
          .forEach(t -> {
              // trapFromArrow runs before m_6710_ for each cow. onTidalTrapDeath later clears the
              // trap by UUID when the target dies.
              t.trapFromArrow(target);
              t.m_6710_(target);
          });
    }

    /**
     * Completes a chest link: MinerCowEntity.PENDING_LINK maps a player's UUID to the UUID of the
     * Miner Cow that is waiting for a chest. A main-hand right-click on a block by a ServerPlayer
     * who passes m_6047_() and holds Items.f_42451_ links that cow to the block, provided the
     * block passes isChestBlock. The pending entry is removed after a link, or when the cow cannot
     * be found. It is kept when the block is not a chest, so the player can try another block.
     */
    @SubscribeEvent
    public static void onMinerChestLink(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (!player.m_6047_()) return;
        ItemStack held = player.m_21120_(event.getHand());
        if (!held.m_150930_(Items.f_42451_)) return;
        // No pending entry means this click has nothing to do with linking, and the event is left
        // alone.
        UUID cowUUID = MinerCowEntity.PENDING_LINK.get(player.m_20148_());
        if (cowUUID == null) return;
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        BlockPos clickedPos = event.getPos();
        // A click on a block that is not a chest returns before the cow lookup and before the
        // entry is removed.
        if (!MinerCowEntity.isChestBlock(sl, clickedPos)) return;

        // The first search looks for the UUID within the 512.0 region around the player. If it
        // finds nothing, the loop below walks the entities yielded by sl.m_8583_() for the same
        // UUID, so a cow outside the region can still be linked if that walk reaches it.
        List<MinerCowEntity> miners = sl.m_6443_(MinerCowEntity.class,
                player.m_20191_().m_82400_(512.0),
                c -> cowUUID.equals(c.m_20148_()));
        if (miners.isEmpty()) {
            for (Entity e : sl.m_8583_()) {
                if (e instanceof MinerCowEntity m && cowUUID.equals(m.m_20148_())) {
                    // List.of makes a one-element list, so the same isEmpty and get(0) steps serve
                    // both search paths.
                    miners = List.of(m);
                    break;
                }
            }
        }
        // Neither search found the cow, so the pending entry is dropped and the player is told.
        // The click is not cancelled in this case.
        if (miners.isEmpty()) {
            MinerCowEntity.PENDING_LINK.remove(player.m_20148_());
            serverPlayer.m_213846_(Component.m_237113_(
                    "[Miner Cow] Could not find the cow to link — linking cancelled."));
            return;
        }
        MinerCowEntity miner = miners.get(0);
        // linkChest receives the clicked position and the player. The entry is removed only after
        // that call, and the click is then cancelled with SUCCESS, so the link is the only action
        // this click produces.
        miner.linkChest(clickedPos, player);
        MinerCowEntity.PENDING_LINK.remove(player.m_20148_());
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
