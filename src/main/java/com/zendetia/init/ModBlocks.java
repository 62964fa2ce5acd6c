/*
 * Queues two block entries on a block register under the zendetia namespace; each supplier runs
 * only when the register fires, and each RegistryObject field resolves to its block only after
 * that.
 */
package com.zendetia.init;

import com.zendetia.block.SoulForgeBlock;
import com.zendetia.block.SoulGrinderBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "zendetia");

    /**
     * Each supplier call makes a new SoulForgeBlock from a fresh properties chain, so no block
     * instance exists before registration runs it.
     */
    public static final RegistryObject<Block> SOUL_FORGE = BLOCKS.register(
            "soul_forge",
            () -> new SoulForgeBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(4.0F, 6.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    /**
     * Built like SOUL_FORGE but with a smaller float pair and a different SoundType constant.
     */
    public static final RegistryObject<Block> SOUL_GRINDER = BLOCKS.register(
            "soul_grinder",
            () -> new SoulGrinderBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(3.5F, 5.0F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()));
}
