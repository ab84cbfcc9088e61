/*
 * Cancels damage to a player whenever UltimateFeedbackerItem.shouldNegateIncomingDamage accepts
 * the event's source and amount. The handler runs on the game event bus, and non-player entities
 * pass through untouched.
 */
package com.ralvania.thebrokencontent.events;

import com.ralvania.thebrokencontent.item.UltimateFeedbackerItem;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "thebrokencontent", bus = EventBusSubscriber.Bus.GAME)
public class ParryEventHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        if (UltimateFeedbackerItem.shouldNegateIncomingDamage(player, event.getSource(), event.getAmount())) {
            // Cancelling LivingIncomingDamageEvent stops this hit from being applied to the
            // player.
            event.setCanceled(true);
        }
    }

}
