// Stand-in for BrokenCore's BrokenReg: a mod's registered random events, the weighted pick among all mods' events, and the server-tick scheduler that fires them.
package net.thebrokenscript.brokencore.api.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.thebrokenscript.brokencore.api.event.RandomEvent;
import net.thebrokenscript.brokencore.api.registry.builders.EventBuilder;

public class BrokenReg {
    private static final List<BrokenReg> ALL = new ArrayList<>();
    // BrokenCore's scheduler: every EVENT_INTERVAL server ticks (half a day), one weighted random event for a random online player.
    public static final int EVENT_INTERVAL = 12000;

    static {
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            MinecraftServer server = event.getServer();
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            if (server.getTickCount() % EVENT_INTERVAL != 0 || players.isEmpty()) return;
            RandomSource random = server.overworld().getRandom();
            fireRandom(players.get(random.nextInt(players.size())), random);
        });
    }

    private final String modId;
    private final Map<String, Supplier<? extends RandomEvent>> factories = new LinkedHashMap<>();
    private final Map<String, RandomEvent> events = new HashMap<>();

    public BrokenReg(String modId) {
        this.modId = modId;
        ALL.add(this);
    }

    public void event(String id, Supplier<? extends RandomEvent> factory, Consumer<EventBuilder> configure) {
        configure.accept(new EventBuilder());
        factories.put(id, factory);
    }

    // The event registered under this id, created on first use; null if none.
    public RandomEvent getEvent(String id) {
        Supplier<? extends RandomEvent> factory = factories.get(id);
        return factory == null ? null : events.computeIfAbsent(id, key -> factory.get());
    }

    public boolean fire(String id, ServerPlayer player) {
        RandomEvent event = getEvent(id);
        if (event == null) return false;
        event.execute(player.serverLevel(), player, player.position());
        return true;
    }

    // Picks one event among all mods' events, each as likely as its weight, and runs it for the player.
    // Returns its id (modid:event), or null when no event is registered.
    public static ResourceLocation fireRandom(ServerPlayer player, RandomSource random) {
        double total = 0;
        for (BrokenReg reg : ALL)
            for (String id : reg.factories.keySet()) total += reg.getEvent(id).getWeight();
        double pick = random.nextDouble() * total;
        BrokenReg chosenReg = null;
        String chosen = null;
        search:
        for (BrokenReg reg : ALL) {
            for (String id : reg.factories.keySet()) {
                chosenReg = reg;
                chosen = id;
                if ((pick -= reg.getEvent(id).getWeight()) < 0) break search;
            }
        }
        if (chosenReg == null) return null;
        chosenReg.fire(chosen, player);
        return ResourceLocation.fromNamespaceAndPath(chosenReg.modId, chosen);
    }
}
