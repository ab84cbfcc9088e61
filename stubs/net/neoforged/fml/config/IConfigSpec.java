// Stand-in for FML's IConfigSpec: a config specification that can be bound to its file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
