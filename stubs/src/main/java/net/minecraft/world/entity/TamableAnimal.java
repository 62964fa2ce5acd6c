// Stand-in for Minecraft's TamableAnimal (host): tame flag and owner UUID, saved; no sitting or following AI.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** tame: tamed, owned by the player. */
    public void m_21828_(Player player) {
        tame = true;
        owner = player.m_20148_();
    }

    public boolean m_21824_() { return tame; }
    public void m_21816_(UUID owner) { this.owner = owner; }
    public UUID getOwnerUUID() { return owner; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tame", tame);
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading reads a separate Tame key, unlike Minecraft, which marks the animal tame
        // whenever an Owner UUID loads.
        tame = tag.m_128471_("Tame");
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
