// Stand-in for Minecraft's GameEvent: vibrations are inert here, the events only exist.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public record GameEvent(int notificationRadius) {
    public static final Holder<GameEvent> TELEPORT = Holder.direct(new GameEvent(16));
}
