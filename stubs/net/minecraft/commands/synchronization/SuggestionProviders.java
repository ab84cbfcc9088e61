// Stand-in for Minecraft's SuggestionProviders: the summonable entity ids, from the entity type registry.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public class SuggestionProviders {
    public static final SuggestionProvider<CommandSourceStack> SUMMONABLE_ENTITIES = (context, builder) -> {
        List<String> ids = new ArrayList<>();
        // This stub lists every registered type, while the real provider keeps only the
        // summonable, enabled ones.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) ids.add(BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        return SharedSuggestionProvider.suggest(ids.stream().sorted().toList(), builder);
    };
}
