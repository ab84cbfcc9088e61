// Stand-in for FML's FMLClientSetupEvent: posted by ModLoader on the client after common setup.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
