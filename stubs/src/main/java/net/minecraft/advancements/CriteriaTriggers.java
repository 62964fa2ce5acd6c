// Stand-in for Minecraft's CriteriaTriggers (host): the advancement trigger the mod fires.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.ConsumeItemTrigger;

public final class CriteriaTriggers {
    private CriteriaTriggers() {
    }

    /** Fired when a player finishes consuming an item. */
    public static final ConsumeItemTrigger f_10592_ = new ConsumeItemTrigger();
}
