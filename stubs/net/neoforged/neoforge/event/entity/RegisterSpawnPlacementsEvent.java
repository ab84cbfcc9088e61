// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: posted by ModLoader after attribute creation (natural spawning is not simulated).
package net.neoforged.neoforge.event.entity;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
}
