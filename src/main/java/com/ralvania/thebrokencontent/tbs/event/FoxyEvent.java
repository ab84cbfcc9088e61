/*
 * Plays a jumpscare sound at the player's block, then sends that player fourteen numbered overlay
 * frames as one queued sequence.
 */
package com.ralvania.thebrokencontent.tbs.event;

import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.thebrokenscript.brokencore.api.client.overlay.OverlayQueue;
import net.thebrokenscript.brokencore.api.dsl.PlayerUtil;
import net.thebrokenscript.brokencore.api.event.RandomEvent;

public class FoxyEvent extends RandomEvent {
    public FoxyEvent() {
        super(1f);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {
        PlayerUtil.trySendSound(player, ThebrokencontentModSounds.FOXY_JUMPSCARE, 5.0f, 1.0f, SoundSource.MASTER, Vec3.atLowerCornerOf(player.blockPosition()), level.getRandom().nextLong());

        OverlayQueue queue = new OverlayQueue();
        // Frames are named frame1 through frame14 and each is added with the same two arguments, 1
        // and 2. The queue is sent only after the loop, so the player gets every frame as a single
        // sequence.
        for (int i = 1; i <= 14; i++) {
            queue.add(1L, ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/foxy/frame" + i + ".png"), 2L);
        }
        queue.send(player);
    }
}
