// Stand-in for BrokenCore's OverlayQueue: overlays shown one after another, each after its delay.
package net.thebrokenscript.brokencore.api.client.overlay;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class OverlayQueue {
    private record Entry(long delay, ResourceLocation texture, long duration) {
    }

    private final List<Entry> entries = new ArrayList<>();

    public void add(long delay, ResourceLocation texture, long duration) {
        entries.add(new Entry(delay, texture, duration));
    }

    public void send(ServerPlayer player) {
        long start = 0;
        for (Entry entry : entries) {
            start += entry.delay();
            OverlayManager.send(player, entry.texture(), start, entry.duration());
            start += entry.duration();
        }
    }
}
