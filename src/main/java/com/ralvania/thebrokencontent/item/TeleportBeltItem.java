/*
 * Implements a wearable Curios belt that teleports on a key press. On each client tick, one press
 * of the teleport key is consumed. If the local player wears a belt and the belt item is off
 * cooldown, a TeleportPacket goes to the server and a 60-tick cooldown starts. While the belt is
 * worn, its tick clears the wearer's ground requirement in TeleportPacket whenever they stand on
 * ground.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.client.KeyBindings;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.network.TeleportPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class TeleportBeltItem extends Item implements ICurioItem {

    public TeleportBeltItem(Properties properties) {
        super(properties);
    }

    /**
     * Registered for the client only, since it reads Minecraft.getInstance() and key bindings.
     */
    @EventBusSubscriber(modid = "thebrokencontent", value = Dist.CLIENT)
    public static class ClientTickHandler {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();

            // consumeClick takes one queued press per call, so presses made with no player or no
            // belt are discarded instead of firing later.
            if (KeyBindings.TELEPORT_KEY.consumeClick()) {
                Player player = mc.player;
                if (player != null && hasTeleportCurio(player)) {
                    if (!player.getCooldowns().isOnCooldown(ThebrokencontentModItems.TELEPORT_BELT.get())) {
                        PacketDistributor.sendToServer(new TeleportPacket(0, 0, 0));
                        // The cooldown is keyed on the belt item and set on the client's player,
                        // so at 20 ticks per second it blocks re-sending for about 3 seconds.
                        player.getCooldowns().addCooldown(ThebrokencontentModItems.TELEPORT_BELT.get(), 60);
                    }
                }
            }
        }

        private static boolean hasTeleportCurio(Player player) {
            // Yields false when the player has no Curios inventory; any slot holding any
            // TeleportBeltItem counts.
            return CuriosApi.getCuriosInventory(player)
                    .map(h -> h.findFirstCurio(stack -> stack.getItem() instanceof TeleportBeltItem).isPresent())
                    .orElse(false);
        }
    }

    // The wearer touching ground clears TeleportPacket's "land before teleporting again" mark
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (slotContext.entity().onGround())
            TeleportPacket.clearGroundRequirement(slotContext.entity().getUUID());
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);

        tooltip.add(Component.translatable("item.thebrokencontent.teleport_belt.description_0"));
        tooltip.add(Component.translatable("item.thebrokencontent.teleport_belt.description_1"));
    }

}
