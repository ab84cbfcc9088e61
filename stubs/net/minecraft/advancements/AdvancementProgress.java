// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has been awarded.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> awarded = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) {
        this.criteria = criteria;
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && awarded.add(criterion);
    }

    public boolean isDone() {
        // With no criteria this gives true, while Minecraft counts empty requirements as not done.
        return awarded.containsAll(criteria);
    }
}
