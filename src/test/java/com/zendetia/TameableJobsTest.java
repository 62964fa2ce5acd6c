/*
 * Exercises tame-cow behaviour through player actions on a live server: tamer items and shears,
 * the stick's sit and follow toggle, the follow goal, saving and loading owner data, owner-driven
 * targeting and recall, the empty-hand description, upgrade templates and rendering. Most tests
 * tame cows directly with HostTest.tamed, place them at chosen distances from the player, then run
 * ticks and read position, target, owner, item wear or chat. The last four tests pin the guards
 * the jobs depend on: sitting cows skip abilities, only the owner's own cows react, recall ignores
 * sitting and non-combat cows and hits without a foreign living attacker, and templates are
 * refused out of order.
 */
package com.zendetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zendetia.entity.BerserkerCowEntity;
import com.zendetia.entity.ClownCowEntity;
import com.zendetia.entity.DiscoCowEntity;
import com.zendetia.entity.TinyCowEntity;
import com.zendetia.entity.WeatherCowEntity;
import com.zendetia.init.ModEntityTypes;
import com.zendetia.init.ModItems;
import com.zendetia.item.CowUpgradeTemplateItem;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.ModLoader;
import standin.PlayerActions;

/** Jobs T1-T11: taming, releasing, sitting, following, saving, fighting for the owner, upgrades and drawing. */
class TameableJobsTest extends HostTest {

    /**
     * Returns the very stack put in the hand, so tests can read its wear or count after the
     * interaction.
     */
    private ItemStack hold(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        PlayerActions.hold(player, stack);
        return stack;
    }

    /**
     * True once the player has completed the advancement zendetia:<path>.
     */
    private boolean done(String advancement) {
        var adv = server.m_129889_().m_136041_(new ResourceLocation("zendetia", advancement));
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    /** A plain vanilla mob standing at x, z. */
    private PathfinderMob mob(double x, double z) {
        return spawn(EntityType.f_20499_, x, z);
    }

    @Test
    void t1_ownTamerTamesItsCowAndGrantsTheTamingAdvancements() {
        ClownCowEntity cow = spawn(ModEntityTypes.CLOWN_COW, 2, 0);
        // A tamer of another kind must neither tame the cow nor take wear, hence damage 0 on the
        // ice tamer.
        ItemStack ice = hold(ModItems.ICE_COW_TAMER.get());
        PlayerActions.interact(player, cow);
        assertFalse(cow.isTamed());
        assertEquals(0, ice.m_41773_());

        ItemStack tamer = hold(ModItems.CLOWN_COW_TAMER.get());
        PlayerActions.interact(player, cow);
        assertTrue(cow.isTamed());
        assertEquals(player.m_20148_(), cow.getOwnerUUID());
        // Taming wears the tamer by one point.
        assertEquals(1, tamer.m_41773_());
        assertTrue(heard(player, "Cow tamed!"));
        // One taming grants three advancements at once: the cow's own, its hub and the root.
        assertTrue(done("taming/clown_cow"));
        assertTrue(done("taming/creature_hub"));
        assertTrue(done("taming/root"));
    }

    @Test
    void t2_lightningTamerTamesAnyCow() {
        // A cow whose kind differs from the tamer's name, tamed all the same.
        WeatherCowEntity cow = spawn(ModEntityTypes.WEATHER_COW, 2, 0);
        ItemStack tamer = hold(ModItems.LIGHTNING_COW_TAMER.get());
        PlayerActions.interact(player, cow);
        assertTrue(cow.isTamed());
        assertEquals(player.m_20148_(), cow.getOwnerUUID());
        assertEquals(1, tamer.m_41773_());
        assertTrue(done("taming/weather_cow"));
        assertTrue(done("taming/elemental_hub"));
    }

    @Test
    void t3_shearsReleaseOwnCowOnlyAndTamerReleasesWithoutWear() {
        ClownCowEntity own = tamed(ModEntityTypes.CLOWN_COW, 2, 0);
        ClownCowEntity other = spawn(ModEntityTypes.CLOWN_COW, -2, 0);
        // A random UUID makes the second cow owned by someone other than the player.
        UUID stranger = UUID.randomUUID();
        other.setTamed(true, stranger);
        // Seating the cow before release lets the test show that releasing also clears the sitting
        // flag.
        own.setSitting(true);
        hold(Items.f_42574_);
        PlayerActions.interact(player, own);
        // The shears on the other owner's cow must leave it tamed with its owner unchanged.
        PlayerActions.interact(player, other);
        assertFalse(own.isTamed());
        assertNull(own.getOwnerUUID());
        assertFalse(own.isSitting(), "a released cow stands up");
        assertTrue(other.isTamed());
        assertEquals(stranger, other.getOwnerUUID());

        // The cow's own tamer releases it too, and releasing does not wear the tamer.
        own.setTamed(true, player.m_20148_());
        // Seated again so the second release starts from the same state as the first.
        own.setSitting(true);
        ItemStack tamer = hold(ModItems.CLOWN_COW_TAMER.get());
        PlayerActions.interact(player, own);
        PlayerActions.interact(player, other);
        assertFalse(own.isTamed());
        assertFalse(own.isSitting());
        assertEquals(stranger, other.getOwnerUUID());
        // Releasing takes no durability, unlike taming.
        assertEquals(0, tamer.m_41773_());
    }

    @Test
    void t4_stickMakesTheOwnersCowSitThenFollow() {
        // Twenty blocks away, past the 8 blocks at which t5 shows the follow goal starting, so a
        // cow that failed to sit would walk in during the 60 ticks.
        ClownCowEntity cow = tamed(ModEntityTypes.CLOWN_COW, 20, 0);
        // Cows with follow goals of their own stay put too.
        List<Entity> others = List.of(tamed(ModEntityTypes.PLAGUE_COW, -20, 0), tamed(ModEntityTypes.POISON_COW, 0, 20),
                tamed(ModEntityTypes.STORM_COW, 0, -20));
        // The stick toggles sitting; the first click seats each cow.
        hold(Items.f_42398_);
        PlayerActions.interact(player, cow);
        others.forEach(other -> PlayerActions.interact(player, other));
        assertTrue(cow.isSitting());
        tick(60);
        // An exact position after 60 ticks, at 1e-9 tolerance, shows the sitting cow did not move
        // at all.
        assertEquals(20.0, cow.m_20185_(), 1e-9);
        assertEquals(0.0, cow.m_20189_(), 1e-9);
        assertEquals(List.of(new Vec3(-20, 64, 0), new Vec3(0, 64, 20), new Vec3(0, 64, -20)),
                others.stream().map(Entity::m_20182_).toList());

        // A second click with the stick sets the cow following again.
        PlayerActions.interact(player, cow);
        assertFalse(cow.isSitting());
        assertTrue(heard(player, "Your cow will follow you."));
        tick(20);
        // Within 20 ticks the cow has covered more than a block toward the player.
        assertTrue(cow.m_20185_() < 19.0);
    }

    @Test
    void t5_standingTamedCowWalksToItsFarOwner() {
        ClownCowEntity cow = tamed(ModEntityTypes.CLOWN_COW, 20, 0);
        // 100 ticks covers the 20-block walk; the check allows 4.5 against the 4-block stopping
        // distance.
        tick(100);
        // The follow goal starts beyond 8 blocks and walks until within 4.
        assertTrue(cow.m_20270_(player) <= 4.5, "distance " + cow.m_20270_(player));
    }

    @Test
    void t6_tamedSittingOwnedCowSurvivesSaveAndLoad() {
        ClownCowEntity cow = tamed(ModEntityTypes.CLOWN_COW, 2, 0);
        cow.setSitting(true);
        // Round trip through NBT into a fresh entity of the same type.
        CompoundTag tag = cow.save(new CompoundTag());
        ClownCowEntity copy = ModEntityTypes.CLOWN_COW.get().m_20615_(level);
        copy.load(tag);
        assertTrue(copy.isTamed());
        assertTrue(copy.isSitting());
        assertEquals(player.m_20148_(), copy.getOwnerUUID());

        // A malformed owner string must load as no owner rather than failing the load.
        tag.m_128359_("CowOwnerUUID", "not-a-uuid");
        ClownCowEntity broken = ModEntityTypes.CLOWN_COW.get().m_20615_(level);
        broken.load(tag);
        assertNull(broken.getOwnerUUID());
    }

    @Test
    void t7_ownersAttackSendsTheirBerserkerAtTheTarget() {
        // At 30 blocks the cow is far from the fight, yet still takes the target.
        BerserkerCowEntity cow = tamed(ModEntityTypes.BERSERKER_COW, 30, 0);
        PathfinderMob mob = mob(3, 0);
        PlayerActions.attack(player, mob);
        assertSame(mob, cow.m_5448_());
    }

    @Test
    void t8_mobHurtingTheOwnerRecallsAFarCombatCow() {
        // At 80 blocks the Berserker counts as far and is recalled; the Disco Cow already stands
        // beside the player.
        BerserkerCowEntity cow = tamed(ModEntityTypes.BERSERKER_COW, 80, 0);
        DiscoCowEntity disco = tamed(ModEntityTypes.DISCO_COW, -3, 0);
        PathfinderMob mob = mob(3, 0);
        tick(1);
        // The hurt source's attacker is the mob, which is what the recall and the defend goal
        // react to.
        player.m_6469_(level.m_269111_().m_269333_(mob), 2.0F);
        // Recalled onto a circle of radius 2 around the owner, then set on the attacker.
        assertEquals(2.0, cow.m_20270_(player), 1e-4);
        assertSame(mob, cow.m_5448_());
        // The Disco Cow's defend goal sets the same target; the target outlasts the goal.
        tick(3);
        assertSame(mob, disco.m_5448_());
    }

    @Test
    void t9_emptyHandClickDescribesTheCow() {
        ClownCowEntity cow = spawn(ModEntityTypes.CLOWN_COW, 2, 0);
        // Empties the main hand, where the login book sits, so the click counts as empty-handed.
        PlayerActions.hold(player, ItemStack.f_41583_); // the welcome book went to the selected slot
        PlayerActions.interact(player, cow);
        assertTrue(heard(player, "[Wild]"));
        // The expected text includes the § colour codes exactly as sent, so changing the
        // formatting breaks this match.
        assertTrue(heard(player, "Clown Cow§7 — Confuses and disorients enemies."));
    }

    @Test
    void t10_bronzeTemplateRaisesTierAndHealthAndGoldBeforeSilverIsRefused() {
        ClownCowEntity cow = tamed(ModEntityTypes.CLOWN_COW, 2, 0);
        ItemStack bronze = hold(ModItems.BRONZE_UPGRADE_TEMPLATE.get());
        PlayerActions.interact(player, cow);
        // The tier lives in the entity's persistent NBT under NBT_TIER; bronze is tier 1.
        assertEquals(1, cow.getPersistentData().m_128451_(CowUpgradeTemplateItem.NBT_TIER));
        // Bronze multiplies the base 20 health by 1.5.
        assertEquals(30.0F, cow.m_21233_(), 1e-4);
        assertEquals(30.0F, cow.m_21223_(), 1e-4);
        // The template stack is consumed.
        assertTrue(bronze.m_41619_());
        // The cow's name comes from the mod's lang file (entity.zendetia.clown_cow).
        assertTrue(heard(player, "upgrade applied to Clown Cow!"));

        ItemStack gold = hold(ModItems.GOLD_UPGRADE_TEMPLATE.get());
        PlayerActions.interact(player, cow);
        // Gold needs silver first; the refusal leaves the tier, the max health attribute and the
        // gold stack untouched.
        assertTrue(heard(player, "You must apply the §eSilver§c template first!"));
        assertEquals(1, cow.getPersistentData().m_128451_(CowUpgradeTemplateItem.NBT_TIER));
        assertEquals(30.0, cow.m_21051_(Attributes.f_22276_).getValue(), 1e-4);
        assertEquals(1, gold.m_41613_());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void t11_sittingCowIsDrawnSittingAndEachRendererNamesItsTexture() {
        ClownCowEntity cow = tamed(ModEntityTypes.CLOWN_COW, 2, 0);
        cow.setSitting(true);
        // Created from the loaded mod's renderer set for the cow's type.
        MobRenderer renderer = (MobRenderer) ModLoader.loaded().renderers().createRenderer(cow.m_6095_());
        // Renders once; the pose assertions read the model as this pass left it.
        renderer.m_7392_(cow, 0.0F, 0.0F, new PoseStack(), null, 0);
        CowModel<?> model = (CowModel<?>) renderer.model();
        // Expected rotation and height of the parts a sitting cow bends; a change to the sitting
        // pose must update these constants.
        assertEquals((float) Math.PI / 2F, model.f_103493_.f_104203_, 1e-6);
        assertEquals(14.5F, model.f_103493_.f_104201_, 1e-6);
        assertEquals(1.4137167F, model.f_170854_.f_104203_, 1e-6);
        assertEquals(1.4137167F, model.f_170852_.f_104203_, 1e-6);

        int named = 0;
        // Every entity type in the mod's namespace gets a renderer whose texture must exist on the
        // test classpath under assets/zendetia.
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            ResourceLocation id = EntityType.m_20613_(type);
            if (!id.m_135827_().equals(ZendeTia.MOD_ID)) continue;
            EntityRenderer<Entity> r = ModLoader.loaded().renderers().createRenderer(type);
            ResourceLocation texture = r.m_5478_(type.m_20615_(level));
            // A hybrid's texture follows its colour (job H3); every other cow's is named after its type.
            if (type != ModEntityTypes.HYBRID_COW.get()) {
                // Example: type id zendetia:clown_cow must give
                // zendetia:textures/entity/clown_cow.png.
                assertEquals("zendetia:textures/entity/" + id.m_135815_() + ".png", texture.toString());
            }
            assertNotNull(getClass().getClassLoader().getResource("assets/zendetia/" + texture.m_135815_()), texture.toString());
            named++;
        }
        // Matches the 49 entity types LoadTest counts, so no type escaped the loop.
        assertEquals(49, named);
    }

    // Rules the jobs rest on.

    @Test
    void sittingCowSkipsItsAbilities() {
        // The sitting cow at x 10 and the wild one at x -10 stand 20 blocks apart, so a Tiny Cow
        // within 3 blocks of the standing cow cannot have come from the sitting one.
        ClownCowEntity sitting = tamed(ModEntityTypes.CLOWN_COW, 10, 0);
        sitting.setSitting(true);
        ClownCowEntity standing = spawn(ModEntityTypes.CLOWN_COW, -10, 0);
        // 200 ticks reaches the tick on which the Clown's ability fires.
        tick(200);
        // The standing Clown spawns its 1-3 Tiny Cows on tick 200, all beside it; the sitting one none.
        var tinies = level.entities().stream().filter(e -> e instanceof TinyCowEntity).toList();
        assertFalse(tinies.isEmpty());
        assertTrue(tinies.stream().allMatch(t -> t.m_20270_(standing) < 3.0));
    }

    @Test
    void ownersAttackSendsOnlyTheirCowsAndNotAtTheirOwnCow() {
        BerserkerCowEntity own = tamed(ModEntityTypes.BERSERKER_COW, 30, 0);
        BerserkerCowEntity others = spawn(ModEntityTypes.BERSERKER_COW, -30, 0);
        others.setTamed(true, UUID.randomUUID());
        ClownCowEntity pet = tamed(ModEntityTypes.CLOWN_COW, 2, 0);
        // Attacking the owner's own pet must not set any cow's target.
        PlayerActions.attack(player, pet);
        assertNull(own.m_5448_());

        PathfinderMob mob = mob(3, 0);
        PlayerActions.attack(player, mob);
        assertSame(mob, own.m_5448_());
        // A tamed cow of another owner ignores the player's attack.
        assertNull(others.m_5448_());
    }

    @Test
    void recallSkipsSittingAndNonCombatCowsAndHitsWithoutAForeignLivingAttacker() {
        BerserkerCowEntity far = tamed(ModEntityTypes.BERSERKER_COW, 80, 0);
        BerserkerCowEntity sitting = tamed(ModEntityTypes.BERSERKER_COW, -80, 0);
        sitting.setSitting(true);
        ClownCowEntity clown = tamed(ModEntityTypes.CLOWN_COW, 0, 80);
        ClownCowEntity pet = tamed(ModEntityTypes.CLOWN_COW, 2, 0);
        // The first hit comes from the owner's own cow, which must not trigger a recall.
        player.m_6469_(level.m_269111_().m_269333_(pet), 1.0F);
        tick(11); // past the hurt-invulnerability window, so the next hit counts in full
        // The second hit has no living attacker, so the far cow stays where it is.
        player.m_6469_(level.m_269111_().m_268989_(), 1.0F);
        assertTrue(far.m_20270_(player) > 50.0);

        tick(11);
        // Only a hit from a foreign living mob recalls, and only the standing combat cow; the
        // sitting Berserker and the Clown stay more than 50 blocks away.
        player.m_6469_(level.m_269111_().m_269333_(mob(3, 0)), 1.0F);
        assertEquals(2.0, far.m_20270_(player), 1e-4);
        assertTrue(sitting.m_20270_(player) > 50.0);
        assertTrue(clown.m_20270_(player) > 50.0);
    }

    @Test
    void templateIsRefusedForWildOrForeignCowsOrAnAppliedTier() {
        ItemStack bronze = hold(ModItems.BRONZE_UPGRADE_TEMPLATE.get());
        PlayerActions.interact(player, spawn(ModEntityTypes.CLOWN_COW, 2, 0));
        assertTrue(heard(player, "This cow isn't tamed!"));
        ClownCowEntity foreign = spawn(ModEntityTypes.CLOWN_COW, -2, 0);
        foreign.setTamed(true, UUID.randomUUID());
        PlayerActions.interact(player, foreign);
        assertTrue(heard(player, "This cow belongs to someone else."));
        ClownCowEntity own = tamed(ModEntityTypes.CLOWN_COW, 0, 2);
        // Tier 1 written directly, as if bronze were already applied.
        own.getPersistentData().m_128405_(CowUpgradeTemplateItem.NBT_TIER, 1);
        PlayerActions.interact(player, own);
        assertTrue(heard(player, "This cow already has a §6Bronze§c or higher upgrade!"));
        // None of the three refusals changed health, the foreign cow's tier or the template count.
        assertEquals(20.0F, own.m_21233_(), 1e-4);
        assertEquals(0, foreign.getPersistentData().m_128451_(CowUpgradeTemplateItem.NBT_TIER));
        assertEquals(1, bronze.m_41613_());
    }
}
