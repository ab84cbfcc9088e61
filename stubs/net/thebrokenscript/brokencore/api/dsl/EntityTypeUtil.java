// Stand-in for BrokenCore's EntityTypeUtil: summoning an entity into a level.
package net.thebrokenscript.brokencore.api.dsl;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public final class EntityTypeUtil {
    private EntityTypeUtil() {
    }

    // The new entity at pos, or null when it could not be created or the level refused it.
    public static <T extends Entity> T trySummon(EntityType<T> type, ServerLevel level, Vec3 pos) {
        T entity = type.create(level);
        if (entity == null) return null;
        entity.setPos(pos.x, pos.y, pos.z);
        return level.addFreshEntity(entity) ? entity : null;
    }
}
