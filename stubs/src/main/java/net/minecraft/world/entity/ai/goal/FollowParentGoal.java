// Stand-in for Minecraft's FollowParentGoal (host): accepted among a mob's goals and never started;
// vanilla AI is not simulated.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.animal.Animal;

public class FollowParentGoal extends Goal {
    public FollowParentGoal(Animal animal, double speedModifier) {
    }

    @Override
    public boolean m_8036_() { return false; }
}
