// Stand-in for Minecraft's DifficultyInstance: the difficulty at a place and time (only the base difficulty is kept).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    /**
     * Only the base is kept; Minecraft also derives an effective difficulty from the rest.
     */
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
    }

}
