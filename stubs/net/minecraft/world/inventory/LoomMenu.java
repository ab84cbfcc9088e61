// Stand-in for Minecraft's LoomMenu: only its pattern slot and the patterns it offers for the item there, which for a
// banner pattern item are the entries of the item's banner pattern tag among the loaded patterns (data/<namespace>/banner_pattern/).
package net.minecraft.world.inventory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.level.block.entity.BannerPattern;

public class LoomMenu {
    private final Slot patternSlot = new Slot();

    public LoomMenu(int containerId, Inventory playerInventory) {
    }

    public Slot getPatternSlot() {
        return patternSlot;
    }

    public List<Holder<BannerPattern>> getSelectablePatterns() {
        List<Holder<BannerPattern>> patterns = new ArrayList<>();
        if (patternSlot.getItem().getItem() instanceof BannerPatternItem item) {
            Map<ResourceLocation, JsonElement> loaded = SimpleJsonResourceReloadListener.scanDirectory("banner_pattern");
            for (ResourceLocation id : SimpleJsonResourceReloadListener.tag("banner_pattern", item.getBannerPattern().location()))
                if (loaded.get(id) instanceof JsonObject pattern)
                    patterns.add(new Holder.Reference<>(ResourceKey.create(Registries.BANNER_PATTERN, id),
                            new BannerPattern(ResourceLocation.parse(pattern.get("asset_id").getAsString()), pattern.get("translation_key").getAsString())));
        }
        return patterns;
    }
}
