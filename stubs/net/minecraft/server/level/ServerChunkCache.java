// Stand-in for Minecraft's ServerChunkCache: the flat world is loaded everywhere.
package net.minecraft.server.level;

public class ServerChunkCache {
    /**
     * Always true here; Minecraft answers true only for loaded chunks.
     */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }
}
