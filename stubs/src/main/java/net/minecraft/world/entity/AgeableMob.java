// Stand-in for Minecraft's AgeableMob (host): an age below 0 is a baby that grows up one tick at a time; no breeding.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    /** How long a new baby stays one, in ticks. */
    public static final int BABY_START_AGE = -24000;
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6162_() { return age < 0; }

    /** setBaby */
    public void m_6863_(boolean baby) {
        if (baby) {
            if (age >= 0) age = BABY_START_AGE;
        } else {
            age = 0;
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (age < 0) age++;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        age = tag.m_128451_("Age");
    }
}
