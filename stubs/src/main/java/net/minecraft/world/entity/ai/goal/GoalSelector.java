// Stand-in for Minecraft's GoalSelector (host): the goals of a mob by priority. Each tick a running goal that may
// not continue stops; a goal that may start starts unless a running goal of the same or higher priority (lower
// number) holds one of its flags, and takes its flags from lower-priority goals; then the running goals tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public GoalSelector() {
    }

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** removeAllGoals matching the filter; running ones stop first. */
    public void m_262460_(Predicate<Goal> filter) {
        Iterator<WrappedGoal> it = availableGoals.iterator();
        while (it.hasNext()) {
            WrappedGoal wrapped = it.next();
            if (filter.test(wrapped.getGoal())) {
                wrapped.m_8041_();
                it.remove();
            }
        }
    }

    /** getAvailableGoals: the live set. */
    public Set<WrappedGoal> m_148105_() { return availableGoals; }

    public void tick() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning() && (!availableGoals.contains(wrapped) || !wrapped.m_8045_())) wrapped.m_8041_();
        }
        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning() || !availableGoals.contains(wrapped) || blocked(wrapped)) continue;
            if (!wrapped.m_8036_()) continue;
            for (WrappedGoal other : new ArrayList<>(availableGoals)) {
                if (other != wrapped && other.isRunning() && sharesFlag(other, wrapped)) other.m_8041_();
            }
            wrapped.m_8056_();
        }
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (wrapped.isRunning()) wrapped.m_8037_();
        }
    }

    private boolean blocked(WrappedGoal goal) {
        for (WrappedGoal other : availableGoals) {
            if (other != goal && other.isRunning() && other.getPriority() <= goal.getPriority()
                    && sharesFlag(other, goal)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sharesFlag(WrappedGoal a, WrappedGoal b) {
        for (Goal.Flag flag : a.getFlags()) {
            if (b.getFlags().contains(flag)) return true;
        }
        return false;
    }
}
