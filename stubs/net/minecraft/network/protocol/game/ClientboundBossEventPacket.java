// Stand-in for Minecraft's ClientboundBossEventPacket: a boss bar shown to one client (as it was then) or taken away.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

public class ClientboundBossEventPacket implements Packet<ClientGamePacketListener> {
    private final UUID id;
    @Nullable private final Component name;
    private final float progress;
    @Nullable private final BossEvent.BossBarColor color;
    @Nullable private final BossEvent.BossBarOverlay overlay;
    private final boolean darkenScreen;

    private ClientboundBossEventPacket(UUID id, @Nullable BossEvent event) {
        this.id = id;
        this.name = event == null ? null : event.getName();
        this.progress = event == null ? 0.0F : event.getProgress();
        this.color = event == null ? null : event.getColor();
        this.overlay = event == null ? null : event.getOverlay();
        this.darkenScreen = event != null && event.shouldDarkenScreen();
    }

    public static ClientboundBossEventPacket createAddPacket(BossEvent event) { return new ClientboundBossEventPacket(event.getId(), event); }

    public static ClientboundBossEventPacket createRemovePacket(UUID id) { return new ClientboundBossEventPacket(id, null); }

    /**
     * Only add and remove exist here, and music and fog always go out as false; Minecraft's packet
     * also has update operations and passes the event's own music and fog flags.
     */
    public void dispatch(Handler handler) {
        if (name == null) handler.remove(id);
        else handler.add(id, name, progress, color, overlay, darkenScreen, false, false);
    }

    public interface Handler {
        default void add(UUID id, Component name, float progress, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay, boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        }

        default void remove(UUID id) {
        }
    }
}
