/*
 * When a server-side player crafts the ink bucket, this handler waits one queued server-work tick
 * and then removes one empty bucket from the player's open menu. The method is an instance method
 * and the class has no subscriber annotation, so it only runs if an instance is registered on an
 * event bus.
 */
package com.ralvania.thebrokencontent.events;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class InkBucketCraftingEvent {

    @SubscribeEvent
    public void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getCrafting().is(ThebrokencontentModItems.INK_BUCKET.get())) {
            Player player = event.getEntity();

            // Abziehen nach voller Slot-Aktivierung verschieben
            if (player instanceof ServerPlayer serverPlayer) {
                // The lambda reads serverPlayer.containerMenu when it runs, not when it is queued,
                // so it scans whatever menu the player has open one tick later.
                ThebrokencontentMod.queueServerWork(1, () -> {
                    // Slots are scanned in index order. The break means only the first bucket
                    // stack found loses one item. If no slot holds a bucket, nothing changes.
                    for (int i = 0; i < serverPlayer.containerMenu.slots.size(); i++) {
                        ItemStack stack = serverPlayer.containerMenu.getSlot(i).getItem();
                        if (stack.is(Items.BUCKET)) {
                            stack.shrink(1);
                            break;
                        }
                    }
                });
            }
        }
    }
}
