// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    // Slots 0-35 main, 36-39 armour (feet first), 40 offhand.
    public ItemStack getItem(int slot) {
        return slot < 36 ? items.get(slot) : slot < 40 ? armor.get(slot - 36) : offhand.get(slot - 40);
    }

    // Tops up matching stacks, then fills empty slots; returns whether anything was taken from the stack.
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (ItemStack slot : items) {
            if (!stack.isEmpty() && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                // An oversized stack goes whole into one slot, and the offhand is never tried;
                // Minecraft caps each slot at the max stack size.
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.getCount() < before;
    }

    public void tick() {
        for (List<ItemStack> list : List.of(items, armor, offhand))
            for (int i = 0; i < list.size(); i++)
                if (!list.get(i).isEmpty())
                    list.get(i).inventoryTick(player.level(), player, i, selected == i);
    }
}
