// Stand-in for Minecraft's JukeboxSong: the element type of the jukebox song registry (a jukebox reads the song's data).
package net.minecraft.world.item;

public final class JukeboxSong {
}
