// Stand-in for Minecraft's Item (host): an item kind with its stack size, durability, craft remainder, name key and the
// overridable use hooks the mod's items override; no rendering, food, enchanting or repair.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** Block to its item, filled by BlockItem's constructor. */
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    @Nullable
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    /**
     * The item of a block: its BlockItem. A block that has none yet gets one here, so every non-air block
     * has an item to drop; air has Items.AIR.
     */
    public static Item byBlock(Block block) {
        Item air = Items.AIR; // vanilla block items are made before one is made on demand
        Item item = BY_BLOCK.get(block);
        if (item != null) {
            return item;
        }
        if (block.m_49966_().m_60795_()) {
            return air;
        }
        return new BlockItem(block, new Properties());
    }

    /** The item registered under id, or null (host-side). */
    @Nullable
    public static Item byId(ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.m_7745_(id);
        if (item == null) {
            // An item made for a block on demand is not in the item registry: find it through its block.
            Block block = ForgeRegistries.BLOCKS.m_7745_(id);
            if (block != null && id.equals(ForgeRegistries.BLOCKS.m_7981_(block)) && !block.m_49966_().m_60795_()) {
                item = byBlock(block);
            }
        }
        return item;
    }

    /** The item's registry id, or null when it is not registered (host-side). */
    @Nullable
    public ResourceLocation registryName() {
        return ForgeRegistries.ITEMS.m_7981_(this);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    /** Whether stacks of this item take damage (host-side). */
    public boolean canBeDepleted() {
        return maxDamage > 0;
    }

    /** Translation key of the name: item.namespace.path (host-side). */
    public String getDescriptionId() {
        ResourceLocation id = registryName();
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    // ---- hooks the mod's items override ----

    /** Right-click in the air. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** Right-click on a block. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Right-click on a living entity. */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Called when an item being used has been used for its whole use duration. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    /** Ticks it takes to use the item; 0 means it is not used over time. */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(getDescriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = registryName();
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    /** How an item kind is built. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable
        Item craftingRemainingItem;

        public Properties m_41487_(int stacksTo) {
            this.maxStackSize = stacksTo;
            return this;
        }

        /** A damageable item: it stacks to 1. */
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41495_(Item remainder) {
            this.craftingRemainingItem = remainder;
            return this;
        }
    }
}
