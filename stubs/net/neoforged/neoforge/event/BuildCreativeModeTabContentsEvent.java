// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: edits a tab's ordered display list after its own generator ran.
package net.neoforged.neoforge.event;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<ItemStack> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        // A SEARCH_TAB_ONLY stack is dropped here, where NeoForge adds it to the search tab's
        // entries instead.
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY)
            entries.add(stack);
    }

    public void insertAfter(ItemStack existing, ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (visibility == CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY)
            return;
        for (int i = 0; i < entries.size(); i++)
            if (ItemStack.isSameItemSameComponents(entries.get(i), existing)) {
                entries.add(i + 1, stack);
                return;
            }
        entries.add(stack);
    }
}
