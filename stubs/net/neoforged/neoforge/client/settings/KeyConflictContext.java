// Stand-in for NeoForge's KeyConflictContext: only the context thebrokencontent uses.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME
}
