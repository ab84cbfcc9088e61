// Stand-in for NeoForge's PlayerTickEvent (Pre/Post around each player's tick); getEntity() is generic (real: Player) so both `getEntity() instanceof Player p` and passing it as a Player compile on Java 17.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class PlayerTickEvent extends Event {
    private final Player player;

    protected PlayerTickEvent(Player player) {
        this.player = player;
    }

    @SuppressWarnings("unchecked")
    public <T extends LivingEntity> T getEntity() {
        return (T) player;
    }

    public static class Pre extends PlayerTickEvent {
        public Pre(Player player) {
            super(player);
        }
    }

    public static class Post extends PlayerTickEvent {
        public Post(Player player) {
            super(player);
        }
    }
}
