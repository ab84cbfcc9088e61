// Stand-in for NeoForge's ClientExtensionsManager: on the client, collects the extensions each item hands over in initializeClient.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class ClientExtensionsManager {
    static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();

    public static void init() {
        for (Item item : BuiltInRegistries.ITEM)
            item.initializeClient(extensions -> ITEM_EXTENSIONS.put(item, extensions));
    }
}
