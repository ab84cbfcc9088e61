/*
 * Warns the triggering player in chat, then after a delay plays a battle sound with an image
 * overlay, followed shortly by a second sound. Nested server work tasks keep the order: the first
 * sound and the overlay come 100 ticks after the message, and the second sound comes 5 ticks after
 * that.
 */
package com.ralvania.thebrokencontent.tbs.event;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.thebrokenscript.brokencore.api.dsl.PlayerUtil;
import net.thebrokenscript.brokencore.api.event.RandomEvent;

public class KnightEvent extends RandomEvent {
    public KnightEvent() {
        super(1f);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {
        player.sendSystemMessage(Component.literal("A roaring sound echoes through the area..."));

        ThebrokencontentMod.queueServerWork(100, () -> {
            // The sound position is taken from the player's block at the moment the task runs, not
            // when the event started.
            PlayerUtil.trySendSound(player, ThebrokencontentModSounds.BATTLE_START, 12, 1f, SoundSource.MASTER, Vec3.atLowerCornerOf(player.blockPosition()), level.getRandom().nextLong());
            PlayerUtil.trySendOverlay(player, ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/rory_nite_easter_egg.png"), 620);
            // This is scheduled from inside the first task, so the second sound always follows the
            // first by 5 ticks, which is 105 ticks after the chat message.
            ThebrokencontentMod.queueServerWork(5, () -> {
                PlayerUtil.trySendSound(player, ThebrokencontentModSounds.BLACK_KNIFE, 12, 1f, SoundSource.MASTER, Vec3.atLowerCornerOf(player.blockPosition()), level.getRandom().nextLong());
            });
        });
    }
}
