/*
 * Handles two Curios accessories for the local player on each client tick. With the belt, a key
 * press sends a teleport request to the server and starts a 60-tick client cooldown on the belt
 * item. With the slippers, pressing jump while falling applies one extra jump and tells the
 * server. Two static maps, keyed by player UUID, track whether the extra jump was used and whether
 * the player was on the ground last tick; landing clears the used flag.
 */
package com.ralvania.thebrokencontent.client;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.item.DoubleJumpSlippersItem;
import com.ralvania.thebrokencontent.item.TeleportBeltItem;
import com.ralvania.thebrokencontent.network.DoubleJumpPacket;
import com.ralvania.thebrokencontent.network.TeleportPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;

@EventBusSubscriber(modid = "thebrokencontent", value = Dist.CLIENT)
public class ClientTickHandler {

    private static final Map<UUID, Boolean> hasDoubleJumped = new HashMap<>();
    private static final Map<UUID, Boolean> wasOnGround = new HashMap<>();

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // Teleport key
        if (KeyBindings.TELEPORT_KEY.consumeClick()) {
            if (hasTeleportCurio(player) && !player.getCooldowns().isOnCooldown(ThebrokencontentModItems.TELEPORT_BELT.get())) {
                PacketDistributor.sendToServer(new TeleportPacket(0, 0, 0));
                player.getCooldowns().addCooldown(ThebrokencontentModItems.TELEPORT_BELT.get(), 60);
            }
        }

        // Double jump slippers
        UUID playerId = player.getUUID();
        boolean onGround = player.onGround();
        boolean hadDoubleJumped = hasDoubleJumped.getOrDefault(playerId, false);
        // Defaults to grounded, so a first tick spent in the air does not count as a landing.
        boolean wasGrounded = wasOnGround.getOrDefault(playerId, true);

        // Only the change from air to ground re-arms the extra jump.
        if (onGround && !wasGrounded) {
            hasDoubleJumped.put(playerId, false);
        }
        wasOnGround.put(playerId, onGround);

        if (!onGround && !hadDoubleJumped && hasDoubleJumpSlippers(player) && mc.options.keyJump.isDown()) {
            // Holding jump while still rising does nothing; the boost fires on the first tick with
            // downward velocity.
            if (player.getDeltaMovement().y < 0) { // falling
                // Vertical speed is replaced by 0.42 plus the jump boost power, while horizontal
                // motion is kept.
                double jumpStrength = 0.42 + player.getJumpBoostPower();
                Vec3 motion = player.getDeltaMovement();
                player.setDeltaMovement(motion.x, jumpStrength, motion.z);
                // Marks the motion as changed. Resetting fall distance stops the fall built up
                // before the boost from counting toward fall damage.
                player.hurtMarked = true;
                player.resetFallDistance();
                hasDoubleJumped.put(playerId, true);
                PacketDistributor.sendToServer(new DoubleJumpPacket());
            }
        }
    }

    /**
     * Both Curios checks return false when the player has no Curios inventory.
     */
    private static boolean hasTeleportCurio(Player player) {
        return CuriosApi.getCuriosInventory(player).map(inv ->
                inv.findFirstCurio(stack -> stack.getItem() instanceof TeleportBeltItem).isPresent()
        ).orElse(false);
    }

    private static boolean hasDoubleJumpSlippers(Player player) {
        return CuriosApi.getCuriosInventory(player).map(inv ->
                inv.findFirstCurio(stack -> stack.getItem() instanceof DoubleJumpSlippersItem).isPresent()
        ).orElse(false);
    }
}
