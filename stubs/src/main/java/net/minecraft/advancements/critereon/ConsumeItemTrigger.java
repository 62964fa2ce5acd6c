// Stand-in for Minecraft's item-consumed advancement trigger (host): records each trigger; the mod's advancements use no such criterion, so none is awarded.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ConsumeItemTrigger {
    /** One trigger: who consumed what (a copy of the stack as it was). */
    public record Triggered(ServerPlayer player, ItemStack item) {
    }

    private final List<Triggered> triggered = Collections.synchronizedList(new ArrayList<>());

    public void m_23682_(ServerPlayer player, ItemStack stack) {
        triggered.add(new Triggered(player, stack.m_41777_()));
    }
}
