// Stand-in for FML's FMLCommonSetupEvent: posted by ModLoader after registration.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
