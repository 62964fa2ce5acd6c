// Stand-in for Minecraft's CreativeModeTab (host): a titled tab with an icon and a generator of its contents;
// building the contents rejects a stack given twice. No pages, search or rendering.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    /** What the contents generator is given (nothing the stand-in's tabs look at). */
    public static final class ItemDisplayParameters {
    }

    /** Where a generator puts the tab's stacks. */
    public interface Output {
        void m_246342_(ItemStack stack);

        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    /** The tab's title (host-side). */
    public Component title() {
        return title;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs the generator and returns the stacks it gave, in order. A stack equal in item and tags to one already
     * given throws IllegalStateException.
     */
    public List<ItemStack> buildContents() {
        List<ItemStack> contents = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(), stack -> {
            if (stack.m_41619_()) {
                throw new IllegalArgumentException("Empty stack in a creative tab");
            }
            for (ItemStack present : contents) {
                if (ItemStack.m_150942_(present, stack)) {
                    throw new IllegalStateException("Duplicate entry in creative tab: " + stack);
                }
            }
            contents.add(stack);
        });
        return Collections.unmodifiableList(contents);
    }

    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (parameters, output) -> { };

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
