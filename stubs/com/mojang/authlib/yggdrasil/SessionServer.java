// Stand-in for Mojang's session server (the web service skins are looked up at): on 127.0.0.1, answers GET <profileUrl()><undashed uuid> for the profiles it was given; an unknown id gets 204 No Content.
package com.mojang.authlib.yggdrasil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the textures payload from Mojang's session service, this one carries no timestamp field
 * next to profileId and profileName.
 */
public final class SessionServer implements AutoCloseable {
    private static final String PATH = "/session/minecraft/profile/";
    private final Map<String, String> profiles = new ConcurrentHashMap<>();
    private final HttpServer http;

    public SessionServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(PATH, this::answer);
        http.start();
    }

    public String profileUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    // The profile with its "textures" property: base64 of {"textures":{"SKIN":{"url":..., "metadata":{"model":"slim"}}}}.
    public void addProfile(GameProfile profile, String skinUrl, boolean slim) {
        String id = profile.getId().toString().replace("-", "");
        JsonObject skin = new JsonObject();
        skin.addProperty("url", skinUrl);
        if (slim) {
            JsonObject metadata = new JsonObject();
            metadata.addProperty("model", "slim");
            skin.add("metadata", metadata);
        }
        JsonObject textures = new JsonObject();
        textures.addProperty("profileId", id);
        textures.addProperty("profileName", profile.getName());
        textures.add("textures", new JsonObject());
        textures.getAsJsonObject("textures").add("SKIN", skin);
        JsonObject property = new JsonObject();
        property.addProperty("name", "textures");
        property.addProperty("value", Base64.getEncoder().encodeToString(textures.toString().getBytes(StandardCharsets.UTF_8)));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("name", profile.getName());
        answer.add("properties", new JsonArray());
        answer.getAsJsonArray("properties").add(property);
        profiles.put(id, answer.toString());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String json = profiles.get(exchange.getRequestURI().getPath().substring(PATH.length()));
        if (json == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
