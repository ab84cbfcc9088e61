// Stand-in for GeckoLib's GeoEntity: an animated entity; triggers go to its own manager (one JVM, no packet).
package software.bernie.geckolib.animatable;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(@Nullable String controllerName, String animName) {
        // This runs on the local manager even on a server, unlike GeckoLib, which sends server
        // triggers to tracking clients.
        getAnimatableInstanceCache().getManagerForId(((Entity) this).getId()).tryTriggerAnimation(controllerName, animName);
    }
}
