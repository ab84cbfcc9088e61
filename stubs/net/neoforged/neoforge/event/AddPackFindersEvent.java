// Stand-in for NeoForge's AddPackFindersEvent: records the built-in packs mods add for one pack type (a pack is the folder
// of the location's path in the mod's resources; one without pack.mcmeta is dropped).
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType packType;
    private final List<Found> packs = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    public List<Found> getPacks() {
        return packs;
    }

    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packNameDisplay, PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        if (packType == this.packType && getClass().getClassLoader().getResource(packLocation.getPath() + "/pack.mcmeta") != null)
            packs.add(new Found(packLocation, packType, packNameDisplay, packSource, alwaysActive, packPosition));
    }

    public record Found(ResourceLocation location, PackType type, Component name, PackSource source, boolean alwaysActive, Pack.Position position) {
    }
}
