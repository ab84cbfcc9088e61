// Stand-in for Minecraft's CreativeModeTab: a titled tab whose generator fills its item list.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        displayName = builder.displayName;
        iconGenerator = builder.iconGenerator;
        displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Every stack joins the list whatever its visibility, repeats included; Minecraft's tab
        // keeps search-only stacks out, fills a separate search list and throws on a repeated
        // stack or a count other than one.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> displayItems.add(stack));
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};

        public Builder title(Component title) {
            displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
