// Stand-in for BrokenCore's PlayerUtil: sounds and overlays sent to one player, and giving items.
package net.thebrokenscript.brokencore.api.dsl;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.thebrokenscript.brokencore.api.client.overlay.OverlayManager;

public final class PlayerUtil {
    private PlayerUtil() {
    }

    // Only that player hears it; does nothing for a client-side player.
    public static void trySendSound(Player player, Holder<SoundEvent> sound, float volume, float pitch, SoundSource source, Vec3 pos, long seed) {
        if (player instanceof ServerPlayer serverPlayer)
            serverPlayer.connection.send(new ClientboundSoundPacket(sound, source, pos.x, pos.y, pos.z, volume, pitch, seed));
    }

    public static void trySendSound(Player player, SoundEvent sound, float volume, float pitch, SoundSource source, Vec3 pos, long seed) {
        trySendSound(player, Holder.direct(sound), volume, pitch, source, pos, seed);
    }

    public static void trySendOverlay(Player player, ResourceLocation texture, long ticks) {
        OverlayManager.send(player, texture, 0, ticks);
    }

    // Into the inventory, or dropped at the player's feet when it is full.
    public static void giveItem(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
}
