// Stand-in for Curios' ICurioItem: an item that does something while worn in a curio slot.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default void curioTick(SlotContext slotContext, ItemStack stack) {
    }

    // Whether the stack may go into that slot (Curios asks before equipping); any curio item may by default.
    default boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return true;
    }
}
