// Stand-in for Minecraft's Advancement: the names of its criteria, all of which a player needs to have it.
package net.minecraft.advancements;

import java.util.Set;

public record Advancement(Set<String> criteria) {
}
