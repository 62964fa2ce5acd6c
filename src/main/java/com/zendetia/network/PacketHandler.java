/*
 * Creates the mod's network channel and gives each message class a numeric id, in the order
 * register calls registerMessage. Both sides must run register with the same order so that each id
 * maps to the same class.
 */
package com.zendetia.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers every message on the one "zendetia:main" channel.
 */
public class PacketHandler {
    /**
     * Both acceptance predicates compare against this exact string, so a peer reporting any other
     * version is rejected in either direction.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("zendetia", "main"),
        () -> PROTOCOL,
        protocolVersion -> PROTOCOL.equals(protocolVersion),
        protocolVersion -> PROTOCOL.equals(protocolVersion)
    );

    /**
     * Never reset by register, so a second call would continue numbering from 10 instead of 0.
     */
    private static int id = 0;

    public static void register() {
        // Ids follow call order: CowRadarPacket gets 0, OpenMinerManagerPacket 5 and
        // CowFinderTrackPacket 9; inserting a line anywhere shifts every later id by one.
        CHANNEL.registerMessage(id++, CowRadarPacket.class, CowRadarPacket::encode, CowRadarPacket::decode, CowRadarPacket::handle);
        CHANNEL.registerMessage(id++, TeleportCowsPacket.class, TeleportCowsPacket::encode, TeleportCowsPacket::decode, TeleportCowsPacket::handle);
        CHANNEL.registerMessage(id++, OpenDuplicateScreenPacket.class, OpenDuplicateScreenPacket::encode, OpenDuplicateScreenPacket::decode, OpenDuplicateScreenPacket::handle);
        CHANNEL.registerMessage(id++, DuplicateCowPacket.class, DuplicateCowPacket::encode, DuplicateCowPacket::decode, DuplicateCowPacket::handle);
        
        // Miner Cow Packets
        CHANNEL.registerMessage(id++, OpenMinerInventoryPacket.class, OpenMinerInventoryPacket::encode, OpenMinerInventoryPacket::decode, OpenMinerInventoryPacket::handle);
        CHANNEL.registerMessage(id++, OpenMinerManagerPacket.class, OpenMinerManagerPacket::encode, OpenMinerManagerPacket::decode, OpenMinerManagerPacket::handle);
        CHANNEL.registerMessage(id++, SelectMinerCowPacket.class, SelectMinerCowPacket::encode, SelectMinerCowPacket::decode, SelectMinerCowPacket::handle);
        CHANNEL.registerMessage(id++, MinerPageChangePacket.class, MinerPageChangePacket::encode, MinerPageChangePacket::decode, MinerPageChangePacket::handle);

        // Finder Packets
        CHANNEL.registerMessage(id++, CowFinderPacket.class, CowFinderPacket::encode, CowFinderPacket::decode, CowFinderPacket::handle);
        CHANNEL.registerMessage(id++, CowFinderTrackPacket.class, CowFinderTrackPacket::encode, CowFinderTrackPacket::decode, CowFinderTrackPacket::handle);
    }
}
