package com.zendetia.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zendetia.HostTest;
import com.zendetia.entity.MinerCowEntity;
import com.zendetia.init.ModEntityTypes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;

import standin.PlayerActions;

/** Job I5 on a server alone (no client): the menu the server builds has the registered miner menu type. */
class MinerMenuServerOnlyTest extends HostTest {

    @Override
    protected boolean withClient() {
        return false;
    }

    @Test // I5, server only
    void ownerOpeningTheMinerInventoryGetsTheRegisteredMenuType() {
        // In a JVM that already loaded the mod with a client the check would be masked: run this class on its own.
        assumeTrue(FMLEnvironment.dist == Dist.DEDICATED_SERVER, "mod loaded with a client in this JVM");
        MinerCowEntity miner = tamed(ModEntityTypes.MINER_COW, 3, 0);
        player.setShiftKeyDown(true);
        PlayerActions.interact(player, miner);
        MinerCowMenu menu = assertInstanceOf(MinerCowMenu.class, player.f_36096_);
        assertEquals(ModMenuTypes.MINER_COW_MENU.get(), menu.getType());
        assertEquals(miner.m_19879_(), menu.cowEntityId);
    }
}
