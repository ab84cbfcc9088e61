// Stand-in for Curios' CuriosApi: the items each living entity wears in its curio slots, and their ticking.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<UUID, Worn> WORN = new HashMap<>();

    private record Worn(WeakReference<LivingEntity> owner, Map<String, List<ItemStack>> slots) {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.of(new Handler(entity, slots(entity)));
    }

    // The server-side entity owns its slots (a new entity with the same UUID starts empty); a client-side
    // copy of the entity (same UUID) sees the same slots, as Curios syncs them to the client. The entity has the slots
    // that the loaded data (curios/entities) gives its type, one place each.
    private static Map<String, List<ItemStack>> slots(LivingEntity entity) {
        Worn worn = WORN.get(entity.getUUID());
        if (worn == null || !entity.level().isClientSide && worn.owner().get() != entity) {
            worn = new Worn(new WeakReference<>(entity), new LinkedHashMap<>());
            for (JsonElement data : SimpleJsonResourceReloadListener.scanDirectory("curios/entities").values())
                if (data.getAsJsonObject().getAsJsonArray("entities").asList().stream().anyMatch(type -> ResourceLocation.parse(type.getAsString()).equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))))
                    for (JsonElement slot : data.getAsJsonObject().getAsJsonArray("slots"))
                        worn.slots().put(slot.getAsString(), new ArrayList<>(List.of(ItemStack.EMPTY)));
            WORN.put(entity.getUUID(), worn);
        }
        return worn.slots();
    }

    // Called by the host every tick of a living entity (the player tick): runs curioTick of each worn curio item.
    public static void tickCurios(LivingEntity entity) {
        for (SlotResult result : new Handler(entity, slots(entity)).equipped())
            if (result.stack().getItem() instanceof ICurioItem curio) curio.curioTick(result.slotContext(), result.stack());
    }

    private record Handler(LivingEntity entity, Map<String, List<ItemStack>> slots) implements ICuriosItemHandler {
        List<SlotResult> equipped() {
            List<SlotResult> list = new ArrayList<>();
            slots.forEach((id, stacks) -> {
                for (int i = 0; i < stacks.size(); i++)
                    if (!stacks.get(i).isEmpty()) list.add(new SlotResult(new SlotContext(id, entity, i, false, true), stacks.get(i)));
            });
            return list;
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            return equipped().stream().filter(result -> filter.test(result.stack())).findFirst();
        }

        // Only into a place the entity has, and only an item that the slot's item tag (curios:<slot>) holds.
        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            List<ItemStack> stacks = slots.get(identifier);
            if (stacks != null && index < stacks.size() && (stack.isEmpty() || SimpleJsonResourceReloadListener.tag("item",
                    ResourceLocation.fromNamespaceAndPath("curios", identifier)).contains(BuiltInRegistries.ITEM.getKey(stack.getItem()))))
                stacks.set(index, stack);
        }
    }
}
