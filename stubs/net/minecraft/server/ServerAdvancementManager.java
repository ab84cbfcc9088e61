// Stand-in for Minecraft's ServerAdvancementManager: the advancements of the mods' data (data/<namespace>/advancement/), by id.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        // Only each file's criteria names are kept; its parent, display, rewards and requirements
        // are not read.
        SimpleJsonResourceReloadListener.scanDirectory("advancement").forEach((id, json) ->
                advancements.put(id, new AdvancementHolder(id, new Advancement(json.getAsJsonObject().getAsJsonObject("criteria").keySet()))));
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
