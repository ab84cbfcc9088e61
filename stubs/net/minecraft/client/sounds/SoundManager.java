// Stand-in for Minecraft's SoundManager: no audio, it records which sounds were stopped.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public final List<Stopped> stopped = new ArrayList<>();

    public void stop(@Nullable ResourceLocation sound, @Nullable SoundSource source) {
        stopped.add(new Stopped(sound, source));
    }

    public record Stopped(ResourceLocation sound, SoundSource source) {
    }
}
