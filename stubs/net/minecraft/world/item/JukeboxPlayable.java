// Stand-in for Minecraft's JukeboxPlayable: the song an item plays in a jukebox.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public record JukeboxPlayable(ResourceKey<JukeboxSong> song) {
}
