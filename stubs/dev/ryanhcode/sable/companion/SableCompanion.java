// Stand-in for Sable's SableCompanion: a world with no sub-levels, so positions stay as they are.
package dev.ryanhcode.sable.companion;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public interface SableCompanion {
    SableCompanion INSTANCE = new SableCompanion() {
    };

    default Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        return pos;
    }

    default double distanceSquaredWithSubLevels(Level level, Vec3 from, Vec3 to) {
        return from.distanceToSqr(to);
    }
}
