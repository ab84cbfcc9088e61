// Stand-in for Minecraft's GoalSelector: runs a mob's goals; per flag (move, look, target) the lowest priority number wins.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    /**
     * Unlike Minecraft's selector, this one has no disabled control flags, so any goal may take
     * whatever flags it needs.
     */
    public void tick() {
        List<Entry> all = List.copyOf(goals);
        for (Entry e : all) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.running = false;
                e.goal.stop();
            }
        }
        for (Entry e : all) {
            if (e.running) continue;
            List<Entry> conflicts = all.stream().filter(r -> r.running && !Collections.disjoint(r.goal.getFlags(), e.goal.getFlags())).toList();
            if (conflicts.stream().anyMatch(r -> r.priority <= e.priority || !r.goal.isInterruptable()) || !e.goal.canUse()) continue;
            for (Entry r : conflicts) {
                r.running = false;
                r.goal.stop();
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : all)
            if (e.running) e.goal.tick();
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
