/*
 * Drives the item and screen jobs end to end, the way a player would. Each test sets up cows
 * through HostTest, then uses an item or interacts through PlayerActions. It then checks the
 * rendered text of a frame, along with world, inventory and chat state. The helpers share one
 * path: frame renders the client screen at a mouse point, shown and clickText read its drawn text,
 * and clickText turns a label's position and font width into a click sent through the open screen.
 * The closing tests send packets straight to the server or use another owner's cows, to pin down
 * the ownership and cost rules.
 */
package com.zendetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.HostTest;
import com.zendetia.client.screen.MinerCowManagerScreen;
import com.zendetia.client.screen.MinerCowScreen;
import com.zendetia.entity.DuplicateCowEntity;
import com.zendetia.entity.GoldenCowEntity;
import com.zendetia.entity.IceCowEntity;
import com.zendetia.entity.MagmaCowEntity;
import com.zendetia.entity.MinerCowEntity;
import com.zendetia.init.ModEntityTypes;
import com.zendetia.init.ModItems;
import com.zendetia.inventory.MinerCowMenu;
import com.zendetia.network.DuplicateCowPacket;
import com.zendetia.network.PacketHandler;
import com.zendetia.network.TeleportCowsPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Jobs I1-I7: the radar, finder, structure spawners, duplicator and the Miner Cow's screens, as a player uses them. */
class ItemAndScreenJobsTest extends HostTest {

    /**
     * Renders one client frame with the mouse at the given point, so text that depends on
     * hovering, such as a slot's item name, is drawn for that point.
     */
    private GuiGraphics frame(int mouseX, int mouseY) {
        return Minecraft.m_91087_().renderFrame(mouseX, mouseY);
    }

    /**
     * Drawn text of a frame with the mouse at the origin, in drawing order; tests compare whole
     * strings, formatting codes included.
     */
    private List<String> shown() {
        return frame(0, 0).drawnText();
    }

    /** Clicks the middle of the first drawn text containing {@code part}, through the screen's own mouse handler. */
    private void clickText(String part) {
        clickText(part, 0);
    }

    /**
     * nth skips earlier matches, so when two rows draw the same label, the second is reached with
     * nth = 1. orElseThrow makes a missing label fail the test at once instead of clicking
     * nowhere.
     */
    private void clickText(String part, int nth) {
        GuiGraphics.Text t = frame(0, 0).drawn().stream().filter(d -> d.text().contains(part)).skip(nth)
                .findFirst().orElseThrow();
        // The click lands at half the label's width in the current font and 2 pixels below its
        // top, so it falls inside the label whatever its length: a 40-pixel label at x 100 is
        // clicked at x 120.
        int width = Minecraft.m_91087_().f_91062_.m_92895_(t.text());
        // Sent through the screen's own click handler with button 0, so the screen's own hit tests
        // decide what the click does.
        PlayerActions.screen().m_6375_(t.x() + width / 2.0, t.y() + 2, 0);
    }

    /**
     * Adds up every matching slot of any Container, so split stacks are summed: 3 in one slot and
     * 4 in another give 7.
     */
    private static int count(Container container, Item item) {
        int n = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.m_8020_(i).m_150930_(item)) n += container.m_8020_(i).m_41613_();
        }
        return n;
    }

    /**
     * The item goes into the hand first because useItem acts on whatever is held.
     */
    private void use(ItemStack stack) {
        PlayerActions.hold(player, stack);
        PlayerActions.useItem(player);
    }

    @Test // I1
    void radarListsOwnTamedCowsAndTeleportAllBringsThem() {
        // Two tamed cows far apart and one untamed golden cow; the radar should list and move the
        // two tamed ones and ignore the golden cow.
        MagmaCowEntity magma = tamed(ModEntityTypes.MAGMA_COW, 30, 0);
        IceCowEntity ice = tamed(ModEntityTypes.ICE_COW, 0, 40);
        spawn(ModEntityTypes.GOLDEN_COW, 10, 10);
        use(new ItemStack(ModItems.COW_RADAR.get()));

        List<String> text = shown();
        // The count reads 2 because the untamed cow is left out.
        assertTrue(text.contains("§7Tamed Cows: §f2"), text.toString());
        assertTrue(text.contains("§a[FOL] §fMagma Cow") && text.contains("§a[FOL] §fIce Cow"), text.toString());
        assertFalse(text.stream().anyMatch(s -> s.contains("Golden")));

        // One press sends each listed cow to the player's exact position, closes the screen and
        // reports in chat.
        PlayerActions.pressButton("§eTeleport All to Me");
        for (var cow : List.of(magma, ice)) {
            assertEquals(player.m_20182_(), cow.m_20182_());
        }
        assertNull(PlayerActions.screen());
        assertTrue(heard(player, "All tamed cows teleported to you."));
    }

    @Test // I2
    void finderListsCowsTracksTheClickedOneAndTheNeedleFollowsIt() {
        // The wild cow stands 10 m east and the owned ice cow 20 m north of the player, which
        // gives the distances and bearings in the expected rows.
        GoldenCowEntity east = spawn(ModEntityTypes.GOLDEN_COW, 10.5, 0.5);
        tamed(ModEntityTypes.ICE_COW, 0.5, -19.5);
        ItemStack finder = new ItemStack(ModItems.COW_FINDER.get());
        use(finder);

        List<String> text = shown();
        assertTrue(text.contains("§7Total: §f2  §aYours: §f1  §eWild: §f1"), text.toString());
        // Nearest first: the wild cow 10 m east, then the player's own 20 m north.
        assertEquals(List.of("Golden Cow", "§e10m", "§bE §7E", "§eWILD", "Ice Cow", "§e20m", "§bN §7N", "§aMINE"),
                text.subList(text.indexOf("§9Status") + 1, text.indexOf("§9Status") + 9));

        // Clicking a row writes the cow's UUID and position into the finder stack's tag; the
        // stored x is the cow's own 10.5.
        clickText("Golden Cow");
        assertEquals(east.m_20148_().toString(), finder.m_41783_().m_128461_("TrackedCow"));
        assertEquals(10.5, finder.m_41783_().m_128459_("TrackedCowX"));
        assertTrue(shown().contains("§dTracking active"));

        // The needle: the cow's bearing (east) relative to where the player faces, as a fraction of a turn.
        ClampedItemPropertyFunction needle =
                ItemProperties.get(ModItems.COW_FINDER.get(), new ResourceLocation("zendetia", "cow_finder_angle"));
        player.m_146922_(-90); // facing east, at the cow
        // Facing the cow, the needle reads 0.
        assertEquals(0.0f, settle(needle, finder), 0.001f);
        player.m_146922_(0); // facing south: the cow is on the left
        // Turned to face south, the cow is a quarter turn to the left, which the needle reports as
        // 0.75.
        assertEquals(0.75f, settle(needle, finder), 0.001f);

        // A click on the tracked row stops tracking on the server too, which answers with a fresh list.
        var screen = PlayerActions.screen();
        clickText("Golden Cow");
        assertFalse(finder.m_41783_().m_128441_("TrackedCow"));
        // assertNotSame compares identity, so a reused screen would fail even if its text had
        // changed.
        assertNotSame(screen, PlayerActions.screen());
    }

    /**
     * Calls the property function 80 times and keeps the last value, so a needle that moves toward
     * its target step by step has time to reach it; a function that answers at once returns the
     * same value every time.
     */
    private float settle(ClampedItemPropertyFunction needle, ItemStack stack) {
        float value = 0;
        for (int i = 0; i < 80; i++) {
            value = needle.m_142187_(stack, Minecraft.m_91087_().f_91073_, player, 0);
        }
        return value;
    }

    @Test // I3
    void structureSpawnersBuildTowerHutAndCamp() {
        // Each builds from the surface 4 blocks along +x and +z of the player; the origin is the grass block there.
        use(new ItemStack(ModItems.SPAWN_ARCHER_TOWER.get()));
        // The tower runs from 4,63,4 up to 8,71,8: a 5 by 5 footprint nine blocks high, starting
        // at grass level.
        assertTrue(level.m_8055_(new BlockPos(4, 63, 4)).m_60713_(Blocks.f_50652_));
        assertTrue(level.m_8055_(new BlockPos(8, 71, 8)).m_60713_(Blocks.f_50652_));
        assertTrue(level.m_8055_(new BlockPos(4, 66, 6)).m_60713_(Blocks.f_50652_));
        assertTrue(level.m_8055_(new BlockPos(4, 65, 6)).m_60795_()); // a window in that wall
        // Guards are counted only inside the tower's box, and each must already be targeting the
        // player.
        List<Vindicator> guards = level.m_45976_(Vindicator.class, new AABB(4, 63, 4, 9, 72, 9));
        assertEquals(2, guards.size());
        guards.forEach(v -> assertEquals(player, v.m_5448_()));

        // Moving 100 blocks east keeps the hut clear of the tower.
        player.m_6021_(100.5, 64, 0.5);
        use(new ItemStack(ModItems.SPAWN_COBBLESTONE_HUT.get()));
        assertTrue(level.m_8055_(new BlockPos(104, 63, 4)).m_60713_(Blocks.f_50652_));
        assertTrue(level.m_8055_(new BlockPos(106, 66, 4)).m_60713_(Blocks.f_50705_)); // above the door
        assertTrue(level.m_8055_(new BlockPos(106, 64, 4)).m_60795_()); // the doorway
        // The cast and the slot read fail the test if no chest block entity is at that spot; slot
        // 0 must hold a stack of 3.
        ChestBlockEntity hutChest = (ChestBlockEntity) level.m_7702_(new BlockPos(107, 64, 7));
        assertEquals(3, hutChest.m_8020_(0).m_41613_());

        // Another 100 blocks east for the camp, clear of the hut.
        player.m_6021_(200.5, 64, 0.5);
        use(new ItemStack(ModItems.SPAWN_MOOFENSTEIN_CAMP.get()));
        assertTrue(level.m_8055_(new BlockPos(206, 63, 6)).m_60713_(Blocks.f_50683_)); // campfire
        assertTrue(level.m_8055_(new BlockPos(206, 64, 4)).m_60713_(Blocks.f_50132_)); // sign post
        ChestBlockEntity campChest = (ChestBlockEntity) level.m_7702_(new BlockPos(207, 63, 7));
        assertEquals(12, campChest.m_8020_(0).m_41613_());
        assertTrue(heard(player, "Spawned Moofenstein Camp."));
    }

    @Test // I4
    void duplicatorListsOtherOwnCowsAndCopiesOneForFiveDiamonds() {
        // The duplicate cow and the magma cow both belong to the player; the ice cow is tamed to a
        // random other owner, so the list should show only the magma cow.
        DuplicateCowEntity dup = tamed(ModEntityTypes.DUPLICATE_COW, 3, 0);
        MagmaCowEntity magma = tamed(ModEntityTypes.MAGMA_COW, 6, 0);
        spawn(ModEntityTypes.ICE_COW, 5, 5).setTamed(true, UUID.randomUUID());
        PlayerActions.hold(player, ItemStack.f_41583_); // the hand held the welcome book
        // Sneaking while interacting opens the duplicator's screen instead of a plain interaction.
        player.setShiftKeyDown(true);
        PlayerActions.interact(player, dup);

        List<String> text = shown();
        assertTrue(text.contains("§fMagma Cow"), text.toString());
        assertFalse(text.contains("§fIce Cow") || text.contains("§fDuplicate Cow"));

        // Four diamonds is one short of the cost of 5, so the copy is refused and there is still
        // one magma cow.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 4));
        PlayerActions.pressButton("§eDuplicate (§b5§6♦§e)");
        assertTrue(heard(player, "Not enough diamonds! Need §b5§c, have §b4"));
        assertEquals(1, magmaCows().size());

        // One more makes exactly 5; all are taken, leaving 0, and a second magma cow appears.
        player.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 1));
        PlayerActions.pressButton("§eDuplicate (§b5§6♦§e)");
        assertEquals(0, count(player.m_150109_(), Items.f_42415_));
        List<MagmaCowEntity> magmas = magmaCows();
        assertEquals(2, magmas.size());
        // The order of the entity list is not fixed, so the copy is whichever entry is not the
        // original instance.
        MagmaCowEntity copy = magmas.get(0) == magma ? magmas.get(1) : magmas.get(0);
        assertTrue(copy.isTamed());
        assertEquals(player.m_20148_(), copy.getOwnerUUID());
    }

    private List<MagmaCowEntity> magmaCows() {
        return level.m_45976_(MagmaCowEntity.class, new AABB(-50, 0, -50, 50, 100, 50));
    }

    @Test // I5
    void minerInventoryScreenShowsMinedItemsAndPagesOn() {
        // The 20 stone go into the main slots and show on page 1; slot 54 is set directly, and the
        // diamonds show on page 2.
        MinerCowEntity miner = tamed(ModEntityTypes.MINER_COW, 3, 0);
        miner.inventory.addItemToMainSlots(new ItemStack(Blocks.STONE, 20));
        miner.inventory.m_6836_(54, new ItemStack(Items.f_42415_, 2));
        player.setShiftKeyDown(true);
        PlayerActions.interact(player, miner);
        assertInstanceOf(MinerCowScreen.class, PlayerActions.screen());

        // The title label sits at (8, 6) in the image, slot 0 at (8, 18): hovering it names its stack.
        GuiGraphics.Text title = frame(0, 0).drawn().stream()
                .filter(t -> t.text().equals("Miner Cow Inventory")).findFirst().orElseThrow();
        // In image coordinates the title is at 8,6 and slot 0 at 8,18, so one right and 13 down of
        // the title gives 9,19, one pixel inside slot 0.
        int slotX = title.x() + 1, slotY = title.y() + 13;
        List<String> page1 = frame(slotX, slotY).drawnText();
        assertTrue(page1.contains("1 / 10") && page1.contains(new ItemStack(Blocks.STONE).m_41786_().getString()),
                page1.toString());

        clickText("Next ►");
        // The same mouse point on page 2 shows the diamonds, so slot 54 sits where slot 0 sat on
        // page 1.
        List<String> page2 = frame(slotX, slotY).drawnText();
        assertTrue(page2.contains("2 / 10") && page2.contains(new ItemStack(Items.f_42415_).m_41786_().getString()),
                page2.toString());
        // getCurrentPage counts from zero, so page 2 reads 1.
        assertEquals(1, ((MinerCowMenu) player.f_36096_).getCurrentPage());
        // Walking 8 blocks away closes it.
        player.m_6021_(11, 64, 0);
        tick(1);
        assertNull(player.f_36096_);
    }

    @Test // I6
    void pickaxeOnABlockWithTwoMinersOpensTheManagerAndSendsTheChosenOne() {
        // Two owned miners, so a pickaxe on a block opens the manager instead of sending one
        // straight away, as happens in the lone-miner test below.
        tamed(ModEntityTypes.MINER_COW, 3.5, 0.5);
        tamed(ModEntityTypes.MINER_COW, 3.5, -3.5);
        BlockPos target = new BlockPos(3, 63, 5);
        PlayerActions.hold(player, new ItemStack(Items.IRON_PICKAXE));
        // The top face of 3,63,5 is clicked; that block becomes the target, and the expected
        // direction is SOUTH.
        PlayerActions.useOn(player, target, Direction.UP);
        assertInstanceOf(MinerCowManagerScreen.class, PlayerActions.screen());
        assertTrue(shown().containsAll(List.of("§7◆ §fMiner Cow #1  §7[Idle]", "§7◆ §fMiner Cow #2  §7[Idle]")));

        // Rows follow the server's scan of the owner's miners; choose the second row's cow.
        List<MinerCowEntity> rows = level.m_6443_(MinerCowEntity.class, player.m_20191_().m_82400_(40), c -> true);
        MinerCowEntity chosen = rows.get(1), other = rows.get(0);
        // nth = 1 picks the second Start Mining label, the one in row 2.
        clickText("§aStart Mining", 1);

        assertTrue(chosen.isMining);
        assertEquals(target, chosen.miningTarget);
        assertEquals(Direction.SOUTH, chosen.miningDirection);
        assertFalse(other.isMining);
        assertNull(PlayerActions.screen());
        // It walks to the block before the target and digs the 3-wide, 2-high slice into its inventory.
        for (int i = 0; i < 400 && !level.m_8055_(target).m_60795_(); i++) tick(1);
        assertTrue(level.m_8055_(target).m_60795_());
        assertTrue(level.m_8055_(target.m_7918_(1, 1, 0)).m_60795_());
        // Three of that block's item in the miner's inventory show that the slice was stored, not
        // dropped.
        assertEquals(3, count(chosen.inventory, Blocks.f_50440_.m_5456_()));
    }

    @Test // I7
    void chestClickedAfterTheLinkClickReceivesTheDeadMinersItems() {
        MinerCowEntity miner = tamed(ModEntityTypes.MINER_COW, 3, 0);
        BlockPos chestPos = new BlockPos(0, 64, 3);
        level.m_46597_(chestPos, Blocks.f_50087_.m_49966_());
        // A plain click with the held item on the miner starts the link; the sneaking click on the
        // chest then completes it, and chat gives the chest's coordinates and the running total.
        PlayerActions.hold(player, new ItemStack(Items.f_42451_));
        PlayerActions.interact(player, miner);
        player.setShiftKeyDown(true);
        PlayerActions.useOn(player, chestPos, Direction.UP);
        assertTrue(heard(player, "[Miner Cow] Chest at 0, 64, 3 linked! (1 total)"), chat(player).toString());

        miner.inventory.addItemToMainSlots(new ItemStack(Blocks.STONE, 30));
        // 1000 damage kills the miner; all 30 stone must end up in the linked chest.
        miner.m_6469_(level.m_269111_().m_269264_(), 1000);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(chestPos);
        assertEquals(30, count(chest, Blocks.STONE.m_5456_()));
        // No stone item entities within 2 blocks of the miner, so none was dropped on top of what
        // was stored.
        assertTrue(level.m_45976_(ItemEntity.class, miner.m_20191_().m_82400_(2))
                .stream().noneMatch(e -> e.m_32055_().m_150930_(Blocks.STONE.m_5456_())));
    }

    // ---- the rules these jobs rest on ----

    @Test // I1: only the sender's own tamed cows are listed and moved
    void radarAndTeleportServeOnlyTheOwnersCows() {
        MagmaCowEntity mine = tamed(ModEntityTypes.MAGMA_COW, 30, 0);
        // Sitting changes the cow's row tag from FOL to SIT.
        mine.setSitting(true);
        IceCowEntity theirs = spawn(ModEntityTypes.ICE_COW, 0, 30);
        theirs.setTamed(true, UUID.randomUUID());
        use(new ItemStack(ModItems.COW_RADAR.get()));
        List<String> text = shown();
        assertTrue(text.contains("§7Tamed Cows: §f1") && text.contains("§6[SIT] §fMagma Cow"), text.toString());
        assertFalse(text.stream().anyMatch(s -> s.contains("Ice Cow")));

        // The teleport packet is sent directly for the other owner's cow, skipping the screen;
        // that cow must stay at z 30.
        PacketHandler.CHANNEL.sendToServer(new TeleportCowsPacket(theirs.m_20148_()));
        assertEquals(30, theirs.m_20189_());
        PlayerActions.pressButton("§eTP to me");
        assertEquals(player.m_20182_(), mine.m_20182_());
        assertTrue(heard(player, "Cow teleported to you."));
    }

    @Test // I4: diamonds are counted over all stacks before any is taken; another player's cow is not copied
    void duplicateCostCountsEveryStackAndRefusesAnotherPlayersCow() {
        MagmaCowEntity magma = tamed(ModEntityTypes.MAGMA_COW, 6, 0);
        IceCowEntity theirs = spawn(ModEntityTypes.ICE_COW, 5, 5);
        theirs.setTamed(true, UUID.randomUUID());
        // The diamonds are split 3 and 4 across slots 3 and 4. Neither stack covers the cost of 5
        // alone, so the total of 7 has to be counted first.
        player.m_150109_().m_6836_(3, new ItemStack(Items.f_42415_, 3));
        player.m_150109_().m_6836_(4, new ItemStack(Items.f_42415_, 4));

        PacketHandler.CHANNEL.sendToServer(new DuplicateCowPacket(theirs.m_20148_()));
        assertTrue(heard(player, "You don't own that cow."));
        // The refusal takes nothing, so all 7 are left.
        assertEquals(7, count(player.m_150109_(), Items.f_42415_));

        PacketHandler.CHANNEL.sendToServer(new DuplicateCowPacket(magma.m_20148_()));
        // Paying 5 takes all 3 from slot 3, then 2 from slot 4, which leaves 2.
        assertTrue(player.m_150109_().m_8020_(3).m_41619_());
        assertEquals(2, player.m_150109_().m_8020_(4).m_41613_());
        assertEquals(2, magmaCows().size());
    }

    @Test // I5-I7: torches go to the torch slot; one miner is sent without a screen; only the owner opens it
    void minerTorchSlotLoneMinerAndOwnerOnly() {
        // A miner tamed to someone else: a sneaking click from this player opens no menu.
        MinerCowEntity stranger = spawn(ModEntityTypes.MINER_COW, -3, 0);
        stranger.setTamed(true, UUID.randomUUID());
        PlayerActions.hold(player, ItemStack.f_41583_);
        player.setShiftKeyDown(true);
        PlayerActions.interact(player, stranger);
        assertNull(player.f_36096_);

        MinerCowEntity miner = tamed(ModEntityTypes.MINER_COW, 3.5, 0.5);
        // Still sneaking, so this opens the owned miner's menu.
        PlayerActions.interact(player, miner);
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42000_, 16));
        PlayerActions.quickMove(player, 82 + 1); // hotbar slot 1 in the miner menu
        // Quick-moving the torches sends all 16 to the torch slot and leaves main slot 0 empty.
        assertEquals(16, miner.inventory.torchCount());
        assertTrue(miner.inventory.m_8020_(0).m_41619_());
        assertTrue(shown().contains("Torch Slot (16)"));
        PlayerActions.closeScreen();

        // Not sneaking, with one owned miner in reach: the pickaxe sends it straight away, with no
        // screen, and the stranger's miner stays idle.
        player.setShiftKeyDown(false);
        PlayerActions.hold(player, new ItemStack(Items.IRON_PICKAXE));
        PlayerActions.useOn(player, new BlockPos(3, 63, 6), Direction.UP);
        assertNull(PlayerActions.screen());
        assertTrue(miner.isMining);
        assertEquals(new BlockPos(3, 63, 6), miner.miningTarget);
        assertFalse(stranger.isMining);
    }
}
