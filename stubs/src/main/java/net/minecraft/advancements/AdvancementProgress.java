// Stand-in for Minecraft's AdvancementProgress (host): which of an advancement's criteria a player has; done when all are.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = criteria;
    }

    /** Host-side: grants a criterion of this advancement; true when it was newly granted. */
    public boolean grant(String criterion) {
        return criteria.contains(criterion) && granted.add(criterion);
    }

    /** Done: every criterion granted (and there is at least one). */
    public boolean m_8193_() {
        return !criteria.isEmpty() && granted.containsAll(criteria);
    }

    /** The criteria not yet granted, as a snapshot. */
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (String c : criteria) {
            if (!granted.contains(c)) {
                remaining.add(c);
            }
        }
        return remaining;
    }
}
