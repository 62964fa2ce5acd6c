package com.zendetia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.HostTest;
import com.zendetia.init.ModEntityTypes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** The Miner Cow's own ability (JOBS.md): digging a tunnel into its inventory, the hazard detour and the stop. */
class MinerCowTest extends HostTest {

    /** The owner, facing east, right-clicks the cow with a pickaxe. */
    private void aimEast(MinerCowEntity cow) {
        player.m_146922_(270);
        PlayerActions.hold(player, new ItemStack(Items.IRON_PICKAXE));
        PlayerActions.interact(player, cow);
    }

    private void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    private boolean is(int x, int y, int z, Block block) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60713_(block);
    }

    private static int count(MinerCowEntity cow, Block block) {
        int n = 0;
        for (int i = 0; i < 500; i++) {
            ItemStack s = cow.inventory.m_8020_(i);
            if (s.m_150930_(block.m_5456_())) n += s.m_41613_();
        }
        return n;
    }

    /** The 3x3 chunks around the chunk of the block, packed as the forced set holds them. */
    private static Set<Long> window(BlockPos pos) {
        Set<Long> chunks = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                chunks.add(ChunkPos.m_45589_((pos.m_123341_() >> 4) + dx, (pos.m_123343_() >> 4) + dz));
        return chunks;
    }

    private void tickUntil(int max, java.util.function.BooleanSupplier done) {
        for (int t = 0; t < max && !done.getAsBoolean(); t++) tick(1);
    }

    @Test // Miner: aimed east it mines 3-wide, 2-high slices into its inventory, a torch every 10th slice, and stops
    // at bedrock without an error
    void minerCowDigsEastIntoItsInventoryAndStopsAtBedrock() {
        MinerCowEntity cow = tamed(ModEntityTypes.MINER_COW, 10.5, 0.5);
        cow.inventory.m_6836_(500, new ItemStack(Items.f_42000_, 5));
        fill(11, 64, -1, 21, 65, 1, Blocks.STONE);
        level.m_46597_(new BlockPos(21, 65, 0), Blocks.BEDROCK.m_49966_());
        aimEast(cow);
        assertTrue(heard(player, "heading out to dig east"));
        assertEquals(new BlockPos(11, 64, 0), cow.miningTarget);
        tickUntil(3000, () -> !cow.isMining);
        assertFalse(cow.isMining);
        assertEquals(65, count(cow, Blocks.STONE));
        assertTrue(is(21, 65, 0, Blocks.BEDROCK));
        assertTrue(is(21, 64, 0, Blocks.f_50016_) && is(12, 65, 1, Blocks.f_50016_));
        assertEquals(4, cow.inventory.torchCount());
        assertEquals(1, java.util.stream.IntStream.rangeClosed(11, 21).filter(x -> is(x, 64, 0, Blocks.f_50081_)).count());
        assertTrue(level.m_8902_().isEmpty());
        tick(100);
        assertFalse(cow.isMining);
    }

    @Test // Miner: holes under the next slice are filled from its inventory; with nothing left to fill one it stops
    void minerCowFillsHolesAheadOrStops() {
        MinerCowEntity cow = tamed(ModEntityTypes.MINER_COW, 10.5, 0.5);
        cow.inventory.addItemToMainSlots(new ItemStack(Blocks.STONE, 2));
        fill(11, 63, -1, 11, 63, 1, Blocks.f_50016_);
        aimEast(cow);
        tickUntil(200, () -> !cow.isMining);
        assertTrue(heard(player, "no solid blocks to fill it"));
        assertFalse(cow.isMining);
        assertEquals(2, java.util.stream.IntStream.rangeClosed(-1, 1).filter(z -> is(11, 63, z, Blocks.STONE)).count());
        assertEquals(0, count(cow, Blocks.STONE));
        assertTrue(level.m_8902_().isEmpty());
    }

    @Test // Miner: lava 3 slices ahead makes it dig 3 sideways, 3 + 6 on, 3 back, and resume on its line
    void minerCowDetoursAroundAHazard() {
        MinerCowEntity cow = tamed(ModEntityTypes.MINER_COW, 10.5, 0.5);
        level.m_46597_(new BlockPos(14, 64, 0), Blocks.f_49991_.m_49966_());
        aimEast(cow);
        tickUntil(3000, () -> heard(player, "Detour complete"));
        assertTrue(heard(player, "Hazard detected 3 blocks ahead"));
        assertTrue(heard(player, "Detour complete"));
        assertEquals(new BlockPos(20, 64, 0), cow.miningTarget);
        assertTrue(is(14, 64, 0, Blocks.f_49991_));
        assertTrue(cow.isMining);
    }

    @Test // Miner: the 3x3 forced chunks follow the target (across a chunk edge, re-aimed); a punch or death stops
          // it, none left
    void minerCowsForcedChunksFollowItsTargetAndAPunchStopsIt() {
        MinerCowEntity cow = tamed(ModEntityTypes.MINER_COW, 14.5, 0.5);
        aimEast(cow);
        assertEquals(window(new BlockPos(15, 64, 0)), level.m_8902_());
        tickUntil(200, () -> cow.miningTarget.m_123341_() == 16);
        assertEquals(window(new BlockPos(16, 64, 0)), level.m_8902_());
        player.m_146922_(90);
        PlayerActions.interact(player, cow);
        assertEquals(new BlockPos(13, 64, 0), cow.miningTarget);
        assertEquals(window(new BlockPos(13, 64, 0)), level.m_8902_());
        assertFalse(PlayerActions.attack(player, cow));
        assertTrue(heard(player, "stops digging"));
        assertFalse(cow.isMining);
        assertEquals(30.0F, cow.m_21223_());
        assertTrue(level.m_8902_().isEmpty());
        // Dying while it digs releases them too.
        aimEast(cow);
        cow.m_6074_();
        assertTrue(level.m_8902_().isEmpty());
    }
}
