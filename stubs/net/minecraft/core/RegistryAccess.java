// Stand-in for Minecraft's RegistryAccess: the built-in registries are global, so it carries nothing.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
