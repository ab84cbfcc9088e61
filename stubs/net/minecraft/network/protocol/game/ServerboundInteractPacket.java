// Stand-in for Minecraft's ServerboundInteractPacket: a player's click on an entity (attack, or interact at a point of it).
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerboundInteractPacket {
    private final int entityId;
    private final boolean usingSecondaryAction;
    @Nullable private final InteractionHand hand;
    @Nullable private final Vec3 location;

    private ServerboundInteractPacket(int entityId, boolean usingSecondaryAction, @Nullable InteractionHand hand, @Nullable Vec3 location) {
        this.entityId = entityId;
        this.usingSecondaryAction = usingSecondaryAction;
        this.hand = hand;
        this.location = location;
    }

    // location: the point clicked, relative to the entity's position
    public static ServerboundInteractPacket createInteractionPacket(Entity entity, boolean usingSecondaryAction, InteractionHand hand, Vec3 location) {
        return new ServerboundInteractPacket(entity.getId(), usingSecondaryAction, hand, location);
    }

    @Nullable
    public Entity getTarget(ServerLevel level) { return level.getEntity(entityId); }

    public boolean isUsingSecondaryAction() { return usingSecondaryAction; }

    /**
     * Every interaction here reaches onInteraction with a location; Minecraft's packet also has a
     * plain interact action, whose handler method takes only the hand.
     */
    public void dispatch(Handler handler) {
        if (hand == null) handler.onAttack();
        else handler.onInteraction(hand, location);
    }

    public interface Handler {
        void onInteraction(InteractionHand hand, Vec3 location);

        void onAttack();
    }
}
