// Stand-in for Minecraft's RecipeManager (host): holds the game's smelting recipes between the blocks and items the
// stand-in registers and finds one for a container; no data-pack loading or other kinds of recipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class RecipeManager {
    /** The game's smelting recipes whose input and result the stand-in registers: input, result. */
    private static final ItemLike[][] SMELTING = {
            {Blocks.f_50652_, Blocks.STONE}, // cobblestone to stone
    };

    private final List<Recipe<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        for (ItemLike[] recipe : SMELTING) {
            recipes.add(new SmeltingRecipe(recipe[0].m_5456_(), new ItemStack(recipe[1])));
        }
    }

    /** The first recipe of the type whose input fits the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes) {
            if (recipe.getType() == type && ((T) recipe).matches(container, level)) {
                return Optional.of((T) recipe);
            }
        }
        return Optional.empty();
    }
}
