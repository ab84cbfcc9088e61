// Stand-in for BrokenCore's client overlay display: overlays sent to this client's player, counted down in client ticks.
package net.thebrokenscript.brokencore.api.client.overlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class OverlayManager {
    // Overlays waiting for their delay or on screen; those on screen are also in Minecraft#overlays.
    public static final List<Overlay> OVERLAYS = new ArrayList<>();

    public static final class Overlay {
        public final ResourceLocation texture;
        public long delay;
        public long remaining;

        Overlay(ResourceLocation texture, long delay, long remaining) {
            this.texture = texture;
            this.delay = delay;
            this.remaining = remaining;
        }
    }

    static {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> tick());
    }

    private OverlayManager() {
    }

    // Sent by the server: shown only if this client plays as that server player.
    public static synchronized void send(Player player, ResourceLocation texture, long delay, long duration) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!(player instanceof ServerPlayer) || minecraft.player == null || !minecraft.player.getUUID().equals(player.getUUID())) return;
        OVERLAYS.add(new Overlay(texture, delay, duration));
        if (delay == 0) minecraft.overlays.add(texture);
    }

    private static synchronized void tick() {
        List<ResourceLocation> shown = Minecraft.getInstance().overlays;
        for (Iterator<Overlay> it = OVERLAYS.iterator(); it.hasNext(); ) {
            Overlay overlay = it.next();
            if (overlay.delay > 0) {
                if (--overlay.delay == 0) shown.add(overlay.texture);
            } else if (--overlay.remaining <= 0) {
                shown.remove(overlay.texture);
                it.remove();
            }
        }
    }
}
