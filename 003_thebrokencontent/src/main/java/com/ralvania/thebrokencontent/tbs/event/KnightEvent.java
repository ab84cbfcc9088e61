/*
 * Event that warns the player in chat and then runs two nested delayed jobs. The first plays a
 * battle-start sound and shows an image overlay, and the second plays another sound. Each delay
 * counts from when its enclosing code runs, so the second sound follows the first job by 5.
 */
package com.ralvania.thebrokencontent.tbs.event;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import dev.wendigodrip.thebrokenscript.api.event.BaseEvent;
import dev.wendigodrip.thebrokenscript.api.ext.PlayerExt;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class KnightEvent extends BaseEvent {

    public KnightEvent() {
        super(1);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {
                player.sendSystemMessage(Component.literal("A roaring sound echoes through the area..."));
        // The chat line above is sent at once, while the sound and overlay wait 2 * 50 = 100.
        ThebrokencontentMod.queueServerWork(2 * 50, () -> {
            // blockPosition is read inside the job, so the sound plays where the player stands
            // when the job fires.
            PlayerExt.INSTANCE.trySendSound(player, ThebrokencontentModSounds.BATTLE_START, 12, 1, SoundSource.MASTER, Vec3.atLowerCornerOf(player.blockPosition()), level.getRandom().nextLong());
            // The image is looked up in this mod's namespace, so it must ship at
            // assets/thebrokencontent/textures/eastereggs.
            PlayerExt.INSTANCE.trySendOverlay(player, ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/rory_nite_easter_egg.png"), 31*20);
            ThebrokencontentMod.queueServerWork(5, () -> {
                PlayerExt.INSTANCE.trySendSound(player, ThebrokencontentModSounds.BLACK_KNIFE, 12, 1, SoundSource.MASTER, Vec3.atLowerCornerOf(player.blockPosition()), level.getRandom().nextLong());
            });
        });
    }
}
