// Stand-in for Minecraft's SimpleJsonResourceReloadListener (with the reading of tags): the JSON files of the mods' data
// (data/<namespace>/<directory>/<path>.json in the class path folders), by id <namespace>:<path>.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public abstract class SimpleJsonResourceReloadListener {
    // The data does not change while the host runs: each directory is read once.
    private static final Map<String, Map<ResourceLocation, JsonElement>> READ = new ConcurrentHashMap<>();

    public static Map<ResourceLocation, JsonElement> scanDirectory(String directory) {
        return READ.computeIfAbsent(directory, SimpleJsonResourceReloadListener::read);
    }

    private static Map<ResourceLocation, JsonElement> read(String directory) {
        Map<ResourceLocation, JsonElement> found = new HashMap<>();
        Pattern name = Pattern.compile("([^/]+)/" + Pattern.quote(directory) + "/(.+)\\.json");
        try {
            for (URL url : Collections.list(SimpleJsonResourceReloadListener.class.getClassLoader().getResources("data"))) {
                if (!url.getProtocol().equals("file"))
                    continue;
                Path data = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.toList()) {
                        Matcher m = name.matcher(data.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/"));
                        if (m.matches())
                            found.put(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)), JsonParser.parseString(Files.readString(file)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    // The entries a tag of the registry lists (data/<namespace>/tags/<registry>/<path>.json); none where no such tag is loaded.
    public static List<ResourceLocation> tag(String registry, ResourceLocation id) {
        JsonElement tag = scanDirectory("tags/" + registry).get(id);
        return tag == null ? List.of() : tag.getAsJsonObject().getAsJsonArray("values").asList().stream().map(v -> ResourceLocation.parse(v.getAsString())).toList();
    }
}
