/*
 * Plays a scream sound to the triggering player and sends that player a 14-frame image overlay,
 * built as one queue and sent once.
 */
package com.ralvania.thebrokencontent.tbs.event;

import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import dev.wendigodrip.thebrokenscript.api.client.overlay.OverlayQueue;
import dev.wendigodrip.thebrokenscript.api.event.BaseEvent;
import dev.wendigodrip.thebrokenscript.api.ext.PlayerExt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class FoxyEvent extends BaseEvent {
    public FoxyEvent() {
        super(1);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {
        // The sound is placed at the lower corner of the player's block position and is given a
        // random long drawn from the level's random source.
        PlayerExt.INSTANCE.trySendSound(player, ThebrokencontentModSounds.FOXY_SCREAM, 5, 1f, SoundSource.MASTER, Vec3.atLowerCornerOf(player.blockPosition()), level.getRandom().nextLong());
        OverlayQueue queue = new OverlayQueue();
        // The loop runs from 1 to 14 inclusive, so it queues frame1.png through frame14.png in
        // order, each with the same two numeric arguments.
        for(int i = 1; i <= 14; i++) {
            queue.add(1, ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/foxy/frame" + i + ".png"), 2);
        }
        queue.send(player);
    }
}
