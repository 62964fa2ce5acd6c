// Stand-in for Minecraft's Recipe (host): a recipe over a container's contents; no ingredients lists or serializers.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** Whether the container's contents fit this recipe (host-side name). */
    boolean matches(C container, Level level);

    /** The result for these contents. */
    ItemStack m_5874_(C container, RegistryAccess registryAccess);

    /** The kind of recipe (host-side name). */
    RecipeType<?> getType();
}
