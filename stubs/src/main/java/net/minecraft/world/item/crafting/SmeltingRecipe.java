// Stand-in for Minecraft's SmeltingRecipe (host): one input item smelts into a result stack; no cooking time or xp.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmeltingRecipe implements Recipe<Container> {
    private final Item input;
    private final ItemStack result;

    public SmeltingRecipe(Item input, ItemStack result) {
        this.input = input;
        this.result = result;
    }

    /** The container's first slot holds the input item. */
    @Override
    public boolean matches(Container container, Level level) {
        return container.m_8020_(0).m_150930_(input);
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.f_44108_;
    }
}
