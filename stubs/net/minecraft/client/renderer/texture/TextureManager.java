// Stand-in for Minecraft's TextureManager: the textures registered under their ids.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void register(ResourceLocation path, AbstractTexture texture) {
        byPath.put(path, texture);
    }

    @Nullable
    public AbstractTexture getTexture(ResourceLocation path) {
        // Unknown paths give null; Minecraft would load a SimpleTexture.
        return byPath.get(path);
    }
}
