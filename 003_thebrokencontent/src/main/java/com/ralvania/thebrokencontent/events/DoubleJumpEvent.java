package com.ralvania.thebrokencontent.events;

import com.ralvania.thebrokencontent.item.DoubleJumpSlippersItem;
import com.ralvania.thebrokencontent.network.DoubleJumpPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;

@EventBusSubscriber(modid = "thebrokencontent", value = Dist.CLIENT)
public class DoubleJumpEvent {

    private static final Map<UUID, Boolean> hasDoubleJumped = new HashMap<>();
    private static final Map<UUID, Boolean> wasOnGround = new HashMap<>();

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;

        if (player == null) return;

        UUID playerId = player.getUUID();
        boolean onGround = player.onGround();
        boolean hadDoubleJumped = hasDoubleJumped.getOrDefault(playerId, false);
        boolean wasGrounded = wasOnGround.getOrDefault(playerId, true);

        // Wenn der Spieler den Boden berührt, Doppelsprung-Flag zurücksetzen
        if (onGround && !wasGrounded) {
            hasDoubleJumped.put(playerId, false);
        }

        // Aktuellen Zustand speichern für den nächsten Tick
        wasOnGround.put(playerId, onGround);

        // Wenn der Spieler in der Luft ist und fällt, die Sprungtaste gedrückt hält, noch nicht doppelgesprungen hat
        // und die Slippers trägt, dann Doppelsprung ausführen
        if (!onGround && !hadDoubleJumped && hasDoubleJumpSlippers(player)
                && mc.options.keyJump.isDown() && player.getDeltaMovement().y < 0) {

            // Doppelsprung-Kraft hier editieren
            double jumpStrength = 0.42 + player.getJumpBoostPower();

            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(motion.x, jumpStrength, motion.z);
            player.hurtMarked = true;
            player.resetFallDistance();

            // Doppelsprung-Flag setzen
            hasDoubleJumped.put(playerId, true);

            // Paket an den Server senden, um den Doppelsprung zu synchronisieren
            PacketDistributor.sendToServer(new DoubleJumpPacket());
        }
    }

    private static boolean hasDoubleJumpSlippers(Player player) {
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findFirstCurio(stack ->
                        stack.getItem() instanceof DoubleJumpSlippersItem).isPresent())
                .orElse(false);
    }
}
