// Stand-in for BrokenCore's EventBuilder: the per-event settings callers may configure; thebrokencontent sets none.
package net.thebrokenscript.brokencore.api.registry.builders;

public class EventBuilder {
}
