/*
 * Stages a timed sequence for one player. A chat warning is sent at once. After a queued delay a
 * battle sound plays and an image overlay is shown. A second sound follows shortly after. Both
 * delays go through queueServerWork, and the second one is queued from inside the first task.
 */
package com.ralvania.thebrokencontent.events;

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
    public void execute(ServerLevel level, ServerPlayer executingPlayer, Vec3 executionCoords) {
        executingPlayer.sendSystemMessage(Component.literal("A roaring sound echoes through the area..."));
        // The sound position is read from the player's block position when this task runs, not
        // when execute is called, so it follows a player who moved during the delay of 100.
        ThebrokencontentMod.queueServerWork(100, () -> {
            PlayerExt.INSTANCE.trySendSound(
                    executingPlayer,
                    ThebrokencontentModSounds.BATTLE_START,
                    12,
                    1,
                    SoundSource.MASTER,
                    Vec3.atLowerCornerOf(executingPlayer.blockPosition()),
                    level.getRandom().nextLong()
            );

            PlayerExt.INSTANCE.trySendOverlay(
                    executingPlayer,
                    ResourceLocation.fromNamespaceAndPath("thebrokencontent","textures/eastereggs/rory_nite_easter_egg.png"),
                    620);

            // Because this is queued from inside the outer task, its delay of 5 starts counting
            // only after the first sound and overlay, placing the second sound 105 after execute.
            ThebrokencontentMod.queueServerWork(5, ()-> PlayerExt.INSTANCE.trySendSound(
                    executingPlayer,
                    ThebrokencontentModSounds.BLACK_KNIFE,
                    12,
                    1,
                    SoundSource.MASTER,
                    Vec3.atLowerCornerOf(executingPlayer.blockPosition()),
                    level.getRandom().nextLong()
            ));
        });
    }
}
