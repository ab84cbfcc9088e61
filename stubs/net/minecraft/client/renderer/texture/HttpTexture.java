// Stand-in for Minecraft's HttpTexture: a skin texture downloaded from a URL into a cache file; nothing is downloaded here.
package net.minecraft.client.renderer.texture;

import java.io.File;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class HttpTexture extends AbstractTexture {
    public final File file;
    public final String urlString;
    public final ResourceLocation location;

    public HttpTexture(@Nullable File file, String urlString, ResourceLocation location, boolean processLegacySkin, @Nullable Runnable onDownloaded) {
        this.file = file;
        this.urlString = urlString;
        this.location = location;
    }
}
