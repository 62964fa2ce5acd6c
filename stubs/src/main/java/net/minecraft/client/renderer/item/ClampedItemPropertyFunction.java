// Stand-in for Minecraft's ClampedItemPropertyFunction (host): an item model property computed for a stack, read
// clamped to 0..1.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface ClampedItemPropertyFunction {
    // The unclamped value.
    float m_142187_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);

    // Host: the value clamped to 0..1, as an item model reads it.
    default float call(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return Math.max(0.0F, Math.min(1.0F, m_142187_(stack, level, entity, seed)));
    }
}
